/*
 * Static helpers for Base64, hex and bit-string encoding, hashing through Bouncy Castle digests,
 * and password-based AES encryption. encrypt derives a key from the key material and a fresh
 * random salt with salt(). It then encrypts with aes() in CBC mode with PKCS7 padding under a
 * random IV, and packs salt, IV and ciphertext into one Base64 string. decrypt splits that string
 * at the fixed offsets 32 and 48 and repeats the same key derivation. The two methods therefore
 * depend on the same salt and IV sizes and on HASH_ITERATION_COUNT.
 */
package ch.garrimex.tools.var;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;
import java.util.logging.Logger;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class CryptoTools {
  private static final Logger LOGGER = Logger.getLogger(CryptoTools.class.getName());

  /**
   * encrypt and decrypt both use this count, so changing it makes existing ciphertexts
   * undecryptable.
   */
  private static final int HASH_ITERATION_COUNT = 815;

  public static String bytesToBase64(byte[] plainBytes) {
    // Base64 output is ASCII, so decoding it as UTF-8 loses nothing.
    return new String(Base64.encode(plainBytes), StandardCharsets.UTF_8);
  }

  public static byte[] base64ToBytes(String base64String) {
    return Base64.decode(base64String);
  }

  public static String bytesToHex(byte[] inputBytes) {
    return new String(Hex.encode(inputBytes), StandardCharsets.UTF_8);
  }

  public static byte[] hexToBytes(String hexString) {
    return Hex.decode(hexString);
  }

  public static String bytesToBinary(byte[] inputBytes) {
    StringBuilder sb = new StringBuilder();

    int BINARY_MASK = 0x01;

    for (int i = 0; i < inputBytes.length; i++) {
      for (int bitShift = 7; bitShift >= 0; bitShift--) {
        // Bits are emitted most significant first. Sign extension on the shift does not matter
        // because the mask keeps one bit: 0x05 gives "00000101" and 0xF0 gives "11110000".
        sb.append((inputBytes[i] >>> bitShift) & BINARY_MASK);
      }
    }

    return sb.toString();
  }


  public static byte[] sha1(byte[] inputBytes) {
    return digest(inputBytes, new SHA1Digest());
  }

  public static String sha1(String inputString) {
    return bytesToHex(sha1(inputString.getBytes(StandardCharsets.UTF_8)));
  }

  public static byte[] sha256(byte[] inputBytes) {
    return digest(inputBytes, new SHA256Digest());
  }

  public static String sha256(String inputString) {
    return bytesToHex(sha256(inputString.getBytes(StandardCharsets.UTF_8)));
  }

  public static byte[] md5(byte[] inputBytes) {
    return digest(inputBytes, new MD5Digest());
  }

  public static String md5(String inputString) {
    return bytesToHex(md5(inputString.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * Resetting first discards any earlier state in the passed digest. The output is sized to the
   * digest, for example 32 bytes for SHA-256.
   */
  public static byte[] digest(byte[] inputBytes, Digest digest) {
    byte[] outputBytes = new byte[digest.getDigestSize()];
    digest.reset();
    digest.update(inputBytes, 0, inputBytes.length);
    digest.doFinal(outputBytes, 0);
    return outputBytes;
  }


  public static String encrypt(String plainString, String password) {
    return encrypt(plainString, password.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * @return base64 of salt, IV and encrypted bytes, in this order
   */
  public static String encrypt(String plainString, byte[] keyMaterial) {
    // convert to UTF-8 bytes
    byte[] plainBytes = plainString.getBytes(StandardCharsets.UTF_8);

    // create salt and IV
    byte[] salt = new byte[32];
    // The IV is 16 bytes, matching the AES block size. decrypt relies on the fixed 32-byte salt
    // and 16-byte IV to find the ciphertext.
    byte[] iv = new byte[16];
    SecureRandom secureRandom = new SecureRandom();
    secureRandom.nextBytes(salt);
    secureRandom.nextBytes(iv);

    // The derived key is a 32-byte SHA-256 output, so AES runs with a 256-bit key.
    byte[] key = salt(keyMaterial, salt, HASH_ITERATION_COUNT);

    // AES Cipher
    byte[] encryptedBytes = aes(true, key, iv, plainBytes);

    // Attach salt and IV to the beginning
    byte[] saltIvAndEncryptedBytes = ArrayTools.concat(salt, iv, encryptedBytes);

    // Decoded layout: bytes 0 to 31 are the salt, 32 to 47 the IV, and 48 onward the ciphertext.
    String encryptedBase64 = bytesToBase64(saltIvAndEncryptedBytes);

    return encryptedBase64;
  }

  public static String decrypt(String encryptedBase64, String password) {
    return decrypt(encryptedBase64, password.getBytes(StandardCharsets.UTF_8));
  }

  public static String decrypt(String encryptedBase64, byte[] keyMaterial) {
    byte[] saltIvAndEncryptedBytes = base64ToBytes(encryptedBase64);

    // get salt, size == 32, offset == 0
    byte[] salt = Arrays.copyOfRange(saltIvAndEncryptedBytes, 0, 32);

    // get IV, size == 16 offset == 32
    byte[] iv = Arrays.copyOfRange(saltIvAndEncryptedBytes, 32, 48); // 16 bytes

    // get encrypted bytes, offset == 48
    byte[] encryptedBytes = Arrays.copyOfRange(saltIvAndEncryptedBytes, 48, saltIvAndEncryptedBytes.length);

    // The stored salt and the same iteration count reproduce the encryption key. Wrong key
    // material usually shows up as a RuntimeException from aes when the padding check fails.
    byte[] key = salt(keyMaterial, salt, HASH_ITERATION_COUNT);

    // AES Cipher
    byte[] plainBytes = aes(false, key, iv, encryptedBytes);

    // convert to string
    String plainString = new String(plainBytes, StandardCharsets.UTF_8);

    return plainString;
  }


  /**
   * @param forEncryption if <code>true</code>, plainBytes will be encrypted to encryptedBytes, otherwise vice-versa.
   * @param key           encryption key
   * @param iv            initialisation vector / nonce
   * @param inputBytes    input data
   * @return if <code>forEncryption == true</code>, encrypted bytes, otherwise plain (decrypted) bytes
   */
  public static byte[] aes(boolean forEncryption, byte[] key, byte[] iv, byte[] inputBytes) {
    try {
      BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESFastEngine()), new PKCS7Padding());
      cipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), iv));

      // getOutputSize is only an upper bound, so the real count comes from processBytes plus
      // doFinal and the result is trimmed to it. For example, 20 plain bytes encrypt to 32, and
      // decrypting those 32 gives back 20 once the padding is removed.
      byte[] tmpBytes = new byte[cipher.getOutputSize(inputBytes.length)];
      int outputCount = cipher.processBytes(inputBytes, 0, inputBytes.length, tmpBytes, 0);
      outputCount += cipher.doFinal(tmpBytes, outputCount);

      byte[] outputBytes = new byte[outputCount];
      System.arraycopy(tmpBytes, 0, outputBytes, 0, outputCount);

      return outputBytes;
    } catch (Throwable t) {
      // Every failure, including bad padding on decryption, is rethrown unchecked with the
      // direction in its message.
      throw new RuntimeException("failed to " + (forEncryption ? "encrypt" : "decrypt"), t);
    }
  }

  public static byte[] generateSalt() {
    // Same 32-byte size as the salt that encrypt generates.
    byte[] salt = new byte[32];
    SecureRandom secureRandom = new SecureRandom();
    secureRandom.nextBytes(salt);
    return salt;
  }

  /**
   * The key is SHA-256(keyMaterial), then replaced hashIterations times by SHA-256(key followed by
   * salt). With zero iterations the plain hash is returned. The result is always 32 bytes.
   */
  public static byte[] salt(byte[] keyMaterial, byte[] salt, int hashIterations) {
    // Hash once without salt
    SHA256Digest sha256Digest = new SHA256Digest();
    byte[] key = new byte[sha256Digest.getDigestSize()];
    sha256Digest.update(keyMaterial, 0, keyMaterial.length);
    sha256Digest.doFinal(key, 0);  // array 'key' is the hashed password

    // Hash multiple times with salt
    for (int iteration = 0; iteration < hashIterations; iteration++) {
      sha256Digest.reset();
      sha256Digest.update(key, 0, key.length);
      sha256Digest.update(salt, 0, salt.length);
      sha256Digest.doFinal(key, 0);
    }

    return key;
  }

  public static byte[] generatePseudoRandomBytes(int length) {
    byte[] bytes = new byte[length];
    // A length of 0 gives an empty array, and a negative length throws NegativeArraySizeException.
    new Random().nextBytes(bytes);
    return bytes;
  }

}

/*
 * Checks CryptoTools: password encryption round trips, gives different output on each call and
 * rejects a wrong password, while the hash, Base64 and hex helpers give fixed expected outputs.
 */
package ch.garrimex.tools.var;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CryptoToolsTest {
  @Test
  void encryptsAndDecryptsWithAPassword() {
    String encrypted = CryptoTools.encrypt("Grüezi mitenand", "s3cret");
    assertNotEquals(encrypted, CryptoTools.encrypt("Grüezi mitenand", "s3cret"), "a new salt and iv each time");
    assertEquals("Grüezi mitenand", CryptoTools.decrypt(encrypted, "s3cret"));
    // A wrong password ends in a RuntimeException rather than in garbled text.
    assertThrows(RuntimeException.class, () -> CryptoTools.decrypt(encrypted, "wrong"));
  }

  @Test
  void hashesAndEncodingsGiveKnownValues() {
    // The digests are lowered before comparing, so the test holds whatever letter case the hex
    // output uses.
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CryptoTools.sha1("abc").toLowerCase());
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", CryptoTools.sha256("abc").toLowerCase());
    assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoTools.md5("abc").toLowerCase());
    byte[] bytes = "abc".getBytes(StandardCharsets.UTF_8);
    assertEquals("YWJj", CryptoTools.bytesToBase64(bytes));
    assertArrayEquals(bytes, CryptoTools.base64ToBytes("YWJj"));
    // Hex is checked only as a round trip from bytes to text and back.
    assertArrayEquals(bytes, CryptoTools.hexToBytes(CryptoTools.bytesToHex(bytes)));
  }
}

/*
 * Declares a hook returning a detached PKCS#7 signature for given bytes.
 */
package ch.garrimex.tools.pdf;

public interface IPkcs7DetachedSignatureGenerator {
  byte[] createAdbePkcs7DetachedSignature(byte[] bytes);
}

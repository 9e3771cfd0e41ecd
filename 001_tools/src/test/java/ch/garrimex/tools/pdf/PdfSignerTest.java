/*
 * Signs a small handmade PDF through PdfSigner and checks the result by hand. The catalog must
 * keep its entries, the ByteRange must cover the file up to its end, and the CMS blob in /Contents
 * must verify over those two ranges with the test certificate. The test then decodes and
 * re-encodes the same PDF with LF and with CRLF line ends to check the xref offsets. Last, it runs
 * PdfValidator on the signed file and captures its standard output.
 */
package ch.garrimex.tools.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.garrimex.tools.var.CryptoTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.Test;

/**
 * Signs a small PDF 1.4 with a detached CMS signature made here on bcpkix, verifies it, and dumps
 * it with PdfValidator.
 */
class PdfSignerTest {
  @Test
  void signsAPdfWithAVerifiableDetachedSignature() throws Exception {
    // A fresh RSA key and a self-signed certificate, with issuer equal to subject, valid for one
    // day from now and signed by the ContentSigner later used for the CMS signature.
    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
    keyPairGenerator.initialize(2048);
    KeyPair keyPair = keyPairGenerator.generateKeyPair();
    ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
    X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
        new X500Name("CN=Test"), BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name("CN=Test"),
        keyPair.getPublic()).build(contentSigner));

    PdfSigner pdfSigner = new PdfSigner();
    pdfSigner.setInputBytes(minimalPdf("\n"));
    pdfSigner.setSignatureName("Tester");
    pdfSigner.setSignatureLocation("Bern");
    pdfSigner.setSignatureReason("Test");
    pdfSigner.setSignatureContactInfo("tester@mail.example");
    // PdfSigner passes in the digest it computed over the byte ranges. The lambda returns an
    // encoded CMS SignedData with no encapsulated content, carrying that digest as the
    // messageDigest signed attribute, together with the certificate.
    pdfSigner.setPkcs7DetachedSignatureGenerator(digest -> {
      try {
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(new Attribute(CMSAttributes.contentType, new DERSet(PKCSObjectIdentifiers.data)));
        attributes.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
        AttributeTable attributeTable = new AttributeTable(attributes);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
            .setSignedAttributeGenerator(parameters -> attributeTable).build(contentSigner, certificate));
        generator.addCertificates(new JcaCertStore(List.of(certificate)));
        return generator.generate(new CMSAbsentContent(), false).getEncoded();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    pdfSigner.sign();
    byte[] signed = pdfSigner.getSignedBytes();

    String text = new String(signed, StandardCharsets.ISO_8859_1);
    // the catalog keeps its outlines and its form, whose fields come before the signature field
    assertTrue(text.contains("/Outlines 6 0 R") && text.contains("/DA (/Helv 0 Tf 0 g)"), text.substring(0, 400));
    // The input declares /Size 9, objects 0 to 8, so the first new object is 9; here that is the
    // signature field, listed after the existing field 7.
    assertTrue(text.contains("/Fields [7 0 R 9 0 R]"), text.substring(0, 400));
    // The ByteRange gives start and length of the part before /Contents, then start and length of
    // the part after it; the second part must end exactly at the end of the file.
    Matcher byteRange = Pattern.compile("/ByteRange \\[(\\d+) (\\d+) (\\d+) (\\d+) \\]").matcher(text);
    assertTrue(byteRange.find());
    int firstLength = Integer.parseInt(byteRange.group(2));
    int secondStart = Integer.parseInt(byteRange.group(3));
    int secondLength = Integer.parseInt(byteRange.group(4));
    assertEquals(signed.length, secondStart + secondLength);
    ByteArrayOutputStream signedRanges = new ByteArrayOutputStream();
    // Joined, the two ranges are the bytes that were signed: everything except the hex string in
    // /Contents.
    signedRanges.write(signed, 0, firstLength);
    signedRanges.write(signed, secondStart, secondLength);

    // Locates /Contents as the first run of 10000 to 100000 hex digits between angle brackets.
    Matcher contents = Pattern.compile("<([0-9a-fA-F]{10000,100000})>").matcher(text);
    assertTrue(contents.find());
    // the signature is followed by the zero padding of /Contents
    ContentInfo contentInfo = ContentInfo.getInstance(new ASN1InputStream(CryptoTools.hexToBytes(contents.group(1))).readObject());
    // The signed ranges are given as the detached content; verify checks the messageDigest
    // attribute against them and the signature against the certificate's key.
    CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(signedRanges.toByteArray()), contentInfo);
    SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
    assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));

    // a decode/encode round trip keeps the objects, each where the xref says, and the free object 8 free, with LF
    // and CRLF line ends
    for (String lineEnd : new String[] { "\n", "\r\n" }) {
      PdfDocument decoded = new PdfDecoder().bytesToDocument(minimalPdf(lineEnd));
      // Object 8 is free in the xref, so it has no bytes.
      assertNull(decoded.getXref().getIndirectObjects().get(8).getBytes());
      String encoded = new String(new PdfEncoder().documentToBytes(decoded), StandardCharsets.ISO_8859_1);
      // Only entries after the xref keyword are searched. LF is looked for around that keyword in
      // both runs, so the encoder must write LF there whatever line end the input had.
      Matcher xrefEntry = Pattern.compile("(\\d{10}) 00000 n").matcher(encoded.substring(encoded.indexOf("\nxref\n")));
      for (int number = 1; number <= 7; number++) {
        assertTrue(xrefEntry.find());
        // Each in-use entry, in order 1 to 7, must hold the exact offset of its N 0 obj line.
        assertTrue(encoded.startsWith(number + " 0 obj", Integer.parseInt(xrefEntry.group(1))));
      }
      // There is no eighth in-use entry, so object 8 stays free.
      assertFalse(xrefEntry.find());
      // The xref must end with a free entry of offset zero and generation 65535, written with a
      // space and LF, right before the trailer.
      assertTrue(encoded.contains("0000000000 65535 f \ntrailer"), encoded.substring(encoded.indexOf("\nxref\n")));
      assertTrue(encoded.contains("(Hello) Tj"));
    }

    // PdfValidator reads its fixed path, relative to the working folder
    File validatorInput = new File("../ibr-lims/tmp/minimal-signed-swisssigner.pdf");
    // mkdirs creates the folder if it is missing, so the write does not fail.
    validatorInput.getParentFile().mkdirs();
    Files.write(validatorInput.toPath(), signed);
    // Standard output is swapped for a buffer and restored in finally, even if main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream dump = new ByteArrayOutputStream();
    System.setOut(new PrintStream(dump, true));
    try {
      PdfValidator.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    // The dump must contain the signedData object identifier, showing that PdfValidator found the
    // CMS signature.
    assertTrue(dump.toString().contains(PKCSObjectIdentifiers.signedData.getId()));
  }

  /**
   * Catalog 1 with a form, pages 2, font 3, page 4 (PdfSigner's page reference), contents 5, outlines 6, text
   * field 7, and the free object 8.
   */
  private static byte[] minimalPdf(String lineEnd) {
    // Object i+1 is objects[i]. The content stream's /Length 35 is the length of its text alone,
    // without the line ends around it.
    String[] objects = {
        "<< /Type /Catalog /Pages 2 0 R /Outlines 6 0 R /AcroForm << /Fields [7 0 R] /DA (/Helv 0 Tf 0 g) >> >>",
        "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] /Resources << /Font << /F1 3 0 R >> >> /Contents 5 0 R >>",
        "<< /Length 35 >>" + lineEnd + "stream" + lineEnd + "BT /F1 12 Tf 20 50 Td (Hello) Tj ET" + lineEnd + "endstream",
        "<< /Type /Outlines /Count 0 >>",
        "<< /FT /Tx /T (name) /Rect [0 0 0 0] /P 4 0 R >>" };
    StringBuilder pdf = new StringBuilder("%PDF-1.4" + lineEnd);
    int[] offsets = new int[objects.length];
    for (int i = 0; i < objects.length; i++) {
      // Offsets are taken before each object header, so every xref entry points at its N 0 obj
      // line. Since the text is ISO-8859-1, character counts and byte counts agree.
      offsets[i] = pdf.length();
      pdf.append(i + 1).append(" 0 obj" + lineEnd).append(objects[i]).append(lineEnd + "endobj" + lineEnd);
    }
    // an xref entry is 20 bytes long
    String entryEnd = lineEnd.length() == 2 ? lineEnd : " " + lineEnd;
    int xref = pdf.length();
    // The subsection starts at 0 and counts 9 entries: the free-list head, objects 1 to 7, and the
    // free object 8.
    pdf.append("xref" + lineEnd + "0 ").append(objects.length + 2).append(lineEnd + "0000000000 65535 f" + entryEnd);
    for (int offset : offsets) {
      pdf.append(String.format("%010d 00000 n", offset) + entryEnd);
    }
    pdf.append("0000000000 00001 f" + entryEnd);
    // /Size is also 9, and startxref holds the offset where xref begins.
    pdf.append("trailer" + lineEnd + "<< /Size ").append(objects.length + 2).append(" /Root 1 0 R >>" + lineEnd + "startxref" + lineEnd)
        .append(xref).append(lineEnd + "%%EOF" + lineEnd);
    return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
  }
}

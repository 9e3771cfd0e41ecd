/*
 * Produces a signed copy of a PDF. The input is decoded into a PdfDocument, and the catalog is
 * rewritten with an AcroForm that lists a new signature field. Two objects are then appended: a
 * widget field and a signature dictionary whose /Contents is a fixed-size placeholder. The
 * document is encoded, the /ByteRange placeholder is filled with the offsets around /Contents, and
 * the bytes outside /Contents are hashed with SHA-256. The generator's detached signature is
 * written as hex into the placeholder. Callers set the generator and exactly one input, optionally
 * set the four text fields, call sign(), then read getSignedBytes() and getPdfDocument().
 */
package ch.garrimex.tools.pdf;

import ch.garrimex.tools.var.ArrayTools;
import ch.garrimex.tools.var.CryptoTools;
import ch.garrimex.tools.var.IoTools;
import ch.garrimex.tools.var.StringTools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class PdfSigner {
	private static final Logger LOGGER = Logger.getLogger(PdfSigner.class.getName());

	/**
	 * Number of characters reserved between < and > for /Contents; the hex signature is padded to
	 * this length, so it holds at most 15000 signature bytes.
	 */
	private static final int SIGNATURE_LENGTH = 30000;

	/**
	 * Must be set before sign(); it receives the SHA-256 digest of the signed byte ranges and
	 * returns the bytes that are written as hex into /Contents.
	 */
	private IPkcs7DetachedSignatureGenerator m_pkcs7DetachedSignatureGenerator;
	private File m_inputFile;
	/**
	 * Either given by the caller or filled from m_inputFile inside sign0, so after a file-based
	 * sign() both inputs are set and a further sign() on the same instance fails the one-input
	 * check.
	 */
	private byte[] m_inputBytes;
	/**
	 * The four text fields default to empty and are written escaped into /Name, /Location, /Reason
	 * and /ContactInfo.
	 */
	private String m_signatureName = "";
	private String m_signatureLocation = "";
	private String m_signatureReason = "";
	private String m_signatureContactInfo = "";
	private PdfDocument m_pdfDocument;
	/**
	 * Null until sign() completes; then holds the final bytes with the filled /ByteRange and
	 * /Contents.
	 */
	private byte[] m_signedBytes;

	public PdfSigner() {
		super();
	}

	public void setPkcs7DetachedSignatureGenerator(IPkcs7DetachedSignatureGenerator pkcs7DetachedSignatureGenerator) {
		this.m_pkcs7DetachedSignatureGenerator = pkcs7DetachedSignatureGenerator;
	}

	public void setInputFile(File inputFile) {
		this.m_inputFile = inputFile;
	}

	public void setInputBytes(byte[] inputBytes) {
		this.m_inputBytes = inputBytes;
	}

	public PdfDocument getPdfDocument() {
		return m_pdfDocument;
	}

	public void setSignatureName(String signatureName) {
		this.m_signatureName = signatureName;
	}

	public void setSignatureLocation(String signatureLocation) {
		this.m_signatureLocation = signatureLocation;
	}

	public void setSignatureReason(String signatureReason) {
		this.m_signatureReason = signatureReason;
	}

	public void setSignatureContactInfo(String signatureContact) {
		this.m_signatureContactInfo = signatureContact;
	}

	public byte[] getSignedBytes() {
		return m_signedBytes;
	}

	/**
	 * Wraps any Throwable from sign0, checked ones included, in a RuntimeException so callers need
	 * no throws clause.
	 */
	public void sign() {
		try {
			sign0();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	private void sign0() throws Exception {
		int inputCount = 0;

		if (m_inputFile != null)
			inputCount++;

		if (m_inputBytes != null)
			inputCount++;

		// Both or neither input set is rejected before anything is read.
		if (inputCount != 1)
			throw new IllegalStateException("specify either inputFile or inputBytes");

		if (m_inputFile != null)
			m_inputBytes = IoTools.fileToBytes(m_inputFile);


		// The decoded document is kept in m_pdfDocument and changed in place by the steps below.
		m_pdfDocument = new PdfDecoder().bytesToDocument(m_inputBytes);


		LOGGER.warning("signaturePageObjectRef is still hardcoded and has to be manually changed for every document");
		int signaturePageObjectRef = 4;

		// Rewrite the root catalog so that its AcroForm references the new signature field
		Root originalRoot = m_pdfDocument.getRoot();
		StringBuilder newRootSb = new StringBuilder();

		// New objects take the next numbers after the highest one in the xref: with a highest
		// number of 11, the field becomes 12 and the signature value 13.
		int signatureFieldRef = m_pdfDocument.getXref().getIndirectObjects().lastKey() + 1;
		int signatureValueRef = signatureFieldRef + 1;

		// The other entries of the original catalog are kept. An existing /AcroForm, inline or
		// referenced, is replaced by the one below, which keeps its entries and lists its fields
		// before the signature field.
		String rootEntries = new String(originalRoot.getBytes(), StandardCharsets.ISO_8859_1);
		// Keeps only the text between the catalog's first << and its last >>, e.g. '/Type /Catalog
		// /Pages 2 0 R' for a plain catalog.
		rootEntries = rootEntries.substring(rootEntries.indexOf("<<") + 2, rootEntries.lastIndexOf(">>"));
		String acroForm = "<<>>";
		int acroFormStart = rootEntries.indexOf("/AcroForm");
		if (acroFormStart >= 0) {
			// Matches an indirect reference such as '/AcroForm 7 0 R'; region plus lookingAt
			// anchor it at acroFormStart, so a later match elsewhere in the catalog is not taken.
			Matcher acroFormRef = Pattern.compile("/AcroForm\\s*(\\d+)\\s+\\d+\\s+R").matcher(rootEntries);
			int acroFormEnd = rootEntries.indexOf("<<", acroFormStart);
			if (acroFormRef.region(acroFormStart, rootEntries.length()).lookingAt()) {
				// The referenced object's bytes include its 'obj' header and 'endobj'; the later
				// cut to the outer << >> removes them, and only the reference text is cut from the
				// catalog.
				acroForm = new String(m_pdfDocument.getXref().getIndirectObjects().get(Integer.parseInt(acroFormRef.group(1))).getBytes(), StandardCharsets.ISO_8859_1);
				acroFormEnd = acroFormRef.end();
			} else {
				// the inline dictionary ends with the >> that closes its <<
				int depth = 0;
				// Depth counting: for '/AcroForm << /DR << >> >>' the depth goes 1, 2, 1, 0 and
				// acroFormEnd stops just after the final >>.
				do {
					if (rootEntries.startsWith("<<", acroFormEnd)) {
						depth++;
						acroFormEnd += 2;
					} else if (rootEntries.startsWith(">>", acroFormEnd)) {
						depth--;
						acroFormEnd += 2;
					} else {
						acroFormEnd++;
					}
				} while (depth > 0);
				acroForm = rootEntries.substring(acroFormStart, acroFormEnd);
			}
			rootEntries = rootEntries.substring(0, acroFormStart) + rootEntries.substring(acroFormEnd);
		}
		// The default '<<>>' becomes an empty string; otherwise only the inner entries remain.
		acroForm = acroForm.substring(acroForm.indexOf("<<") + 2, acroForm.lastIndexOf(">>"));
		Matcher fieldsMatcher = Pattern.compile("/Fields\\s*\\[([^\\]]*)\\]").matcher(acroForm);
		// With '/Fields [5 0 R 6 0 R]' this yields '5 0 R 6 0 R ', and the new list becomes '[5 0
		// R 6 0 R 12 0 R]' when the field is object 12.
		String existingFields = fieldsMatcher.find() ? fieldsMatcher.group(1).trim() + " " : "";
		// /Fields and /SigFlags are removed because the rebuilt AcroForm writes its own; remaining
		// entries such as /DR are copied through.
		acroForm = fieldsMatcher.replaceFirst("").replaceFirst("/SigFlags\\s*\\d+", "").trim();
		// /Type and /Pages are also written explicitly below, so their copies are removed to avoid
		// duplicate keys.
		rootEntries = rootEntries.replaceFirst("/Type\\s*/Catalog", "").replaceFirst("/Pages\\s*\\d+\\s+\\d+\\s+R", "").trim();

		// The catalog keeps its object number, so references to it stay valid.
		newRootSb.append(originalRoot.getNumber() + " 0 obj\n");
		newRootSb.append("<<\n");
		newRootSb.append("  /Type /Catalog\n");
		newRootSb.append("  /Pages " + originalRoot.getPages().getNumber() + " 0 R\n");
		newRootSb.append(rootEntries.isEmpty() ? "" : "  " + rootEntries + "\n");
		newRootSb.append("  /AcroForm\n");
		newRootSb.append("  <<\n");
		newRootSb.append("    /Fields [" + existingFields + signatureFieldRef + " 0 R]\n");
		newRootSb.append("    /SigFlags 3\n");
		newRootSb.append(acroForm.isEmpty() ? "" : "    " + acroForm + "\n");
		newRootSb.append("  >>\n");
		newRootSb.append(">>\n");
		newRootSb.append("endobj\n");
		// ISO-8859-1 maps each character to exactly one byte, which the offset arithmetic later
		// relies on.
		originalRoot.setBytes(newRootSb.toString().getBytes(StandardCharsets.ISO_8859_1));


		// Widget annotation that also serves as the signature field; /V points at the signature
		// dictionary created next, and /Rect [0 0 0 0] gives it no visible area.
		IndirectObject signatureFieldObject = new IndirectObject();
		signatureFieldObject.setNumber(signatureFieldRef);
		signatureFieldObject.setInUse(true);
		signatureFieldObject.setModificationCount(0);

		StringBuilder signatureFieldBuilder = new StringBuilder();
		signatureFieldBuilder.append(signatureFieldObject.getNumber() + " 0 obj\n");
		signatureFieldBuilder.append("<<\n");
		signatureFieldBuilder.append("  /F 132\n");
		signatureFieldBuilder.append("  /Type /Annot\n");
		signatureFieldBuilder.append("  /Subtype /Widget\n");
		signatureFieldBuilder.append("  /Rect [0 0 0 0]\n");
		signatureFieldBuilder.append("  /FT /Sig\n");
		signatureFieldBuilder.append("  /DR <<>>\n");
		signatureFieldBuilder.append("  /T (signature)\n");
		signatureFieldBuilder.append("  /V " + signatureValueRef + " 0 R\n");
		signatureFieldBuilder.append("  /P " + signaturePageObjectRef + " 0 R\n");
		signatureFieldBuilder.append(">>\n");
		signatureFieldBuilder.append("endobj\n");
		signatureFieldObject.setBytes(signatureFieldBuilder.toString().getBytes(StandardCharsets.ISO_8859_1));
		m_pdfDocument.getXref().getIndirectObjects().put(signatureFieldObject.getNumber(), signatureFieldObject);

		// SimpleDateFormat writes the zone as e.g. +0100; the insert and append turn it into
		// +01'00' for the PDF date string.
		StringBuilder timestampBuilder = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmssZ").format(new Date()));
		timestampBuilder.insert(timestampBuilder.length() - 2, "'");
		timestampBuilder.append("'");

		// now prepare the signaturevalue object
		IndirectObject signatureValueObject = new IndirectObject();
		signatureValueObject.setNumber(signatureValueRef);
		signatureValueObject.setInUse(true);
		signatureValueObject.setModificationCount(0);
		// Its text is the marker searched for after encoding, and its trailing spaces leave room
		// for the real four numbers, which later overwrite it without changing its length.
		String byteRangePlaceholderText = "/ByteRange [0 0 0 0 ] /Contents                                        ";

		// Create a placeholder String with 30000 zero bytes
		String contentsFillerText = new String(new byte[SIGNATURE_LENGTH], StandardCharsets.ISO_8859_1);
		// With the brackets, the value occupies SIGNATURE_LENGTH + 2 characters.
		contentsFillerText = '<' + contentsFillerText + '>';

		StringBuilder signatureValueSb = new StringBuilder();
		signatureValueSb.append(signatureValueObject.getNumber()).append(" 0 obj\n");
		signatureValueSb.append("<<\n");
		signatureValueSb.append("  /Type /Sig\n");
		signatureValueSb.append("  /SubFilter /ETSI.CAdES.detached\n");
		signatureValueSb.append("  /Filter /Adobe.PPKLite\n");
		signatureValueSb.append("  /Name (" + escapeLiteral(m_signatureName) + ")\n");
		signatureValueSb.append("  /Location (" + escapeLiteral(m_signatureLocation) + ")\n");
		signatureValueSb.append("  /Reason (" + escapeLiteral(m_signatureReason) + ")\n");
		signatureValueSb.append("  /ContactInfo (" + escapeLiteral(m_signatureContactInfo) + ")\n");
		signatureValueSb.append("  /M (D:" + timestampBuilder + ")\n");
		signatureValueSb.append("  " + byteRangePlaceholderText + contentsFillerText + '\n');
		signatureValueSb.append(">>\n");
		signatureValueSb.append("endobj\n");
		signatureValueObject.setBytes(signatureValueSb.toString().getBytes(StandardCharsets.ISO_8859_1));
		m_pdfDocument.getXref().getIndirectObjects().put(signatureValueObject.getNumber(), signatureValueObject);
		// First encoding, used to learn the final offsets; the bytes are then edited in place and
		// replaced at the end.
		m_signedBytes = new PdfEncoder().documentToBytes(m_pdfDocument);

		// Build the asciiContent (as ISO_8859_1 String) from the PDF bytes
		StringBuilder asciiContent = new StringBuilder(new String(m_signedBytes, StandardCharsets.ISO_8859_1));

		//
		// Build the string to replace [0 0 0 0] in the /ByteRange[0 0 0 0]
		//
		// Byte ranges of the first and second PDF-Bytearray
		int indexOfFirstDelimiter = asciiContent.indexOf(byteRangePlaceholderText);

		int startIndexOfFirstHunk = 0;
		// Example: if the placeholder starts at offset 5000, the first hunk covers bytes 0 up to
		// 5000 plus the placeholder length, ending just before '<'.
		int lengthOfFirstHunk = indexOfFirstDelimiter + byteRangePlaceholderText.length();
		// The second hunk starts after '<', the 30000 filler characters and '>', i.e. 30002 past
		// the first hunk's end, and runs to the end of the file.
		int startIndexOfSecondHunk = lengthOfFirstHunk + SIGNATURE_LENGTH + 2;
		int lengthOfSecondHunk = asciiContent.length() - startIndexOfSecondHunk;
		String finalByteRange = "/ByteRange [" + startIndexOfFirstHunk + " " + lengthOfFirstHunk + " " + startIndexOfSecondHunk + " " + lengthOfSecondHunk + " ] /Contents ";

		finalByteRange = StringTools.padAfter(finalByteRange, byteRangePlaceholderText.length(), ' ', true);

		// The filled-in /ByteRange is padded with spaces to the right to the length of the
		// placeholder, so the offsets computed above stay valid
		asciiContent.replace(indexOfFirstDelimiter, indexOfFirstDelimiter + finalByteRange.length(), finalByteRange.toString());

		//
		// Split PDF-Bytearray into the parts covered by the first and second ByteRange-Values
		//
		byte[] bytes = asciiContent.toString().getBytes(StandardCharsets.ISO_8859_1);

		// Guards the one-character-one-byte assumption behind every offset above.
		if (bytes.length != asciiContent.length())
			throw new Exception("bytes.length != asciiContent.length()");

		// bytes before the Contents-placeholder (up to and including byteRangePlaceholderText)
		byte[] bytesBeforeContent = new byte[lengthOfFirstHunk];
		System.arraycopy(bytes, 0, bytesBeforeContent, 0, bytesBeforeContent.length);

		// bytes after the Contents-placeholder (contentsFillerText)
		byte[] bytesAfterContent = new byte[lengthOfSecondHunk];
		System.arraycopy(bytes, startIndexOfSecondHunk, bytesAfterContent, 0, bytesAfterContent.length);

		// The range to be signed consists of all PDF bytes except for those belonging to
		// the Contents-Placeholder contentsFillerText
		byte[] bytesToSign = ArrayTools.concat(bytesBeforeContent, bytesAfterContent);

		//
		// Compute the digest
		//
		byte[] digestOfBytesToSign = CryptoTools.digest(bytesToSign, new SHA256Digest());

		//
		// Pass the digest to the signature generator and get PKCS#7 bytes
		//
		byte[] detachedSignature = m_pkcs7DetachedSignatureGenerator.createAdbePkcs7DetachedSignature(digestOfBytesToSign);
		// Each signature byte becomes two hex characters, so the 30000-character slot fits a
		// signature of up to 15000 bytes.
		String detachedSignatureHex = CryptoTools.bytesToHex(detachedSignature);
		// Padded on the right with '0' to the filler length, so the bracketed value written back
		// is again 30002 characters and no offset moves.
		String detachedSignatureHexPadded = StringTools.padAfter(detachedSignatureHex, SIGNATURE_LENGTH, '0', true);
		String contentsValue = '<' + detachedSignatureHexPadded + '>';

		//
		// Replace the content placeholder with the real signature
		//
		asciiContent.replace(lengthOfFirstHunk, lengthOfFirstHunk + contentsValue.length(), contentsValue);

		// Only the /ByteRange numbers and /Contents differ from the first encoding.
		m_signedBytes = asciiContent.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Escapes backslashes and parentheses for a PDF literal string.
	 */
	private static String escapeLiteral(String text) {
		// Backslashes are escaped first; escaping them after the parentheses would double the
		// backslashes just added. Example: a(b) becomes a\(b\).
		return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}

}

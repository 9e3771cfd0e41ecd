/*
 * Diagnostic tool that extracts the signature hex from a signed PDF and prints its structure. The
 * first bracketed run of 10000 to 100000 hex digits is taken as /Contents and logged in
 * 1000-character lines. It is then decoded to bytes and dumped as ASN.1 objects.
 */
package ch.garrimex.tools.pdf;

import ch.garrimex.tools.log.LogTools;
import ch.garrimex.tools.var.CryptoTools;
import ch.garrimex.tools.var.IoTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.util.ASN1Dump;

public class PdfValidator {
	private static final Logger LOGGER = Logger.getLogger(PdfValidator.class.getName());

	public static void main(String[] args) throws Exception {
		LogTools.setupLogSystem();

		byte[] bytes = IoTools.fileToBytes(new File("../ibr-lims/tmp/minimal-signed-swisssigner.pdf"));
		String string = new String(bytes, StandardCharsets.ISO_8859_1);
		// The length bounds keep short hex strings elsewhere in the file from matching; a
		// 30000-digit /Contents fits.
		Pattern pattern = Pattern.compile("<([0-9a-fA-F]{10000,100000})>");
		Matcher matcher = pattern.matcher(string);
		// If nothing matches, the group call below throws IllegalStateException.
		matcher.find();

		String signatureContent = matcher.group(1);

		LOGGER.info("signatureContent.length: " + signatureContent.length());
		int len = signatureContent.length();
		// Rounds up so a partial last line is kept: 30000 characters give 30 lines, 30001 give 31.
		int lines = (int)Math.ceil(len/1000D);


		LOGGER.info("signatureContent:");
		for (int line=0 ; line<lines ; line++)
			LOGGER.info("'" + signatureContent.substring(1000*line, Math.min(len, 1000*line+1000)) + "'");



		byte[] signatureBytes = CryptoTools.hexToBytes(signatureContent);

		LOGGER.info("signatureBytes.length: " + signatureBytes.length);

		ByteArrayInputStream remainingBytes = new ByteArrayInputStream(signatureBytes);
		ASN1InputStream asn1InputStream = new ASN1InputStream(remainingBytes);
		Object obj = asn1InputStream.readObject();
		// Every top-level ASN.1 object is dumped, up to the end of the input or the zero padding
		// that fills the rest of /Contents.
		while (obj != null) {
			System.out.println( ASN1Dump.dumpAsString( obj ) );
			// Offset of the next unread byte, derived from how much the ByteArrayInputStream still
			// holds.
			int next = signatureBytes.length - remainingBytes.available();
			obj = next < signatureBytes.length && signatureBytes[next] != 0 ? asn1InputStream.readObject() : null;
		}
	}

}

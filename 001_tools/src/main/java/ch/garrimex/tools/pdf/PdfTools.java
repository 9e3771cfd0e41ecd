/*
 * Manual round-trip check: reads a fixed PDF, decodes it with PdfDecoder, re-encodes it with
 * PdfEncoder and writes the result beside it for comparison.
 */
package ch.garrimex.tools.pdf;

import ch.garrimex.tools.log.LogTools;
import ch.garrimex.tools.var.IoTools;

import java.io.File;
import java.util.logging.Logger;

public class PdfTools {
	private static final Logger LOGGER = Logger.getLogger(PdfTools.class.getName());

	public static void main(String[] args) throws Exception  {
		LogTools.setupLogSystem();
		byte[] bytes = IoTools.fileToBytes(new File("tmp/test.pdf"));
		PdfDocument pdfDocument = new PdfDecoder().bytesToDocument(bytes);
		bytes = new PdfEncoder().documentToBytes(pdfDocument);
		IoTools.bytesToFile(bytes, new File("tmp/test_encoded.pdf"));
	}
}

package ch.garrimex.tools.var;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.logging.Logger;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.InputSource;

/*
 * This class makes working with XML files easier.
 */
public class XmlTools {
	
	@SuppressWarnings("unused")
	private static final Logger LOGGER = Logger.getLogger(XmlTools.class.getName());
	
	/*
	 * Reading.
	 */
	
	/*
	 * Convenience method.
	 */
	public static Element fileToRoot(File file) throws Exception {
		// Uses the same resolver setup as fileToDocument.
		return createSafeBuilder().build(file).getRootElement();
	}
	
	/*
	 * Convenience method, doesn't
	 * only read the xml but also
	 * closes the stream.
	 */
	public static Document fileToDocument(File file) throws Exception {
		return createSafeBuilder().build(file);
	}

	/*
	 * Creates a builder that does not load external entities or DTDs.
	 */
	private static SAXBuilder createSafeBuilder() {
		SAXBuilder builder = new SAXBuilder();
		// Every external entity or DTD reference resolves to empty input, so the parser reads
		// nothing from files or the network for them.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return builder;
	}
	
	/*
	 * Writing.
	 */

	public static void rootToFile(Element xmlRoot, File file) throws Exception {
		// JDOM rejects an element that already has a parent, so a root taken from another document
		// is detached first. The file stream is closed after output.
		documentToOutputStream(new Document(xmlRoot.detach()), new FileOutputStream(file));
	}
	
	public static void documentToFile(Document xmlDocument, File file) throws Exception {
		documentToOutputStream(xmlDocument, new FileOutputStream(file));
	}	
	
	public static void documentToOutputStream(Document xmlDocument, OutputStream outputStream) throws Exception {
		// The stream is closed after writing, or after a failure, so callers cannot append to it.
		try {
			createUtf8Outputter().output(xmlDocument, outputStream);
		} finally {
			IoTools.tryClose(outputStream);
		}
	}

	/*
	 * Creates a utf 8 prettyfier for our xml.
	 */
	public static XMLOutputter createUtf8Outputter() {
		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		// the indent can be any string
		format.setIndent("  ");
		// CRLF line endings on every platform.
		format.setLineSeparator("\r\n");
		// The XML declaration with its encoding is always written, and empty elements use the
		// self-closing form.
		format.setOmitDeclaration(false);
		format.setOmitEncoding(false);
		format.setExpandEmptyElements(false);
		XMLOutputter xmlOutputter = new XMLOutputter(format);
		return xmlOutputter;
	}
}

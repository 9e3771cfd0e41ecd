/*
 * Catalog object built from a decoded indirect object. Its number, modification count, in-use
 * flag, bytes and owning document are copied, and the /Pages reference in its bytes is resolved to
 * the document's pages object.
 */
package ch.garrimex.tools.pdf;

import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Root extends IndirectObject {
	private static final Logger LOGGER = Logger.getLogger(Root.class.getName());

	private IndirectObject m_pages = null;

	public Root(IndirectObject previousRootObject) {
		setPdfDocument(previousRootObject.getPdfDocument());
		setNumber(previousRootObject.getNumber());
		setModificationCount(previousRootObject.getModificationCount());
		setInUse(previousRootObject.isInUse());
		setBytes(previousRootObject.getBytes());

		String content = new String(getBytes(), StandardCharsets.ISO_8859_1);
		// Only a generation-0 reference matches; without any match, group(1) throws
		// IllegalStateException.
		Matcher matcher = Pattern.compile("/Pages\\s+(\\d+)\\s+0\\s+R").matcher(content);
		matcher.find();
		int pagesRef = Integer.parseInt(matcher.group(1));

		m_pages = getPdfDocument().getXref().getIndirectObjects().get(pagesRef);
	}

	public IndirectObject getPages() {
		return m_pages;
	}

	public void setPages(IndirectObject pages) {
		this.m_pages = pages;
	}

}

/*
 * Holds a PDF cross-reference table as a map of indirect objects keyed by object number, together
 * with the owning document and a startxref value, and renders the table as ISO-8859-1 bytes in
 * ascending key order. The same three properties can also be read and written by key through the
 * nested _Xref class, whose key index picks the matching getter or setter in its switches. The
 * bean's setters report changes only after getPropSupport has created that support object.
 */
package ch.garrimex.tools.pdf;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Cross-Reference Table.
 */
public class Xref implements IPropBean {

	private static final Logger LOGGER = Logger.getLogger(Xref.class.getName());

	/**
	 * Document this xref table is used for.
	 */
	@PropInfo
	private PdfDocument m_pdfDocument;
	
	@PropInfo
	private int m_startxref;

	/**
	 * A TreeMap keeps the keys ascending, so toBytes writes entries in object-number order.
	 */
	@PropInfo
	private SortedMap<Integer, IndirectObject> m_indirectObjects;

	public Xref() {
		m_indirectObjects = new TreeMap<Integer, IndirectObject>();
	}

	public byte[] toBytes() {
		StringBuilder sb = new StringBuilder();
		sb.append("xref\n");
		// The one subsection starts at object 0 and claims as many entries as the map holds, so
		// each entry is matched to its object number by its position in key order.
		sb.append("0 ").append(m_indirectObjects.size()).append('\n');
		// Pads offsets to ten digits, for example a start of 1234 becomes "0000001234".
		DecimalFormat df = new DecimalFormat("0000000000");
		for (IndirectObject io : m_indirectObjects.values()) {
			// Object 0, the head of the free list, and every other free object are written free
			// with generation 65535, whatever their recorded start.
			if (io.getNumber() == 0 || !io.isInUse()) {
				sb.append("0000000000 65535 f \n");
			} else {
				// Offset.
				sb.append(df.format(io.getStart())).append(' ');
				// Each in-use entry gets generation 00000, and every line is 20 characters: ten
				// digits, a space, five digits, a space, the type letter, a space and a newline.
				sb.append("00000 n \n");
			}
		}
		// ISO-8859-1 encodes each character as one byte, so three entries give the header bytes
		// plus exactly 60 entry bytes.
		byte[] bytes = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
		return bytes;
	}

	@Override
	public String toString() {
		// Delegates to the property support, which is created here on first use if no earlier call
		// made it.
		return getPropSupport().getDebugString(_Xref._startxref);
	}

	// property support

	private _Xref m_propSupport = null;

	public static class _Xref extends PropSupport {

		public static final String indirectObjects = "indirectObjects";
		public static final String pdfDocument = "pdfDocument";
		public static final String startxref = "startxref";

		public static final PropKey _indirectObjects;
		public static final PropKey _pdfDocument;
		public static final PropKey _startxref;
		/**
		 * The list order equals the index order 0, 1, 2 assigned below.
		 */
		public static final List<PropKey> KEYS;
		static {
			List<PropKey> keys = new ArrayList<PropKey>(3);
			_indirectObjects = new PropKey();
			// The index is what getValue and setValue switch on, so it must stay equal to the case
			// label for this property.
			_indirectObjects.setIndex(0);
			_indirectObjects.setName(indirectObjects);
			_indirectObjects.setBeanClass(Xref.class);
			_indirectObjects.setValueClass(SortedMap.class);
			_indirectObjects.setWritable(true);
			_indirectObjects.setOverride(false);
			_indirectObjects.setLabel("");
			_indirectObjects.setDescription("");
			keys.add(_indirectObjects);
			_pdfDocument = new PropKey();
			_pdfDocument.setIndex(1);
			_pdfDocument.setName(pdfDocument);
			_pdfDocument.setBeanClass(Xref.class);
			_pdfDocument.setValueClass(PdfDocument.class);
			_pdfDocument.setWritable(true);
			_pdfDocument.setOverride(false);
			_pdfDocument.setLabel("");
			_pdfDocument.setDescription("");
			keys.add(_pdfDocument);
			_startxref = new PropKey();
			_startxref.setIndex(2);
			_startxref.setName(startxref);
			_startxref.setBeanClass(Xref.class);
			_startxref.setValueClass(int.class);
			_startxref.setWritable(true);
			_startxref.setOverride(false);
			_startxref.setLabel("");
			_startxref.setDescription("");
			keys.add(_startxref);
			KEYS = Collections.unmodifiableList(keys);
		}

		/**
		 * validate runs before the cast, so a wrong bean or key is rejected before any cast is
		 * attempted.
		 */
		@Override
		public Object getValue(IPropBean propBean, PropKey propKey) {
			validate(propBean, propKey);
			Xref bean = (Xref) propBean;
			Object value = null;
			switch (propKey.getIndex()) {
				case 0:
					value = bean.getIndirectObjects();
					break;
				case 1:
					value = bean.getPdfDocument();
					break;
				case 2:
					// The int is boxed because the generic accessor returns Object.
					value = Integer.valueOf(bean.getStartxref());
					break;
				default:
					throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
			}
			return value;
		}

		@Override
		public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
			validate(propBean, propKey);
			Xref bean = (Xref) propBean;
			switch (propKey.getIndex()) {
				case 0:
					// The cast is unchecked, so map contents of another type are only noticed when
					// entries are read.
					bean.setIndirectObjects((SortedMap<Integer, IndirectObject>) newValue);
					break;
				case 1:
					bean.setPdfDocument((PdfDocument) newValue);
					break;
				case 2:
					// Unboxing makes a null value throw NullPointerException, and any value that
					// is not an Integer throws ClassCastException.
					bean.setStartxref(((Integer) newValue).intValue());
					break;
				default:
					throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
			}
		}

		public Prop<SortedMap> indirectObjects() {
			return getProp(_indirectObjects);
		}

		public Prop<PdfDocument> pdfDocument() {
			return getProp(_pdfDocument);
		}
		
		public Prop<Integer> startxref() {
			return getProp(_startxref);
		}
		
	}

	/**
	 * Created lazily; the bean, keys and init are all set up before the first return, and from
	 * then on the setters fire change events through it.
	 */
	@Override
	public _Xref getPropSupport() {
		if (m_propSupport == null) {
			m_propSupport = new _Xref();
			m_propSupport.setBean(this);
			m_propSupport.setPropKeys(_Xref.KEYS);
			m_propSupport.init();
		}
		return m_propSupport;
	}

	public SortedMap<Integer, IndirectObject> getIndirectObjects() {
		return this.m_indirectObjects;
	}

	public void setIndirectObjects(SortedMap<Integer, IndirectObject> newValue) {
		// The old value is read before assignment so the event can carry both old and new values.
		SortedMap<Integer, IndirectObject> oldValue = getIndirectObjects();
		this.m_indirectObjects = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_Xref._indirectObjects, oldValue, newValue);
		}
	}

	public PdfDocument getPdfDocument() {
		return this.m_pdfDocument;
	}

	public void setPdfDocument(PdfDocument newValue) {
		PdfDocument oldValue = getPdfDocument();
		this.m_pdfDocument = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_Xref._pdfDocument, oldValue, newValue);
		}
	}

	public int getStartxref() {
		return this.m_startxref;
	}
	
	public void setStartxref(int newValue) {
		int oldValue = getStartxref();
		this.m_startxref = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_Xref._startxref, Integer.valueOf(oldValue), Integer.valueOf(newValue));
		}
	}

}

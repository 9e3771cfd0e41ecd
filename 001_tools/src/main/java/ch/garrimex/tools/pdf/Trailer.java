/*
 * Trailer of a PdfDocument, exposed as a property bean with four properties. toBytes builds the
 * trailer dictionary from the owning document, not from the stored dictionary, bytes or rootRef:
 * /Size is the number of entries in the xref's object map, and /Root is the document root's
 * number. getPropSupport creates the property support lazily; until then the setters only assign,
 * and afterwards each one also fires a change event with the old and new value. _Trailer maps each
 * PropKey's index to the matching getter and setter.
 */
package ch.garrimex.tools.pdf;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class Trailer implements IPropBean {
	private static final Logger LOGGER = Logger.getLogger(Trailer.class.getName());

	/**
	 * Owning document; toBytes dereferences it, so it must be set before toBytes is called.
	 */
	@PropInfo
	private PdfDocument m_pdfDocument;

	/** trailer-dictionary */
	@PropInfo
	private Dictionary m_dictionary;

	/** pdf-bytes for a trailer */
	@PropInfo
	private byte[] m_bytes;

	@PropInfo
	private int m_rootRef;

	public Trailer() {
		super();
	}

	public byte[] toBytes() {
		StringBuilder sb = new StringBuilder();
		sb.append("trailer\n");
		sb.append("<<\n");
		// /Size is the entry count of the object map, e.g. 13 entries give /Size 13.
		sb.append("  /Size ").append(m_pdfDocument.getXref().getIndirectObjects().size()).append('\n');
		// The root reference is always written with generation 0.
		sb.append("  /Root " + m_pdfDocument.getRoot().getNumber() + " 0 R\n");
		sb.append(">>\n");

		// ISO-8859-1 keeps the ASCII text at one byte per character.
		byte[] bytes = sb.toString().getBytes(StandardCharsets.ISO_8859_1);

		return bytes;
	}

	//________________________________________________________________________________
	//
	// PROPERTY-CODE
	//
	//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv

	private _Trailer m_propSupport = null;

	/**
	 * Return the PropSupport for this bean.
	 */
	@Override
	public _Trailer getPropSupport() {
		// Created on the first call and reused afterwards; bean, keys and init are set before it
		// is returned.
		if (m_propSupport == null) {
			m_propSupport = new _Trailer();
			m_propSupport.setBean(this);
			m_propSupport.setPropKeys(_Trailer.KEYS);
			m_propSupport.init();
		}

		return m_propSupport;
	}

	/**
	 * Support class for the property support object of this bean.
	 * <br>- Contains constants for all property names (only the unqualified property names)
	 * <br>- Contains all property keys
	 * <br>- Returned values are typed with generics
	 */
	public static class _Trailer extends PropSupport {

		//
		// bean-property short names (only the unqualified property names)
		//
		public static final String bytes = "bytes";
		public static final String dictionary = "dictionary";
		public static final String pdfDocument = "pdfDocument";
		public static final String rootRef = "rootRef";

		//
		// property-keys
		//
		public static final PropKey _bytes;
		public static final PropKey _dictionary;
		public static final PropKey _pdfDocument;
		public static final PropKey _rootRef;

		//
		// property-key list
		//
		public static final List<PropKey> KEYS;

		//
		// static initialize the property-keys and the key-lists
		//
		static {

			//
			// property keys
			//
			List<PropKey> propKeys = new ArrayList<PropKey>(4);

			// Each key's index must equal its position in KEYS and its case number in getValue and
			// setValue, so adding a property means updating all three.
			_bytes = new PropKey();
			_bytes.setIndex(0);
			_bytes.setName("bytes");
			_bytes.setBeanClass(Trailer.class);
			_bytes.setValueClass(byte[].class);
			_bytes.setWritable(true);
			_bytes.setOverride(false);
			_bytes.setLabel("");
			_bytes.setDescription("");
			propKeys.add(_bytes);

			_dictionary = new PropKey();
			_dictionary.setIndex(1);
			_dictionary.setName("dictionary");
			_dictionary.setBeanClass(Trailer.class);
			_dictionary.setValueClass(Dictionary.class);
			_dictionary.setWritable(true);
			_dictionary.setOverride(false);
			_dictionary.setLabel("");
			_dictionary.setDescription("");
			propKeys.add(_dictionary);

			_pdfDocument = new PropKey();
			_pdfDocument.setIndex(2);
			_pdfDocument.setName("pdfDocument");
			_pdfDocument.setBeanClass(Trailer.class);
			_pdfDocument.setValueClass(PdfDocument.class);
			_pdfDocument.setWritable(true);
			_pdfDocument.setOverride(false);
			_pdfDocument.setLabel("");
			_pdfDocument.setDescription("");
			propKeys.add(_pdfDocument);

			_rootRef = new PropKey();
			_rootRef.setIndex(3);
			_rootRef.setName("rootRef");
			_rootRef.setBeanClass(Trailer.class);
			// rootRef is stored as a primitive int, while the typed accessor and setValue work
			// with Integer.
			_rootRef.setValueClass(int.class);
			_rootRef.setWritable(true);
			_rootRef.setOverride(false);
			_rootRef.setLabel("");
			_rootRef.setDescription("");
			propKeys.add(_rootRef);

			//
			// key list
			//
			KEYS = Collections.unmodifiableList(propKeys);
		}

		//
		// Default property access methods.
		//
		@Override
		public Object getValue(IPropBean propBean, PropKey propKey) {
			validate(propBean, propKey);
			Trailer bean = (Trailer)propBean;
			Object value = null;

			// Dispatch is by index, not by name; an index outside 0 to 3 throws
			// IllegalArgumentException.
			switch (propKey.getIndex()) {
				case 0:
					value = bean.getBytes();
					break;
				case 1:
					value = bean.getDictionary();
					break;
				case 2:
					value = bean.getPdfDocument();
					break;
				case 3:
					// The int is boxed to Integer in the returned Object.
					value = bean.getRootRef();
					break;
				default:
					throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
			}

			return value;
		}

		@Override
		public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
			validate(propBean, propKey);
			Trailer bean = (Trailer)propBean;

			switch (propKey.getIndex()) {
				case 0:
					bean.setBytes((byte[])newValue);
					break;
				case 1:
					bean.setDictionary((Dictionary)newValue);
					break;
				case 2:
					bean.setPdfDocument((PdfDocument)newValue);
					break;
				case 3:
					// Unboxing means a null value for rootRef throws NullPointerException, and a
					// non-Integer throws ClassCastException.
					bean.setRootRef((Integer)newValue);
					break;
				default:
					throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
			}
		}

		//
		// Typed property accessors.
		//
		public Prop<byte[]> bytes() { return getProp(_bytes); }
		public Prop<Dictionary> dictionary() { return getProp(_dictionary); }
		public Prop<PdfDocument> pdfDocument() { return getProp(_pdfDocument); }
		/**
		 * Typed handles from getProp, one per key; each generic type matches the key's value
		 * class, with Integer for rootRef.
		 */
		public Prop<Integer> rootRef() { return getProp(_rootRef); }
	}

	//
	// Type safe property getter/setter methods
	//
	public byte[] getBytes() {
		return m_bytes;
	}

	public void setBytes(byte[] newValue) {
		// The old value is read before assignment so the event carries both.
		byte[] oldValue = getBytes();
		m_bytes = newValue;

		// No event is fired until getPropSupport has created the support object; the other setters
		// follow the same rule.
		if (m_propSupport != null)
			m_propSupport.firePropChangeEvent(_Trailer._bytes, oldValue, newValue);
	}

	public Dictionary getDictionary() {
		return m_dictionary;
	}

	public void setDictionary(Dictionary newValue) {
		Dictionary oldValue = getDictionary();
		m_dictionary = newValue;

		if (m_propSupport != null)
			m_propSupport.firePropChangeEvent(_Trailer._dictionary, oldValue, newValue);
	}

	public PdfDocument getPdfDocument() {
		return m_pdfDocument;
	}

	public void setPdfDocument(PdfDocument newValue) {
		PdfDocument oldValue = getPdfDocument();
		m_pdfDocument = newValue;

		if (m_propSupport != null)
			m_propSupport.firePropChangeEvent(_Trailer._pdfDocument, oldValue, newValue);
	}

	public int getRootRef() {
		return m_rootRef;
	}

	public void setRootRef(int newValue) {
		int oldValue = getRootRef();
		m_rootRef = newValue;

		// The primitive old and new values are boxed when passed to firePropChangeEvent.
		if (m_propSupport != null)
			m_propSupport.firePropChangeEvent(_Trailer._rootRef, oldValue, newValue);
	}
}

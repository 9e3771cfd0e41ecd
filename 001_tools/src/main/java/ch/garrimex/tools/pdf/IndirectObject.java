/*
 * Represents one PDF indirect object as prepared bytes plus its object number, owning PdfDocument,
 * in-use flag, modification count and the byte offset it was written at. toBytes() records that
 * offset and returns the stored bytes, so a writer must pass its running output position. All six
 * fields are exposed as properties through the nested _IndirectObject support, whose key indexes 0
 * to 5 select the cases in getValue() and setValue(). Setters fire change events only once
 * getPropSupport() has created the support object, which toString() also does.
 */
package ch.garrimex.tools.pdf;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class IndirectObject implements IPropBean {
  private static final Logger LOGGER = Logger.getLogger(IndirectObject.class.getName());
  
  /**
   * startPos is the output offset where this object begins; written right after a 15-byte Header
   * it would be 15. The field is assigned directly, bypassing setStart(), so no change event fires
   * for it.
   */
  public byte[] toBytes(int startPos) {
    // remember the position this object is written at
    m_start = startPos;  
    
    return m_bytes;
  }
  
  @Override
  public String toString() {
    // Calling getPropSupport() here creates the support object on first use, so after the first
    // toString() every setter fires events.
    return getPropSupport().getDebugString(_IndirectObject._number, _IndirectObject._start, _IndirectObject._modificationCount, _IndirectObject._inUse);
  }

  //------------------------------------------------------------------------------------------
  // PropBean implementation
  private _IndirectObject m_propSupport = null;
  
  @Override
  public _IndirectObject getPropSupport() {
    if (m_propSupport == null) {
      // Created lazily and configured with bean, keys, then init(); the same instance is returned
      // afterwards.
      m_propSupport = new _IndirectObject();
      m_propSupport.setBean(this);
      m_propSupport.setPropKeys(_IndirectObject.KEYS);
      m_propSupport.init();
    }
    
    return m_propSupport;
  }
  
  public static class _IndirectObject extends PropSupport {
    public static final String bytes = "bytes";
    public static final String inUse = "inUse";
    public static final String modificationCount = "modificationCount";
    public static final String number = "number";
    public static final String pdfDocument = "pdfDocument";
    public static final String start = "start";
    
    public static final PropKey _bytes;
    public static final PropKey _inUse;
    public static final PropKey _modificationCount;
    public static final PropKey _number;
    public static final PropKey _pdfDocument;
    public static final PropKey _start;
    
    public static final List<PropKey> KEYS;
    
    static {
      // Capacity 6 matches the six keys added below, in index order 0 to 5.
      List<PropKey> propKeys = new ArrayList<>(6);
      
      _bytes = new PropKey();
      _bytes.setIndex(0); _bytes.setName("bytes"); _bytes.setBeanClass(IndirectObject.class); _bytes.setValueClass(byte[].class); 
      _bytes.setWritable(true); _bytes.setOverride(false); _bytes.setLabel("");  _bytes.setDescription("");
      propKeys.add(_bytes);
      
      _inUse = new PropKey();
      // Primitive properties name primitive class objects as their value class, while getValue()
      // returns boxed values.
      _inUse.setIndex(1); _inUse.setName("inUse"); _inUse.setBeanClass(IndirectObject.class); _inUse.setValueClass(boolean.class); 
      _inUse.setWritable(true); _inUse.setOverride(false); _inUse.setLabel("");  _inUse.setDescription("");
      propKeys.add(_inUse);
      
      _modificationCount = new PropKey();
      _modificationCount.setIndex(2); _modificationCount.setName("modificationCount"); _modificationCount.setBeanClass(IndirectObject.class); _modificationCount.setValueClass(int.class); 
      _modificationCount.setWritable(true); _modificationCount.setOverride(false); _modificationCount.setLabel("");  _modificationCount.setDescription("");
      propKeys.add(_modificationCount);
      
      _number = new PropKey();
      _number.setIndex(3); _number.setName("number"); _number.setBeanClass(IndirectObject.class); _number.setValueClass(int.class); 
      _number.setWritable(true); _number.setOverride(false); _number.setLabel("");  _number.setDescription("");
      propKeys.add(_number);
      
      _pdfDocument = new PropKey();
      _pdfDocument.setIndex(4); _pdfDocument.setName("pdfDocument"); _pdfDocument.setBeanClass(IndirectObject.class); _pdfDocument.setValueClass(PdfDocument.class); 
      _pdfDocument.setWritable(true); _pdfDocument.setOverride(false); _pdfDocument.setLabel("");  _pdfDocument.setDescription("");
      propKeys.add(_pdfDocument);
      
      _start = new PropKey();
      _start.setIndex(5); _start.setName("start"); _start.setBeanClass(IndirectObject.class); _start.setValueClass(int.class); 
      _start.setWritable(true); _start.setOverride(false); _start.setLabel("");  _start.setDescription("");
      propKeys.add(_start);
    
    
      KEYS = Collections.unmodifiableList(propKeys);
    }
  
    @Override
    public Object getValue(IPropBean propBean, PropKey propKey) {
      validate(propBean, propKey);
      
      IndirectObject bean = (IndirectObject)propBean;
      Object value = null;
      
      switch (propKey.getIndex()) {
        case 0 : value = bean.getBytes(); break;
        
        // Primitive results are autoboxed into Boolean or Integer before being returned as Object.
        case 1 : value = bean.isInUse(); break;
        case 2 : value = bean.getModificationCount(); break;
        case 3 : value = bean.getNumber(); break;
        case 4 : value = bean.getPdfDocument(); break;
        case 5 : value = bean.getStart(); break;
        
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
      
      return value;
    }
    
    @Override
    public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
      validate(propBean, propKey);
      
      IndirectObject bean = (IndirectObject)propBean;
      switch (propKey.getIndex()) {
        case 0 : bean.setBytes((byte[])newValue); break;
        
        // Unboxing casts: a null newValue for inUse, modificationCount, number or start throws
        // NullPointerException, and a value of another type throws ClassCastException.
        case 1 : bean.setInUse((Boolean)newValue); break;
        case 2 : bean.setModificationCount((Integer)newValue); break;
        case 3 : bean.setNumber((Integer)newValue); break;
        case 4 : bean.setPdfDocument((PdfDocument)newValue); break;
        case 5 : bean.setStart((Integer)newValue); break;
        
        default:
          // Reached only for an index outside 0 to 5.
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
    }
    
    public Prop<byte[]> bytes() {
      return getProp(_bytes);
    }
    
    public Prop<Boolean> inUse() {
      return getProp(_inUse);
    }
    
    public Prop<Integer> modificationCount() {
      return getProp(_modificationCount);
    }
    
    public Prop<Integer> number() {
      return getProp(_number);
    }
    
    public Prop<PdfDocument> pdfDocument() {
      return getProp(_pdfDocument);
    }
    
    public Prop<Integer> start() {
      return getProp(_start);
    }
  }
  
  
  //------------------------------------------------------------------------------------------
  // Members
  
  @PropInfo
  private byte[] m_bytes;
  
  /**
   * m_inUse starts false and the int fields start at 0 until a setter or toBytes() changes them.
   */
  @PropInfo
  private boolean m_inUse;
  @PropInfo
  private int m_modificationCount;
  @PropInfo
  private int m_number;
  @PropInfo
  private PdfDocument m_pdfDocument;
  /**
   * Set both by setStart() and, without an event, by toBytes().
   */
  @PropInfo
  private int m_start;
  
  
  //------------------------------------------------------------------------------------------
  // Generated Methods
  
  public byte[] getBytes() { return m_bytes; }
  public void setBytes(byte[] newValue) {
    // oldValue is captured before assignment so the event carries both old and new values; before
    // getPropSupport() is first called, changes are silent.
    byte[] oldValue = getBytes();
    m_bytes = newValue;
    if (m_propSupport != null) m_propSupport.firePropChangeEvent(_IndirectObject._bytes, oldValue, newValue);
  }
  
  public boolean isInUse() { return m_inUse; }
  public void setInUse(boolean newValue) {
    boolean oldValue = isInUse();
    m_inUse = newValue;
    if (m_propSupport != null) m_propSupport.firePropChangeEvent(_IndirectObject._inUse, oldValue, newValue);
  }
  
  public int getModificationCount() { return m_modificationCount; }
  public void setModificationCount(int newValue) {
    int oldValue = getModificationCount();
    m_modificationCount = newValue;
    if (m_propSupport != null) m_propSupport.firePropChangeEvent(_IndirectObject._modificationCount, oldValue, newValue);
  }
  
  public int getNumber() { return m_number; }
  public void setNumber(int newValue) {
    int oldValue = getNumber();
    m_number = newValue;
    if (m_propSupport != null) m_propSupport.firePropChangeEvent(_IndirectObject._number, oldValue, newValue);
  }
  
  public PdfDocument getPdfDocument() { return m_pdfDocument; }
  public void setPdfDocument(PdfDocument newValue) {
    PdfDocument oldValue = getPdfDocument();
    m_pdfDocument = newValue;
    if (m_propSupport != null) m_propSupport.firePropChangeEvent(_IndirectObject._pdfDocument, oldValue, newValue);
  }
  
  public int getStart() { return m_start; }
  /**
   * Unlike toBytes(), this path notifies listeners of the new offset.
   */
  public void setStart(int newValue) {
    int oldValue = getStart();
    m_start = newValue;
    if (m_propSupport != null) m_propSupport.firePropChangeEvent(_IndirectObject._start, oldValue, newValue);
  }
  
}

/*
 * Builds the fixed start of a PDF file, a version line followed by a comment line of high bytes,
 * once in the constructor and keeps it as the bytes property. The nested _Header support object is
 * created lazily by getPropSupport() and maps key index 0 to getBytes() and setBytes(). setBytes()
 * fires a change event only after that support object exists.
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

public class Header implements IPropBean {
  private static final Logger LOGGER = Logger.getLogger(Header.class.getName());
  
  public Header() {
    StringBuilder sb = new StringBuilder();
    sb.append("%PDF-1.6\n");
    
    // comment of bytes >= 128 marks the file as binary
    sb.append("%âãÏÓ\n");
    
    // ISO-8859-1 encodes each character as one byte, so the marker characters become single bytes
    // of 128 or more, where UTF-8 would emit two bytes each. The result here is 9 + 6 = 15 bytes.
    m_bytes = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
  }
  
  public byte[] toBytes() {
    // Returns the stored array itself, so changes made by a caller alter the header.
    return m_bytes;
  }
  
  //------------------------------------------------------------------------------------------
  @PropInfo
  private byte[] m_bytes;
  
     
  //------------------------------------------------------------------------------------------
  // PropBean implementation
  private _Header m_propSupport = null;
  
  @Override
  public _Header getPropSupport() {
    if (m_propSupport == null) {
      // setBean, setPropKeys and init run in this order on first use only; later calls reuse the
      // same instance.
      m_propSupport = new _Header();
      m_propSupport.setBean(this);
      m_propSupport.setPropKeys(_Header.KEYS);
      m_propSupport.init();
    }
    
    return m_propSupport;
  }
  
  public static class _Header extends PropSupport {
    public static final String bytes = "bytes";
    
    public static final PropKey _bytes;
    public static final List<PropKey> KEYS;
    
    static {
      List<PropKey> propKeys = new ArrayList<>(1);
      
      _bytes = new PropKey();
      // Index 0 is the value switched on in getValue() and setValue().
      _bytes.setIndex(0); _bytes.setName("bytes"); _bytes.setBeanClass(Header.class); _bytes.setValueClass(byte[].class); 
      _bytes.setWritable(true); _bytes.setOverride(false); _bytes.setLabel(""); _bytes.setDescription("");
      propKeys.add(_bytes);
      
      KEYS = Collections.unmodifiableList(propKeys);
    }
  
    @Override
    public Object getValue(IPropBean propBean, PropKey propKey) {
      validate(propBean, propKey);
      
      Header bean = (Header)propBean;
      Object value = null;
      
      switch (propKey.getIndex()) {
        case 0 : value = bean.getBytes(); break;
        default:
          // Reached only for a key whose index is not 0.
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
      
      return value;
    }
    
    @Override
    public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
      validate(propBean, propKey);
      
      Header bean = (Header)propBean;
      switch (propKey.getIndex()) {
        case 0 : bean.setBytes((byte[])newValue); break;
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
    }
    
    public Prop<byte[]> bytes() {
      return getProp(_bytes);
    }
  }
  
  
  //------------------------------------------------------------------------------------------
  // Generated Methods
  
  public byte[] getBytes() { return m_bytes; }
  public void setBytes(byte[] newValue) {
    byte[] oldValue = getBytes();
    m_bytes = newValue;
    // oldValue is read before assignment so listeners receive both values.
    if (m_propSupport != null) m_propSupport.firePropChangeEvent(_Header._bytes, oldValue, newValue);
  }

}

/*
 * Holds the pieces of a parsed PDF (first line, header, version numbers, root, trailer and xref)
 * as observable properties. Each setter reads the old value and stores the new one. Once
 * getPropSupport has created the _PdfDocument helper, the setter also fires a change event with
 * both values. The nested _PdfDocument describes the seven properties as PropKeys whose indices
 * select the getter or setter in getValue and setValue, and it offers typed Prop accessors.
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

public class PdfDocument implements IPropBean {

  private static final Logger LOGGER = Logger.getLogger( PdfDocument.class.getName() );


  //region[prop]

  @PropInfo
  private String m_firstLine;
  public String getFirstLine() {
    return m_firstLine;
  }
  /**
   * Holds the header line as PdfDecoder trimmed it, for example "%PDF-1.4"; toString shows this
   * value.
   */
  public void setFirstLine( String newValue ) {
    final String oldValue = getFirstLine();
    m_firstLine = newValue;
    // No event fires until getPropSupport has created m_propSupport; before that, the setters only
    // store the value.
    if( m_propSupport != null) {
        m_propSupport.firePropChangeEvent(_PdfDocument._firstLine, oldValue, newValue);
    }
  }


  @PropInfo
  private Header m_header;
  public Header getHeader() {
    return m_header;
  }
  /**
   * The Header whose toBytes output starts the file written by PdfEncoder.
   */
  public void setHeader( Header newValue ) {
    final Header oldValue = getHeader();
    m_header = newValue;
    if( m_propSupport != null) {
        m_propSupport.firePropChangeEvent(_PdfDocument._header, oldValue, newValue);
    }
  }


  @PropInfo
  private int m_majorVersion;
  public int getMajorVersion() {
    return m_majorVersion;
  }
  /**
   * Set from the first digit group of the header line; PdfDecoder refuses values above 1.
   */
  public void setMajorVersion( int newValue ) {
    final int oldValue = getMajorVersion();
    m_majorVersion = newValue;
    if( m_propSupport != null) {
        m_propSupport.firePropChangeEvent(_PdfDocument._majorVersion, oldValue, newValue);
    }
  }


  @PropInfo
  private int m_minorVersion;
  public int getMinorVersion() {
    return m_minorVersion;
  }
  /**
   * Set from the second digit group; with major version 1, PdfDecoder refuses values above 4.
   */
  public void setMinorVersion( int newValue ) {
    final int oldValue = getMinorVersion();
    m_minorVersion = newValue;
    if( m_propSupport != null) {
        m_propSupport.firePropChangeEvent(_PdfDocument._minorVersion, oldValue, newValue);
    }
  }


  @PropInfo
  private Root m_root;
  public Root getRoot() {
    return m_root;
  }
  /**
   * PdfDecoder also stores this Root in the xref map under its number, so both paths reach the
   * same object.
   */
  public void setRoot( Root newValue ) {
    final Root oldValue = getRoot();
    m_root = newValue;
    if( m_propSupport != null) {
        m_propSupport.firePropChangeEvent(_PdfDocument._root, oldValue, newValue);
    }
  }


  @PropInfo
  private Trailer m_trailer;
  public Trailer getTrailer() {
    return m_trailer;
  }
  /**
   * The Trailer holding the object number that /Root refers to.
   */
  public void setTrailer( Trailer newValue ) {
    final Trailer oldValue = getTrailer();
    m_trailer = newValue;
    if( m_propSupport != null) {
        m_propSupport.firePropChangeEvent(_PdfDocument._trailer, oldValue, newValue);
    }
  }


  @PropInfo
  private Xref m_xref;
  public Xref getXref() {
    return m_xref;
  }
  /**
   * The Xref whose map of indirect objects, keyed by object number, holds every entry read from
   * the table.
   */
  public void setXref( Xref newValue ) {
    final Xref oldValue = getXref();
    m_xref = newValue;
    if( m_propSupport != null) {
        m_propSupport.firePropChangeEvent(_PdfDocument._xref, oldValue, newValue);
    }
  }


  //endregion[prop]
    
  //region[propSupport]

  @Override
  public String toString() {
    // Calls getPropSupport, so printing a document creates its support object, and later setters
    // start firing events.
    return getPropSupport().getDebugString( _PdfDocument._firstLine );
  }


  /**
   * Created lazily by getPropSupport; while it is null, the setters skip event firing.
   */
  private _PdfDocument m_propSupport = null;

  @Override
  public _PdfDocument getPropSupport() {
    // Builds the support object on the first call only and returns that same instance afterwards.
    if( m_propSupport == null ) {
      m_propSupport = new _PdfDocument();
      m_propSupport.setBean( this );
      m_propSupport.setPropKeys( _PdfDocument.KEYS );
      m_propSupport.init();
    }
    return m_propSupport;
  }

  /**
   * Maps the seven properties to PropKeys and dispatches generic get and set calls to the bean's
   * typed accessors by key index.
   */
  public static class _PdfDocument extends PropSupport {

    /**
     * Property names, used as the names of the matching PropKeys.
     */
    public static final String firstLine   = "firstLine";
    public static final String header      = "header";
    public static final String majorVersion= "majorVersion";
    public static final String minorVersion= "minorVersion";
    public static final String root        = "root";
    public static final String trailer     = "trailer";
    public static final String xref        = "xref";

    /**
     * Each key is assigned once, in the static block below.
     */
    public static final PropKey _firstLine   ;
    public static final PropKey _header      ;
    public static final PropKey _majorVersion;
    public static final PropKey _minorVersion;
    public static final PropKey _root        ;
    public static final PropKey _trailer     ;
    public static final PropKey _xref        ;

    /**
     * All seven keys in index order.
     */
    public static final List< PropKey > KEYS;
    static {
      List< PropKey > propKeys = new ArrayList< PropKey >( 7 );

      _firstLine = new PropKey();
      // Each index must match the case numbers in getValue and setValue and the key's position in
      // KEYS; firstLine is 0 and xref is 6.
      _firstLine.setIndex(0);
      _firstLine.setName( firstLine );
      _firstLine.setBeanClass( PdfDocument.class );
      _firstLine.setValueClass(String.class);
      _firstLine.setWritable( true );
      _firstLine.setOverride( false );
      _firstLine.setLabel( "" );
      _firstLine.setDescription( "" );
      propKeys.add( _firstLine );

      _header = new PropKey();
      _header.setIndex(1);
      _header.setName( header );
      _header.setBeanClass( PdfDocument.class );
      _header.setValueClass(Header.class);
      _header.setWritable( true );
      _header.setOverride( false );
      _header.setLabel( "" );
      _header.setDescription( "" );
      propKeys.add( _header );

      _majorVersion = new PropKey();
      _majorVersion.setIndex(2);
      _majorVersion.setName( majorVersion );
      _majorVersion.setBeanClass( PdfDocument.class );
      // The value class is primitive int, while setValue casts the incoming value to Integer for
      // it.
      _majorVersion.setValueClass(int.class);
      _majorVersion.setWritable( true );
      _majorVersion.setOverride( false );
      _majorVersion.setLabel( "" );
      _majorVersion.setDescription( "" );
      propKeys.add( _majorVersion );

      _minorVersion = new PropKey();
      _minorVersion.setIndex(3);
      _minorVersion.setName( minorVersion );
      _minorVersion.setBeanClass( PdfDocument.class );
      _minorVersion.setValueClass(int.class);
      _minorVersion.setWritable( true );
      _minorVersion.setOverride( false );
      _minorVersion.setLabel( "" );
      _minorVersion.setDescription( "" );
      propKeys.add( _minorVersion );

      _root = new PropKey();
      _root.setIndex(4);
      _root.setName( root );
      _root.setBeanClass( PdfDocument.class );
      _root.setValueClass(Root.class);
      _root.setWritable( true );
      _root.setOverride( false );
      _root.setLabel( "" );
      _root.setDescription( "" );
      propKeys.add( _root );

      _trailer = new PropKey();
      _trailer.setIndex(5);
      _trailer.setName( trailer );
      _trailer.setBeanClass( PdfDocument.class );
      _trailer.setValueClass(Trailer.class);
      _trailer.setWritable( true );
      _trailer.setOverride( false );
      _trailer.setLabel( "" );
      _trailer.setDescription( "" );
      propKeys.add( _trailer );

      _xref = new PropKey();
      _xref.setIndex(6);
      _xref.setName( xref );
      _xref.setBeanClass( PdfDocument.class );
      _xref.setValueClass(Xref.class);
      _xref.setWritable( true );
      _xref.setOverride( false );
      _xref.setLabel( "" );
      _xref.setDescription( "" );
      propKeys.add( _xref );

      // Wrapped so that callers of KEYS cannot add or remove keys.
      KEYS = Collections.unmodifiableList( propKeys );
    }
 
    @Override
    public Object getValue( IPropBean propBean, PropKey propKey ) {
      // validate runs first on the bean and the key; the cast below then assumes a PdfDocument.
      validate( propBean, propKey );

      PdfDocument bean = (PdfDocument) propBean;
      Object value = null;
      // The index selects the getter; for example, index 2 returns getMajorVersion as an Integer.
      switch( propKey.getIndex() ) {
        case 0 : value = bean.getFirstLine(); break;
        case 1 : value = bean.getHeader(); break;
        case 2 : value = bean.getMajorVersion(); break;
        case 3 : value = bean.getMinorVersion(); break;
        case 4 : value = bean.getRoot(); break;
        case 5 : value = bean.getTrailer(); break;
        case 6 : value = bean.getXref(); break;
        // A key with an index outside 0 to 6 is rejected.
        default: throw new IllegalArgumentException( "unhandled propKey: " + propKey + ", bean: + " + bean );
       }

      return value;
    }

    @Override
    public void setValue( IPropBean propBean, PropKey propKey, Object newValue ) {
      validate( propBean, propKey );

      PdfDocument bean = (PdfDocument) propBean;
      switch( propKey.getIndex() ) {
        case 0 : bean.setFirstLine( (String) newValue ); break;
        case 1 : bean.setHeader( (Header) newValue ); break;
        // Unboxing a null Integer here throws NullPointerException, and a value of another type
        // throws ClassCastException.
        case 2 : bean.setMajorVersion( (Integer) newValue ); break;
        case 3 : bean.setMinorVersion( (Integer) newValue ); break;
        case 4 : bean.setRoot( (Root) newValue ); break;
        case 5 : bean.setTrailer( (Trailer) newValue ); break;
        case 6 : bean.setXref( (Xref) newValue ); break;
        default: throw new IllegalArgumentException( "unhandled propKey: " + propKey + ", bean: + " + bean );
       }

    }

    //region[properties]

    @SuppressWarnings("unchecked")
    public Prop< String > firstLine() {
        // The result of getProp is cast to the key's value type, String here, without a runtime
        // type check.
        return (Prop< String >) getProp(_firstLine);
    }

    @SuppressWarnings("unchecked")
    public Prop< Header > header() {
        return (Prop< Header >) getProp(_header);
    }

    @SuppressWarnings("unchecked")
    public Prop< Integer > majorVersion() {
        // Integer stands for the primitive int value class of majorVersion.
        return (Prop< Integer >) getProp(_majorVersion);
    }

    @SuppressWarnings("unchecked")
    public Prop< Integer > minorVersion() {
        return (Prop< Integer >) getProp(_minorVersion);
    }

    @SuppressWarnings("unchecked")
    public Prop< Root > root() {
        return (Prop< Root >) getProp(_root);
    }

    @SuppressWarnings("unchecked")
    public Prop< Trailer > trailer() {
        return (Prop< Trailer >) getProp(_trailer);
    }

    @SuppressWarnings("unchecked")
    public Prop< Xref > xref() {
        return (Prop< Xref >) getProp(_xref);
    }

    //endregion[properties]

  }

  //endregion[propSupport]
}

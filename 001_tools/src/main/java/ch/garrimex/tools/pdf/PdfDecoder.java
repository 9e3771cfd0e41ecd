/*
 * Parses the bytes of a PDF up to version 1.4 into a PdfDocument. It checks the first line, walks
 * back from the end to the startxref offset, and reads the classic xref table and the trailer's
 * /Root reference. It then copies each in-use object's bytes up to its endobj. The helpers share
 * the cursor m_pos and leave their results in m_line and m_integer, so the steps must run in this
 * order.
 */
package ch.garrimex.tools.pdf;

import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDecoder {

  private static final Logger LOGGER = Logger.getLogger( PdfDecoder.class.getName() );
  
  private static final byte CR = (byte) 0x0d;
  private static final byte LF = (byte) 0x0a;

  
  private byte[] m_bytes;
  /**
   * Cursor shared by all reading helpers; m_line and m_integer hold the last result of readLine
   * and readInteger.
   */
  private int m_pos;
  private String m_line;
  private int m_integer;
  private Dictionary m_dictionary;
  private PdfDocument m_pdfDocument;
  
  /**
   * Any failure, such as index or number-format exceptions from malformed input, comes out as a
   * RuntimeException carrying the cause.
   */
  public PdfDocument bytesToDocument( byte[] bytes ) {
    try {
      return bytesToDocument0( bytes );
    }
    catch( Exception exc ) {
      throw new RuntimeException( "failed to parse pdf bytes", exc );
    }
    
  }
  
  private PdfDocument bytesToDocument0( byte[] bytes ) throws Exception {
    m_bytes = bytes;
    
    m_pdfDocument = new PdfDocument();
    
    seek( 0 ); readLineTrim();
    m_pdfDocument.setFirstLine( m_line );
    
    parseVersion();
    
    m_pdfDocument.setHeader( new Header() );
    m_pdfDocument.setXref  ( new Xref  () );
    m_pdfDocument.getXref().setPdfDocument( m_pdfDocument );
    
    // The startxref offset is needed before parseXref can jump to the table, and the table must be
    // filled before objects are cut out of the data.
    parseStartxref();
    parseXref();
    parseIndirectObjects();

    // The object named by /Root is wrapped as a Root and stored back under its number, replacing
    // the plain entry in the xref map.
    Root root = new Root( m_pdfDocument.getXref().getIndirectObjects().get( m_pdfDocument.getTrailer().getRootRef() ) );
    m_pdfDocument.getXref().getIndirectObjects().put( root.getNumber(), root );
    m_pdfDocument.setRoot( root );
    
    return m_pdfDocument;
  }
  
  private void seek( int pos ) {
    m_pos = pos;
  }
  
  /**
   * Moves past the current line. After the first CR or LF, one following LF is also consumed, so
   * CR LF counts as one break, and so does LF LF.
   */
  private void nextLine() {
    byte b = m_bytes[ m_pos ]; m_pos++;
    
    while( b != CR && b != LF && ! isEof() ) {
      b = m_bytes[ m_pos ]; m_pos++;
    }
    
    if( ! isEof() ) {
      b = m_bytes[ m_pos ];
      if( b == LF ) {
        m_pos++;
      }
    }
  }
  
  /**
   * Moves m_pos to the start of the nearest non-empty line above the one m_pos is in, skipping
   * runs of CR/LF as one. With m_pos on the last byte of "startxref\n1234\n%%EOF\n", it ends on
   * the '1' of "1234". A terminator must exist before the target line.
   */
  private void previousLine() {
    m_pos--;
    
    byte b = m_bytes[ m_pos ];
    while( b != CR && b != LF ) {
      m_pos--; b = m_bytes[ m_pos ];
    }
    
    while( b == CR || b == LF ) {
      m_pos--; b = m_bytes[ m_pos ];
    }
    
    while( b != CR && b != LF ) {
      m_pos--; b = m_bytes[ m_pos ];
    }
    
    m_pos++;
  }
  
  private boolean isEof() {
    return m_pos >= m_bytes.length;
  }
  
  /**
   * Collects bytes up to CR or LF into m_line and consumes a CR LF pair as one break; unlike
   * nextLine, LF LF stays two breaks. The line needs a terminator before the end of the data.
   */
  private void readLine() {
    StringBuilder sb = new StringBuilder();
    char ch = (char) m_bytes[ m_pos ]; m_pos++;
    
    while( ch != '\r' && ch != '\n' ) {
      sb.append( ch );
      ch = (char) m_bytes[ m_pos ]; m_pos++;
    }
    if( ch == '\r' && ! isEof() && m_bytes[ m_pos ] == LF ) {
      m_pos++;
    }
    
    m_line = sb.toString();
  }
  
  private void readLineTrim() {
    readLine();
    m_line = m_line.trim();
  }
  
  private void skipWhitespace() {
    char ch = (char) m_bytes[ m_pos ];
    while( ch == ' ' || ch == '\t' ) {
      m_pos++;
      ch = (char) m_bytes[ m_pos ];
    }
  }
  
  /**
   * Reads the digit run at m_pos and leaves m_pos on the first non-digit, so "0000000017 00000 n"
   * gives 17. With no digit at m_pos, parseInt throws NumberFormatException.
   */
  private void readInteger() {
    StringBuilder sb = new StringBuilder();
    char ch = (char) m_bytes[ m_pos ];

    while( ch >= '0' && ch <= '9' ) {
      sb.append( ch );
      m_pos++;
      ch = (char) m_bytes[ m_pos ];
    }
    
    m_integer = Integer.parseInt( sb.toString() );
  }

  private void readDictionary() {
    m_dictionary = new Dictionary();
  }
  
  private void parseVersion() throws Exception {
    final Matcher matcher = Pattern.compile( ".*%PDF-(\\d+)\\.(\\d+).*" ).matcher( m_pdfDocument.getFirstLine() );
    if( ! matcher.find() ) {
      throw new Exception( "file does not start with '%PDF-x.y'" );
    }
    
    m_pdfDocument.setMajorVersion( Integer.parseInt( matcher.group( 1 ) ) );
    m_pdfDocument.setMinorVersion( Integer.parseInt( matcher.group( 2 ) ) );
    
    // find() accepts the marker anywhere in the line; 1.4 passes, while 1.5 and 2.0 are rejected.
    if( m_pdfDocument.getMajorVersion() > 1 || ( m_pdfDocument.getMajorVersion() == 1 && m_pdfDocument.getMinorVersion() > 4 ) ) {
      throw new Exception( "cannot parse PDF version > 1.4 (encountered '" + m_pdfDocument.getFirstLine() + "')" );
    }
  }
  
  private void parseStartxref() throws Exception {
    seek( m_bytes.length - 1 );
    
    previousLine(); readLineTrim();    
    while( ! "startxref".equals( m_line ) ) {
      // readLineTrim moved one line forward, so two steps back reach the line above. In the
      // example, "1234" is read first, then "startxref", which leaves m_pos on the offset line for
      // readInteger.
      previousLine(); previousLine(); readLineTrim();
    }
    
    readInteger();
    m_pdfDocument.getXref().setStartxref( m_integer );
  }
  
  
  private void parseXref() throws Exception {
    m_pos = m_pdfDocument.getXref().getStartxref();
    
    readLineTrim();
    
    // Only a table that starts with an "xref" line is handled.
    if( "xref".equals( m_line ) ) {
      parsePlainXrefAndTrailer();
    }
    else {
      throw new Exception( "xref expected at position '" + m_pdfDocument.getXref().getStartxref() + "', cannot handle indirect object xref" );
    }
  }

  private void parsePlainXrefAndTrailer() throws Exception {
    
    readLineTrim();
    // Each line before "trailer" is a subsection header that readLineTrim has already passed, so
    // previousLine rewinds to its start.
    while( ! "trailer".equals( m_line ) ) {
      previousLine();
      parsePlainXrefGroup();
      readLineTrim();
    }
    
    m_pdfDocument.setTrailer( new Trailer() );
    m_pdfDocument.getTrailer().setPdfDocument( m_pdfDocument );

    // The rest of the data, one char per byte, is searched for the first "/Root n 0 R" with
    // generation 0. Without a match, group(1) throws IllegalStateException.
    String rest = new String( m_bytes, m_pos, m_bytes.length - m_pos, StandardCharsets.ISO_8859_1 );
    Matcher matcher = Pattern.compile( "/Root\\s+(\\d+)\\s+0\\s+R" ).matcher( rest );
    matcher.find();
    int rootRef = Integer.parseInt( matcher.group( 1 ) );
    m_pdfDocument.getTrailer().setRootRef( rootRef );
  }
  
  /**
   * A header "0 6" creates objects 0 to 5. Each entry "offset generation n|f" gives the start, the
   * modification count and the in-use flag ('n'). A number already in the map throws.
   */
  private void parsePlainXrefGroup() throws Exception {
    readInteger();
    int firstObjectNumber = m_integer;
    skipWhitespace();
    readInteger();
    int objectCount = m_integer;
    nextLine();
    
    for( int objectNumber = firstObjectNumber; objectNumber < firstObjectNumber + objectCount; objectNumber++ ) {
      IndirectObject indirectObject = new IndirectObject();
      indirectObject.setPdfDocument( m_pdfDocument );
      indirectObject.setNumber( objectNumber );

      readInteger();
      indirectObject.setStart( m_integer );
      skipWhitespace();
      
      readInteger();
      indirectObject.setModificationCount( m_integer );
      skipWhitespace();
      
      char ch = (char) m_bytes[ m_pos ];
      indirectObject.setInUse( ch == 'n' );
      
      IndirectObject existingValue = m_pdfDocument.getXref().getIndirectObjects().put( indirectObject.getNumber(), indirectObject );
      if( existingValue != null ) {
        throw new Exception( "duplicate indirect object start in xref: '" + indirectObject.getStart() + "'" );
      }
      
      nextLine();
    }
  }
  
  private void parseIndirectObjects() {
    for( IndirectObject indirectObject : m_pdfDocument.getXref().getIndirectObjects().values() ) {
      parseIndirectObject( indirectObject );
    }
  }
  
  private void parseIndirectObject( IndirectObject indirectObject ) {
    // Object 0 and free entries have no body and keep no bytes.
    if( indirectObject.getNumber() == 0 || ! indirectObject.isInUse() ) {
      return;
    }
    
    seek( indirectObject.getStart() );
    
    while( m_bytes[ m_pos + 0 ] != 'e'
        || m_bytes[ m_pos + 1 ] != 'n'
        || m_bytes[ m_pos + 2 ] != 'd'
        || m_bytes[ m_pos + 3 ] != 'o'
        || m_bytes[ m_pos + 4 ] != 'b'
        || m_bytes[ m_pos + 5 ] != 'j' ) {
      m_pos++;
    }
    // Copies through "endobj" plus one byte, so start 9 with "endobj" at 50 gives 50 + 7 - 9 = 48
    // bytes, covering 9 to 56.
    int length = m_pos + "endobj\n".length() - indirectObject.getStart();
    
    byte[] bytes = new byte[ length ];
    System.arraycopy( m_bytes, indirectObject.getStart(), bytes, 0, length );
    // That last byte becomes LF whatever terminator followed endobj.
    bytes[ bytes.length - 1 ] = LF;
    
    indirectObject.setBytes( bytes );
  }
  
}

/*
 * Writes a PdfDocument back to bytes, in this order: the header, then each in-use object other
 * than 0 in the xref map's iteration order, then the xref table and the trailer. A startxref line
 * follows, giving the byte offset at which the xref output begins, and the output ends with %%EOF.
 */
package ch.garrimex.tools.pdf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

public class PdfEncoder {

   private static final Logger LOGGER = Logger.getLogger( PdfEncoder.class.getName() );

   public byte[] documentToBytes( PdfDocument pdfDocument ) {
      try {
         return documentToBytes0( pdfDocument );
      }
      catch( Exception exc ) {
         throw new RuntimeException( "failed to encode pdf document", exc );
      }
   }

   private byte[] documentToBytes0( PdfDocument pdfDocument ) throws Exception {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      baos.write( pdfDocument.getHeader().toBytes() );

      for( IndirectObject indirectObject : pdfDocument.getXref().getIndirectObjects().values() ) {
         if( indirectObject.getNumber() != 0 && indirectObject.isInUse() ) {
            // Passes the current output length, which is the offset at which this object's bytes
            // start.
            baos.write( indirectObject.toBytes( baos.size() ) );
         }
      }
      // Offset of the xref output; a 15-byte header plus 300 bytes of objects gives 315.
      int startxref = baos.size();

      baos.write( pdfDocument.getXref().toBytes() );
      baos.write( pdfDocument.getTrailer().toBytes() );

      baos.write( "startxref\n".getBytes( StandardCharsets.ISO_8859_1 ) );
      baos.write( ( startxref + "\n" ).getBytes( StandardCharsets.ISO_8859_1 ) );
      baos.write( "%%EOF\n".getBytes( StandardCharsets.ISO_8859_1 ) );

      byte[] bytes = baos.toByteArray();
      return bytes;
   }

}

/*
 * Deep-copies a bean by encoding it to XML in memory with XMLEncoder and decoding it back with
 * XMLDecoder. Only the state that XMLEncoder records survives the copy.
 */
package ch.garrimex.tools.prop;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;

public class PropBeanCopier
{
  private static final Logger LOGGER = Logger.getLogger(PropBeanCopier.class.getName());


  public Object getBeanCopy(Object sourceBean)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();

    XMLEncoder out = new XMLEncoder(bos);
    out.writeObject(sourceBean);
    // Closing flushes the encoder, so the byte array is complete only after this call.
    out.close();

    ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
    XMLDecoder in = new XMLDecoder(bis);

    Object targetBean = in.readObject();

    in.close();

    return targetBean;
  }
}

package ch.garrimex.tools.var;

import java.util.logging.Logger;

/**
 * Helper methods for arrays.
 */
public class ArrayTools {
  private static final Logger LOGGER = Logger.getLogger(ArrayTools.class.getName());

  /**
   * Returns a new array holding the given arrays in order.
   */
  public static byte[] concat(byte[]... arrays) {
    int length = 0;
    for (byte[] array : arrays) {
      length += array.length;
    }

    byte[] result = new byte[length];
    int offset = 0;
    for (byte[] array : arrays) {
      System.arraycopy(array, 0, result, offset, array.length);
      offset += array.length;
    }
    return result;
  }
}

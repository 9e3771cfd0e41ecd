package ch.garrimex.tools.var;

import java.util.logging.Logger;

/**
 * The convention is that bitIndex represents the rightmost bit of the integer with value 0 and bitIndex 31 represents
 * the leftmost bit with value 31.
 *
 */
public class BitTools {
  private static final Logger LOGGER = Logger.getLogger(BitTools.class.getName());

  public static boolean isBitSet(int bitIndex, int bitMask) {
    if (bitIndex < 0 || bitIndex > 31) {
      throw new IllegalArgumentException("Illegal bitIndex value: " + bitIndex + ". Valid range: 0 - 31");
    }
    return ((bitMask >>> bitIndex) & 0x01) == 1;
  }

}

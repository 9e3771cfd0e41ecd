/*
 * Declares a PDF dictionary class that holds only a class logger.
 */
package ch.garrimex.tools.pdf;

import java.util.logging.Logger;

public class Dictionary {
  private static final Logger LOGGER = Logger.getLogger(Dictionary.class.getName());
  
}

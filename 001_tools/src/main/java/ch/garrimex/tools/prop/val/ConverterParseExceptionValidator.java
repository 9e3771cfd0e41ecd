/*
 * A Validator that reports ERROR with the converter's parse message while the converter holds a
 * parsing exception, and OK otherwise. The constructor adds the converter's parsingException prop
 * through addSource and then validates once, so the first result matches the converter's current
 * state.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.ValidationStatus;
import ch.garrimex.tools.ui.conv.Converter;

import java.util.logging.Logger;

public class ConverterParseExceptionValidator extends Validator
{
   private static final Logger LOGGER = Logger.getLogger(ConverterParseExceptionValidator.class.getName());

   private Converter m_converter;

   public ConverterParseExceptionValidator(Converter converter)
   {
      m_converter = converter;
      addSource(m_converter.getPropSupport().parsingException());
      validate();
   }

   @Override
   protected ValidationResult validateImpl()
   {
      Throwable parsingException = m_converter.getParsingException();

      if (parsingException == null)
      {
         return new ValidationResult(ValidationStatus.OK, "Successfully parsed input");
      }
      else
      {
         // The message is the exception's getMessage, which can be null.
         return new ValidationResult(ValidationStatus.ERROR, parsingException.getMessage());
      }
   }
}

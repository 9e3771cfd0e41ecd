/*
 * Picks a converter for a value class and sets it up for primitive targets.
 * createDefaultConverter0 matches the class by exact identity and returns a new converter, with
 * each primitive and its wrapper sharing one converter type and ObjectConverter as the fallback.
 * createDefaultConverter then marks the result as primitive or not and, for primitives, stops
 * empty input from turning into null.
 */
package ch.garrimex.tools.ui.conv;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.Date;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class ConverterFactory
  {
    private static final Logger LOGGER = Logger.getLogger(ConverterFactory.class.getName());

    /**
     * Has only static methods; the private constructor prevents instances.
     */
    private ConverterFactory()
      {
      }

    /**
     * valueClass must not be null, since isPrimitive is called on it. Each call returns a new
     * converter, so the caller can set its format or trimming without touching converters held by
     * others.
     */
    public static Converter createDefaultConverter(Class<?> valueClass)
      {
        Converter result = createDefaultConverter0(valueClass);

        result.setPrimitive(valueClass.isPrimitive());

        // A primitive cannot hold null, so empty text must reach parseImpl: for int.class an empty
        // string is passed on to parseImpl, while for Integer.class Converter.parse turns it into
        // null.
        if (valueClass.isPrimitive())
          {
            result.setConvertEmptyStringToNull(false);
          }

        return result;
      }

    /**
     * Each test compares with ==, so only the exact class matches and the order of the tests does
     * not matter; a subclass such as Rectangle2D.Double falls through to the fallback.
     */
    private static Converter createDefaultConverter0(Class<?> valueClass)
      {
        if (valueClass == String.class)
          {
            return new StringConverter();
          }

        if (valueClass == Double.TYPE || valueClass == Double.class)
          {
            return new DoubleConverter();
          }

        if (valueClass == Float.TYPE || valueClass == Float.class)
          {
            return new FloatConverter();
          }

        if (valueClass == Long.TYPE || valueClass == Long.class)
          {
            return new LongConverter();
          }

        if (valueClass == Integer.TYPE || valueClass == Integer.class)
          {
            return new IntegerConverter();
          }

        if (valueClass == Short.TYPE || valueClass == Short.class)
          {
            return new ShortConverter();
          }

        if (valueClass == Byte.TYPE || valueClass == Byte.class)
          {
            return new ByteConverter();
          }

        if (valueClass == Boolean.TYPE || valueClass == Boolean.class)
          {
            return new BooleanConverter();
          }

        if (valueClass == Character.TYPE || valueClass == Character.class)
          {
            return new CharacterConverter();
          }

        if (valueClass == BigInteger.class)
          {
            return new BigIntegerConverter();
          }

        if (valueClass == BigDecimal.class)
          {
            return new BigDecimalConverter();
          }

        if (valueClass == DateTime.class)
          {
            return new DateTimeConverter();
          }

        if (valueClass == LocalDate.class)
          {
            return new LocalDateConverter();
          }

        if (valueClass == LocalTime.class)
          {
            return new LocalTimeConverter();
          }

        if (valueClass == LocalDateTime.class)
          {
            return new LocalDateTimeConverter();
          }

        if (valueClass == Date.class)
          {
            return new DateConverter();
          }

        if (valueClass == Rectangle.class)
          {
            return new RectangleConverter();
          }

        if (valueClass == Rectangle2D.class)
          {
            return new Rectangle2dConverter();
          }

        if (valueClass == Point.class)
          {
            return new PointConverter();
          }

        if (valueClass == Point2D.class)
          {
            return new Point2dConverter();
          }

        if (valueClass == Color.class)
          {
            return new ColorConverter();
          }

        if (valueClass == Class.class)
          {
            return new ClassConverter();
          }

        if (valueClass == URL.class)
          {
            return new UrlConverter();
          }

        if (valueClass == File.class)
          {
            return new FileConverter();
          }

        // Reached for any class without an exact match above.
        return new ObjectConverter();
      }

  }

/*
 * Checks the converters that ConverterFactory builds per value type: each sample value is
 * formatted, parsed back and formatted again and must give the same text, and the Rectangle2D
 * converter is also checked for its exact text, its tolerance of spaces, blank input and the error
 * it reports.
 */
package ch.garrimex.tools.ui.conv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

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

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.jupiter.api.Test;

class ConverterTest {
  @Test
  void everyConverterOfTheFactoryRoundTrips() throws Exception {
    // One sample per type; the BigInteger is larger than a long can hold, and the Rectangle2D and
    // Point2D samples use fractions, so a converter that dropped decimals would fail the equality
    // check.
    Object[] values = { "text", 1.5d, 2.5f, 3L, 4, (short) 5, (byte) 6, true, 'x', new BigInteger("12345678901234567890"),
        new BigDecimal("1.25"), new DateTime(2026, 12, 17, 8, 30, 15), new LocalDate(2026, 12, 17), new LocalTime(8, 30, 15),
        new LocalDateTime(2026, 12, 17, 8, 30, 15), new Date(1797485400000L), new Rectangle(1, 2, 30, 40),
        new Rectangle2D.Double(1.5, 2.5, 30.25, 40.75), new Point(3, 4), new Point2D.Double(3.5, 4.5), new Color(10, 20, 30),
        String.class, new URL("http://host.example/a"), new File("dir/file.txt") };
    for (Object value : values) {
      // The nested Double subclasses are mapped to Rectangle2D and Point2D, so those converters
      // are requested by the abstract type and not by the sample's concrete class.
      Converter converter = ConverterFactory.createDefaultConverter(value.getClass() == Rectangle2D.Double.class ? Rectangle2D.class
          : value.getClass() == Point2D.Double.class ? Point2D.class : value.getClass());
      String formatted = converter.format(value);
      Object parsed = converter.parse(formatted);
      assertEquals(formatted, converter.format(parsed), converter.getClass().getSimpleName());
      // For DateTime only the repeatable formatted text is checked, not equality of the parsed
      // object with the sample.
      if (!(value instanceof DateTime)) {
        assertEquals(value, parsed, converter.getClass().getSimpleName());
      }
    }
  }

  @Test
  void rectangle2dFormatAndErrors() throws Exception {
    Converter<Rectangle2D> converter = ConverterFactory.createDefaultConverter(Rectangle2D.class);
    assertEquals("1.0, 2.0, 3.5, 4.0", converter.format(new Rectangle2D.Double(1, 2, 3.5, 4)));
    // Blanks around each of the four parts are ignored, and a blank string parses to null instead
    // of failing.
    assertEquals(new Rectangle2D.Double(1, 2, 3, 4), converter.parse(" 1, 2 ,3,4 "));
    assertNull(converter.parse("  "));
    Exception exception = assertThrows(Exception.class, () -> converter.parse("1, 2, 3"));
    assertEquals("invalid Rectangle2D: '1, 2, 3', expected format: 'x, y, w, h'", exception.getMessage());
    // The converter keeps the failure it threw, so getParsingException returns that same instance.
    assertSame(exception, converter.getParsingException());
  }
}

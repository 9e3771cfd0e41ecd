/*
 * Converts single characters to text and back. ISO control characters are written as a backslash-u
 * escape of their two bytes in upper-case hex, and parsing accepts either one character or such an
 * escape.
 */
package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.var.CryptoTools;
import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;
import java.util.regex.Pattern;

public class CharacterConverter extends Converter<Character>
  {
    private static final Logger LOGGER = Logger.getLogger(CharacterConverter.class.getName());

    public CharacterConverter()
      {
      }

    @Override
    public String format(Character value) throws Exception
      {
        if (value == null)
          {
            return null;
          }

        char ch = value;

        if (Character.isISOControl(ch))
          {
            // hex format
            byte bytes[] = new byte[2];
            // These are the high and low bytes of the char; newline (10) becomes the bytes 0x00
            // and 0x0A before hex encoding.
            bytes[0] = (byte)((ch >> 8) & 0xff);
            bytes[1] = (byte)(ch & 0xff);
            String hex = CryptoTools.bytesToHex(bytes).toUpperCase();
            return "\\u" + hex;
          }
        else
          {
            return String.valueOf(value);
          }
      }

    @Override
    protected Character parseImpl(String string) throws Exception
      {
        if (isPrimitive() && StringTools.isEmpty(string))
          {
            setParsingException(new Exception("char: cannot parse empty input"));

            return (char)0;
          }

        // Converter.parse trims by default, so a single space never reaches this branch: it
        // becomes null for a Character target and takes the empty-input case above for char.
        if (string.length() == 1)
          {
            return new Character(string.charAt(0));
          }

        // Accepts exactly a backslash, a u and four hex digits in either case; the digits 000A
        // parse as 10, the newline.
        if (Pattern.matches("\\\\u[0-9A-Fa-f]{4}", string))
          {
            // hex format
            char ch = (char)Integer.parseInt(string.substring(2), 16);
            return new Character(ch);
          }
        else
          {
            throw new Exception("not a character: '" + string + "'");
          }
      }
  }

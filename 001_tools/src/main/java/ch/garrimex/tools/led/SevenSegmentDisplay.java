package ch.garrimex.tools.led;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A representation of a display made up of several SevenSegmentLed that is easier to handle than
 * when dealing with the LEDs individually.
 */

public class SevenSegmentDisplay extends JPanel {

  private static final Logger LOGGER = Logger.getLogger(SevenSegmentDisplay.class.getName());

  private List<SevenSegmentLed> m_leds = new ArrayList<SevenSegmentLed>();

  /************************************************************************************************************************
   * Create a new display using the given pattern. The pattern is a string defining which characters of the display
   * are numerals, decimal points or colons.
   * 
   * @param pattern String that defines the structure of the display
   */
  public SevenSegmentDisplay(String pattern) {
    // X_AXIS places the LEDs left to right in the order they are created from the pattern.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBackground(Color.BLACK);
    // Each pattern character becomes one LED, except a '.' or ':' that follows another character.
    // That '.' or ':' is folded into the preceding LED and skipped. For example "88:88.8" gives
    // five LEDs, the second with a colon and the fourth with a dot. Characters other than '.' and
    // ':' only count positions.
    for (int i=0; i<pattern.length(); i++) {
      // '-' stands for "no next character" at the end of the pattern; any value other than '.' or
      // ':' would do.
      char nextChar = '-';
      if (i<pattern.length()-1) {
        nextChar = pattern.charAt(i+1);
      }
      boolean hasDot = nextChar=='.';
      boolean hasColon = nextChar==':';
      SevenSegmentLed led = new SevenSegmentLed(hasDot, hasColon);
      m_leds.add(led);
      add(led);
      if (hasDot || hasColon) {
        i++;
      }
    }
  } // SevenSegmentDisplay

  /************************************************************************************************************************
   * Set the background Color for the display.
   */
  @Override
  public void setBackground(Color backgroundColor) {
    // The JPanel constructor can already call setBackground while installing its colors, before
    // m_leds is assigned, so the list may still be null here.
    if (m_leds!=null) {
      for (SevenSegmentLed led : m_leds) {
        led.setBackground(backgroundColor);
      }
    }
    super.setBackground(backgroundColor);
  } // setBackground
  
  /************************************************************************************************************************
   * Set the on-Color for all segments.
   */
  public void setOnColor(Color onColor) {
    for (SevenSegmentLed led : m_leds) {
      led.setOnColor(onColor);
    }
  } // setOnColor
  
  /************************************************************************************************************************
   * Set the off-Color for all elements.
   */
  public void setOffColor(Color offColor) {
    for (SevenSegmentLed led : m_leds) {
      led.setOffColor(offColor);
    }
  } // setOffColor

  /************************************************************************************************************************
   * Slant all elements horizontally.
   * 
   * @param shearX Slant-factor. Use zero for no slant, negative for left slant and
   * positive for right slant.
   */
  public void setShearX(double shearX) {
    for (SevenSegmentLed led : m_leds) {
      led.setShearX(shearX);
    }
  } // setShearX

  /************************************************************************************************************************
   * Set the string to display on the LEDs.
   * 
   * @param displayString Whenever a dot or colon is used, it will be shown in the same LED as the preceding character.
   * If dots or colons are present, they must be in the correct order and only in the positions that the pattern
   * string passed to the constructor defined for them, or unwanted side-effects may occur.
   */
  public void setDisplayString(String displayString) {
    // LEDs and characters advance together and stop at whichever runs out first, so LEDs beyond a
    // short string keep their previous character. An unsupported character throws from
    // setCharacter after earlier LEDs have already changed.
    Iterator<SevenSegmentLed> i = m_leds.iterator();
    for (int displayStringIndex=0;
         i.hasNext() && displayStringIndex<displayString.length();
         displayStringIndex++) {
      SevenSegmentLed led = i.next();
      char ch = displayString.charAt(displayStringIndex);
      char nextChar = '-';
      if (displayStringIndex<displayString.length()-1) {
        nextChar = displayString.charAt(displayStringIndex+1);
      }
      boolean isDotOn = nextChar=='.';
      boolean isColonOn = nextChar==':';
      led.setCharacter(ch);
      led.setDotOn(isDotOn);
      led.setColonOn(isColonOn);
      // The '.' or ':' is consumed by the current LED. On an LED built without a dot or colon the
      // flag is only stored, since paintComponent draws these only when hasDot or hasColon is set.
      if (isDotOn || isColonOn) {
        displayStringIndex++;
      }
    }
    repaint();
  } // setDisplayString

} // class SevenSegmentDisplay

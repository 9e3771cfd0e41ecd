package ch.garrimex.tools.led;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * A scalable multi-LED consisting of seven Segment LEDs.<br>
 * This displays any character using seven segments whose on- and off-LEDs can be arranged in the most common way:
 * <pre>
 * +-------------+
 * |...   _   ...|
 * | - A- - A- - |
 * |F| | |B| | |  |
 * | - G- - G- - |
 * |E| | |C| | |  |
 * | - D- - D- - |
 * |...   .   ...|
 * +-------------+
 * </pre>
 * Each segment is rectangular with rounded corners. The size of the display can be adjusted, but the resulting size should
 * be an integer number to avoid fractional-clipping of the LED display. The default size and the proportions of the LED are
 * defined for this class, but the number of segments and the distance between the segments should not change.<br>
 * Aspect ratios for diagrams of artistic size are supported by stretching the final shape made up of the segments.<br>
 * The allowed character set is a best effort to cover reasonable 7-segment Leds without injecting too much personal taste,
 * as follows: numbers 0-9; upper (A-Z) and lower-case (a-z) letters; some punctuation
 * {' ', '_', '-', '=', '?', ''', '"', '°', '[' and ']'}.<br>
 * The recommended method to create a bunch of SevenSegmentLed for a display is to create a SevenSegmentDisplay instead.
 */

public class SevenSegmentLed extends JComponent {

  private static final Logger LOGGER = Logger.getLogger(SevenSegmentLed.class.getName());

  /************************************************************************************************************************
   * The list of allowed characters for a SevenSegmentLed.
   * 
   * @return set of allowed characters.
   */
  public static Set<Character> getAllowedCharacters() {
    // The set is the key view of the shared static map, in Character order.
    return CHARACTER_MAP.keySet();
  } // getAllowedCharacters

  /**
   * Segment coordinates in paintComponent use this logical space and are scaled to the actual
   * size. The constructor reassigns the width.
   */
  private double  logicalWidth  = 18;
  private double  logicalHeight = 26;

  private Color   onColor   = Color.RED;
  private Color   offColor  = new Color(0x220000);

  /**
   * Indexes 0 to 6 are segments A to G, in the same order as the columns of CHARACTER_MAP.
   */
  private boolean[] segmentStates = new boolean[7];
  private boolean hasDot = false;
  private boolean hasColon = false;
  private boolean isDotOn = false;
  private boolean isColonOn = false;
  /**
   * One shape is reused for every segment; drawSegment overwrites its position and size before
   * each fill.
   */
  private RoundRectangle2D.Double segment = new RoundRectangle2D.Double();

  private double shearX = 0;
  private double translateX = 0;

  /***********************************************************************************************************************
   * Create a LED for a blank character (space).
   * 
   * @param hasDot whether the LED contains a decimal point
   * @param hasColon whether the LED contains a colon
   */
  public SevenSegmentLed(boolean hasDot, boolean hasColon) {
    this(' ', hasDot, hasColon, 0);
  } // SevenSegmentLed(boolean, boolean)

  /***********************************************************************************************************************
   * Create a LED which displays the given character.
   * 
   * @param alphaNumeric character to be displayed
   * @param hasDot whether the LED contains a decimal point
   * @param hasColon whether the LED contains a colon
   * @param shearX Slant-factor. Use zero for no slant, negative for left slant and
   * positive for right slant.
   */
  public SevenSegmentLed(char alphaNumeric, boolean hasDot, boolean hasColon, double shearX) {
    // Throws IllegalArgumentException for an unsupported character before any other field is set.
    setCharacter(alphaNumeric);
    this.hasDot = hasDot;
    this.hasColon = hasColon;
    setBackground(Color.BLACK);
    segment.arcwidth = 3.0;
    segment.archeight = 3.0;
    // The extra two units hold the dot or colon column. Without it, 16 units leave a margin of 2
    // on both sides of the segments spanning x=2 to 14.
    if (hasDot || hasColon)
      logicalWidth = 18.0;
    else
      logicalWidth = 16.0;
    // translateX depends on logicalHeight, so it is derived here and again whenever the slant
    // changes.
    setShearX(shearX);
    // Preferred size is one pixel per logical unit, 18x26 or 16x26; the integer cast is exact for
    // these values.
    setPreferredSize(new Dimension((int)logicalWidth, (int)logicalHeight));
  } // SevenSegmentLed(char, boolean, boolean, double)

  /***********************************************************************************************************************
   * Set the character to be displayed on the LED.
   * @param alphaNumeric the character to be displayed, which must be in the SevenSegmentLed.getAllowedCharacters()
   */
  public void setCharacter(char alphaNumeric) {
    // An unknown character is retried in the opposite case, so 'f' shows the 'F' pattern and 'Y'
    // the 'y' pattern. Characters without case map to themselves, so the second lookup repeats the
    // first and the exception follows.
    final char requested = alphaNumeric;
    if (!CHARACTER_MAP.containsKey(new Character(alphaNumeric))) {
      alphaNumeric = Character.isLowerCase(alphaNumeric)?Character.toUpperCase(alphaNumeric):
          Character.toLowerCase(alphaNumeric);
      if (!CHARACTER_MAP.containsKey(new Character(alphaNumeric))) {
        throw new IllegalArgumentException("Invalid character: '"+requested+
        		"' (allowed characters: "+getAllowedCharacters()+")");
      }
    }
    // The array from CHARACTER_MAP is stored by reference, so all LEDs showing the same character
    // share one array.
    setSegmentStates(CHARACTER_MAP.get(new Character(alphaNumeric)));
  } // setCharacter

  /***********************************************************************************************************************
   * Set the on or off state of the seven segments.<br>
   * The segment names A, B, ... G are indicated in the diagram in the class description.<br>
   * Predefined state arrays exist in the CHARACTER_MAP static map. On and off colors must be
   * defined before calling this method for the segment to be drawn in the desired colors.
   * 
   * @param isSegmentAon on-state for the segment A
   * @param isSegmentBon on-state for the segment B
   * @param isSegmentCon on-state for the segment C
   * @param isSegmentDon on-state for the segment D
   * @param isSegmentEon on-state for the segment E
   * @param isSegmentFon on-state for the segment F
   * @param isSegmentGon on-state for the segment G
   */
  public void setSegmentStates(boolean isSegmentAon,
                               boolean isSegmentBon,
                               boolean isSegmentCon,
                               boolean isSegmentDon,
                               boolean isSegmentEon,
                               boolean isSegmentFon,
                               boolean isSegmentGon) {
    setSegmentStates(new boolean[] {
                       isSegmentAon, isSegmentBon, isSegmentCon, isSegmentDon,
                       isSegmentEon, isSegmentFon, isSegmentGon });
  } // setSegmentStates

  /***********************************************************************************************************************
   * Set the on or off state of the seven segments.
   * Predefined state arrays exist in the CHARACTER_MAP static map and themselves
   * contain segment states in the order defined by the letter-names.<br>
   * On and off colors must be defined before calling this method for the segment
   * to be drawn in the desired colors.
   * 
   * @param segmentStates array of seven on or off states
   */
  public void setSegmentStates(boolean[] segmentStates) {
    // The array is kept as given, not copied, and its length is not checked. paintComponent reads
    // indexes 0 to 6, so a shorter array or null fails only at paint time.
    this.segmentStates = segmentStates;
    repaint();
  } // setSegmentStates

  /***********************************************************************************************************************
   * Set the color for all segments that are lit up.
   * 
   * @param onColor new on-color
   */
  public void setOnColor(Color onColor) {
    this.onColor = onColor;
    repaint();
  } // setOnColor

  /***********************************************************************************************************************
   * Set the color for all segments that are not lit.
   * 
   * @param offColor new off-color
   */
  public void setOffColor(Color offColor) {
    this.offColor = offColor;
    repaint();
  } // setOffColor

  /***********************************************************************************************************************
   * Set the state of the decimal point element.
   * 
   * @param isDotOn new on-state for the decimal point
   */
  public void setDotOn(boolean isDotOn) {
    this.isDotOn = isDotOn;
    repaint();
  } // setDotOn
  
  /***********************************************************************************************************************
   * Set the state of the colon element.
   * 
   * @param isColonOn new on-state for the colon
   */
  public void setColonOn(boolean isColonOn) {
    this.isColonOn = isColonOn;
    repaint();
  } // setColonOn
  
  /***********************************************************************************************************************
   * Set the horizontal slant of the element.
   * 
   * @param shearX Slant-factor. Use zero for no slant, negative for left slant and
   * positive for right slant.
   */
  public void setShearX(double shearX) {
    this.shearX = shearX;
    // Shearing moves a point at height y by shearX * y, so the glyph would lean out of its box.
    // Shifting by half the logical height centres the slant on the middle row. With shearX = 0.2
    // and height 26, translateX is -2.6.
    this.translateX = -shearX * logicalHeight / 2.0;
    repaint();
  } // setShearX

  /***********************************************************************************************************************
   * Redraw all segments.
   */
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    int width = getWidth();
    int height = getHeight();
    // One logical unit maps to sx by sy pixels; a 36x52 component with logical size 18x26 gives 2
    // and 2. A component with another aspect ratio stretches the glyph.
    double sx = width / logicalWidth;
    double sy = height / logicalHeight;
    // Transforms concatenate, so a logical point is translated first, then sheared, then scaled to
    // pixels.
    g2.scale(sx, sy);
    g2.shear(shearX, 0);
    g2.translate(translateX, 0);
    g2.setColor(getBackground());
    // This fill is in logical units after the transform. It starts before the origin and reaches
    // past the logical box, so the corners the shear moves outside it are still cleared.
    g2.fillRect(-20, -20, width+20, height+20);
    // Segments lie on a fixed logical grid: left column at x=2, right column at x=12, rows at y=2,
    // 11.8 and 22, each bar 2 units thick.
    drawSegment(segmentStates[0], 3.8, 2.0, 8.4, 2.0, g2);                                // A
    drawSegment(segmentStates[1], 12.0, 3.8, 2.0, 8.4, g2);                               // B
    drawSegment(segmentStates[2], 12.0, 13.8, 2.0, 8.4, g2);                              // C
    drawSegment(segmentStates[3], 3.8, 22.0, 8.4, 2.0, g2);                               // D
    drawSegment(segmentStates[4], 2.0, 13.8, 2.0, 8.4, g2);                               // E
    drawSegment(segmentStates[5], 2.0, 3.8, 2.0, 8.4, g2);                                // F
    drawSegment(segmentStates[6], 3.8, 11.8, 8.4, 2.0, g2);                               // G
    // Dot and colon use the column from x=15 to 17, which exists only in the 18-unit wide layout.
    if (hasDot) {
      drawSegment(isDotOn, 15.0, 22.0, 2.0, 2.0, g2);
    }
    if (hasColon) {
      drawSegment(isColonOn, 15.0, 8.0, 2.0, 2.0, g2);
      drawSegment(isColonOn, 15.0, 16.0, 2.0, 2.0, g2);
    }
  } // paintComponent

  private void drawSegment(boolean isOn, double x, double y, double width, double height, Graphics2D g2) {
    segment.x = x;
    segment.y = y;
    segment.width = width;
    segment.height = height;
    g2.setColor(isOn?onColor:offColor);
    g2.fill(segment);
  } // drawSegment

  /**
   * Reads only the first seven characters, A to G; '1' turns a segment on and any other character
   * leaves it off. A shorter string throws during class initialization.
   */
  private static boolean[] createBooleanArray(String segmentBitMap) {
    boolean[] booleanArray = new boolean[7];
    for (int i=0; i<booleanArray.length; i++) {
      booleanArray[i] = segmentBitMap.charAt(i)=='1';
    }
    return booleanArray;
  } // createBooleanArray

  /**
   * TreeMap keeps the keys in Character order for getAllowedCharacters. This field appears above
   * the static block, so it is assigned before the block fills it; swapping them would make the
   * puts run against null.
   */
  private static final Map<Character, boolean[]> CHARACTER_MAP = new TreeMap<Character, boolean[]>();
  static {
    // Boolean arrays to set segments to match Character
    // here, each element represents a bit in a seven-bit array that takes the values 0 (segment off) or 1 (segment on)
    // segment:                  ABCDEFG
    CHARACTER_MAP.put(new Character(' '), createBooleanArray("0000000")); // Space
    CHARACTER_MAP.put(new Character('_'), createBooleanArray("0001000")); // Underscore
    CHARACTER_MAP.put(new Character('-'), createBooleanArray("0000001")); // Hyphen/Minus
    CHARACTER_MAP.put(new Character('='), createBooleanArray("0001001")); // Equals
    CHARACTER_MAP.put(new Character('?'), createBooleanArray("1100101")); // Question mark
    CHARACTER_MAP.put(new Character('\''), createBooleanArray("0000010")); // Prime
    CHARACTER_MAP.put(new Character('\"'), createBooleanArray("0100010")); // Double Prime
    CHARACTER_MAP.put(new Character('°'), createBooleanArray("1100011")); // Degree
    CHARACTER_MAP.put(new Character('['), createBooleanArray("1001110")); // [ Bracket Left
    CHARACTER_MAP.put(new Character(']'), createBooleanArray("1111000")); // ] Bracket Right
    CHARACTER_MAP.put(new Character('0'), createBooleanArray("1111110"));
    CHARACTER_MAP.put(new Character('1'), createBooleanArray("0110000"));
    CHARACTER_MAP.put(new Character('2'), createBooleanArray("1101101"));
    CHARACTER_MAP.put(new Character('3'), createBooleanArray("1111001"));
    CHARACTER_MAP.put(new Character('4'), createBooleanArray("0110011"));
    CHARACTER_MAP.put(new Character('5'), createBooleanArray("1011011"));
    CHARACTER_MAP.put(new Character('6'), createBooleanArray("1011111"));
    CHARACTER_MAP.put(new Character('7'), createBooleanArray("1110000"));
    CHARACTER_MAP.put(new Character('8'), createBooleanArray("1111111"));
    CHARACTER_MAP.put(new Character('9'), createBooleanArray("1111011"));
    // Letters listed in only one case stay reachable in the other through the case fallback in
    // setCharacter.
    CHARACTER_MAP.put(new Character('a'), createBooleanArray("1111101"));
    CHARACTER_MAP.put(new Character('A'), createBooleanArray("1110111"));
    CHARACTER_MAP.put(new Character('b'), createBooleanArray("0011111"));
    CHARACTER_MAP.put(new Character('B'), createBooleanArray("1111111"));
    CHARACTER_MAP.put(new Character('c'), createBooleanArray("0001101"));
    CHARACTER_MAP.put(new Character('C'), createBooleanArray("1001110"));
    CHARACTER_MAP.put(new Character('d'), createBooleanArray("0111101"));
    CHARACTER_MAP.put(new Character('D'), createBooleanArray("1111110"));
    CHARACTER_MAP.put(new Character('e'), createBooleanArray("1101111"));
    CHARACTER_MAP.put(new Character('E'), createBooleanArray("1001111"));
    CHARACTER_MAP.put(new Character('F'), createBooleanArray("1000111"));
    CHARACTER_MAP.put(new Character('g'), createBooleanArray("1111011"));
    CHARACTER_MAP.put(new Character('G'), createBooleanArray("1011110"));
    CHARACTER_MAP.put(new Character('h'), createBooleanArray("0010111"));
    CHARACTER_MAP.put(new Character('H'), createBooleanArray("0110111"));
    CHARACTER_MAP.put(new Character('i'), createBooleanArray("0000100"));
    CHARACTER_MAP.put(new Character('I'), createBooleanArray("0000110"));
    CHARACTER_MAP.put(new Character('J'), createBooleanArray("0111000"));
    CHARACTER_MAP.put(new Character('K'), createBooleanArray("1010111"));
    CHARACTER_MAP.put(new Character('L'), createBooleanArray("0001110"));
    CHARACTER_MAP.put(new Character('m'), createBooleanArray("1010101"));
    CHARACTER_MAP.put(new Character('M'), createBooleanArray("1101010"));
    CHARACTER_MAP.put(new Character('n'), createBooleanArray("0010101"));
    CHARACTER_MAP.put(new Character('N'), createBooleanArray("1110110"));
    CHARACTER_MAP.put(new Character('o'), createBooleanArray("0011101"));
    CHARACTER_MAP.put(new Character('O'), createBooleanArray("1111110"));
    CHARACTER_MAP.put(new Character('P'), createBooleanArray("1100111"));
    CHARACTER_MAP.put(new Character('q'), createBooleanArray("1110011"));
    CHARACTER_MAP.put(new Character('r'), createBooleanArray("0000101"));
    CHARACTER_MAP.put(new Character('R'), createBooleanArray("1000110"));
    CHARACTER_MAP.put(new Character('S'), createBooleanArray("1011011"));
    CHARACTER_MAP.put(new Character('t'), createBooleanArray("0001111"));
    CHARACTER_MAP.put(new Character('u'), createBooleanArray("0011100"));
    CHARACTER_MAP.put(new Character('U'), createBooleanArray("0111110"));
    CHARACTER_MAP.put(new Character('v'), createBooleanArray("0011100"));
    CHARACTER_MAP.put(new Character('V'), createBooleanArray("0101010"));
    CHARACTER_MAP.put(new Character('w'), createBooleanArray("1011100"));
    CHARACTER_MAP.put(new Character('W'), createBooleanArray("0101011"));
    CHARACTER_MAP.put(new Character('X'), createBooleanArray("1001001"));
    CHARACTER_MAP.put(new Character('y'), createBooleanArray("0111011"));
    CHARACTER_MAP.put(new Character('Z'), createBooleanArray("1101101"));
  } // static

} // class SevenSegmentLed

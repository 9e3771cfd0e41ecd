package ch.garrimex.tools.led;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A simple rectangular LED.
 */

public class RectangularLed extends JComponent {

  private static final Logger LOGGER = Logger.getLogger(RectangularLed.class.getName());

  private boolean isOn  = false;
  private Color   onColor = null;
  private Color   offColor = null;

  /************************************************************************************************************************
   * Create a LED with a border of 2 pixels width, a red on-Color and a dark-red off Color
   * on a black background.
   */
  public RectangularLed() {
    // Delegates so the default LED goes through the same border and color setup as the full
    // constructor.
    this(Color.BLACK, Color.RED, new Color(0x220000), 2);
  } // RectangularLed

  /************************************************************************************************************************
   * Create a LED with the given colors and border width.
   * 
   * @param backgroundColor Color of the background
   * @param onColor Color of the LED if it is on
   * @param offColor Color of the LED if it is off
   * @param borderWidth Border width in pixels around the LED
   */
  public RectangularLed(Color backgroundColor, Color onColor, Color offColor, int borderWidth) {
    setBackground(backgroundColor);
    setBorderWidth(borderWidth);
    this.onColor = onColor;
    this.offColor = offColor;		
  } // RectangularLed

  /************************************************************************************************************************
   * Set the width of the border around the LED (which is identical on all four sides of the LED)
   * 
   * @param borderWidth Border width in pixels around the LED
   */
  public void setBorderWidth(int borderWidth) {
    // An empty border draws nothing. It only supplies the insets that paintComponent subtracts to
    // size the lit rectangle.
    setBorder(
        BorderFactory.createEmptyBorder(
            borderWidth, borderWidth, borderWidth, borderWidth));
    repaint();
  } // setBorderWidth

  /************************************************************************************************************************
   * Set the Color of the LED when it is on.
   * 
   * @param onColor Color of the LED if it is on
   */
  public void setOnColor(Color onColor) {
    this.onColor = onColor;
    repaint();
  } // setOnColor

  /************************************************************************************************************************
   * Set the Color of the LED when it is off.
   * 
   * @param offColor Color of the LED if it is off
   */
  public void setOffColor(Color offColor) {
    this.offColor = offColor;
    repaint();
  } // setOffColor

  /************************************************************************************************************************
   * @return Whether the LED is on.
   */
  public boolean isOn() {
    return isOn;
  } // isOn

  /************************************************************************************************************************
   * Turn the LED on or off.
   * 
   * @param isOn new state for the LED
   */
  public void setOn(boolean isOn) {
    this.isOn = isOn;
    repaint();
  } // setOn

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    int width = getWidth();
    int height = getHeight();
    g2.setColor(getBackground());
    // This component paints its whole area itself, so the background is filled first. The empty
    // border leaves its margin showing this fill.
    g2.fillRect(0, 0, width, height);
    Insets insets = getInsets();
    if (isOn) {
      g2.setColor(onColor);
    } else {
      g2.setColor(offColor);
    }
    // The lit area is the component minus the insets. At 20x10 pixels with a border of 2, it is a
    // 16x6 rectangle at (2, 2). A border of half the size or more gives a width or height of zero
    // or less, and no lit area appears.
    g2.fillRect(
        insets.left, insets.top, width-insets.left-insets.right, height-insets.top-insets.bottom);
  } // paintComponent

} // class RectangularLed

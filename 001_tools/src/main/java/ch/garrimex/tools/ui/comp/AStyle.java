/*
 * Holds the shared look of the component set as static constants: fonts, an icon gap, gray levels,
 * and five-step hue ramps built through ColorTools. Role names such as link, field, button, text
 * and selection colors then alias those base values. Components read them directly, for example
 * ASection for its heading color and the separator and divider for border and handle colors.
 * Static fields initialize in declaration order, so each alias must stay below the value it
 * references.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ColorTools;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Logger;

/**
 * Not meant to be instantiated; every member is a static constant. GOLDEN_RATIO evaluates to about
 * (1 + 2.236) / 2 = 1.618.
 */
public class AStyle {
  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(AStyle.class.getName());

  // golden ratio
  public static final float GOLDEN_RATIO = (float) ((1 + Math.sqrt(5)) / 2);

  // global font size
  public static final int GLOBAL_FONT_SIZE = 15;

  // global font
  public static final Font GLOBAL_FONT_SANS_SERIF = new Font(Font.SANS_SERIF, Font.PLAIN, GLOBAL_FONT_SIZE);

  // global font for code editors (monospaced)
  public static final Font GLOBAL_FONT_MONOSPACED = new Font("Monospaced", Font.PLAIN, GLOBAL_FONT_SIZE);

  // gap between icon and text
  public static final int ICON_TEXT_GAP = 7;

  // color parameters (saturation, brightness)
  private static final int SAT_1 = 15;
  /**
   * These four bounds are shared by all hue ramps, so changing one shifts every extended color at
   * once.
   */
  private static final int SAT_2 = 95;
  private static final int BRIGHT_1 = 90;
  private static final int BRIGHT_2 = 50;

  // basic colors
  public static final Color BLACK = Color.BLACK; // 100% black

  public static final Color WHITE = Color.WHITE; // 100% white

  /**
   * The five grays run in equal steps of 30, from level 240 down to 120.
   */
  public static final Color GRAY_1 = ColorTools.getGray(240);

  public static final Color GRAY_2 = ColorTools.getGray(210);

  public static final Color GRAY_3 = ColorTools.getGray(180);

  public static final Color GRAY_4 = ColorTools.getGray(150);

  public static final Color GRAY_5 = ColorTools.getGray(120);

  // extended colors (blue)
  private static final int HUE_BLUE = ColorTools.getHue(new Color(127, 165, 203));
  /**
   * Each ramp keeps one hue and passes a fraction stepping 0, 0.25, 0.5, 0.75 and 1 to select
   * shades 1 through 5 between the shared saturation and brightness bounds.
   */
  public static final Color BLUE_1 = ColorTools.composeColor(HUE_BLUE, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.0f);
  public static final Color BLUE_2 = ColorTools.composeColor(HUE_BLUE, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.25f);
  public static final Color BLUE_3 = ColorTools.composeColor(HUE_BLUE, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.50f);
  public static final Color BLUE_4 = ColorTools.composeColor(HUE_BLUE, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.75f);
  public static final Color BLUE_5 = ColorTools.composeColor(HUE_BLUE, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 1.00f);
  // extended colors (red)
  private static final int HUE_RED = ColorTools.getHue(Color.RED);
  /**
   * Each hue is taken from a plain java.awt.Color constant, so only the hue of that color is used
   * and the ramp bounds come from SAT_1, SAT_2, BRIGHT_1 and BRIGHT_2.
   */
  public static final Color RED_1 = ColorTools.composeColor(HUE_RED, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.0f);
  public static final Color RED_2 = ColorTools.composeColor(HUE_RED, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.25f);
  public static final Color RED_3 = ColorTools.composeColor(HUE_RED, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.50f);
  public static final Color RED_4 = ColorTools.composeColor(HUE_RED, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.75f);
  public static final Color RED_5 = ColorTools.composeColor(HUE_RED, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 1.00f);
  // extended colors (yellow)
  private static final int HUE_YELLOW = ColorTools.getHue(Color.YELLOW);
  public static final Color YELLOW_1 = ColorTools.composeColor(HUE_YELLOW, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.0f);
  public static final Color YELLOW_2 = ColorTools.composeColor(HUE_YELLOW, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.25f);
  public static final Color YELLOW_3 = ColorTools.composeColor(HUE_YELLOW, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.50f);
  public static final Color YELLOW_4 = ColorTools.composeColor(HUE_YELLOW, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.75f);
  public static final Color YELLOW_5 = ColorTools.composeColor(HUE_YELLOW, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 1.00f);
  // extended colors (green)
  private static final int HUE_GREEN = ColorTools.getHue(Color.GREEN);
  public static final Color GREEN_1 = ColorTools.composeColor(HUE_GREEN, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.0f);
  public static final Color GREEN_2 = ColorTools.composeColor(HUE_GREEN, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.25f);
  public static final Color GREEN_3 = ColorTools.composeColor(HUE_GREEN, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.50f);
  public static final Color GREEN_4 = ColorTools.composeColor(HUE_GREEN, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 0.75f);
  public static final Color GREEN_5 = ColorTools.composeColor(HUE_GREEN, SAT_1, SAT_2, BRIGHT_1, BRIGHT_2, 1.00f);

  // global foreground
  public static final Color GLOBAL_FOREGROUND = BLACK;

  // global background
  public static final Color GLOBAL_BACKGROUND = WHITE;

  // global borders
  public static final Color GLOBAL_BORDER_DISABLED = GRAY_2;
  /**
   * The separator and the idle divider handle both draw in this gray.
   */
  public static final Color GLOBAL_BORDER_DEFAULT = GRAY_3;

  // cell borders
  public static final Color BORDER_CELL = GRAY_2;

  // focus border
  public static final Color BORDER_FOCUS = BLACK;

  // scroll bar background
  public static final Color SCROLL_BAR_BACKGROUND = GRAY_1;

  // links
  public static final Color LINK_DEFAULT = BLUE_4;
  /**
   * Links use the middle of the blue ramp for rollover and the last step for pressed, with BLUE_4
   * between them at rest.
   */
  public static final Color LINK_ROLLOVER = BLUE_3;
  public static final Color LINK_PRESSED = BLUE_5;

  // checkbox
  public static final Color CHECK_BORDER_DISABLED = GLOBAL_BORDER_DISABLED;
  /**
   * Checkbox borders alias the link colors, so editing a LINK_ value also recolors checkboxes.
   */
  public static final Color CHECK_BORDER_DEFAULT = LINK_DEFAULT;
  public static final Color CHECK_BORDER_ROLLOVER = LINK_ROLLOVER;
  public static final Color CHECK_BORDER_PRESSED = LINK_PRESSED;

  // field
  public static final Color FIELD_BORDER_DISABLED = GLOBAL_BORDER_DISABLED;
  public static final Color FIELD_BORDER_DEFAULT = GLOBAL_BORDER_DEFAULT;

  // button
  public static final Color BUTTON_DISABLED_BG_LT = ColorTools.getGray(242);
  /**
   * Each button state has a light and a dark background plus a border; the disabled light and dark
   * backgrounds are the same level, 242.
   */
  public static final Color BUTTON_DISABLED_BG_DK = ColorTools.getGray(242);
  public static final Color BUTTON_DISABLED_BORDER = ColorTools.getGray(168);
  /**
   * The divider handle paints with the rollover dark background while hovered and with the pressed
   * dark background while dragged.
   */
  public static final Color BUTTON_ROLLOVER_BG_LT = new Color(254, 231, 125);
  public static final Color BUTTON_ROLLOVER_BG_DK = new Color(255, 206, 34);
  public static final Color BUTTON_ROLLOVER_BORDER = new Color(213, 189, 152);
  public static final Color BUTTON_DEFAULT_BG_LT = ColorTools.getGray(242);
  public static final Color BUTTON_DEFAULT_BG_DK = ColorTools.getGray(225);
  public static final Color BUTTON_DEFAULT_BORDER = ColorTools.getGray(180);
  public static final Color BUTTON_PRESSED_BG_LT = new Color(254, 207, 125);
  public static final Color BUTTON_PRESSED_BG_DK = new Color(255, 168, 34);
  public static final Color BUTTON_PRESSED_BORDER = new Color(200, 179, 142);

  // text
  public static final Color TEXT_DEFAULT_FOREGROUND = BLACK;
  public static final Color TEXT_DEFAULT_BACKGROUND = WHITE;
  /**
   * ASection colors its title and underline with this value, the last step of the blue ramp.
   */
  public static final Color TEXT_HEADING_FOREGROUND = BLUE_5;
  public static final Color TEXT_NON_EDITABLE_FOREGROUND = GRAY_4;
  public static final Color TEXT_NON_EDITABLE_BACKGROUND = GRAY_1;
  public static final Color TEXT_DISABLED_FOREGROUND = GRAY_2;
  public static final Color TEXT_DISABLED_BACKGROUND = GRAY_1;
  public static final Color TEXT_SELECTION_FOREGROUND = WHITE;
  /**
   * Shares BLUE_3 with SELECTION_BACKGROUND_PRESSED, so selected text and a pressed selection look
   * alike.
   */
  public static final Color TEXT_SELECTION_BACKGROUND = BLUE_3;

  // selection background
  public static final Color SELECTION_BACKGROUND_ROLLOVER = BLUE_1;
  /**
   * Selection backgrounds climb the blue ramp from rollover through default to pressed.
   */
  public static final Color SELECTION_BACKGROUND_DEFAULT = BLUE_2;
  public static final Color SELECTION_BACKGROUND_PRESSED = BLUE_3;
}

package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.BorderTools;
import ch.garrimex.tools.ui.ImageTools;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MouseHandAdapter;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Button that is painted like a hyperlink.
 *
 * @see #getForeground()
 */
@BeanInfo(isContainer = false)
public class ALink extends JButton implements IAComponent, IMarginComponent {
  /** Logger. */
  private static final Logger LOGGER = Logger.getLogger(ALink.class.getName());

  /** See {@link #isPaintDesignTimeInfo()}. */
  private boolean m_paintDesignTimeInfo = true;

  /** See {@link #isShrinking()}. */
  private boolean m_shrinking = false;

  /** See {@link #isUnderlined()}. */
  private boolean m_underlined = true;

  /**
   * Constructor.
   */
  public ALink() {
    // The cast selects the Action constructor among the single-argument ones. The empty updateUI
    // keeps any look and feel UI from being installed before setUI below.
    super((Action) null);
    setOpaque(false);
    setUI(new ALinkUI());
    setText(" ");

    setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
    setIconTextGap(AStyle.ICON_TEXT_GAP);
    setMargin(new Insets(0, 0, 0, 0));
    setBorder(new MarginBorder());
    setBackground(AStyle.GLOBAL_BACKGROUND);
    setBorderPainted(true);
    setRolloverEnabled(true);
    setContentAreaFilled(false);
    setFocusPainted(true);
    setVerticalAlignment(SwingConstants.CENTER);
    setHorizontalAlignment(SwingConstants.LEFT);
    setVerticalTextPosition(SwingConstants.CENTER);
    setHorizontalTextPosition(SwingConstants.RIGHT);

    // set the hand cursor on rollover
    new MouseHandAdapter(this);
  }

  /**
   * Keeps the custom UI; look and feel updates are ignored.
   */
  @Override
  public void updateUI() {
  }

  /**
   * If <code>true</code>, the text is empty.
   * <p>
   * This is just a convenience method for
   * <code>StringTools.isEmpty(getText())</code>.
   *
   * @see StringTools#isEmpty(String)
   */
  public boolean isTextEmpty() {
    return StringTools.isEmpty(getText());
  }

  /**
   * Sets the icon and a matching disabled icon.
   */
  @Override
  public void setIcon(Icon icon) {
    super.setIcon(icon);

    setDisabledIcon(icon == null ? null : ImageTools.createDisabledIcon(icon));
  }

  /**
   * See {@link #m_shrinking}.
   */
  public boolean isShrinking() {
    return m_shrinking;
  }

  /**
   * See {@link #m_shrinking}.
   */
  public void setShrinking(boolean value) {
    m_shrinking = value;
  }

  /**
   * See {@link #m_underlined}.
   */
  public boolean isUnderlined() {
    return m_underlined;
  }

  /**
   * See {@link #m_underlined}.
   */
  public void setUnderlined(boolean underlined) {
    this.m_underlined = underlined;
  }

  /**
   * If <code>true</code>, paint the design time info of the component.
   * <p>
   * The default value is <code>true</code>.
   */
  public boolean isPaintDesignTimeInfo() {
    return m_paintDesignTimeInfo;
  }

  /**
   * See {@link #isPaintDesignTimeInfo()}.
   */
  public void setPaintDesignTimeInfo(boolean value) {
    m_paintDesignTimeInfo = value;
  }

  /**
   * Provides the foreground depending on the state: the darker background
   * color if disabled, an explicitly set foreground color, otherwise
   * {@link AStyle#LINK_PRESSED}, {@link AStyle#LINK_ROLLOVER} or
   * {@link AStyle#LINK_DEFAULT}.
   */
  @Override
  public Color getForeground() {
    ButtonModel model = getModel();

    // The order sets precedence: disabled wins, and an explicit foreground suppresses the pressed
    // and rollover colours.
    if (!isEnabled()) {
      return getBackground().darker();
    } else if (isForegroundSet()) {
      return super.getForeground();
    } else if (model.isPressed() && model.isArmed()) {
      return AStyle.LINK_PRESSED;
    } else if (model.isRollover()) {
      return AStyle.LINK_ROLLOVER;
    }

    return AStyle.LINK_DEFAULT;
  }

  @Override
  public Color getBackground() {
    return super.getBackground();
  }

  /**
   * Consider that the developer has overridden the default UI calculated
   * minimum component size and an explicit minimum size has been set.
   */
  @Override
  public Dimension getMinimumSize() {
    if (isMinimumSizeSet()) {
      return super.getMinimumSize();
    }

    Dimension minimumSize = getUI().getMinimumSize(this);

    if (isShrinking()) {
      minimumSize.width = 0;
    }

    return minimumSize;
  }

  /**
   * Consider that the developer has overridden the default UI calculated
   * preferred component size and an explicit preferred size has been set.
   */
  @Override
  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) {
      return super.getPreferredSize();
    }

    Dimension prefSize = getUI().getPreferredSize(this);

    return prefSize;
  }

  /**
   * Paint myself.
   */
  @Override
  public void paint(Graphics originalGraphics) {
    Graphics2D g2 = (Graphics2D) originalGraphics.create();
    g2.setFont(getFont());
    AffineTransform originalTransform = g2.getTransform();

    paintBackground(g2);

    // sink on press
    ButtonModel model = getModel();

    // The content sinks 1 px only while the press would trigger the button.
    if (model.isPressed() && model.isArmed()) {
      g2.translate(1, 1);
    }

    paintComponent(g2);

    // restore Graphics after sinking
    g2.setTransform(originalTransform);

    // The border and focus rectangle are drawn after the transform is restored, so they never move
    // with the sunk content.
    paintBorder(g2);

    if (isPaintDesignTimeInfo()) {
      UiTools.paintDesignTimeInfo(g2, this);
    }

    g2.dispose();
  }

  /**
   * Paint the component background.
   */
  protected void paintBackground(Graphics2D g2) {
    if (isOpaque()) {
      g2.setColor(getBackground());
      g2.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  /**
   * Paint myself.
   */
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();

    if (g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_OFF) {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    getUI().paint(g2, this);
    g2.dispose();
  }

  /**
   * Paints the border and, if focused, a dashed focus rectangle.
   */
  @Override
  protected void paintBorder(Graphics g) {
    super.paintBorder(g);

    final int w = getWidth();
    final int h = getHeight();

    // The dashed focus rectangle is drawn inside the opaque insets and skipped inside a JToolBar.
    if (
    // Only if focus painting is enabled.
    isFocusPainted() &&
    // Paint only if the component is focused.
        isFocusOwner() &&
        // Not within a JToolBar.
        !(getParent() instanceof JToolBar)) {
      g.setColor(AStyle.BORDER_FOCUS);
      Insets insets = BorderTools.getOpaqueInsets(this);

      BasicGraphicsUtils.drawDashedRect(g, insets.left, insets.top, w - insets.left - insets.right, h - insets.top - insets.bottom);
    }
  }

  // ----------------------------------------------------------------------------------
  // custom button UI
  // ----------------------------------------------------------------------------------

  /**
   * Custom simple button UI... so the text can be painted underlined.
   */
  private class ALinkUI extends BasicButtonUI {
    /**
     * Paint the button text underlined when neccessary.
     */
    @Override
    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect,
        String text) {
      // copy graphics object so we don't pollute the default output
      Graphics2D g2 = (Graphics2D) g.create();
      // let the original method do its work...
      super.paintText(g2, b, textRect, text);

      // paint underline when neccessary!
      ButtonModel model = getModel();
      // With underlining off, the underline still appears while the link is hovered, armed or
      // pressed.
      if (ALink.this.isUnderlined() || model.isArmed() || model.isPressed() || model.isRollover()) {
        FontMetrics fontMetrics = g2.getFontMetrics();
        // The underline uses the state-dependent foreground, so it matches the text colour.
        g2.setColor(b.getForeground());
        // textRect.y + ascent is the baseline; the 1 px line is drawn one pixel below it across
        // the full text width.
        g2.fillRect(textRect.x, textRect.y + fontMetrics.getAscent() + 1,
            textRect.width, 1);
      }

      g2.dispose();
    }
  }
}

package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.ui.ImageTools;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.bond.IAutoBondable;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Swing label implementation.
 */
@BeanInfo(isContainer = false)
public class ALabel
    extends JLabel
    implements IAComponent, IMarginComponent, IAutoBondable, IPropBean {

  /** Logger. */
  private static final Logger LOGGER = Logger.getLogger(ALabel.class.getName());

  /** See {@link #isPaintDesignTimeInfo()}. */
  private boolean m_paintDesignTimeInfo = true;

  /** See {@link #isShrinking()}. */
  private boolean m_shrinking = false;

  /** See {@link #isUseEllipsis()}. */
  private boolean m_useEllipsis = true;

  /** See {@link #getMargin()}. */
  private Insets m_margin = null;

  /** Declares the text property for the prop support. */
  @Deprecated
  @PropInfo(generateGetter = false, override = true)
  public String m_text;

  /** See {@link #getBondingExpression()} */
  private String m_bondingExpression = null;

  /**
   * Constructor.
   */
  public ALabel() {
    setOpaque(false);
    // Because updateUI is empty, the superclass constructor installs no UI, so this is the only
    // place a UI is set.
    setUI(new ALabelUI());
    // A single space gives the label a text line height before real text arrives. No prop event
    // fires here because m_propSupport is still null.
    setText(" ");

    setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
    setIconTextGap(AStyle.ICON_TEXT_GAP);
    setMargin(new Insets(0, 0, 0, 0));
    setBorder(new MarginBorder());
    setBackground(AStyle.GLOBAL_BACKGROUND);
    setHorizontalAlignment(SwingConstants.LEFT);
    setVerticalAlignment(SwingConstants.CENTER);
    setHorizontalTextPosition(SwingConstants.RIGHT);
    setVerticalTextPosition(SwingConstants.CENTER);
  }

  /**
   * Keeps the custom UI; look and feel updates are ignored.
   */
  @Override
  public void updateUI() {
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() +
        "[name=" + getName() +
        ", textBonding=" + getBondingExpression() +
        "]";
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
   * See {@link #isPaintDesignTimeInfo()}
   */
  public void setPaintDesignTimeInfo(boolean newValue) {
    m_paintDesignTimeInfo = newValue;
  }

  /**
   * See {@link #m_bondingExpression}.
   */
  @PropertyDesc(preferred = true)
  public String getBondingExpression() {
    return m_bondingExpression;
  }

  /**
   * See {@link #m_bondingExpression}.
   */
  public void setBondingExpression(String newValue) {
    m_bondingExpression = newValue;
  }

  /**
   * See {@link #m_margin}.
   */
  @Override
  public Insets getMargin() {
    return m_margin;
  }

  /**
   * See {@link #m_margin}.
   */
  public void setMargin(Insets newValue) {
    m_margin = newValue;
  }

  /**
   * Displays the {@link #getBondingExpression()} in design mode.
   */
  @Override
  public String getText() {
    // In design mode a set bonding expression replaces the real text everywhere getText is used,
    // including layout, painting and the prop value.
    if (Beans.isDesignTime() && StringTools.hasValue(getBondingExpression())) {
      return getBondingExpression();
    }

    return super.getText();
  }

  /**
   * If <code>true</code>, the label text is empty.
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

    // The disabled icon is rebuilt on every icon change, so it always matches the current icon.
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
   * See {@link #m_useEllipsis}.
   */
  public boolean isUseEllipsis() {
    return m_useEllipsis;
  }

  /**
   * See {@link #m_useEllipsis}.
   */
  public void setUseEllipsis(boolean newValue) {
    m_useEllipsis = newValue;
  }

  /**
   * Provides the following default behavior for the foreground:
   * <ul>
   * <li>Use {@link DesignTimeInfoPainter#BINDING_FOREGROUND} in
   * {@link Beans#isDesignTime()} and if {@link #getBondingExpression()} is
   * set.</li>
   * <li>If the component is disabled, return the darker background color.</li>
   * <li>If the developer has set an explicit foreground color, then honour
   * that one.</li>
   * <li>Otherwise use {@link AStyle#GLOBAL_FOREGROUND}.</li>
   * </ul>
   */
  @Override
  public Color getForeground() {
    if (Beans.isDesignTime() && StringTools.hasValue(getBondingExpression())) {
      return DesignTimeInfoPainter.BINDING_FOREGROUND;
    } else if (!isEnabled()) {
      // A disabled label ignores any explicitly set foreground and uses the darker background
      // instead.
      return getBackground().darker();
    } else if (isForegroundSet()) {
      return super.getForeground();
    }

    return AStyle.GLOBAL_FOREGROUND;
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

    // Shrinking only zeroes the width, so layouts can squeeze the label horizontally while its
    // height stays as the UI computed.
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
   * Paint the label.
   */
  @Override
  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setFont(getFont());

    paintBackground(g2);
    paintComponent(g2);
    paintBorder(g2);

    if (isPaintDesignTimeInfo()) {
      UiTools.paintDesignTimeInfo(g2, this);
    }

    g2.dispose();
  }

  /**
   * Paint the component background.
   */
  protected void paintBackground(Graphics g) {
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  /**
   * Paint the label.
   */
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();

    // Antialiasing is only switched on if explicitly off. Working on the copy keeps the hint from
    // leaking into the caller's Graphics.
    if (g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING) == RenderingHints.VALUE_ANTIALIAS_OFF) {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    getUI().paint(g2, this);
    g2.dispose();
  }

  /**
   * Paint the border.
   */
  @Override
  protected void paintBorder(Graphics g) {
    super.paintBorder(g);
  }

  // ------------------------------------------------------------------
  // custom label UI
  // ------------------------------------------------------------------

  /**
   * Custom label UI implementation to give more power to the align methods.
   */
  private class ALabelUI extends BasicLabelUI {
    // -------------------------------------------------------
    // constructors
    // -------------------------------------------------------

    /**
     * Constructor.
     */
    public ALabelUI() {
    }

    // -------------------------------------------------------
    // paint() methods
    // -------------------------------------------------------

    /**
     * Shift the text if necessary. layoutCL() below lays out a right aligned
     * label as {@link javax.swing.SwingConstants#LEFT}, so the graphics object
     * is translated if the real horizontal alignment is
     * {@link javax.swing.SwingConstants#RIGHT}.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
      Graphics2D g2 = (Graphics2D) g.create();
      int w = getWidth();
      int h = getHeight();
      Insets insets = getInsets();

      // clip bottom and right edges so that text doesn't exceed this
      // component
      g2.clipRect(0, 0, w - insets.right, h - insets.bottom);

      if (getHorizontalAlignment() == SwingConstants.RIGHT) {
        // Shift the left-aligned layout so it ends at the right edge. For example, width 200 and a
        // preferred width of 120 shift it by 80. Preferred size includes the insets, so the right
        // inset is kept. A label narrower than its preferred width is not shifted left.
        g2.translate(Math.max(0, getWidth() - ALabel.this.getPreferredSize().width), 0);
      }

      super.paint(g2, c);
      g2.dispose();
    }

    // -------------------------------------------------------
    // layout label
    // -------------------------------------------------------

    /**
     * Lays out this label via
     * {@link javax.swing.SwingUtilities#layoutCompoundLabel(JComponent, FontMetrics, String, Icon, int, int, int, int, Rectangle, Rectangle, Rectangle, int)}
     * using the properties of the custom label. Returns the clipped text only
     * if {@link #isUseEllipsis()} is set.
     */
    @Override
    protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle viewRectangle,
        Rectangle iconRectangle, Rectangle textRectangle) {
      int horizontalAlignment = getHorizontalAlignment();

      if (horizontalAlignment == SwingConstants.RIGHT) {
        // See the paint() method above.
        horizontalAlignment = SwingConstants.LEFT;
      }

      String textWithEllipsis = SwingUtilities.layoutCompoundLabel(
          ALabel.this, fontMetrics, text, icon, getVerticalAlignment(),
          horizontalAlignment, getVerticalTextPosition(),
          getHorizontalTextPosition(), viewRectangle, iconRectangle, textRectangle,
          getIconTextGap());

      // Without ellipsis the full text is returned and is cut only by the clip set in paint().
      return isUseEllipsis() ? textWithEllipsis : text;
    }
  }

  // ------------------------------------------------------------------
  // IPropBean
  // ------------------------------------------------------------------

  private _ALabel m_propSupport = null;

  /**
   * Prop support is created lazily; until this is first called, setText fires no prop events.
   */
  @Override
  public _ALabel getPropSupport() {
    if (m_propSupport == null) {
      m_propSupport = new _ALabel();
      m_propSupport.setBean(this);
      m_propSupport.setPropKeys(_ALabel.KEYS);
      m_propSupport.init();
    }

    return m_propSupport;
  }

  /**
   * Prop support of {@link ALabel}.
   */
  public static class _ALabel extends PropSupport {
    // property visibility
    public static final String text = "text";

    // property keys
    public static final PropKey _text;

    // keys
    public static final List<PropKey> KEYS;

    static {
      // Each key's index must match the case labels in getValue and setValue.
      List<PropKey> propKeys = new ArrayList<>(1);
      int index = 0;

      _text = new PropKey();
      _text.setIndex(index++);
      _text.setName(text);
      _text.setBeanClass(ALabel.class);
      _text.setValueClass(String.class);
      _text.setWritable(true);
      _text.setOverride(true);
      _text.setLabel("");
      _text.setDescription("");
      propKeys.add(_text);

      KEYS = Collections.unmodifiableList(propKeys);
    }

    @Override
    public Object getValue(IPropBean propBean, PropKey propKey) {
      validate(propBean, propKey);
      ALabel bean = (ALabel) propBean;
      Object value = null;

      // Case 0 is _text, the only key with index 0.
      switch (propKey.getIndex()) {
        case 0:
          value = bean.getText();
          break;

        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }

      return value;
    }

    @Override
    public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
      validate(propBean, propKey);
      ALabel bean = (ALabel) propBean;

      switch (propKey.getIndex()) {
        case 0:
          bean.setText((String) newValue);
          break;

        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
    }

    // prop methods
    public Prop<String> text() {
      return getProp(_text);
    }
  }

  /**
   * Prop set.
   */
  @Override
  public void setText(String newValue) {
    // super.getText() is used so the design-time bonding expression is not reported as the old
    // value.
    String oldValue = super.getText();

    super.setText(newValue);

    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ALabel._text, oldValue, newValue);
    }
  }
}

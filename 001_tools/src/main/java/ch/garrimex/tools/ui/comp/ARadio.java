/*
 * Radio button with a fixed house style. The constructor installs a plain basic radio UI, a
 * RadioButtonIcon bound to the model, zero margin, a margin border and left/centre alignment, and
 * updateUI does nothing so look-and-feel refreshes do not replace them. paint draws the
 * background, the UI content, the border with a dashed focus rectangle, and optional design-time
 * info, in that order, shifting only the content by one pixel while the button is pressed. The
 * size and foreground getters prefer explicitly set values and otherwise fall back to UI-computed
 * sizes or the global style colour.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.BorderTools;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MouseHandAdapter;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.icon.RadioButtonIcon;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicRadioButtonUI;

@BeanInfo( isContainer = false )
public class ARadio extends JRadioButton implements IAComponent, IMarginComponent
{
  private static final Logger LOGGER = Logger.getLogger( ARadio.class.getName() );

  private static class ARadioUI extends BasicRadioButtonUI
  {
  }

  private boolean m_paintDesignTimeInfo = true;
  private boolean m_shrinking = false;

  public ARadio()
  {
    // The cast picks the Action constructor overload for a null argument, which would otherwise be
    // ambiguous.
    super( (Action) null );
    setOpaque( false );
    setUI( new ARadioUI() );
    setFont( AStyle.GLOBAL_FONT_SANS_SERIF );
    RadioButtonIcon icon = new RadioButtonIcon();
    // Binding the icon to the model lets it read the button's current state when painting.
    icon.setButtonModel( getModel() );
    setIcon( icon );
    setIconTextGap(AStyle.ICON_TEXT_GAP);
    setMargin( new Insets( 0, 0, 0, 0 ) );
    setBorder( new CompoundBorder( new EmptyBorder( 0, 0, 0, 0 ), new MarginBorder() ) );
    setBackground( AStyle.GLOBAL_BACKGROUND );
    setBorderPainted( true );
    setRolloverEnabled( true );
    setContentAreaFilled( false );
    setFocusPainted( true );

    setVerticalAlignment( SwingConstants.CENTER );
    setHorizontalAlignment( SwingConstants.LEFT );
    setVerticalTextPosition( SwingConstants.CENTER );
    setHorizontalTextPosition( SwingConstants.RIGHT );

    new MouseHandAdapter( this );
  }

  @Override
  public void updateUI()
  {
    return;
  }

  public boolean isTextEmpty()
  {
    return StringTools.isEmpty( getText() );
  }

  public boolean isShrinking()
  {
    return m_shrinking;
  }

  public void setShrinking( boolean value )
  {
    m_shrinking = value;
  }

  @Override
  public Color getForeground()
  {
    // A disabled radio ignores any colour that has been set and draws its text in a darkened
    // background colour.
    if ( !isEnabled() )
    {
      return getBackground().darker();
    }

    if ( isForegroundSet() )
    {
      return super.getForeground();
    }

    return AStyle.GLOBAL_FOREGROUND;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.JComponent#getMinimumSize()
   */
  @Override
  public Dimension getMinimumSize()
  {
    // if set by user return the getMinimumSize() otherwise auto generate
    // minimum size
    if ( isMinimumSizeSet() )
    {
      return super.getMinimumSize();
    }
    Dimension minimumSize = getUI().getMinimumSize( this );
    // A shrinking radio reports a minimum width of zero so layouts can narrow it below its text
    // width, while the height is kept.
    if ( isShrinking() )
    {
      minimumSize.width = 0;
    }
    return minimumSize;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.JComponent#getPreferredSize()
   */
  @Override
  public Dimension getPreferredSize()
  {
    // An explicitly set preferred size wins; otherwise the UI computes one from the text, icon and
    // gap.
    if ( isPreferredSizeSet() )
    {
      return super.getPreferredSize();
    }
    return getUI().getPreferredSize( this );
  }

  /**
   * Getter for paintDesignTimeInfo.
   *
   * @return Value for paintDesignTimeInfo.
   */
  public boolean isPaintDesignTimeInfo()
  {
    return m_paintDesignTimeInfo;
  }

  /**
   * Setter for paintDesignTimeInfo.
   *
   * @param value The new value for paintDesignTimeInfo.
   */
  public void setPaintDesignTimeInfo( boolean value )
  {
    m_paintDesignTimeInfo = value;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.JComponent#paint(java.awt.Graphics)
   */
  @Override
  public void paint( Graphics originalGraphics )
  {
    Graphics2D g2 = (Graphics2D) originalGraphics.create();

    g2.setFont( getFont() );

    // The transform is saved so the pressed offset applies only to the content and not to the
    // border painted afterwards.
    AffineTransform originalTransform = g2.getTransform();
    paintBackground( g2 );

    // Pressed and armed means the mouse is held down over the button, and the one-pixel shift
    // gives it a pushed look.
    if ( model.isPressed() && model.isArmed() )
    {
      g2.translate( 1, 1 );
    }

    paintComponent( g2 );
    g2.setTransform( originalTransform );

    paintBorder( g2 );

    if ( isPaintDesignTimeInfo() )
    {
      UiTools.paintDesignTimeInfo( originalGraphics, this );
    }

    g2.dispose();
  }

  /**
   * Fills the background if the component is opaque.
   *
   * @param g
   */
  protected void paintBackground( Graphics g )
  {
    // The constructor makes the radio non-opaque, so by default nothing is filled here and the
    // parent's background shows through.
    if ( isOpaque() )
    {
      g.setColor( getBackground() );
      g.fillRect( 0, 0, getWidth(), getHeight() );
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  @Override
  protected void paintComponent( Graphics g )
  {
    getUI().paint( g, this );
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.AbstractButton#paintBorder(java.awt.Graphics)
   */
  @Override
  protected void paintBorder( Graphics g )
  {
    super.paintBorder( g );

    int w = getWidth();
    int h = getHeight();

    // paint focus indicator
    if ( isFocusPainted() )
    {
      // The dashed focus rectangle is drawn only for the focused radio outside a toolbar, inset by
      // the border's opaque insets so it sits inside them.
      if ( isFocusOwner() && !( getParent() instanceof JToolBar ) )
      {
        g.setColor( AStyle.BORDER_FOCUS );
        Insets insets = BorderTools.getOpaqueInsets( this );
        BasicGraphicsUtils.drawDashedRect(
            g,
            insets.left,
            insets.top,
            w - insets.left - insets.right,
            h - insets.top - insets.bottom );
      }
    }

  }

}

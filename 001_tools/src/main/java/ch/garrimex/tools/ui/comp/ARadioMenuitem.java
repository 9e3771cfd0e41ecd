/*
 * Radio menu item styled by its own UI delegate. An inner UI class swaps the check icon for a
 * RadioButtonIcon bound to the model and paints the background with a shared ButtonPainter, using
 * the rollover look when the item is armed and the pressed look when it is pressed. The
 * constructor installs that UI along with the house font, colours, margin and alignment, and
 * updateUI does nothing so the delegate is not replaced.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.icon.RadioButtonIcon;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

@BeanInfo( isContainer = false )
public class ARadioMenuitem extends JRadioButtonMenuItem implements IAComponent
{
  private static final Logger LOGGER = Logger.getLogger( ARadioMenuitem.class.getName() );

  private ButtonPainter m_buttonPainter = null;

  /**
   * Non-static so it can use the outer item's model, size and ButtonPainter; the menuItem and
   * bgColor arguments of paintBackground are not consulted.
   */
  private class ARadioMenuItemUI extends BasicRadioButtonMenuItemUI
  {

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.plaf.basic.BasicMenuItemUI#paintBackground(java.awt.Graphics
     * , javax.swing.JMenuItem, java.awt.Color)
     */
    @Override
    protected void paintBackground( Graphics g, JMenuItem menuItem, Color bgColor )
    {
      Graphics2D g2 = (Graphics2D) g.create();
      final ButtonModel model = getModel();
      int w = getWidth();
      int h = getHeight();
      // Armed is checked first, so an item that is both armed and pressed gets the rollover look.
      // When neither holds, nothing is painted, and because the item is not opaque the menu
      // background shows through.
      if ( model.isArmed() )
      {
        m_buttonPainter.paintBackgroundRollover( g2, 0, 0, w, h );
        m_buttonPainter.paintBorderRollover( g2, 0, 0, w, h, 1, 1, 1, 1 );
      }
      else if ( model.isPressed() )
      {
        m_buttonPainter.paintBackgroundPressed( g2, 0, 0, w, h );
        m_buttonPainter.paintBorderPressed( g2, 0, 0, w, h, 1, 1, 1, 1 );
      }
      g2.dispose();
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.plaf.basic.BasicMenuItemUI#installDefaults()
     */
    @Override
    protected void installDefaults()
    {
      super.installDefaults();

      RadioButtonIcon icon = new RadioButtonIcon();
      icon.setButtonModel( getModel() );
      // Replacing checkIcon here means every install of this UI gets the radio icon instead of the
      // default check mark.
      checkIcon = icon;
    }
  }

  public ARadioMenuitem()
  {
    setUI( new ARadioMenuItemUI() );
    setOpaque( false );
    setFont( AStyle.GLOBAL_FONT_SANS_SERIF );
    setBackground( AStyle.GLOBAL_BACKGROUND );
    setMargin( new Insets( 0, 0, 0, 5 ) );
    setBorder( new MarginBorder() );

    setHorizontalAlignment( SwingConstants.LEFT );
    setVerticalAlignment( SwingConstants.CENTER );
    setHorizontalTextPosition( SwingConstants.RIGHT );
    setVerticalTextPosition( SwingConstants.CENTER );

    // Created after setUI, and paintBackground dereferences it, so it must be set before the item
    // is first painted.
    m_buttonPainter = new ButtonPainter();
  }

  @Override
  public void updateUI()
  {
    return;
  }
}

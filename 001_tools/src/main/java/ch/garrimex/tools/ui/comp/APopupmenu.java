/*
 * Popup menu whose look is set by its own UI delegate. installUI makes the menu opaque with the
 * global background and a line border around a one-pixel gap. update paints only a flat background
 * fill. The constructor installs that delegate and then replaces the border with an ABorder, and
 * updateUI does nothing so look-and-feel refreshes keep the delegate.
 */
package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.plaf.basic.BasicPopupMenuUI;

@BeanInfo( isContainer = true )
public class APopupmenu extends JPopupMenu implements IAComponent
{
  private static final Logger LOGGER = Logger.getLogger( APopupmenu.class.getName() );

  public static class APopupMenuUI extends BasicPopupMenuUI
  {
    @Override
    public void installUI( JComponent c )
    {
      super.installUI( c );
      popupMenu.setOpaque( true );
      popupMenu.setBackground( AStyle.GLOBAL_BACKGROUND );
      popupMenu.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( AStyle.GLOBAL_BORDER_DEFAULT ), BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) ) );
    }

    @Override
    public void update( Graphics g, JComponent c )
    {
      Graphics2D g2 = (Graphics2D) g.create();
      int w = popupMenu.getWidth();
      int h = popupMenu.getHeight();
      g2.setColor( popupMenu.getBackground() );
      g2.fillRect( 0, 0, w, h );
      g2.dispose();
    }

    @Override
    public Popup getPopup( JPopupMenu popup, int x, int y )
    {
      return super.getPopup( popup, x, y );
    }
  }

  public APopupmenu()
  {
    setUI( new APopupMenuUI() );
    // Set after setUI, so it replaces the compound border that installUI assigned.
    setBorder( new ABorder() );
  }

  @Override
  public void updateUI()
  {
    return;
  }

}

package ch.garrimex.tools.ui.comp;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/**
 * Ein Button zur Anzeige des {@link ATableSettings}-Menus.
 */
@SuppressWarnings("serial")
public class ATableSettingsButton extends AButton {

   /**
    * Ein Logger für die Loggingzwecke und Meinungsäusserungen.
    */
   private static final Logger LOGGER = Logger
      .getLogger(ATableSettingsButton.class.getName());

   /**
    * Dieser Button gehört zu dieser Tabelle.
    */
   private ATable m_table;

   /**
    * Erzeugt ein neues {@link ATableSettingsButton} Objekt.
    * 
    * @param aTable Diese an das Menu geknüpfte Tabelle.
    */
   public ATableSettingsButton(ATable aTable) {
      // Opaque with a filled content area, so the button paints its own background behind the
      // icon.
      setOpaque(true);
      setContentAreaFilled(true);
      m_table = aTable;
      setIcon(new ATableSettingsIcon());
      setText("");
      setPaintDesignTimeInfo(false);
      setToolTipText("Table settings...");
      setFocusPainted(false);
      // The empty border reserves the same 0,1,1,0 space that paintBorder draws into.
      setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 0));
      addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent e) {
            handleActionPerformed(e);
         }
      });
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void paintBorder(Graphics g) {
      // Replaces the border's own painting with the painter's default edges, using the same
      // 0,1,1,0 as the empty border.
      getButtonPainter().paintBorderDefault(g, 0, 0, getWidth(),
         getHeight(), 0, 1, 1, 0);
   }

   /**
    * Wird aufgerufen, wenn der Button gedrückt wurde.
    * 
    * @param e Infos über das Event.
    */
   private void handleActionPerformed(ActionEvent e) {
      // Opens the menu at the button's lower left corner, directly below it.
      m_table.getTableSettings().showTableSettings(this, 0,
         this.getHeight());
   }

   /**
    * Ein Icon für das Aufklappen der Einstellungsmöglichkeiten der Tabelle
    */
   private static class ATableSettingsIcon implements Icon {
      /**
       * Breite des Piktogramms
       */
      private final int W = 11;

      /**
       * Höhe des Piktogramms
       */
      private final int H = 10;

      /**
       * {@inheritDoc}
       */
      @Override
      public int getIconWidth() {
         return W;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public int getIconHeight() {
         return H;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
         // Draws an 11x10 grid symbol. drawRect uses W-1/H-1 because it covers width+1 pixels. The
         // fills use full W/H, giving one row line at y+3 and column lines at x+3 and x+6.
         g.setColor(AStyle.GLOBAL_BORDER_DEFAULT);
         // x, y, w, h
         g.drawRect(x + 0, y + 0, W - 1, H - 1);
         g.fillRect(x + 0, y + 3, W + 0, 1);
         g.fillRect(x + 3, y + 0, 1, H + 0);
         g.fillRect(x + 6, y + 0, 1, H + 0);
      }
   }
}

package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ClipboardTools;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MsgBox;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * Monospaced, editable text area with a margin border, style colors and a clipboard context menu.
 */
@BeanInfo(isContainer = false)
@SuppressWarnings("serial")
public class ATextarea extends JTextArea implements IAComponent,
   IMarginComponent {

   /**
    * Ein Logger für die Loggingzwecke und Meinungsäusserungen.
    */
   private static final Logger LOGGER = Logger.getLogger(ATextarea.class
      .getName());

   /**
    * Erzeugt ein neues {@link ATextarea} Objekt.
    */
   public ATextarea() {
      setOpaque(true);
      // Installs a Basic UI. updateUI is empty, so a look and feel change does not replace it.
      setUI(new ATextAreaUI());
      setFont(AStyle.GLOBAL_FONT_MONOSPACED);
      // Wrapping is off by default. The word style set below only takes effect once line wrap is
      // switched on.
      setLineWrap(false);
      setWrapStyleWord(true);
      setBorder(new MarginBorder());
      setMargin(new Insets(4, 4, 4, 4));
      setCaretColor(AStyle.BLACK);
      setSelectionColor(AStyle.TEXT_SELECTION_BACKGROUND);
      setSelectedTextColor(AStyle.TEXT_SELECTION_FOREGROUND);
      setDisabledTextColor(AStyle.TEXT_DISABLED_FOREGROUND);
      addMouseListener(new MouseHandler());
   }

   /**
    * Bewusst leer, damit die im Konstruktor gesetzte UI erhalten bleibt.
    */
   @Override
   public void updateUI() {
   }

   /**
    * Gibt an, ob das Textfeld leer ist.
    * 
    * @return <code>true</code>, wenn das Textfeld leer ist.
    */
   public boolean isEmpty() {
      return StringTools.isEmpty(getText());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   @PropertyDesc(preferred = true)
   public boolean getWrapStyleWord() {
      return super.getWrapStyleWord();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   @PropertyDesc(preferred = true)
   public boolean getLineWrap() {
      return super.getLineWrap();
   }

   /**
    * Liefert die Schrift-Farbe.
    * 
    * @return Die Schrift-Farbe
    */
   @Override
   public Color getForeground() {
      // A color set explicitly always wins. Otherwise disabled takes precedence over non-editable,
      // which takes precedence over the default color.
      if (isForegroundSet()) {
         return super.getForeground();
      }
      if (!isEnabled()) {
         return AStyle.TEXT_DISABLED_FOREGROUND;
      }
      if (!isEditable()) {
         return AStyle.TEXT_NON_EDITABLE_FOREGROUND;
      }
      return AStyle.TEXT_DEFAULT_FOREGROUND;
   }

   /**
    * Liefert die Hintergrund-Farbe
    * 
    * @return Die Hintergrund-Farbe
    */
   @Override
   public Color getBackground() {
      if (isBackgroundSet()) {
         return super.getBackground();
      }
      if (!isEnabled()) {
         return AStyle.TEXT_DISABLED_BACKGROUND;
      }
      if (!isEditable()) {
         return AStyle.TEXT_NON_EDITABLE_BACKGROUND;
      }
      return AStyle.TEXT_DEFAULT_BACKGROUND;
   }

   /**
    * Holt den Fokus bei Mausklick und zeigt das Kontextmenu an.
    */
   private class MouseHandler extends MouseAdapter {

      /**
       * {@inheritDoc}
       */
      @Override
      public void mousePressed(MouseEvent e) {
         // A click pulls focus, so keyboard input and the clipboard items act on this field.
         requestFocusInWindow();
         // On X11 the popup trigger comes with the press, elsewhere with the release.
         if (e.isPopupTrigger()) {
            showContextMenu(e);
         }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void mouseReleased(MouseEvent mouseEvent) {
         if (mouseEvent.isPopupTrigger()) {
            showContextMenu(mouseEvent);
         }
      }

      /**
       * Zeigt das Kontextmenu an.
       * 
       * @param mouseEvent Das MouseEvent
       */
      private void showContextMenu(MouseEvent mouseEvent) {
         try {
            // A new menu per trigger. All items act on this text area.
            APopupmenu popupMenu = new APopupmenu();
            popupMenu
               .add(ClipboardTools.getCutMenuItem(ATextarea.this));
            popupMenu.add(ClipboardTools
               .getCopyMenuItem(ATextarea.this));
            popupMenu.add(ClipboardTools
               .getPasteMenuItem(ATextarea.this));
            popupMenu.add(new ASeparator());
            popupMenu.add(ClipboardTools
               .getDeleteMenuItem(ATextarea.this));
            popupMenu.add(ClipboardTools
               .getSelectAllMenuItem(ATextarea.this));
            popupMenu.show(ATextarea.this, mouseEvent.getX(),
               mouseEvent.getY());
         }
         catch (Exception e) {
            MsgBox.showException(ATextarea.this, "unexpected", e);
         }
      }
   }

   /**
    * Die UI des {@link ATextarea}.
    */
   private static class ATextAreaUI extends BasicTextAreaUI {
      /**
       * Exists only so setUI installs a plain Basic UI independent of the current look and feel.
       */
      public ATextAreaUI() {
      }
   }
}

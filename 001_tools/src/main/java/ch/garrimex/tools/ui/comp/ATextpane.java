package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicTextPaneUI;

/**
 * Text pane with a margin border, style colors and its own line wrap switch.
 */
@BeanInfo(isContainer = false)
@SuppressWarnings("serial")
public class ATextpane extends JTextPane implements IAComponent,
   IMarginComponent {

   /**
    * Ein Logger für die Loggingzwecke und Meinungsäusserungen.
    */
   private static final Logger LOGGER = Logger.getLogger(ATextpane.class.getName());

   /**
    * Siehe {@link #isLineWrap()}.
    */
   private boolean m_lineWrap = true;

   /**
    * Creates a new {@code ATextpane} object
    */
   public ATextpane() {
      setOpaque(true);
      // Installs a Basic UI. updateUI is empty, so a look and feel change does not replace it.
      setUI(new ATextPaneUI());
      setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
      setBorder(new MarginBorder());
      setMargin(new Insets(4, 4, 4, 4));
      setCaretColor(AStyle.BLACK);
      setSelectionColor(AStyle.TEXT_SELECTION_BACKGROUND);
      setSelectedTextColor(AStyle.TEXT_SELECTION_FOREGROUND);
      setDisabledTextColor(AStyle.TEXT_DISABLED_FOREGROUND);
   }

   /**
    * Liefert <code>true</code>, wenn die Inhalte <i>links</i> und <i>rechts </i>
    * des <code>JTextPane</code>s umbrochen werden. Dies ist das Pendant zu
    * {@link javax.swing.JTextArea#getLineWrap() Textarea}.
    * 
    * @return <code>true</code>, wenn die Inhalte <i>links</i> und <i>rechts </i>
    *         des <code>JTextPane</code>s umbrochen werden.
    */
   public boolean isLineWrap() {
      return m_lineWrap;
   }

   /**
    * Setzt, ob Inhalt <i>links </i> und <i>rechts </i> des
    * <code>JTextPane</code>s umbrochen werden. Dies entspricht dem von der
    * <code>Textarea</code> bekannten Verhalten. Diese Property entspricht jedoch
    * nicht der Property in der Basisklasse
    * {@link javax.swing.JTextArea#setLineWrap(boolean) Textarea}!
    * 
    * @param lineWrap <code>true</code>, wenn die Zeilen <i>links</i> und
    * <i>rechts</i> des <code>JTextPane</code>s umbrochen werden sollen.
    */
   public void setLineWrap(boolean lineWrap) {
      m_lineWrap = lineWrap;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setText(String text) {
      super.setText(text);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean getScrollableTracksViewportWidth() {
      // With wrapping on, the base behavior applies and lines wrap at the viewport width. With it
      // off, the pane tracks the viewport only while its preferred width fits. Example: preferred
      // 600 and parent 400 give false, so the scroll pane scrolls horizontally instead of
      // wrapping. Needs a parent.
      if (isLineWrap()) {
         return super.getScrollableTracksViewportWidth();
      }
      return getUI().getPreferredSize(this).width <= getParent().getSize().width;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void updateUI() {
   }

   /**
    * Gibt an, ob der Text leer ist.
    * 
    * @return <code>true</code>, wenn der Text leer ist.
    */
   public boolean isTextEmpty() {
      return StringTools.isEmpty(getText());
   }

   /**
    * {@inheritDoc}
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
    * {@inheritDoc}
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
    * Die UI des {@link ATextpane}.
    */
   private static class ATextPaneUI extends BasicTextPaneUI {
      /**
       * Exists only so setUI installs a plain Basic UI independent of the current look and feel.
       */
      public ATextPaneUI() {
      }
   }
}

package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * A transparent, read-only, non-focusable text area used as a word-wrapping multi-line label.
 */
@BeanInfo(isContainer = false)
@SuppressWarnings("serial")
public class ATextareaLabel extends JTextArea implements IAComponent {

   /**
    * Ein Logger für die Loggingzwecke und Meinungsäusserungen.
    */
   private static final Logger LOGGER = Logger
      .getLogger(ATextareaLabel.class.getName());

   /**
    * Mit <code>true</code> werden die Entwurfszeit-Informationen gezeichnet.
    */
   private boolean m_paintDesignTimeInfo = true;

   /**
    * <code>true</code>, wenn dieses Label unter die normale horizontale
    * Ausdehnung schrumpfen darf.
    */
   private boolean m_shrinking = true;

   /**
    * <code>true</code>, wenn es sich hierbei um ein untergeordnetes Label
    * handelt.
    */
   private boolean m_childMode = false;

   /**
    * Erzeugt ein neues {@link ATextareaLabel}-Objekt.
    */
   public ATextareaLabel() {
      // Not opaque, so the parent's background shows through.
      setOpaque(false);
      setUI(new ATextAreaLabelUI());
      setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
      setLineWrap(true);
      setWrapStyleWord(true);
      setBorder(new MarginBorder());
      setMargin(new Insets(0, 0, 0, 0));
      // Read-only and not focusable, so it behaves like a label and is skipped in focus traversal.
      setEditable(false);
      setFocusable(false);
      setDisabledTextColor(AStyle.TEXT_DISABLED_FOREGROUND);
   }

   /**
    * Bewusst leer, damit die im Konstruktor gesetzte UI erhalten bleibt.
    */
   @Override
   public void updateUI() {
   }

   /**
    * Prüft, ob das Textfeld leer ist.
    * 
    * @return <code>true</code>, wenn das Textfeld leier ist.
    */
   public boolean isEmpty() {
      return StringTools.isEmpty(getText());
   }

   /**
    * Liefert <code>true</code>, wenn es sich hierbei um ein untergeordnetes
    * Label handelt.
    * 
    * @return <code>true</code>, wenn es sich hierbei um ein untergeordnetes
    *         Label handelt.
    */
   @PropertyDesc(preferred = true)
   public boolean isChildMode() {
      return m_childMode;
   }

   /**
    * Setzt, ob es sich hierbei um ein untergeordnetes Label handeln.
    * 
    * @param value <code>true</code>, wenn es sich hierbei um ein untergeordnetes
    * Label handeln soll.
    */
   public void setChildMode(boolean value) {
      m_childMode = value;
      // Child mode hands mouse input to the enclosing component. Mouse events are disabled and
      // every registered listener is removed. Setting false later restores neither.
      if (m_childMode) {
         // A null cursor makes the label show its parent's cursor.
         setCursor(null);
         disableEvents(AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_MOTION_EVENT_MASK);
         for (MouseListener mouseListener : getMouseListeners()) {
            removeMouseListener(mouseListener);
         }
         for (MouseMotionListener mouseMotionListener : getMouseMotionListeners()) {
            removeMouseMotionListener(mouseMotionListener);
         }
         for (MouseWheelListener mouseWheelListener : getMouseWheelListeners()) {
            removeMouseWheelListener(mouseWheelListener);
         }
      }
   }

   /**
    * <code>true</code>, wenn dieses Label unter die normale horizontale
    * Ausdehnung schrumpfen darf.
    * 
    * @return <code>true</code>, wenn dieses Label unter die normale horizontale
    *         Ausdehnung schrumpfen darf.
    */
   @PropertyDesc(preferred = true)
   public boolean isShrinking() {
      return m_shrinking;
   }

   /**
    * Setzt, ob das Label unter die normale horizontale Ausdehnung schrumpfen
    * darf.
    * 
    * @param value <code>true</code>, wenn das Label unter die normale horizontale
    *             Ausdehnung schrumpfen darf.
    */
   public void setShrinking(boolean value) {
      m_shrinking = value;
   }

   /**
    * Gibt an, ob die Entwurfszeit-Informationen gezeichnet werden.
    * 
    * @return <code>true</code>, wenn die Entwurfszeit-Informationen
    *         gezeichnet werden.
    */
   public boolean isPaintDesignTimeInfo() {
      return m_paintDesignTimeInfo;
   }

   /**
    * Setzt, ob die Entwurfszeit-Informationen gezeichnet werden.
    * 
    * @param value <code>true</code>, wenn die Entwurfszeit-Informationen
    *              gezeichnet werden.
    */
   public void setPaintDesignTimeInfo(boolean value) {
      m_paintDesignTimeInfo = value;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void paint(Graphics originalGraphics) {
      super.paint(originalGraphics);
      // Drawn after the normal painting, so the design time info lies on top of the text.
      if (isPaintDesignTimeInfo()) {
         UiTools.paintDesignTimeInfo(originalGraphics, this);
      }
   }

   /**
    * Slightly altered Multi line label. Ist ein leicht modifiziertes
    * MultiLineLabel.
    */
   private static class ATextAreaLabelUI extends BasicTextAreaUI {

      public ATextAreaLabelUI() {
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public Dimension getMinimumSize(JComponent c) {
         // An explicitly set minimum size wins. Returning it does not recurse, because the
         // component answers from the stored value.
         ATextareaLabel garrimexMultiLineLabel = (ATextareaLabel) c;
         if (garrimexMultiLineLabel.isMinimumSizeSet()) {
            return garrimexMultiLineLabel.getMinimumSize();
         }
         Dimension minimumSize = super.getMinimumSize(garrimexMultiLineLabel);
         // In shrinking mode only the width drops to 0, so layouts may narrow the label below its
         // text width and let it wrap further. The height stays as computed.
         if (garrimexMultiLineLabel.isShrinking()) {
            minimumSize.width = 0;
         }
         return minimumSize;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public Dimension getPreferredSize(JComponent c) {
         ATextareaLabel garrimexMultiLineLabel = (ATextareaLabel) c;
         if (garrimexMultiLineLabel.isPreferredSizeSet()) {
            // An explicitly set preferred size wins. Otherwise the Basic UI computes it from the
            // wrapped text.
            return garrimexMultiLineLabel.getPreferredSize();
         }
         return super.getPreferredSize(garrimexMultiLineLabel);
      }
   }
}

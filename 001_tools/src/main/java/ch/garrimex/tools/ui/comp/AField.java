package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ClipboardTools;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MsgBox;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.rend.APasswordView;
import ch.garrimex.tools.var.OsTools;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.undo.UndoManager;

/**
 * <p>Alpas Text Field</p>
 * <p>
 * FormDesigner-friendly text field with prompt text, password mode, undo/redo key bindings
 * and a clipboard context menu
 * </p>
 */
@BeanInfo(isContainer = false)
public class AField extends JTextField implements IAComponent, IMarginComponent
{

   // Class Variables -----------------------------------------------------------------------------

   /** logger */
   private static final Logger LOGGER = Logger.getLogger(AField.class.getName());




   // Instance Variables --------------------------------------------------------------------------

   // special rendering ######################################################
   
   /** paint design time info area */
   private boolean m_paintDesignTimeInfo = true;

   /** password flag */
   private boolean m_password = false;

   /** the label of the prompt (placeholder) that will be displayed if the field is empty */
   private ALabel m_promptLabel = null;

   //============== undo/redo ====================
   private UndoManager m_undoManager = null;

   /**
    * Set just before the context menu opens. The focus regained after the menu closes then skips
    * selectAll, so the selection the menu acts on is kept.
    */
   private boolean m_focusGainedAfterPopup = false;




   // Constructors --------------------------------------------------------------------------------

   /**
    * creates a default Alpas field
    */
   public AField()
   {
      //========== make the background as the custom field prescribes ===========
      setOpaque(true);
      
      //========== setup UI delegate with border etc. =========
      setUI(new AFieldUI());

      // updateUI is empty, so the inherited constructor installs no delegate. The field has no UI
      // until the setUI call above, and the rest of the setup must follow it.
      setText("");

      //======== font and margins =============
      setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
      setMargin(new Insets(0, 3, 0, 3));

      setBorder(new CompoundBorder(new AFieldBorder(), new MarginBorder()));

      //============ attributes =============================================
      setCaretColor(AStyle.BLACK);

      setSelectionColor(AStyle.TEXT_SELECTION_BACKGROUND);
      setSelectedTextColor(AStyle.TEXT_SELECTION_FOREGROUND);

      setDisabledTextColor(AStyle.TEXT_DISABLED_FOREGROUND);

      //====================== register listeners ==============================================
      addFocusListener(new FocusHandler());
      addMouseListener(new MouseHandler());

      // The undo manager listens only to the document present now. After a later setDocument,
      // edits are no longer recorded and undo and redo do nothing.
      setupUndoManager();
   }




   // === theme stuff ==================================================================================

   /**
    * keeps the custom UI delegate; look and feel changes do not replace it
    */
   @Override
   public void updateUI()
   {
   }




   // === difficult properties ===================================================================

   private void setupUndoManager()
   {
      m_undoManager = new UndoManager();
      getDocument().addUndoableEditListener(m_undoManager);

      //=============================================================================
      final String UNDO = "Undo";
      // canUndo and canRedo are checked first because UndoManager.undo() and redo() throw when
      // there is nothing to undo or redo. The key is then ignored.
      Action action = new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (m_undoManager.canUndo())
            {
               m_undoManager.undo();
            }
         }
      };

      action.putValue(AbstractAction.NAME, UNDO);

      KeyStroke keyStroke;

      // On macOS the platform menu shortcut modifier (Command) is used; elsewhere it is Ctrl.
      if (OsTools.isMac())
         keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
      else
         keyStroke = KeyStroke.getKeyStroke("control Z");
         
      getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, UNDO);
      getActionMap().put(UNDO, action);


      //=============================================================================
      final String REDO = "Redo";
      Action redoAction = new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (m_undoManager.canRedo())
            {
               m_undoManager.redo();
            }
         }
      };
      redoAction.putValue(AbstractAction.NAME, REDO);

      KeyStroke redoKeyStroke;

      if (OsTools.isMac())
         redoKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
      else
         redoKeyStroke = KeyStroke.getKeyStroke("control Y");

      getInputMap(JComponent.WHEN_FOCUSED).put(redoKeyStroke, REDO);
      getActionMap().put(REDO, redoAction);
   }


   /**
    * {@inheritDoc}
    */
   @PropertyDesc(preferred = true)
   public Insets getMargin()
   {
      return super.getMargin();
   }


   // === state handling =======================================================================

   /**
    * returns whether the text is empty
    * @return <code>true</code> if the text is empty
    */
   public boolean isTextEmpty()
   {
      return StringTools.isEmpty(getText());
   }


   /**
    * returns the password property
    * @return the password property
    */
   @PropertyDesc(preferred = true)
   public boolean isPassword()
   {
      return m_password;
   }


   /**
    * sets the password property
    * @param newValue the password property
    */
   public void setPassword(boolean newValue)
   {
      boolean oldValue = m_password;
      m_password = newValue;

      // Setting the same value again keeps the current delegate and its views.
      if (newValue != oldValue)
      {
         //return a new FieldUI delegate (different text for the password custom renderer to renderer bullets)
         setUI(new AFieldUI());

         invalidate();
      }
   }


   /**
    * this method cuts the selected text if not a password field
    */
   public void cut()
   {
      // For password fields the clipboard is left unchanged and a warning is shown instead. Paste
      // is not restricted.
      if (isPassword())
      {
         JOptionPane.showMessageDialog(this,
                                       "cut and copy actions are disabled for password fields",
                                       "", JOptionPane.WARNING_MESSAGE);
      }
      else
         super.cut();
   }


   /**
    * this method copies the selected text if not a password field
    */
   public void copy()
   {
      if (isPassword())
      {
         JOptionPane.showMessageDialog(this,
                                       "cut and copy actions are disabled for password fields",
                                       "", JOptionPane.WARNING_MESSAGE);
      }
      else
         super.copy();
   }


   /**
    * returns the prompt text,
    * this text will only be displayed if the field is still empty
    * @return a the prompt text
    */
   public String getPrompt()
   {
      return m_promptLabel == null ? null : m_promptLabel.getText();
   }


   /**
    * sets the prompt text
    * @param newValue the text, disabled for <code>null</code> or empty String
    */
   public void setPrompt(String newValue)
   {
      // Each non-empty value creates a new label. A null or empty value removes the prompt, and
      // getPrompt() then returns null.
      if (StringTools.hasValue(newValue))
      {
         m_promptLabel = new ALabel();
         m_promptLabel.setHorizontalAlignment(ALabel.LEFT);
         m_promptLabel.setVerticalAlignment(ALabel.CENTER);

         m_promptLabel.setPaintDesignTimeInfo(false);

         m_promptLabel.setText(newValue);
      }
      else
         m_promptLabel = null;
   }


   /**
    * returns the foreground color, regarding whether it has been set by the user as property
    * or is derived from the enabled and editable status
    * @return the foreground color
    */
   public Color getForeground()
   {
      // Order matters: the disabled color wins even over an explicitly set foreground. In
      // getBackground, by contrast, a set background wins over the disabled one.
      if (!isEnabled())
         return AStyle.TEXT_DISABLED_FOREGROUND;

      if (isForegroundSet())
         return super.getForeground();

      if (!isEditable())
         return AStyle.TEXT_NON_EDITABLE_FOREGROUND;

      return AStyle.TEXT_DEFAULT_FOREGROUND;
   }


   /**
    * returns the background color, regarding whether it has been set by the user as property
    * or is derived from the enabled and editable status
    * @return the background color
    */
   public Color getBackground()
   {
      if (isBackgroundSet())
         return super.getBackground();

      if (!isEnabled())
         return AStyle.TEXT_DISABLED_BACKGROUND;

      if (!isEditable())
         return AStyle.TEXT_NON_EDITABLE_BACKGROUND;

      return AStyle.TEXT_DEFAULT_BACKGROUND;
   }


   /**
    * returns the color of the border, depending on the enabled and editable status
    * @return the color
    */
   public Color getBorderColor()
   {
      if (!isEnabled() || !isEditable())
         return AStyle.FIELD_BORDER_DISABLED;

      return AStyle.FIELD_BORDER_DEFAULT;

   }


   /**
    * returns the design time info flag
    * @return the design time info flag
    */
   public boolean isPaintDesignTimeInfo()
   {
      return m_paintDesignTimeInfo;
   }


   /**
    * sets the paint design time info flag
    * @param value The Value to set
    */
   public void setPaintDesignTimeInfo(boolean value)
   {
      m_paintDesignTimeInfo = value;
   }


   /**
    * paints background, content, border and design time info
    * @param g the Graphics class
    */
   public void paint(Graphics g)
   {
      //====== paint background ======
      // must copy graphics twice because the methods are modifying the graphics parameters (translation);
      // we encapsulate these modifications this way and let the original graphics unchanged;
      // we use Graphics 2d because of the need to translate from the border situation to the
      // interior situation (component.paint translates the graphics to (0,0))
      Graphics2D g2 = (Graphics2D)g.create();

      paintBackground(g2);

      // propagate to the UI paint- and the component paint- method
      Graphics componentGraphics = g2.create();
      paintComponent(componentGraphics);
      componentGraphics.dispose();
      paintBorder(g2);

      if (isPaintDesignTimeInfo())
         UiTools.paintDesignTimeInfo(g, this);

      g2.dispose();
   }


   /**
    * paints the background
    * @param g the Graphics class
    */
   protected void paintBackground(Graphics g)
   {
      // A non-opaque field paints no background here and leaves it to its parent.
      if (isOpaque())
      {
         g.setColor(getBackground());
         g.fillRect(0, 0, getWidth(), getHeight());
      }
   }


   /**
    * paints the contents and the prompt
    * @param g the Graphics class
    */
   protected void paintComponent(Graphics g)
   {
      // call UI paint (paints the content of the field, background has been painted before)
      getUI().paint(g, this);

      int w = getWidth();
      int h = getHeight();

      //==== prompt ==================================
      if (isTextEmpty() && StringTools.hasValue(getPrompt()))
      {
         Insets insets = getInsets();

         Graphics2D promptLabelGraphics = (Graphics2D) g.create();
         // The label is moved inside both borders. Its own origin (0,0) then lies at the top-left
         // corner of the text area.
         promptLabelGraphics.translate(insets.left, insets.top);

         // Font and color are set on every paint, so the prompt follows later font changes of the
         // field.
         m_promptLabel.setFont(getFont().deriveFont(Font.ITALIC));

         m_promptLabel.setForeground(AStyle.TEXT_DISABLED_FOREGROUND);

         // With insets (1,4,1,4) on a 120x22 field, the label gets 112x20.
         m_promptLabel.setBounds(0, 0, w - insets.left - insets.right, h - insets.top - insets.bottom);

         m_promptLabel.paint(promptLabelGraphics);
         promptLabelGraphics.dispose();
      }
   }


   /**
    * paints the border
    * @param g the Graphics class
    */
   protected void paintBorder(Graphics g)
   {
      super.paintBorder(g);
   }




   // UI delegate ---------------------------------------------------------------------------------

   private class AFieldUI extends BasicTextFieldUI
   {
      public AFieldUI()
      {
         // nop super
      }


      @Override
      public View create(Element elem)
      {
         // The view kind is chosen only when views are created. That is why setPassword installs a
         // fresh AFieldUI instead of just flipping the flag.
         if (isPassword())
         {
            View myView = new APasswordView(elem);
            
            return myView;
         }

         return super.create(elem);
      }
   }




   // listener implementations --------------------------------------------------------------------

   /** selects the whole text on focus gain, except when the focus returns from the context menu */
   private class FocusHandler extends FocusAdapter
   {
      public void focusGained(FocusEvent e)
      {
         if (m_focusGainedAfterPopup)
            m_focusGainedAfterPopup = false;    // suppress the automatic selectall in this case
         else
         {
            selectAll();
            repaint();
         }
      }
   }


   private class MouseHandler extends MouseAdapter
   {
      public void mousePressed(MouseEvent e)
      {
         // Any button press focuses the field, a right-click included. An unfocused field
         // therefore has all its text selected before the menu opens. On X11 the popup trigger
         // comes with the press, elsewhere with the release; the menu then waits for the focus.
         requestFocusInWindow();
         if (e.isPopupTrigger())
            SwingUtilities.invokeLater(() -> showContextMenu(e));
      }

      @Override
      public void mouseReleased(final MouseEvent mouseEvent)
      {
         if (mouseEvent.isPopupTrigger())
            showContextMenu(mouseEvent);
      }

      private void showContextMenu(final MouseEvent mouseEvent)
      {
         try
         {
            APopupmenu popupMenu = new APopupmenu();

            popupMenu.add(ClipboardTools.getCutMenuItem(AField.this));
            popupMenu.add(ClipboardTools.getCopyMenuItem(AField.this));
            popupMenu.add(ClipboardTools.getPasteMenuItem(AField.this));
            popupMenu.add(new ASeparator());
            popupMenu.add(ClipboardTools.getDeleteMenuItem(AField.this));
            popupMenu.add(ClipboardTools.getSelectAllMenuItem(AField.this));

            // Set before show() so the focus events caused by the menu already see it.
            m_focusGainedAfterPopup = true;
            
            popupMenu.show(AField.this, mouseEvent.getX(), mouseEvent.getY());
         }
         catch (Exception e)
         {
            // Failures while building the menu are reported in a message box rather than
            // propagated to the event queue.
            MsgBox.showException(AField.this, "unexpected", e);
         }
      }
   }


   private class AFieldBorder implements Border
   {
      public Insets getBorderInsets(Component c)
      {
         return new Insets(1, 1, 1, 1);
      }

      public boolean isBorderOpaque()
      {
         return true;
      }


      public void paintBorder(Component c,
                              Graphics g,
                              int x,
                              int y,
                              int w,
                              int h)

      {
         g.setColor(getBorderColor());
         // drawRect covers width+1 by height+1 pixels, so w-1 and h-1 keep the frame inside the 1
         // px insets reported above.
         g.drawRect(x, y, w - 1, h - 1);
      }
   }
}

package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.var.Condition;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Modal dialog whose close button, Escape key and registered cancel button all route through
 * tryToCancel. Only a cancelable dialog closes that way, and then isCanceled() returns true.
 */
@BeanInfo(isContainer = true)
public class ADialog extends JDialog implements IAComponent
{

   // Class Variables -----------------------------------------------------------------------------

   /** logger */
   private static final Logger LOGGER = Logger.getLogger(ADialog.class.getName());




   // Instance Variables --------------------------------------------------------------------------

   /** flag for the visibility of the dialog */
   private Condition m_visibleCondition = new Condition();

   /** flag on whether this dialog is cancelable */
   private boolean m_cancelable = false;

   /** cancel state */
   private boolean m_canceled = false;

   /** optional cancel button (will be disabled if dialog not cancelable) */
   private AButton m_cancelButton = null;




   // Constructors --------------------------------------------------------------------------------

   /**
    * creates a dialog that is not cancelable by default
    */
   public ADialog()
   {
      init();
   }


   /**
    * creates a dialog that is not cancelable by default
    * @param owner the <code>Dialog</code> from which the dialog is displayed
    */
   public ADialog(Dialog owner)
   {
      super(owner);
      init();
   }


   /**
    * creates a dialog that is not cancelable by default
    * @param owner the <code>Frame</code> from which the dialog is displayed
    */
   public ADialog(Frame owner)
   {
      super(owner);
      init();
   }


   /**
    * initializes this class; to be called only by the constructors
    */
   private void init()
   {
      setModal(true);
      // DO_NOTHING_ON_CLOSE keeps the window close button from hiding the dialog directly. Closing
      // goes through handleWindowClosing and tryToCancel, so a dialog that is not cancelable beeps
      // and stays open.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

      //=============== register listeners

      addComponentListener(new ComponentAdapter()
      {
         @Override
         public void componentShown(ComponentEvent e)
         {
            ADialog.this.handleComponentShown(e);
         }
      });

      addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent e)
         {
            handleWindowClosing(e);
         }
      });

      // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has the focus.
      getRootPane().registerKeyboardAction(new ActionListener()
      {
         public void actionPerformed(ActionEvent actionEvent)
         {
            tryToCancel();
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                           JComponent.WHEN_IN_FOCUSED_WINDOW);
   }




   // cancelable handling -------------------------------------------------------------------------

   /**
    * returns a flag on whether this dialog is cancelable
    * @return the cancelable flag
    */
   public boolean isCancelable()
   {
      return m_cancelable;
   }


   /**
    * sets a flag for whether this dialog is cancelable
    * @param newValue the new value
    */
   public void setCancelable(boolean newValue)
   {
      m_cancelable = newValue;

      if (m_cancelButton != null)
         m_cancelButton.setEnabled(newValue);
   }


   /**
    * registers a cancel button
    * @param newValue the new value
    */
   public void registerCancelButton(AButton newValue)
   {
      m_cancelButton = newValue;

      // The button must not be null. Each call adds another listener, so register a button only
      // once.
      m_cancelButton.setEnabled(isCancelable());

      m_cancelButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            tryToCancel();
         }
      });
   }


   /**
    * returns a flag in indicating whether the user cancelled this dialog
    * @return <code>true</code> if this dialog has been cancelled
    */
   public boolean isCanceled()
   {
      return m_canceled;
   }


   /**
    * tries to close this dialog as if cancelled
    * dialogs that are not cancelable will simply beep
    */
   private void tryToCancel()
   {
      if (isCancelable())
      {
         // The flag is set before cancel() runs, so an overriding cancel() and the caller
         // returning from the modal setVisible(true) both see it. Showing the dialog again resets
         // it to false.
         m_canceled = true;
         cancel();
      }
      else
         Toolkit.getDefaultToolkit().beep();
   }


   /**
    * reacts on window closing events
    * @param e the window event, can be inspected for details
    */
   private void handleWindowClosing(WindowEvent e)
   {
      tryToCancel();
   }


   /**
    * override this method to perform your own cancel handling
    * calling the overridden method is actually not necessary in a cancel implementation
    * caution: make sure you don't break the cancel handling (test drive it!)
    */
   protected void cancel()
   {
      // Hiding ends the modal block in the caller of setVisible(true). dispose releases the
      // window's native resources.
      setVisible(false);
      dispose();
   }




   // react on visibility changes -----------------------------------------------------------------

   /**
    * reacts on events of showing this dialog
    * @param e the event, can be inspected for details
    */
   private void handleComponentShown(ComponentEvent e)
   {
      // a dialog shown again starts not canceled
      m_canceled = false;

      // set the condition value to true
      m_visibleCondition.setConditionFulfilled();

      // react on visibility changes
      dialogBecameVisible();
   }


   /**
    * hook for custom code to run when this dialog has been shown
    */
   protected void dialogBecameVisible()
   {
      // custom code here
   }


   /**
    * waits until the dialog becomes visible
    */
   public void awaitVisible()
   {
      try
      {
         m_visibleCondition.awaitConditionFulfilled();
      }
      catch (InterruptedException e)
      {
         // The method returns although the dialog may not have been shown; the restored interrupt
         // status tells the caller.
         LOGGER.log(Level.WARNING, "unexpected", e);
         Thread.currentThread().interrupt();
      }
   }
}

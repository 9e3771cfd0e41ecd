/*
 * Runs a long task on a background thread while a modal dialog with a title, status text, progress
 * bar and cancel button blocks the caller. execute builds the dialog for the parent's window, and
 * startModalProcess starts the worker thread and then shows the dialog, which blocks until the
 * worker hides and disposes it; only then is the stored return value read. The worker receives the
 * dialog itself, so the task can call setStatus, setProgress and setProgressIndeterminate, which
 * pass their updates to the event thread. Cancelling interrupts the worker thread.
 */
package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.ADialog;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.AProgress;
import ch.garrimex.tools.ui.comp.ASection;
import ch.garrimex.tools.ui.comp.ATextareaLabel;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * ModalProcessDialog - displays an ADialog for a given IModalProcess (modal process).
 *
 * @see IModalProcess
 */
public class ModalProcessDialog<ModalProcessReturnType> extends ADialog {
    private static final Logger LOGGER = Logger.getLogger(ModalProcessDialog.class.getName());

    //member class fields
    private Thread m_modalProcessThread;
    /**
     * Written by the worker thread and read by execute once the modal setVisible call returns; it
     * stays null when the task is interrupted or throws.
     */
    private ModalProcessReturnType m_modalProcessReturnValue;
    //GUI components
    private APanel m_contentPanel;
    private ASection m_titleSection;
    private ATextareaLabel m_statusLabel;
    private AProgress m_progressBar;
    private APanel m_buttonPanel;
    private AButton m_cancelButton;

    /**
     * Blocks until the task ends and returns its result, or null after an interruption or failure.
     * A parent inside a Dialog gets a Dialog-owned dialog; any other window is cast to Frame.
     */
    public static <ModalProcessReturnType> ModalProcessReturnType execute(Component parentComponent, String modalProcessName, IModalProcess<ModalProcessReturnType> modalProcess) {
        //create the dialog, depending on Window type
        Window win = UiTools.getWindowForComponent(parentComponent);
        ModalProcessDialog<ModalProcessReturnType> modalProcessDialog;
        if (win instanceof Dialog) {
            modalProcessDialog = new ModalProcessDialog<ModalProcessReturnType>((Dialog) win);
        } else {
            modalProcessDialog = new ModalProcessDialog<ModalProcessReturnType>((Frame) win);
        }
        //execute the modal process
        modalProcessDialog.startModalProcess(modalProcessName, modalProcess);
        //return the return value from the modal process
        ModalProcessReturnType modalTaskReturnType = modalProcessDialog.getModalProcessReturnValue();
        return modalTaskReturnType;
    }

    private ModalProcessDialog(Frame parent) {
        super(parent);
    }

    private ModalProcessDialog(Dialog parent) {
        super(parent);
    }

    private void startModalProcess(String taskName, final IModalProcess<ModalProcessReturnType> modalTask) {
        initComponents();
        // Modal, so the setVisible(true) at the end of this method blocks the caller until the
        // worker disposes the dialog.
        setModal(true);
        setCancelable(false);
        registerCancelButton(m_cancelButton);
        setTitle(null);
        setProgressIndeterminate(true);
        m_titleSection.setText(taskName);
        setLocationRelativeTo(getParent());
        m_modalProcessThread = new Thread(new Runnable() {
            public void run() {
                executeTaskInThread(modalTask);
            }
        });
        // String.valueOf turns a null task name into the text "null", because Thread.setName
        // rejects null.
        m_modalProcessThread.setName(String.valueOf(taskName));
        // The thread must start before the dialog is shown, since setVisible(true) on a modal
        // dialog does not return until the dialog closes; the worker first calls awaitVisible.
        m_modalProcessThread.start();
        setVisible(true);
    }

    private void executeTaskInThread(IModalProcess<ModalProcessReturnType> modalTask) {
        Throwable throwable = null;
        try {
            awaitVisible();
            // The dialog is passed to the task so it can report status and progress through it.
            m_modalProcessReturnValue = modalTask.execute(this); //catch InterruptedException here
        } catch (InterruptedException ie) {
            //set by cancel() method (probably)
            LOGGER.warning("received interrupted exception (probably canceled by user)");
        } catch (Throwable t) {
            //some other exception from task
            throwable = t;
        } finally {
            // Runs on every outcome, so the blocked setVisible in startModalProcess always
            // returns, even when the task throws.
            setVisible(false);
            dispose();
        }
        // The error is shown only after the dialog is disposed, and the caller still receives
        // null.
        if (throwable != null) {
            //set by catch block above
            MsgBox.showException(this, "task execution failed", throwable);
        }
    }

    private ModalProcessReturnType getModalProcessReturnValue() {
        return m_modalProcessReturnValue;
    }

    @Override
    protected void cancel() {
        // Only sets the interrupt flag: the task stops early only if it blocks in an interruptible
        // call or checks the flag, and if it then throws InterruptedException, the result stays
        // null.
        m_modalProcessThread.interrupt();
    }

    public void setProgressIndeterminate(final boolean value) {
        // Posted to the event thread with invokeLater so the worker thread may call this; updates
        // run later, in the order they were posted.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_progressBar.setIndeterminate(value);
            }
        });
    }

    /**
     * Same event-thread hand-off as setProgressIndeterminate, so a later value overwrites an
     * earlier one in call order.
     */
    public void setProgress(final double value) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_progressBar.setProgress(value);
            }
        });
    }

    public void setStatus(final String value) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_statusLabel.setText(value);
            }
        });
    }

    //start non-editable area ------------------------------------------------------------------------------------
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
        m_contentPanel = new APanel();
        m_titleSection = new ASection();
        m_statusLabel = new ATextareaLabel();
        m_progressBar = new AProgress();
        m_buttonPanel = new APanel();
        m_cancelButton = new AButton();

        //======== this ========
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setName("this");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== m_contentPanel ========
        {
            m_contentPanel.setBorder(Borders.DLU14_BORDER);
            m_contentPanel.setName("contentPanel");
            // Rows 1, 3, 5 and 8 hold the title, status, progress bar and buttons; row 6 grows to
            // take spare height, which keeps the button row at the bottom.
            m_contentPanel.setLayout(new FormLayout(
                    "default:grow",
                    "default, $pgap, pref, $pgap, fill:default, default:grow, 14dlu, fill:default"));

            //---- m_titleSection ----
            m_titleSection.setUnderlined(true);
            m_titleSection.setName("titleSection");
            //---- initialize the container panel of m_titleSection manually ----
            {
                Container titleSectionContainerPanel = m_titleSection.getContainerPanel();
                // With a null layout the panel computes no size, so it is taken from the farthest
                // child bounds plus the right and bottom insets; with no children, only those
                // insets count.
                titleSectionContainerPanel.setLayout(null);
                Dimension preferredSize = new Dimension();
                for (int i = 0; i < titleSectionContainerPanel.getComponentCount(); i++) {
                    Rectangle bounds = titleSectionContainerPanel.getComponent(i).getBounds();
                    preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
                    preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
                }
                Insets insets = titleSectionContainerPanel.getInsets();
                preferredSize.width += insets.right;
                preferredSize.height += insets.bottom;
                titleSectionContainerPanel.setMinimumSize(preferredSize);
                titleSectionContainerPanel.setPreferredSize(preferredSize);
            }
            m_contentPanel.add(m_titleSection, CC.xy(1, 1));

            //---- m_statusLabel ----
            m_statusLabel.setText("Processing...");
            // A zero minimum size lets the form layout shrink the label rather than widen the
            // dialog for long status text.
            m_statusLabel.setMinimumSize(new Dimension(0, 0));
            m_statusLabel.setName("statusLabel");
            m_contentPanel.add(m_statusLabel, CC.xy(1, 3));

            //---- m_progressBar ----
            m_progressBar.setName("progressBar");
            m_contentPanel.add(m_progressBar, CC.xy(1, 5));

            //======== m_buttonPanel ========
            {
                m_buttonPanel.setName("buttonPanel");
                m_buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

                //---- m_cancelButton ----
                m_cancelButton.setText("Cancel");
                // Starts disabled; startModalProcess passes the button to registerCancelButton
                // right after this method returns.
                m_cancelButton.setEnabled(false);
                m_cancelButton.setName("cancelButton");
                m_buttonPanel.add(m_cancelButton);
            }
            m_contentPanel.add(m_buttonPanel, CC.xy(1, 8));
        }
        contentPane.add(m_contentPanel, BorderLayout.CENTER);
        // Fixed starting size; startModalProcess places the dialog relative to its parent again
        // after this method.
        setSize(550, 275);
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    // JFormDesigner - End of variables declaration  //GEN-END:variables
    //end non-editable area ------------------------------------------------------------------------------------
}

/*
 * builds and shows a modal message dialog through the static show method, which finds the frame or
 * dialog owning the parent component, creates the dialog with that owner and fills in the title,
 * icon and text from the MsgType. The message label is given a width and laid out before pack, so
 * the packed size fits the message at that width. show then makes the dialog visible, which blocks
 * until the OK button hides it, disposes it and returns MsgAnswer.OK. Each private constructor
 * runs init, which builds the designer components and makes OK the default button.
 */
package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.comp.ADialog;
import ch.garrimex.tools.ui.comp.ADialogBorder;
import ch.garrimex.tools.ui.comp.ALabel;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.ATextareaLabel;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * <p>modal dialog that displays a message. supports different types of dialogs.
 * info, warning, confirmation, error.</p>
 */
public class MsgDialog extends ADialog
{
    //////////////////////////////////////////////////////////////////////////////////////////
    // @NonNLS
    private static final Logger LOGGER = Logger.getLogger(MsgDialog.class.getName());
    //////////////////////////////////////////////////////////////////////////////////////////

    private APanel m_panel1;
    private ALabel m_iconLabel;
    private ATextareaLabel m_messageLabel;
    private APanel m_buttonPanel;
    private AButton m_okButton;


    /**
     * shows the message in a modal dialog of the given type, owned by the window of the
     * parent component. blocks until the dialog is closed.
     */
    public static MsgAnswer show(Component parentComponent, String message, MsgType msgType)
    {
        // null when the parent is null or no Frame or Dialog encloses it; the ownerless
        // constructor is used then, and setLocationRelativeTo(null) centers the dialog on the
        // screen.
        Window window = UiTools.getWindowForComponent(parentComponent);
        MsgDialog dialog;
        if (window instanceof Frame)
            dialog = new MsgDialog((Frame) window);
        else if (window instanceof Dialog)
            dialog = new MsgDialog((Dialog) window);
        else
            dialog = new MsgDialog();
        // title, icon and text overwrite the design-time values set in initComponents.
        dialog.setTitle(msgType.getTitle());
        dialog.m_iconLabel.setIcon(msgType.createIcon());
        dialog.m_messageLabel.setText(message);
        // fixes the label at 400 pixels wide with unbounded height and lays it out, so the
        // following pack measures the message at that width.
        dialog.m_messageLabel.setSize(400, Integer.MAX_VALUE);
        dialog.m_messageLabel.doLayout();
        // pack replaces the 475 by 305 size set in initComponents with the preferred size of the
        // filled-in content.
        dialog.pack();
        // positioned only after pack, so centering uses the final size.
        dialog.setLocationRelativeTo(window);
        // the dialog is modal, so this call returns only after handleOkButtonActionPerformed hides
        // it.
        dialog.setVisible(true);
        // the dialog is used once; dispose releases its window resources before the answer is
        // returned.
        dialog.dispose();
        dialog = null;
        return MsgAnswer.OK;
    }

    /**
     * private, so instances come only from show; each constructor calls init after the superclass
     * has taken the owner.
     */
    private MsgDialog()
    {
        init();
    }

    private MsgDialog(Frame owner)
    {
        super(owner);

        init();
    }

    private MsgDialog(Dialog owner)
    {
        super(owner);

        init();
    }


    private void init()
    {
        initComponents();
        // must be set before setVisible so that show blocks.
        setModal(true);
        // pressing Enter in the dialog triggers the OK button.
        getRootPane().setDefaultButton(m_okButton);
    }


    /**
     * hiding ends the blocking setVisible call in show, which then disposes the dialog.
     */
    private void handleOkButtonActionPerformed(ActionEvent e)
    {
        setVisible(false);
    }


    private void initComponents()
    { // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        // JFormDesigner - Variables initialization - DO NOT MODIFY  //GEN-BEGIN:variables
        m_panel1 = new APanel();
        m_iconLabel = new ALabel();
        m_messageLabel = new ATextareaLabel();
        m_buttonPanel = new APanel();
        m_okButton = new AButton();
        // JFormDesigner - End of variables declaration  //GEN-END:variables

        //======== this ========
        setModal(true);
        setTitle("Title");
        // the window's close control alone does not hide the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setCancelable(true);
        setName("this");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== m_panel1 ========
        {
            m_panel1.setBorder(new ADialogBorder());
            m_panel1.setName("panel1");
            // one growing column; rows are icon, 20 pixel gap, message (filling and growing), 20
            // pixel gap, buttons, matching the rows 1, 3 and 5 used below.
            m_panel1.setLayout(new FormLayout(
                "default:grow",
                "default, 20px, fill:default:grow, 20px, default"));

            //---- m_iconLabel ----
            m_iconLabel.setIcon(new ImageIcon(getClass().getResource("/icons/various/16x16/red.png")));
            m_iconLabel.setText(null);
            m_iconLabel.setName("iconLabel");
            // the design-time icon set above is replaced in show by the icon of the MsgType.
            m_panel1.add(m_iconLabel, CC.xy(1, 1, CC.CENTER, CC.TOP));

            //---- m_messageLabel ----
            m_messageLabel.setText("<no message>");
            m_messageLabel.setShrinking(false);
            m_messageLabel.setName("messageLabel");
            m_panel1.add(m_messageLabel, CC.xy(1, 3));

            //======== m_buttonPanel ========
            {
                m_buttonPanel.setName("buttonPanel");
                // two growing side columns around a fixed 80 pixel column keep the button centered
                // at 80 pixels wide.
                m_buttonPanel.setLayout(new FormLayout(
                    "default:grow, $lcgap, 80px, $lcgap, default:grow",
                    "fill:default"));

                //---- m_okButton ----
                m_okButton.setText("OK");
                m_okButton.setName("okButton");
                m_okButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        handleOkButtonActionPerformed(e);
                    }
                });
                // column 3 is the fixed 80 pixel column.
                m_buttonPanel.add(m_okButton, CC.xy(3, 1));
            }
            m_panel1.add(m_buttonPanel, CC.xy(1, 5));
        }
        contentPane.add(m_panel1, BorderLayout.CENTER); //GEN-LINE:initComponents
        //GEN-END:initComponents
        setSize(475, 305);
        // positioned relative to the owner here; show positions again after pack.
        setLocationRelativeTo(getOwner());
    }
}

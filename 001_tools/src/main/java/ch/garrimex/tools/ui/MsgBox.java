package ch.garrimex.tools.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.logging.Logger;

/**
 * UI tools: ease working with message boxes, warnings and exceptions.
 * exceptions are always shown on the event dispatch thread.
 */
public class MsgBox
{
    //////////////////////////////////////////////////////////////////////////////////////////
    // @NonNLS
    private static final Logger LOGGER = Logger.getLogger(MsgBox.class.getName());
    //////////////////////////////////////////////////////////////////////////////////////////


    /**
     * information message box.
     */
    public static MsgAnswer showInfo(AWTEvent awtEvent, String message)
    {
        // a null event, or a source that is not a component, gives a null parent, so the dialog
        // has no owner and is centred on the screen.
        return MsgDialog.show(UiTools.getComponent(awtEvent), message, MsgType.INFO);
    }

    /**
     * information message box.
     */
    public static MsgAnswer showInfo(Component parentComponent, String message)
    {
        return MsgDialog.show(parentComponent, message, MsgType.INFO);
    }

    /**
     * warning message box.
     */
    public static MsgAnswer showWarning(AWTEvent awtEvent, String message)
    {
        return MsgDialog.show(UiTools.getComponent(awtEvent), message, MsgType.WARNING);
    }

    /**
     * warning message box.
     */
    public static MsgAnswer showWarning(Component parentComponent, String message)
    {
        return MsgDialog.show(parentComponent, message, MsgType.WARNING);
    }

    /**
     * error message box.
     */
    public static MsgAnswer showError(AWTEvent awtEvent, String message)
    {
        return MsgDialog.show(UiTools.getComponent(awtEvent), message, MsgType.ERROR);
    }

    /**
     * error message box.
     */
    public static MsgAnswer showError(Component parentComponent, String message)
    {
        return MsgDialog.show(parentComponent, message, MsgType.ERROR);
    }

    /**
     * confirmation question message dialog.
     */
    public static MsgAnswer showConfirmation(AWTEvent awtEvent, String message)
    {
        // the dialog has only an OK button, and the answer is always MsgAnswer.OK, even for a
        // confirmation.
        return MsgDialog.show(UiTools.getComponent(awtEvent), message, MsgType.CONFIRMATION);
    }

    /**
     * confirmation question message dialog.
     */
    public static MsgAnswer showConfirmation(Component parentComponent, String message)
    {
        return MsgDialog.show(parentComponent, message, MsgType.CONFIRMATION);
    }

    /**
     * show an exception dialog on the event dispatch thread.
     */
    public static void showException(final Component parentComponent, final String message, final Throwable throwable)
    {
        // unlike the show methods, this never blocks. Off the event dispatch thread it only queues
        // the dialog and returns at once; the final parameters are captured by the runnable.
        UiTools.runOnEventDispatchThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ExceptionDialog.showException(parentComponent, message, throwable);
                    }

                });
    }

}

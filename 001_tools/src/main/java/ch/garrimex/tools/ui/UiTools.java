package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.DesignTimeInfoPainter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * various helper functions for ui development related things.
 */
public class UiTools
{
    //////////////////////////////////////////////////////////////////////////////////////////
    // @NonNLS
    private static final Logger LOGGER = Logger.getLogger(UiTools.class.getName());
    //////////////////////////////////////////////////////////////////////////////////////////


    /**
     * sets up the ui: look and feel, tooltip delay and forms layout.
     */
    public static void setupUi()
    {
        // the look and feel is set first, before the other settings.
        setupMetalLookAndFeel();
        setupTooltipDismissDelay();
        setupJGoodiesFormsLayout();
    }


    /**
     * sets up the system's look and feel.
     *
     * @see javax.swing.UIManager#setLookAndFeel(String)
     */
    public static void setupSystemLookAndFeel()
    {
        try
        {
            // a failure is only logged, and the current look and feel stays in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Throwable t)
        {
            LOGGER.log(Level.WARNING, "failed to set system look and feel", t);
        }
    }


    /**
     * sets up metal look and feel.
     *
     * @see javax.swing.UIManager#setLookAndFeel(String)
     */
    public static void setupMetalLookAndFeel()
    {
        try
        {
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        }
        catch (Throwable t)
        {
            LOGGER.log(Level.WARNING, "failed to set metal look and feel", t);
        }
    }


    /**
     * JGoodies forms layout setup; does nothing at the moment.
     */
    private static void setupJGoodiesFormsLayout()
    {
    }


    /**
     * sets up the tooltip dismiss timeout to be infinite.
     */
    public static void setupTooltipDismissDelay()
    {
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice a tooltip stays until
        // the mouse leaves.
        ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
    }


    /**
     * returns the nearest frame or dialog containing the component (or the component itself),
     * or null if there is none.
     */
    public static Window getWindowForComponent(Component component)
    {
        if (component == null)
            return null;

        // a window that is neither a Frame nor a Dialog does not count, and the search goes on to
        // its parent.
        if (component instanceof Frame || component instanceof Dialog)
            return (Window) component;
        else
            return getWindowForComponent(component.getParent());
    }


    /**
     * return the source as a component.
     */
    public static Component getComponent(AWTEvent awtEvent)
    {
        if (awtEvent == null)
            return null;

        Object source = awtEvent.getSource();
        if (source instanceof Component)
            return (Component) source;
        else
            return null;
    }


    /**
     * paints design time information of the component.
     */
    public static void paintDesignTimeInfo(Graphics g, JComponent component)
    {
        (new DesignTimeInfoPainter()).paintDesignTimeInfo(g, component);
    }


    /**
     * helper that executes the action. if the action throws an exception, then it is intercepted
     * and shown in a message box.
     */
    public static void executeUiAction(AWTEvent awtEvent, IUiAction uiAction)
    {
        try
        {
            // catches Throwable, including errors. The dialog is shown on the event dispatch
            // thread, and this method does not wait for it.
            uiAction.execute(awtEvent);
        }
        catch (Throwable t)
        {
            MsgBox.showException(UiTools.getComponent(awtEvent), "failed to execute action", t);
        }
    }


    /**
     * whether the control key is down.
     */
    public static boolean isControlDown(InputEvent inputEvent)
    {
        // compares extended modifiers with a _DOWN_MASK constant; the legacy _MASK constants would
        // not match getModifiersEx().
        return (inputEvent.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
    }


    /**
     * whether the shift key is down.
     */
    public static boolean isShiftDown(InputEvent inputEvent)
    {
        return (inputEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
    }


    /**
     * whether the alt key is down.
     */
    public static boolean isAltDown(InputEvent inputEvent)
    {
        return (inputEvent.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0;
    }


    /**
     * whether the alt graph key is down.
     */
    public static boolean isAltGraphDown(InputEvent inputEvent)
    {
        return (inputEvent.getModifiersEx() & InputEvent.ALT_GRAPH_DOWN_MASK) != 0;
    }


    /**
     * whether the meta key is down.
     */
    public static boolean isMetaDown(InputEvent inputEvent)
    {
        return (inputEvent.getModifiersEx() & InputEvent.META_DOWN_MASK) != 0;
    }


    /**
     * adds the specified modifiers to the mouse event passed in.
     * the additional modifiers are 'or'ed with the event's modifiers.
     */
    public static MouseEvent addModifiers(MouseEvent originalEvent, int modifiersToAdd)
    {
        // the source must be a Component or the cast throws. A new event is returned and the
        // original is left unchanged.
        MouseEvent newMouseEvent =
            new MouseEvent((Component) originalEvent.getSource(),
                originalEvent.getID(), originalEvent.getWhen(), originalEvent.getModifiers() | modifiersToAdd,
                originalEvent.getX(), originalEvent.getY(),
                originalEvent.getXOnScreen(), originalEvent.getYOnScreen(),
                originalEvent.getClickCount(), originalEvent.isPopupTrigger(), originalEvent.getButton());
        return newMouseEvent;
    }


    /**
     * removes the specified modifiers from the mouse event passed in.
     * the removed modifiers are 'and'ed with a negated mask.
     */
    public static MouseEvent removeModifiers(MouseEvent originalEvent, int modifiersToRemove)
    {
        MouseEvent newMouseEvent =
            new MouseEvent((Component) originalEvent.getSource(),
                originalEvent.getID(), originalEvent.getWhen(), originalEvent.getModifiers() & ~modifiersToRemove,
                originalEvent.getX(), originalEvent.getY(),
                originalEvent.getXOnScreen(), originalEvent.getYOnScreen(),
                originalEvent.getClickCount(), originalEvent.isPopupTrigger(), originalEvent.getButton());
        return newMouseEvent;
    }


    /**
     * registers an action for a key stroke.
     * the <code>keyStroke</code> can be any key stroke like "ctrl X", "F2", "esc", "DOWN".
     */
    public static void registerKeyStroke(JComponent component, int condition, String keyStroke, Action action)
    {
        // the key stroke string is also the action map key. Registering the same string again
        // replaces the earlier action.
        component.getInputMap(condition).put(KeyStroke.getKeyStroke(keyStroke), keyStroke);
        component.getActionMap().put(keyStroke, action);
    }


    public static void runOnEventDispatchThread(Runnable runnable)
    {
        // on the event dispatch thread the runnable runs at once, before this returns. Otherwise
        // it is queued and this returns immediately.
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }
}

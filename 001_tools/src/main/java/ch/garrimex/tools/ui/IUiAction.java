package ch.garrimex.tools.ui;

import java.awt.AWTEvent;

/**
 * <p>
 * An interface that represents an AWT operation to be executed.
 * </p>
 */
public interface IUiAction {
    /**
     * Receives the triggering event; any thrown exception passes to the caller.
     */
    public abstract void execute(AWTEvent awtEvent) throws Exception;
}

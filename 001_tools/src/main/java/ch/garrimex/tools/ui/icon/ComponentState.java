/*
 * Four visual states of a control, derived from a ButtonModel with disabled checked first and
 * pressed counted only while armed; ArrowIcon caches images by ordinal.
 */
package ch.garrimex.tools.ui.icon;

import javax.swing.ButtonModel;

public enum ComponentState
{
    DISABLED, DEFAULT,  ROLLOVER, PRESSED;
    
    public static ComponentState getComponentStateFromButtonModel(ButtonModel buttonModel)
    {
        if (!buttonModel.isEnabled()) return DISABLED;
        if (buttonModel.isPressed() && buttonModel.isArmed()) return PRESSED;
        if (buttonModel.isRollover()) return ROLLOVER;
        return DEFAULT;
    }
}

/*
 * Icon whose look follows a ComponentState, either set directly or derived from an attached
 * ButtonModel.
 */
package ch.garrimex.tools.ui.icon;

import javax.swing.ButtonModel;
import javax.swing.Icon;

public interface IComponentStateAwareIcon extends Icon
{
    public void setComponentState(ComponentState componentState);
    
    public void setButtonModel(ButtonModel buttonModel);
}

/*
 * Three validation levels, each able to create its own icon; installComponentStateAwareIcon gives
 * a new icon the button's model and sets it as the button's icon.
 */
package ch.garrimex.tools.prop;

import ch.garrimex.tools.ui.icon.ErrorIcon;
import ch.garrimex.tools.ui.icon.IComponentStateAwareIcon;
import ch.garrimex.tools.ui.icon.OkIcon;
import ch.garrimex.tools.ui.icon.WarningIcon;

import javax.swing.AbstractButton;

public enum ValidationStatus
{
   OK, WARNING, ERROR;

   public IComponentStateAwareIcon createIcon()
   {
      return this == OK ? new OkIcon() : this == WARNING ? new WarningIcon() : new ErrorIcon();
   }

   public void installComponentStateAwareIcon(AbstractButton button)
   {
      IComponentStateAwareIcon icon = createIcon();
      icon.setButtonModel(button.getModel());
      button.setIcon(icon);
   }
}

/*
 * four message kinds, each with a dialog title and an icon; createIcon builds a new icon per call,
 * and installComponentStateAwareIcon hands that icon the button's model before setting it on the
 * button.
 */
package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.icon.ErrorIcon;
import ch.garrimex.tools.ui.icon.HelpIcon;
import ch.garrimex.tools.ui.icon.IComponentStateAwareIcon;
import ch.garrimex.tools.ui.icon.InfoIcon;
import ch.garrimex.tools.ui.icon.WarningIcon;

import javax.swing.AbstractButton;

public enum MsgType
{
    INFO("Information"),
    WARNING("Warning"),
    ERROR("Error"),
    CONFIRMATION("Confirmation");

    private final String m_title;

    private MsgType(String title)
    {
        m_title = title;
    }

    public String getTitle()
    {
        return m_title;
    }

    public IComponentStateAwareIcon createIcon()
    {
        // INFO, WARNING and ERROR get their own icons; any other value, which is CONFIRMATION,
        // gets HelpIcon.
        return
            this == INFO
                ? new InfoIcon()
                : this == WARNING
                ? new WarningIcon()
                : this == ERROR ? new ErrorIcon() : new HelpIcon();
    }

    public void installComponentStateAwareIcon(AbstractButton button)
    {
        IComponentStateAwareIcon icon = createIcon();
        // the model is given to the icon before the icon is put on the button.
        icon.setButtonModel(button.getModel());
        button.setIcon(icon);
    }
}

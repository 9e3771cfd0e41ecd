/*
 * Handles hyperlink events from a Swing component: a hand cursor while over a link, the normal
 * cursor on leaving, and opening the link in the desktop browser when activated.
 */
package ch.garrimex.tools.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * <p>
 * Provides default handling for hyper link events.
 * </p>
 */
public class HyperlinkAdapter implements HyperlinkListener {
    private static final Logger LOGGER = Logger.getLogger(HyperlinkAdapter.class.getName());

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        Component component = (Component) e.getSource();
        // A disabled component ignores every event, including cursor changes.
        if (!component.isEnabled()) {
            return;
        }

        HyperlinkEvent.EventType eventType = e.getEventType();
        if (eventType == HyperlinkEvent.EventType.ENTERED) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (eventType == HyperlinkEvent.EventType.EXITED) {
            // Null makes the component use its parent's cursor again.
            component.setCursor(null);
        } else if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
            hyperlinkActivated(e);
        }
    }

    protected void hyperlinkActivated(HyperlinkEvent e) {
        try {
            // The target is parsed from the event's description text; a malformed address or an
            // unsupported desktop ends in the catch and is shown to the user.
            Desktop.getDesktop().browse(new URL(e.getDescription()).toURI());
        } catch (Exception ex) {
            MsgBox.showException((Component) e.getSource(),
                    "failed to open URL: '" + e.getDescription() + "'", ex);
        }
    }
}

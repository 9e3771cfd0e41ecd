package ch.garrimex.tools.ui;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

/**
 * adapter that can be used to scroll a text component to it's bottom automatically.
 */
public class ScrollToBottomAdapter extends DocumentAdapter
{
    private static final Logger LOGGER = Logger.getLogger(ScrollToBottomAdapter.class.getName());


    private JTextComponent m_textComponent;


    /**
     * install a document listener to the passed in component.
     * the component might be a text field, if single line, or a text area, if multi-line.
     */
    public void install(JTextComponent textComponent)
    {
        // a second install replaces the component without removing the listener from the first
        // one. Calling uninstall before install throws NullPointerException.
        m_textComponent = textComponent;
        m_textComponent.getDocument().addDocumentListener(this);
    }

    public void uninstall()
    {
        m_textComponent.getDocument().removeDocumentListener(this);
        m_textComponent = null;
    }

    @Override
    public void insertOrRemoveUpdate(DocumentEvent e)
    {
        // deferred until the current document notification is done, when getLength() reflects the
        // change.
        SwingUtilities.invokeLater(
            new Runnable()
            {
                @Override
                public void run()
                {
                    // uninstalled before this ran
                    if (m_textComponent == null)
                    {
                        return;
                    }
                    // putting the caret at the end scrolls an enclosing scroll pane to the bottom.
                    m_textComponent.setCaretPosition(m_textComponent.getDocument().getLength());
                    m_textComponent.revalidate();
                    m_textComponent.repaint();
                }
            });
    }
}

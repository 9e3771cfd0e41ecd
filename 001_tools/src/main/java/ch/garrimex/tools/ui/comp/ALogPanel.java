/*
 * Shows the application log in a read-only, monospaced text area inside a scroll pane, with a
 * right-click menu to clear it, copy it to the clipboard or save it to a file. The constructor
 * builds the widgets in initComponents, then replaces the text area's document with the one held
 * by LogTools' document log handler, so the area displays that document and clearing acts on it
 * directly. Mouse press and release both reach showContextMenu, which opens the menu only on the
 * platform popup trigger and enables clear and copy only when the log has text. Each menu action
 * runs its work as an IUiAction handed to UiTools.executeUiAction together with the Swing event.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.log.LogTools;
import ch.garrimex.tools.ui.ClipboardTools;
import ch.garrimex.tools.ui.IUiAction;
import ch.garrimex.tools.ui.ScrollToBottomAdapter;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.var.IoTools;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Panel with scrollable Log view plus context menu functionality.
 */
@SuppressWarnings("nls")
@BeanInfo(isContainer = false)
public class ALogPanel extends APanel
{
    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(ALogPanel.class.getName());

    /** Init an {@link ALogPanel}. */
    public ALogPanel()
    {
        super();

        // Must run first: it creates m_logTextArea and the other widgets, which stay null until
        // then, so the next lines depend on it.
        initComponents();

        // From here on the area shows the log handler's document itself, so any removal done
        // through the area, such as Clear log, changes that document for every holder of it.
        m_logTextArea.setDocument(LogTools.getDocumentLogHandler().getDocument());

        new ScrollToBottomAdapter().install(m_logTextArea);
        // Puts the caret after the last character already logged, at the end of the existing text
        // rather than at offset 0.
        m_logTextArea.setCaretPosition(m_logTextArea.getDocument().getLength());
    }

    /**
     * Clear the log.
     *
     * @param e
     *            the {@link ActionEvent} delivered by Swing
     */
    private void clearItemActionPerformed(final ActionEvent e)
    {
        // Any exception thrown by execute propagates to executeUiAction, not to the Swing listener
        // that called this method.
        UiTools.executeUiAction(e, new IUiAction()
        {
            @Override
            public void execute(final AWTEvent awtEvent) throws Exception
            {
                // Removes from offset 0 for the whole current length, emptying the log document;
                // on an empty document this removes zero characters.
                m_logTextArea.getDocument().remove(0,
                        m_logTextArea.getDocument().getLength());
            }
        });
    }

    /**
     * Copy the log to the clipboard.
     *
     * @param e
     *            the {@link ActionEvent} delivered by Swing
     */
    @SuppressWarnings("synthetic-access")
    private void copyItemActionPerformed(final ActionEvent e)
    {
        UiTools.executeUiAction(e, new IUiAction()
        {
            @Override
            public void execute(final AWTEvent awtEvent) throws Exception
            {
                // The text is read when the item is chosen, so it holds every line logged up to
                // that moment.
                ClipboardTools.setClipboardContentsAsString(m_logTextArea.getText());
            }
        });
    }

    /**
     * Save the log to a file.
     *
     * @param e
     *            the {@link ActionEvent} delivered by Swing
     */
    @SuppressWarnings("synthetic-access")
    private void saveItemActionPerformed(final ActionEvent e)
    {
        UiTools.executeUiAction(e, new IUiAction()
        {
            @Override
            public void execute(final AWTEvent awtEvent) throws Exception
            {
                final JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // The filter lists directories so the user can browse into them, plus files ending
                // in .log or .txt in any letter case; it only filters the listing and adds no
                // extension to the name the user types.
                fileChooser.setFileFilter(new FileFilter()
                {
                    @Override
                    public String getDescription()
                    {
                        return "(*.log, *.txt)";
                    }

                    @Override
                    public boolean accept(final File f)
                    {
                        return (f.isDirectory())
                                || (f.getName().toLowerCase().endsWith(".log"))
                                || (f.getName().toLowerCase().endsWith(".txt"));
                    }
                });
                // Cancel or closing the dialog ends the action with nothing written; the dialog is
                // parented to the component UiTools.getComponent returns for the event.
                if (fileChooser.showSaveDialog(UiTools.getComponent(awtEvent)) != JFileChooser.APPROVE_OPTION)
                {
                    return;
                }
                final File selectedFile = fileChooser.getSelectedFile();
                // An existing file is overwritten only after Yes; No or closing the confirm dialog
                // returns without writing anything.
                if (selectedFile.exists())
                {
                    if (JOptionPane.showConfirmDialog(UiTools.getComponent(awtEvent),
                            "Overwrite?", "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    {
                        return;
                    }
                }

                // The text is read after both dialogs have closed, so lines logged while they were
                // open are included in the file.
                final String text = m_logTextArea.getText();

                IoTools.stringToFile(text, selectedFile, StandardCharsets.UTF_8);
            }
        });
    }

    /**
     * Check for mouse button release and show context menu.
     *
     * @param e
     *            the {@link MouseEvent} delivered by Swing
     */
    private void logTextPaneMouseReleased(final MouseEvent e)
    {
        UiTools.executeUiAction(e, new IUiAction()
        {
            @Override
            public void execute(final AWTEvent awtEvent) throws Exception
            {
                // Runs through executeUiAction like the menu actions, so an exception while
                // showing the menu is handled the same way.
                showContextMenu(e);
            }
        });
    }

    /**
     * Show context menu in response to a mouse event.
     *
     * @param e
     *            the {@link MouseEvent} delivered by Swing
     */
    private void showContextMenu(final MouseEvent e)
    {
        // mousePressed and mouseReleased are wired to this method, since the platform reports the
        // popup trigger on the press (X11) or on the release.
        if (!e.isPopupTrigger())
        {
            return;
        }

        // Clear and copy are disabled when the document is empty, for example right after Clear
        // log; save stays enabled and would then write an empty file.
        final boolean hasContent = (m_logTextArea.getDocument().getLength() > 0);
        m_clearItem.setEnabled(hasContent);
        m_copyItem.setEnabled(hasContent);

        // The event comes from the text area's own listener, so its x and y are already in the
        // area's coordinates and the menu opens at the pointer.
        m_contextMenu.show(m_logTextArea, e.getX(), e.getY());
    }

    /**
     * Show caret of log text once obtained focus.
     *
     * @param e
     *            the {@link FocusEvent} delivered by Swing
     */
    private void logTextPaneFocusGained(final FocusEvent e)
    {
        // Swing's default caret turns itself visible on focus only for editable text, and this
        // area is not editable, so the caret is shown by hand.
        m_logTextArea.getCaret().setVisible(true);
    }

    /**
     * Hide caret of log text once lost focus.
     *
     * @param e
     *            the {@link FocusEvent} delivered by Swing
     */
    private void logTextPaneFocusLost(final FocusEvent e)
    {
        // Undoes the step in logTextPaneFocusGained, so the caret is visible only while the area
        // has focus.
        m_logTextArea.getCaret().setVisible(false);
    }

    // JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
    private void initComponents()
    {
        m_logScrollPane = new AScrollpane();
        m_logTextArea = new ATextarea();
        m_contextMenu = new APopupmenu();
        m_clearItem = new AMenuitem();
        m_copyItem = new AMenuitem();
        m_saveItem = new AMenuitem();

        // ======== this ========
        setName("this");
        setLayout(new BorderLayout());

        // ======== m_logScrollPane ========
        {
            // Both scroll bars are always present; with line wrap turned off below, long log lines
            // scroll sideways instead of breaking.
            m_logScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            m_logScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            m_logScrollPane.setName("logScrollPane");

            // ---- m_logTextArea ----
            m_logTextArea.setEditable(false);
            // A monospaced font keeps columns in log lines aligned from one line to the next.
            m_logTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
            m_logTextArea.setLineWrap(false);
            m_logTextArea.setWrapStyleWord(true);
            m_logTextArea.setForeground(Color.black);
            m_logTextArea.setName("logTextArea");
            m_logTextArea.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(final MouseEvent e)
                {
                    logTextPaneMouseReleased(e);
                }

                @Override
                public void mouseReleased(final MouseEvent e)
                {
                    logTextPaneMouseReleased(e);
                }
            });
            m_logTextArea.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusGained(final FocusEvent e)
                {
                    logTextPaneFocusGained(e);
                }

                @Override
                public void focusLost(final FocusEvent e)
                {
                    logTextPaneFocusLost(e);
                }
            });
            // The text area becomes the scroll pane's view, and the scroll pane then fills the
            // centre of the panel's BorderLayout.
            m_logScrollPane.setViewportView(m_logTextArea);
        }
        add(m_logScrollPane, BorderLayout.CENTER);

        // ======== m_contextMenu ========
        {
            // The popup menu is never added to the panel; it stays unattached until
            // showContextMenu shows it over the text area.
            m_contextMenu.setName("contextMenu");

            // ---- m_clearItem ----
            m_clearItem.setText("Clear log");
            m_clearItem.setName("clearItem");
            m_clearItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    clearItemActionPerformed(e);
                }
            });
            m_contextMenu.add(m_clearItem);

            // ---- m_copyItem ----
            m_copyItem.setText("Copy log to clipboard");
            m_copyItem.setName("copyItem");
            m_copyItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    copyItemActionPerformed(e);
                }
            });
            m_contextMenu.add(m_copyItem);

            // ---- m_saveItem ----
            m_saveItem.setText("Save log to file...");
            m_saveItem.setName("saveItem");
            m_saveItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(final ActionEvent e)
                {
                    saveItemActionPerformed(e);
                }
            });
            m_contextMenu.add(m_saveItem);
        }
    }// </editor-fold>//GEN-END:initComponents

    // JFormDesigner - Variables declaration - DO NOT MODIFY //GEN-BEGIN:variables
    private AScrollpane m_logScrollPane;
    /**
     * Assigned only in initComponents; the constructor uses it right after that call to install
     * the log document.
     */
    private ATextarea m_logTextArea;
    private APopupmenu m_contextMenu;
    private AMenuitem m_clearItem;
    private AMenuitem m_copyItem;
    private AMenuitem m_saveItem;
// JFormDesigner - End of variables declaration //GEN-END:variables
}

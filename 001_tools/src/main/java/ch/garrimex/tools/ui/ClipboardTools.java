package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.AField;
import ch.garrimex.tools.ui.comp.AMenuitem;
import ch.garrimex.tools.var.StringTools;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Methods for integrating the native clipboard functionality of the system.
 * Not only the set/get methods, but also the context menu items
 * of text components are handled here.
 */
public class ClipboardTools
{
	private static final Logger LOGGER = Logger.getLogger(ClipboardTools.class.getName());

// ======================================================================
// clipboard
// ======================================================================

	/**
	 * Sets the contents of the clipboard to the given String. This is using
	 * the system clipboard.
	 *
	 * @param s String to set to the clipboard
	 */
	public static void setClipboardContentsAsString(String s)
	{
		StringSelection selectedString = new StringSelection(s);
		Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		// The selection is also its own ClipboardOwner, whose lostOwnership does nothing.
		systemClipboard.setContents(selectedString, selectedString);
	}

	/**
	 * Tries to get the string of the system clipboard. If there are no
	 * contents on the clipboard, if the clipboard does not contain a string,
	 * or if getting the data fails, returns null.
	 *
	 * @return the current clipboard contents as string
	 */
	public static String getClipboardContentsAsString()
	{
		String result = null;
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transferable = clipboard.getContents(null);
		if (transferable == null)
		{
			return result;
		}
		if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
		{
			try
			{
				result = (String)transferable.getTransferData(DataFlavor.stringFlavor);
			}
			catch (Throwable t)
			{
				// Any failure while reading the data is logged and yields null, the same as a
				// clipboard holding no text.
				LOGGER.log(Level.WARNING, "unexpected", t);
			}
		}
		return result;
	}

// ======================================================================
// cut, copy, paste etc.
// ======================================================================

	public static AMenuitem getCutMenuItem(final JTextComponent textComponent)
	{
		AMenuitem aMenuitem = new AMenuitem();
		aMenuitem.setText("Cut");
		// Cut needs an enabled, editable component with a non-empty selection, and no password
		// AField, so password text never reaches the clipboard through this item.
		aMenuitem.setEnabled(textComponent.isEnabled()
			&& textComponent.isEditable()
			&& StringTools.hasValue(textComponent.getSelectedText())
			&& !(textComponent instanceof AField && ((AField)textComponent).isPassword()));
		aMenuitem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				textComponent.cut();
			}
		});
		return aMenuitem;
	}

	public static AMenuitem getCopyMenuItem(final JTextComponent textComponent)
	{
		AMenuitem aMenuitem = new AMenuitem();
		aMenuitem.setText("Copy");
		// Unlike cut, copy does not require editable, so read-only text can still be copied.
		aMenuitem.setEnabled(textComponent.isEnabled()
			&& StringTools.hasValue(textComponent.getSelectedText())
			&& !(textComponent instanceof AField && ((AField)textComponent).isPassword()));
		aMenuitem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				textComponent.copy();
			}
		});
		return aMenuitem;
	}

	public static AMenuitem getPasteMenuItem(final JTextComponent textComponent)
	{
		AMenuitem aMenuitem = new AMenuitem();
		aMenuitem.setText("Paste");
		// The clipboard is read when the item is built. Later clipboard changes show only in a
		// newly built menu.
		aMenuitem.setEnabled(textComponent.isEnabled()
			&& textComponent.isEditable()
			&& StringTools.hasValue(getClipboardContentsAsString()));  // can't paste empty text anyways...
		aMenuitem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				textComponent.paste();
			}
		});
		return aMenuitem;
	}

	public static JMenuItem getDeleteMenuItem(final JTextComponent textComponent)
	{
		AMenuitem aMenuitem = new AMenuitem();
		aMenuitem.setText("Delete");
		// Enabled only for editable components with a non-empty selection.
		aMenuitem.setEnabled(textComponent.isEditable()
			&& StringTools.hasValue(textComponent.getSelectedText()));
		aMenuitem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The selection is checked again at click time because it may have changed since
				// the menu was built. With no selection the whole text is cleared.
				if (StringTools.hasValue(textComponent.getSelectedText()))
				{
					try
					{
						// remove takes offset and length: a selection from 3 to 7 removes 4
						// characters.
						textComponent.getDocument().remove(
							textComponent.getSelectionStart(),
							textComponent.getSelectionEnd() - textComponent.getSelectionStart());
					}
					catch (BadLocationException ex)
					{
						LOGGER.log(Level.WARNING, "unexpected", ex);
					}
				}
				else
				{
					textComponent.setText(null);
				}
			}
		});
		return aMenuitem;
	}

	public static JMenuItem getSelectAllMenuItem(final JTextComponent textComponent)
	{
		AMenuitem aMenuitem = new AMenuitem();
		aMenuitem.setText("Select all");
		// Enabled only when there is text and not all of it is already selected.
		aMenuitem.setEnabled(
			StringTools.hasValue(textComponent.getText())
			&& !textComponent.getText().equals(textComponent.getSelectedText()));
		aMenuitem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				textComponent.selectAll();
			}
		});
		return aMenuitem;
	}
}

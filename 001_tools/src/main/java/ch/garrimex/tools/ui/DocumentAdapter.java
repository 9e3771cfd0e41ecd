/*
 * Sends both insert and remove notifications from a Swing document to one abstract handler and
 * ignores attribute-change notifications, so a subclass implements just one method to react to
 * text edits.
 */
package ch.garrimex.tools.ui;

import java.util.logging.Logger;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Template class for javax.swing.text.Document adapters which are only used
 * for insert and removeUpdates, not for changedUpdates.
 */
public abstract class DocumentAdapter implements DocumentListener
{
	private static final Logger LOGGER = Logger.getLogger(DocumentAdapter.class.getName());

// ======================================================================
// DocumentListener implementation
// ======================================================================

	@Override
	public void changedUpdate(DocumentEvent documentEvent)
	{
	}

	@Override
	public void insertUpdate(DocumentEvent documentEvent)
	{
		// Insertions and removals take the same path, so the handler can tell them apart only
		// through the event's type.
		insertOrRemoveUpdate(documentEvent);
	}

	@Override
	public void removeUpdate(DocumentEvent documentEvent)
	{
		insertOrRemoveUpdate(documentEvent);
	}

	/**
	 * Called once for each insert or remove notification, with the event passed through unchanged.
	 */
	public abstract void insertOrRemoveUpdate(DocumentEvent documentEvent);
}

/*
 * Puts the prop, key, focus, action and item listener interfaces on top of DocumentAdapter, so one
 * object can be added as listener to several kinds of source at once. Every callback here is
 * empty, so a subclass overrides only the events it reacts to and the rest are ignored.
 */
package ch.garrimex.tools.ui;

import ch.garrimex.tools.prop.IPropListener;
import ch.garrimex.tools.prop.PropChangeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.logging.Logger;

import javax.swing.event.DocumentEvent;

/**
 * Adapter with empty bodies for prop, key, focus, document, action and item events. Document
 * inserts and removals both arrive at {@link #insertOrRemoveUpdate(DocumentEvent)}.
 */
public class GreatAdapter extends DocumentAdapter
    implements IPropListener, KeyListener, FocusListener, ActionListener, ItemListener {
  private static final Logger LOGGER = Logger.getLogger(GreatAdapter.class.getName());

  /**
   * The hook that DocumentAdapter calls; left empty so document edits do nothing unless a subclass
   * overrides it.
   */
  @Override
  public void insertOrRemoveUpdate(DocumentEvent documentEvent) {
  }

  /**
   * Prop changes are ignored here as well; override to react to them.
   */
  @Override
  public void propChanged(PropChangeEvent propChangeEvent) {
  }

  @Override
  public void keyTyped(KeyEvent keyEvent) {
  }

  @Override
  public void keyPressed(KeyEvent keyEvent) {
  }

  @Override
  public void keyReleased(KeyEvent keyEvent) {
  }

  @Override
  public void focusGained(FocusEvent focusEvent) {
  }

  @Override
  public void focusLost(FocusEvent focusEvent) {
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
  }

  @Override
  public void itemStateChanged(ItemEvent itemEvent) {
  }
}

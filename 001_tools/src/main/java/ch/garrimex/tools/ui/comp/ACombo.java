/*
 * Provides a single-line input component that keeps a typed value and its text in step through a
 * converter, framed by a required-asterisk label, a clear button, a validation-status button, a
 * help button and a dropdown button. Text edits reach handleInsertOrRemoveUpdate, which parses
 * them into the value at once, after a delay timer, or only on focus loss, depending on the
 * parsing strategy. Value changes come back through the prop-change listener and are formatted
 * into the text. A shared m_syncing flag stops each direction from re-triggering the other. The
 * nested _ACombo class exposes the eight props by index to the generic prop machinery, and setters
 * fire change events only once getPropSupport has created it, which the constructor does first.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.prop.ValidationStatus;
import ch.garrimex.tools.prop.val.ValidationResult;
import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.Direction;
import ch.garrimex.tools.ui.FocusTools;
import ch.garrimex.tools.ui.GreatAdapter;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MouseHandAdapter;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.bond.IAutoBondable;
import ch.garrimex.tools.ui.conv.Converter;
import ch.garrimex.tools.ui.conv.ConverterFactory;
import ch.garrimex.tools.ui.conv.ParsingStrategy;
import ch.garrimex.tools.ui.icon.ArrowIcon;
import ch.garrimex.tools.ui.icon.ClearIcon;
import ch.garrimex.tools.ui.icon.HelpIcon;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Paints the nested field and its buttons as one box: paint fills the field background behind
 * every child and draws a single outline, while the field, label and buttons are laid out left to
 * right in one FormLayout row.
 */
@BeanInfo(isContainer = false)
public class ACombo<V> extends JComponent implements IAComponent, IAutoBondable, IPropBean {

  private static final Logger LOGGER = Logger.getLogger(ACombo.class.getName());

  /**
   * Read by paint; defaults to true, while the constructor turns it off on the nested field so
   * only this outer component paints the info.
   */
  private boolean m_paintDesignTimeInfo = true;
  private AField m_field = null;
  private ALabel m_requiredAsteriskLabel = null;
  private AComboButton m_clearButton = null;
  private AComboButton m_validationStatusButton = null;
  private AComboButton m_helpButton = null;
  private AComboButton m_dropdownButton = null;
  /**
   * Stays null until the first combo popup is shown; handleKeyPressed checks it so that Up and
   * Down move focus only while no popup is showing.
   */
  private APopupmenu m_comboPopupMenu = null;
  private EventHandler m_eventHandler = null;
  /**
   * Replaced by a new timer whenever delayParsing finds no live one; both methods that touch it
   * are synchronized on this component.
   */
  private DelayTimer m_delayTimer = null;

  /**
   * Changed only through setValue, which fires the _value event that formats the value back into
   * the text.
   */
  @PropInfo
  private V m_value = null;
  private String m_bondingExpression = null;
  /**
   * True while either sync method runs; both check it first, so a sync started by the other
   * direction returns at once instead of looping.
   */
  private boolean m_syncing = false;
  @PropInfo(preferred=true)
  private ParsingStrategy m_parsingStrategy = null;
  @PropInfo
  private Converter<V> m_converter = null;
  @PropInfo
  private ValidationResult m_validationResult = new ValidationResult(ValidationStatus.OK, "");
  @PropInfo(preferred=true)
  private boolean m_required = false;
  @PropInfo
  private String m_help = null;
  @Deprecated
  @PropInfo(generateGetter=false, generateSetter=false)
  public boolean m_enabled = false;
  @Deprecated
  @PropInfo(generateGetter=false, generateSetter=false)
  public boolean m_editable = false;


  /**
   * constructs an empty ACombo
   */
  public ACombo() {
    // Column 1 grows with the component; columns 2 to 6 take their preferred width and hold the
    // asterisk, clear, validation, help and dropdown controls in that order.
    setLayout(new FormLayout("default:grow, pref, pref, pref, pref, pref", "fill:pref"));
    // Because paint overrides the whole paint method and never calls paintBorder, this border is
    // not drawn; it only reserves 1-pixel insets on each side, which the rectangle drawn in paint
    // covers.
    setBorder(new MatteBorder(1, 1, 1, 1, Color.RED));

    m_eventHandler = new EventHandler();
    // Calling getPropSupport here creates the prop support, so every later setter, including the
    // two at the end of this constructor, fires its change event.
    getPropSupport().addPropListener(null, m_eventHandler);
    getPropSupport().validationResult().addPropListener(m_eventHandler);

    // field
    m_field = new AField();
    m_field.setPaintDesignTimeInfo(false);
    m_field.setMargin(new Insets(0, 3, 0, 3));
    m_field.setBorder(new MarginBorder());
    // Key, focus and document events of the field all go to the one handler; the document listener
    // is what drives parsing while the user types.
    m_field.addKeyListener(m_eventHandler);
    m_field.addFocusListener(m_eventHandler);
    m_field.getDocument().addDocumentListener(m_eventHandler);
    add(m_field, CC.xy(1, 1));

    // required asterisk label
    m_requiredAsteriskLabel = new ALabel();
    m_requiredAsteriskLabel.setVisible(false);
    m_requiredAsteriskLabel.setMargin(new Insets(0, 0, 0, 2));
    m_requiredAsteriskLabel.setForeground(AStyle.RED_4);
    m_requiredAsteriskLabel.setText("*");
    m_requiredAsteriskLabel.setPaintDesignTimeInfo(false);
    add(m_requiredAsteriskLabel, CC.xy(2, 1));

    // clear button
    m_clearButton = new AComboButton();
    m_clearButton.setVisible(false);
    m_clearButton.setDropdown(false);
    m_clearButton.setToolTipText("Clear");
    m_clearButton.setMargin(new Insets(0, 0, 0, 2));
    m_clearButton.addActionListener(m_eventHandler);
    ClearIcon clearIcon = new ClearIcon();
    clearIcon.setButtonModel(m_clearButton.getModel());
    m_clearButton.setIcon(clearIcon);
    add(m_clearButton, CC.xy(3, 1));

    // validation status button
    m_validationStatusButton = new AComboButton();
    // Unlike the other buttons this one is always visible; only its icon changes with the
    // validation status.
    m_validationStatusButton.setVisible(true);
    m_validationStatusButton.setDropdown(false);
    ValidationStatus.OK.installComponentStateAwareIcon(m_validationStatusButton);
    m_validationStatusButton.setMargin(new Insets(0, 0, 0, 2));
    m_validationStatusButton.addActionListener(m_eventHandler);
    add(m_validationStatusButton, CC.xy(4, 1));

    // help button
    m_helpButton = new AComboButton();
    m_helpButton.setVisible(false);
    m_helpButton.setDropdown(false);
    m_helpButton.setMargin(new Insets(0, 0, 0, 2));
    m_helpButton.addActionListener(m_eventHandler);
    HelpIcon helpIcon = new HelpIcon();
    helpIcon.setButtonModel(m_helpButton.getModel());
    m_helpButton.setIcon(helpIcon);
    add(m_helpButton, CC.xy(5, 1));

    // dropdown button
    m_dropdownButton = new AComboButton();
    m_dropdownButton.setVisible(false);
    m_dropdownButton.setDropdown(true);
    m_dropdownButton.setMargin(new Insets(0, 5, 0, 4));
    m_dropdownButton.addActionListener(m_eventHandler);
    ArrowIcon arrowIcon = new ArrowIcon();
    arrowIcon.setDirection(Direction.DOWN);
    arrowIcon.setButtonModel(m_dropdownButton.getModel());
    m_dropdownButton.setIcon(arrowIcon);
    add(m_dropdownButton, CC.xy(6, 1));

    // Runs after the listeners are in place, so the converter event reaches handlePropChanged and
    // sets the field prompt from the converter format.
    setParsingStrategy(ParsingStrategy.IMMEDIATE);
    setConverter(ConverterFactory.createDefaultConverter(String.class));
  }


  /**
   * Left empty so a look-and-feel change does not install a UI delegate on this component.
   */
  @Override
  public void updateUI() {
    // not supported
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[name=" + getName() + ", valueBond=" + getBondingExpression() + "]";
  }

  /**
   * returns the internal field
   * @return field
   */
  public AField getField() {
    return m_field;
  }

  /**
   * updates the format prompt of the field from the converter format
   */
  private void updateConverterFormatPrompt() {
    String prompt = null;
    // The prompt is the converter format only when it has a value; with no converter or an empty
    // format the prompt is cleared to null.
    if (m_converter != null && StringTools.hasValue(m_converter.getFormat())) {
      prompt = m_converter.getFormat();
    }
    m_field.setPrompt(prompt);
  }

  /**
   * updates displaying of the required asterisk label
   */
  private void updateRequiredAsteriskLabel() {
    // The asterisk marks missing input: it shows only while the component is required and the
    // field text is empty, and it is rechecked on every text change and on a change of required.
    boolean visible = isRequired() && m_field.isTextEmpty();
    m_requiredAsteriskLabel.setVisible(visible);
  }

  /**
   * update visibility of clear button
   */
  private void updateClearButton() {
    // Clearing makes sense only for input the user may change, so the button hides when the field
    // is disabled, read-only or empty.
    boolean clearVisible = isEnabled() && isEditable() && StringTools.hasValue(getText());
    m_clearButton.setVisible(clearVisible);
  }

  /**
   * update visibility of help button
   */
  private void updateHelpButton() {
    boolean helpVisible = StringTools.hasValue(getHelp());
    m_helpButton.setVisible(helpVisible);
  }

  /**
   * update icon of validation status button
   */
  private void updateValidationStatusButton() {
    // The button stays visible; only its icon is swapped to match the new status.
    ValidationStatus validationStatus = getValidationResult().getValidationStatus();
    validationStatus.installComponentStateAwareIcon(m_validationStatusButton);
  }

  /**
   * formats the value with the converter and sets the formattet object to the field
   */
  private void syncValueToText() {
    // Skips the run when a text-to-value sync triggered it, which keeps the user's typed text
    // instead of replacing it with a reformatted value in mid-typing.
    if (m_syncing) {
      return;
    }
    try {
      m_syncing = true;
      String text = getConverter().format(m_value);
      // setText causes document events; handleInsertOrRemoveUpdate updates the decorations for
      // them but returns before parsing because m_syncing is still true.
      setText(text);
    } catch (Throwable t) {
      LOGGER.log(Level.WARNING, "unexpected", t);
      // A formatting failure is logged, and the text of the throwable is shown in the field in
      // place of the value.
      setText(t.toString());
    } finally {
      m_syncing = false;
    }
  }

  /**
   * parses the value from the user-entered text and sets it as the value
   */
  private void syncTextToValue() {
    if (m_syncing) {
      return;
    }
    try {
      m_syncing = true;
      // Parsing and setting the value happen under m_syncing, so the _value event fired by
      // setValue does not format the value back into the text.
      V value = getConverter().parse(getText());
      setValue(value);
    } catch (Throwable t) {
      // When parsing fails the value keeps its previous content; the finally block still resets
      // the flag before the method returns.
      return;
    } finally {
      m_syncing = false;
    }
  }

  /**
   * determines if design time information should be painted
   * @return true: yes
   */
  public boolean isPaintDesignTimeInfo() {
    return m_paintDesignTimeInfo;
  }

  /**
   * sets if design time information should be painted
   * @param paintDesignTimeInfo true: yes
   */
  public void setPaintDesignTimeInfo(boolean paintDesignTimeInfo) {
    m_paintDesignTimeInfo = paintDesignTimeInfo;
  }

  /**
   * returns the bonding expression
   * @return bondingExpression
   */
  @PropertyDesc(preferred = true)
  public String getBondingExpression() {
    return m_bondingExpression;
  }

  /**
   * sets the bonding expression
   * @param newValue new value
   */
  public void setBondingExpression(String newValue) {
    m_bondingExpression = newValue;
  }

  /**
   * returns the field text
   * @return text
   */
  public String getText() {
    return m_field.getText();
  }

  /**
   * sets the field text
   * @param newValue text
   */
  public void setText(String newValue) {
    m_field.setText(newValue);
    // Moving the caret to position 0 shows the start of text that is longer than the field.
    m_field.setCaretPosition(0);
  }

  /**
   * returns the field prompt
   * @return prompt
   */
  public String getPrompt() {
    return m_field.getPrompt();
  }

  /**
   * sets the field prompt
   * @param newValue prompt
   */
  public void setPrompt(String newValue) {
    m_field.setPrompt(newValue);
  }

  /**
   * returns the field foreground
   * @return foreground
   */
  @Override
  public Color getForeground() {
    return m_field.getForeground();
  }

  /**
   * sets the field foreground
   * <br><br>
   * will trigger property change event on nested field!
   * @param newValue foreground
   */
  @Override
  public void setForeground(Color newValue) {
    m_field.setForeground(newValue);
  }

  /**
   * returns the field background
   * @return background
   */
  @Override
  public Color getBackground() {
    return m_field.getBackground();
  }

  /**
   * sets the field background
   * <br><br>
   * will trigger property change event on nested field!
   * @param newValue background
   */
  @Override
  public void setBackground(Color newValue) {
    m_field.setBackground(newValue);
  }

  /**
   * returns the field font
   * @return font
   */
  @Override
  public Font getFont() {
    return m_field.getFont();
  }

  /**
   * sets the field font
   * <br><br>
   * will trigger property change event on nested field!
   * @param newValue font
   */
  @Override
  public void setFont(Font newValue) {
    m_field.setFont(newValue);
  }

  /**
   * returns the field password
   * @return password
   */
  public boolean isPassword() {
    return m_field.isPassword();
  }

  /**
   * sets the field password
   * @param newValue password
   */
  public void setPassword(boolean newValue) {
    m_field.setPassword(newValue);
  }

  /**
   * returns the field editable
   * @return editable
   */
  public boolean isEditable() {
    return m_field.isEditable();
  }

  /**
   * sets the field editable
   * <br><br>
   * will trigger property change event on nested field!
   * @param newValue editable
   */
  public void setEditable(boolean newValue) {
    // Editable and enabled live on the nested field; this component only forwards them and fires
    // its own prop event so the clear button is updated.
    boolean oldValue = m_field.isEditable();
    m_field.setEditable(newValue);
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._editable, oldValue, newValue);
    }
  }

  /**
   * returns the field enabled
   * @return enabled
   */
  @Override
  public boolean isEnabled() {
    return m_field.isEnabled();
  }

  /**
   * sets the field enabled
   * <br><br>
   * will trigger property change event on nested field!
   * @param newValue enabled
   */
  @Override
  public void setEnabled(boolean newValue) {
    // The component's own JComponent enabled state is not changed; isEnabled and isEnabled-based
    // checks all read the nested field.
    boolean oldValue = m_field.isEnabled();
    m_field.setEnabled(newValue);
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._enabled, oldValue, newValue);
    }
  }

  /*
   ***********
   * actions *
   ***********
   */
  /**
   * displays the help popup
   */
  private void showHelpPopup() {
    APopupmenu popupMenu = new APopupmenu();
    ATextpane aTextpane = new ATextpane();
    aTextpane.setText(m_help);
    popupMenu.add(aTextpane);

    // size pane
    int desiredWidth = 250;
    aTextpane.setSize(desiredWidth, Integer.MAX_VALUE);
    aTextpane.doLayout();

    // size menu
    Dimension size = new Dimension(aTextpane.getPreferredSize());
    // The popup is as narrow as the text allows, capped at 250, plus 4 for its frame; a preferred
    // size of 180 by 40 gives a 184 by 44 popup.
    size.width = Math.min(desiredWidth, size.width);
    size.width += 4;
    size.height += 4;

    // show menu
    popupMenu.setPopupSize(size);
    popupMenu.setSize(size);
    // A y of minus the height plus 5 places the popup above the help button, overlapping it by 5
    // pixels; the 44-high example is shown at y = -39.
    popupMenu.show(m_helpButton, 13, -size.height + 5);
  }

  /**
   * displays the validation popup
   */
  private void showValidationPopup() {
    APopupmenu popupMenu = new APopupmenu();
    ATextpane aTextpane = new ATextpane();
    String message = getValidationResult().getMessage();
    aTextpane.setText(message);
    popupMenu.add(aTextpane);

    // size pane
    int desiredWidth = 250;
    aTextpane.setSize(desiredWidth, Integer.MAX_VALUE);
    aTextpane.doLayout();

    // size menu
    Dimension size = new Dimension(desiredWidth, aTextpane.getPreferredSize().height);
    size.width += 4;
    size.height += 4;

    // show menu
    popupMenu.setPopupSize(size);
    popupMenu.setSize(size);
    popupMenu.show(m_validationStatusButton, 13, -size.height + 5);
  }

  /**
   * displays the combo popup
   */
  private void showComboPopup() {
    AList<String> list = new AList<>();
    list.setBorder(new EmptyBorder(0,0,0,0));
    DefaultListModel<String> model = new DefaultListModel<>();
    model.addElement("A");
    model.addElement("B");
    model.addElement("C");
    model.addElement("C");
    model.addElement("C");
    model.addElement("C");
    model.addElement("C");
    model.addElement("C");
    list.setModel(model);
    AScrollpane scrollPane = new AScrollpane();
    scrollPane.setBorder(new EmptyBorder(0,0,0,0));
    scrollPane.setViewportView(list);


    // size menu
    m_comboPopupMenu = new APopupmenu();
    m_comboPopupMenu.setBorder(new ABorder());
    m_comboPopupMenu.add(scrollPane);

    // show menu
    m_comboPopupMenu.setPreferredSize(new Dimension(400, 100));
    // A y of getHeight() - 1 opens the popup directly below the component, over its bottom outline
    // row.
    m_comboPopupMenu.show(this, 0, getHeight() - 1);
    // Focus goes to the list, so arrow keys then move through the list instead of reaching
    // handleKeyPressed on the field.
    list.requestFocus();
  }

  /**
   * a property has changed
   * @param propChangeEvent prop change event
   */
  private void handlePropChanged(PropChangeEvent propChangeEvent) {
    PropKey propKey = propChangeEvent.getPropKey();
    // PropKeys are compared by identity, which works because each key is a single static constant
    // of _ACombo; a parsingStrategy change matches no branch and only takes effect on the next
    // text change.
    if (propKey == _ACombo._value) {
      syncValueToText();
    } else if (propKey == _ACombo._help) {
      updateHelpButton();
    } else if (propKey == _ACombo._required) {
      updateRequiredAsteriskLabel();
    } else if (propKey == _ACombo._converter) {
      updateConverterFormatPrompt();
    } else if (propKey == _ACombo._validationResult) {
      updateValidationStatusButton();
    } else if (propKey == _ACombo._editable || propKey == _ACombo._enabled) {
      updateClearButton();
    }
  }

  /**
   * something has performed an action
   * @param actionEvent action event
   */
  private void handleActionPerformed(ActionEvent actionEvent) {
    Object source = actionEvent.getSource();
    // A timer firing means the user stopped typing for the delay, so the text is parsed now.
    if (source == m_delayTimer) {
      syncTextToValue();
    } else if (source == m_clearButton) {
      // Cancelling first stops a pending delayed parse from parsing stale text after the clear.
      ensureDelayTimerCancelled();
      setText(null);
      // The explicit parse updates the value under every strategy; with IMMEDIATE the document
      // event from setText has already parsed the empty text once.
      syncTextToValue();
      // The buttons are not focusable, so focus is handed back to the field after a click.
      m_field.requestFocusInWindow();
    } else if (source == m_helpButton) {
      showHelpPopup();
    } else if (source == m_validationStatusButton) {
      showValidationPopup();
    } else if (source == m_dropdownButton) {
      showComboPopup();
    }
  }

  /**
   * user has pressed a key
   * @param keyEvent key event
   */
  private void handleKeyPressed(KeyEvent keyEvent) {
    // Modifiers must be exactly 0, so Shift+Up or Ctrl+Up are not treated as focus moves; while
    // the combo popup shows, the arrows are left to it.
    if (keyEvent.getModifiers() == 0 && keyEvent.getKeyCode() == KeyEvent.VK_UP && (m_comboPopupMenu == null || !m_comboPopupMenu.isShowing())) {
      FocusTools.moveFocus(m_field, Direction.UP, keyEvent);
      return;
    } else if (keyEvent.getModifiers() == 0 && keyEvent.getKeyCode() == KeyEvent.VK_DOWN && (m_comboPopupMenu == null || !m_comboPopupMenu.isShowing())) {
      FocusTools.moveFocus(m_field, Direction.DOWN, keyEvent);
      return;
    } else if (keyEvent.getModifiers() == 0 && keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
      FocusManager.getCurrentManager().focusNextComponent();
      return;
    } else if (keyEvent.getModifiers() == 0 && keyEvent.getKeyCode() == KeyEvent.VK_F1) {
      showHelpPopup();
      return;
    } else if (keyEvent.getModifiers() == InputEvent.ALT_MASK && keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
      showComboPopup();
      return;
    }
  }

  /**
   * user has released a key
   * @param keyEvent key event
   */
  private void handleKeyReleased(KeyEvent keyEvent) {
  }

  /**
   * something has been inserted or removed
   * @param documentEvent document event
   */
  private void handleInsertOrRemoveUpdate(DocumentEvent documentEvent) {
    // The decorations depend on the text, so they are refreshed on every edit, including edits
    // made by syncValueToText.
    updateRequiredAsteriskLabel();
    updateConverterFormatPrompt();
    updateClearButton();
    // Text set by a sync must not be parsed again; this guard is what stops value and text from
    // feeding each other.
    if (m_syncing) {
      return;
    }
    if (m_parsingStrategy == ParsingStrategy.IMMEDIATE) {
      syncTextToValue();
    } else if (m_parsingStrategy == ParsingStrategy.DELAYED) {
      // With DELAYED, text set from code while the field lacks focus starts no timer, so such text
      // is parsed only on a later edit or focus loss.
      if (m_field.isFocusOwner()) { // only if field has focus
        delayParsing();
      }
    } else if (m_parsingStrategy == ParsingStrategy.ON_FOCUS_LOST) {
      // nothing to do
    } else {
      // Any strategy not handled above, including null, lands here and parses nothing.
      LOGGER.warning("unhandled parsing strategy: " + m_parsingStrategy);
    }
  }

  /**
   * focus has been lost
   * @param focusEvent focus event
   */
  private void handleFocusLost(FocusEvent focusEvent) {
    // A pending delayed parse is cancelled because the text is parsed directly below if the focus
    // loss is permanent.
    ensureDelayTimerCancelled();
    // Temporary focus losses, such as to a popup, and disabled or read-only fields skip parsing;
    // the text stays as it is.
    if (!focusEvent.isTemporary() && isEnabled() && isEditable()) {
      syncTextToValue();
      // The text is reformatted from the value only when the converter reports no parsing
      // exception, so invalid input stays visible for the user to correct.
      if(m_converter.getParsingException() == null) {
        syncValueToText();
      }
    }
    // Runs in every case, so the start of long text is shown after leaving the field.
    m_field.setCaretPosition(0);
  }

  /**
   * delays the start of the text-to-value synchronization
   */
  private synchronized void delayParsing() {
    // Typing while a timer is alive pushes its firing further back instead of starting a second
    // timer, so one parse runs after the last keystroke.
    if (m_delayTimer != null && m_delayTimer.isAlive()) {
      m_delayTimer.delaySomeMore();
    } else {
      m_delayTimer = new DelayTimer();
      // The timer reports to the event handler, whose actionPerformed recognises it by source and
      // calls syncTextToValue.
      m_delayTimer.setDelay(500);
      m_delayTimer.setActionListener(m_eventHandler);
      m_delayTimer.start();
    }
  }

  /**
   * cancels delayed parsing with the delay timer
   */
  private synchronized void ensureDelayTimerCancelled() {
    // A timer that has already fired or was never started is left alone.
    if (m_delayTimer != null && m_delayTimer.isAlive()) {
      m_delayTimer.cancel();
    }
  }

  /**
   * event handler
   */
  private class EventHandler extends GreatAdapter {

    @Override
    public void keyPressed(KeyEvent keyEvent) {
      handleKeyPressed(keyEvent);
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
      handleKeyReleased(keyEvent);
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
      handleFocusLost(focusEvent);
    }

    @Override
    public void insertOrRemoveUpdate(DocumentEvent documentEvent) {
      handleInsertOrRemoveUpdate(documentEvent);
    }

    @Override
    public void propChanged(PropChangeEvent propChangeEvent) {
      handlePropChanged(propChangeEvent);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
      handleActionPerformed(actionEvent);
    }
  }

  @Override
  public void paint(Graphics g) {
    // Painting on a copy of the graphics keeps the colour changes from reaching the caller's
    // graphics, and the copy is disposed at the end.
    Graphics2D g2 = (Graphics2D) g.create();

    // background as in the text field
    int w = getWidth();
    int h = getHeight();
    g2.setColor(m_field.getBackground());
    // Filling the whole area with the field background makes the button columns look like part of
    // the field.
    g2.fillRect(0, 0, w, h);

    // paint children
    paintChildren(g2);

    // border in the border color of the nested field
    g2.setColor(m_field.getBorderColor());
    // Drawn after the children so the outline lies on top of them; drawRect covers width + 1
    // pixels, hence w - 1 and h - 1.
    g2.drawRect(0, 0, w - 1, h - 1);

    // design time info
    if(isPaintDesignTimeInfo()) {
      // Uses the original graphics rather than the copy.
      UiTools.paintDesignTimeInfo(g, this);
    }

    // dispose
    g2.dispose();
  }

  /**
   * Buttons draw no focus and take no focus, so clicking them leaves focus in the field and does
   * not trigger handleFocusLost.
   */
  private class AComboButton extends JButton implements IMarginComponent {
    private ButtonPainter m_buttonPainter = null;
    private boolean m_dropdown = false;

    public AComboButton() {
      // The null Action cast picks the Action constructor of JButton, so the button starts with no
      // text and no icon.
      super((Action) null);
      setOpaque(false);
      // A plain BasicButtonUI, which the empty updateUI keeps in place, so the look-and-feel does
      // not change these buttons.
      setUI(new BasicButtonUI());
      setFocusable(false);
      setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
      setBorder(new MarginBorder());
      setBorderPainted(true);
      setRolloverEnabled(true);
      setContentAreaFilled(true);
      setFocusPainted(false);
      setVerticalAlignment(SwingConstants.CENTER);
      setHorizontalAlignment(SwingConstants.CENTER);
      setVerticalTextPosition(SwingConstants.CENTER);
      setHorizontalTextPosition(SwingConstants.RIGHT);
      new MouseHandAdapter(this);
      m_buttonPainter = new ButtonPainter();
    }

    @Override
    public void updateUI() {
      // not supported
    }

    /**
     * sets if this styles as dropdown
     * @param value true: yes
     */
    public void setDropdown(boolean value) {
      m_dropdown = value;
    }

    @Override
    public void paint(Graphics g) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setFont(getFont());
      ButtonModel model = getModel();
      int w = getWidth();
      int h = getHeight();
      // Only dropdown-styled buttons get a background and border, and only while pressed, armed or
      // under the mouse; the border uses the field's border colour.
      if (m_dropdown && (model.isPressed() || model.isArmed() || model.isRollover())) {
        // background
        m_buttonPainter.paintBackground(g2, this);

        // border
        m_buttonPainter.paintBorder(g2, 0, 0, w, h, m_field.getBorderColor(), 0, 1, 0, 0);
      }
      // pressed effect
      if (model.isPressed() && model.isArmed()) {
        // Shifting by one pixel right and down while pressed and armed gives a pressed look
        // without a separate pressed icon.
        g2.translate(1, 1);
      }

      // painting
      getUI().paint(g2, this);

      // dispose
      g2.dispose();
    }
  }

  /**
   * Created on the first call to getPropSupport; setters check it for null and skip firing until
   * then.
   */
  private _ACombo m_propSupport = null;

  @Override
  public _ACombo getPropSupport() {
    // The bean, the key list and init are set in that order before the support is returned; later
    // calls return the same instance.
    if(m_propSupport == null) {
      m_propSupport = new _ACombo();
      m_propSupport.setBean(this);
      m_propSupport.setPropKeys(_ACombo.KEYS);
      m_propSupport.init();
    }
    return m_propSupport;
  }

  /**
   * Maps the eight props of ACombo to PropKeys and reads or writes them by key index; each key's
   * index must equal its case number in getValue and setValue, so a new prop needs a key, a KEYS
   * entry, a case in both switches and an accessor.
   */
  public static class _ACombo extends PropSupport {

    /*
     **********************
     * propNames & propKeys
     **********************
     */
    public static final String converter = "converter";
    public static final String editable = "editable";
    public static final String enabled = "enabled";
    public static final String help = "help";
    public static final String parsingStrategy = "parsingStrategy";
    public static final String required = "required";
    public static final String validationResult = "validationResult";
    public static final String value = "value";

    public static final PropKey _converter;
    public static final PropKey _editable;
    public static final PropKey _enabled;
    public static final PropKey _help;
    public static final PropKey _parsingStrategy;
    public static final PropKey _required;
    public static final PropKey _validationResult;
    public static final PropKey _value;

    public static final List<PropKey> KEYS;

    static {
      /*
       ********
       * keys *
       ********
       */
      List<PropKey> propKeys = new ArrayList<>(8);

      // Indices run from 0 to 7 in the order the keys are added, so a key's index also equals its
      // position in KEYS.
      _converter = new PropKey();
      _converter.setIndex(0);
      _converter.setName(converter);
      _converter.setBeanClass(ACombo.class);
      _converter.setValueClass(Converter.class);
      _converter.setWritable(true);
      _converter.setOverride(false);
      _converter.setLabel("");
      _converter.setDescription("");
      propKeys.add(_converter);

      _editable = new PropKey();
      _editable.setIndex(1);
      _editable.setName(editable);
      _editable.setBeanClass(ACombo.class);
      _editable.setValueClass(boolean.class);
      _editable.setWritable(true);
      _editable.setOverride(false);
      _editable.setLabel("");
      _editable.setDescription("");
      propKeys.add(_editable);

      _enabled = new PropKey();
      _enabled.setIndex(2);
      _enabled.setName(enabled);
      _enabled.setBeanClass(ACombo.class);
      _enabled.setValueClass(boolean.class);
      _enabled.setWritable(true);
      _enabled.setOverride(false);
      _enabled.setLabel("");
      _enabled.setDescription("");
      propKeys.add(_enabled);

      _help = new PropKey();
      _help.setIndex(3);
      _help.setName(help);
      _help.setBeanClass(ACombo.class);
      _help.setValueClass(String.class);
      _help.setWritable(true);
      _help.setOverride(false);
      _help.setLabel("");
      _help.setDescription("");
      propKeys.add(_help);

      _parsingStrategy = new PropKey();
      _parsingStrategy.setIndex(4);
      _parsingStrategy.setName(parsingStrategy);
      _parsingStrategy.setBeanClass(ACombo.class);
      _parsingStrategy.setValueClass(ParsingStrategy.class);
      _parsingStrategy.setWritable(true);
      _parsingStrategy.setOverride(false);
      _parsingStrategy.setLabel("");
      _parsingStrategy.setDescription("");
      propKeys.add(_parsingStrategy);

      _required = new PropKey();
      _required.setIndex(5);
      _required.setName(required);
      _required.setBeanClass(ACombo.class);
      _required.setValueClass(boolean.class);
      _required.setWritable(true);
      _required.setOverride(false);
      _required.setLabel("");
      _required.setDescription("");
      propKeys.add(_required);

      _validationResult = new PropKey();
      _validationResult.setIndex(6);
      _validationResult.setName(validationResult);
      _validationResult.setBeanClass(ACombo.class);
      _validationResult.setValueClass(ValidationResult.class);
      _validationResult.setWritable(true);
      _validationResult.setOverride(false);
      _validationResult.setLabel("");
      _validationResult.setDescription("");
      propKeys.add(_validationResult);

      _value = new PropKey();
      _value.setIndex(7);
      _value.setName(value);
      _value.setBeanClass(ACombo.class);
      // Object is used because the value type V is generic and has no class at runtime.
      _value.setValueClass(Object.class);
      _value.setWritable(true);
      _value.setOverride(false);
      _value.setLabel("");
      _value.setDescription("");
      propKeys.add(_value);

      // KEYS cannot be changed after this point; add or remove calls on it throw.
      KEYS = Collections.unmodifiableList(propKeys);
    }

    @Override
    public Object getValue(IPropBean propBean, PropKey propKey) {
      validate(propBean, propKey);
      ACombo bean = (ACombo)propBean;
      Object value = null;
      // Each case calls the bean's public getter, so derived props such as editable and enabled
      // are read from the nested field.
      switch (propKey.getIndex()) {
        case 0:
          value = bean.getConverter();
          break;
        case 1:
          value = bean.isEditable();
          break;
        case 2:
          value = bean.isEnabled();
          break;
        case 3:
          value = bean.getHelp();
          break;
        case 4:
          value = bean.getParsingStrategy();
          break;
        case 5:
          value = bean.isRequired();
          break;
        case 6:
          value = bean.getValidationResult();
          break;
        case 7:
          value = bean.getValue();
          break;
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
      return value;
    }

    @Override
    public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
      validate(propBean, propKey);
      ACombo bean = (ACombo)propBean;
      switch (propKey.getIndex()) {
        case 0:
          bean.setConverter((Converter)newValue);
          break;
        case 1:
          // The boolean props need a non-null Boolean, since the cast value is unboxed for the
          // setter.
          bean.setEditable((Boolean)newValue);
          break;
        case 2:
          bean.setEnabled((Boolean)newValue);
          break;
        case 3:
          bean.setHelp((String)newValue);
          break;
        case 4:
          bean.setParsingStrategy((ParsingStrategy)newValue);
          break;
        case 5:
          bean.setRequired((Boolean)newValue);
          break;
        case 6:
          bean.setValidationResult((ValidationResult)newValue);
          break;
        case 7:
          bean.setValue(newValue);
          break;
        default:
          throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
      }
    }

    /*
     ************
     * accessor *
     ************
     */
    public Prop<Converter> converter() {
      // Each accessor returns the Prop object for one key through getProp, for code that binds to
      // or listens on a single prop.
      return getProp(_converter);
    }
    public Prop<Boolean> editable() {
      return getProp(_editable);
    }
    public Prop<Boolean> enabled() {
      return getProp(_enabled);
    }
    public Prop<String> help() {
      return getProp(_help);
    }
    public Prop<ParsingStrategy> parsingStrategy() {
      return getProp(_parsingStrategy);
    }
    public Prop<Boolean> required() {
      return getProp(_required);
    }
    public Prop<ValidationResult> validationResult() {
      return getProp(_validationResult);
    }
    public Prop<Object> value() {
      return getProp(_value);
    }
  }

  /**
   * returns the converter
   * @return converter
   */
  public Converter<V> getConverter() {
    return m_converter;
  }

  /**
   * sets the converter
   * @param newValue new value
   */
  public void setConverter(Converter<V> newValue) {
    // Changing the converter fires _converter, which refreshes the field prompt; the text is not
    // reformatted with the new converter until the value changes.
    Converter<V> oldValue = getConverter();
    m_converter = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._converter, oldValue, newValue);
    }
  }

  /**
   * returns the help string
   * @return help
   */
  public String getHelp() {
    return m_help;
  }

  /**
   * sets the help string
   * @param newValue new value
   */
  public void setHelp(String newValue) {
    String oldValue = getHelp();
    m_help = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._help, oldValue, newValue);
    }
  }

  /**
   * returns the parsing strategy
   * @return parsingStrategy
   */
  @PropertyDesc(preferred = true)
  public ParsingStrategy getParsingStrategy() {
    return m_parsingStrategy;
  }

  /**
   * sets the parsing strategy
   * @param newValue new value
   */
  public void setParsingStrategy(ParsingStrategy newValue) {
    ParsingStrategy oldValue = getParsingStrategy();
    m_parsingStrategy = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._parsingStrategy, oldValue, newValue);
    }
  }

  /**
   * if this combo is required
   * @return true: yes
   */
  @PropertyDesc(preferred = true)
  public boolean isRequired() {
    return m_required;
  }

  /**
   * sets if this combo is required
   * @param newValue new value
   */
  public void setRequired(boolean newValue) {
    boolean oldValue = isRequired();
    m_required = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._required, oldValue, newValue);
    }
  }

  /**
   * returns the validation result
   * @return result
   */
  public ValidationResult getValidationResult() {
    return m_validationResult;
  }

  /**
   * sets the validation result
   * @param newValue result
   */
  public void setValidationResult(ValidationResult newValue) {
    // The new result fires _validationResult, which swaps the status icon; the popup reads the
    // message from the stored result each time it opens.
    ValidationResult oldValue = getValidationResult();
    m_validationResult = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._validationResult, oldValue, newValue);
    }
  }

  /**
   * returns the current, parsed value
   * @return value
   */
  public V getValue() {
    return m_value;
  }

  /**
   * sets the value and updates the text
   * @param newValue new value
   */
  public void setValue(V newValue) {
    // The stored value changes first, then the _value event lets handlePropChanged format it into
    // the text unless a text-to-value sync is already running.
    V oldValue = getValue();
    m_value = newValue;
    if (m_propSupport != null) {
      m_propSupport.firePropChangeEvent(_ACombo._value, oldValue, newValue);
    }
  }

}

/*
 * Drives TestPerson's props through three areas: change events, path lookup and bean copies; prop
 * and bean validators feeding an AValidationSummary; and AutoBonder keeping labels, a combo and a
 * check box in step with the bean in both directions. The validation and bonding tests build Swing
 * components, so they run on the event dispatch thread through SwingTestTools.onEdt.
 */
package ch.garrimex.tools.prop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.garrimex.tools.classes.ReflectionTools;
import ch.garrimex.tools.prop.TestPerson._TestPerson;
import ch.garrimex.tools.prop.val.AValidationSummary;
import ch.garrimex.tools.prop.val.RequiredValidator;
import ch.garrimex.tools.prop.val.ValidationResult;
import ch.garrimex.tools.prop.val.Validator;
import ch.garrimex.tools.ui.comp.ACheck;
import ch.garrimex.tools.ui.comp.ACombo;
import ch.garrimex.tools.ui.comp.ALabel;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.ATextpane;
import ch.garrimex.tools.ui.conv.ParsingStrategy;
import ch.garrimex.tools.ui.SwingTestTools;
import ch.garrimex.tools.ui.bond.AutoBonder;
import ch.garrimex.tools.ui.bond.BondPathEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * Observable props, their validation and their bonding to components (run under a display).
 */
class PropBeanTest {
  @Test
  void propsFireChangeEventsAndResolvePaths() {
    TestPerson person = new TestPerson();
    TestPerson partner = new TestPerson();
    person.setPartner(partner);
    List<PropChangeEvent> events = new ArrayList<>();
    // The listener sits on the name prop only.
    person.getPropSupport().name().addPropListener(events::add);

    person.setName("Anna");
    person.setName("Anna");
    // Writing through the prop reaches the bean, as getAge shows below, and goes to age listeners,
    // of which there are none yet.
    person.getPropSupport().age().setValue(30);
    assertEquals(1, events.size(), "same value and other props fire nothing here");
    assertEquals(_TestPerson._name, events.get(0).getPropKey());
    assertEquals("Anna", events.get(0).getNewValue());
    assertEquals(30, person.getAge());

    // While events are off, the name change is held back; setEventsOn(true) then delivers it,
    // which makes two events in total.
    person.getPropSupport().setEventsOff();
    person.setName("Berta");
    person.getPropSupport().setEventsOn(true);
    assertEquals(2, events.size(), "missed events come as one");

    // a listener that removes another while the event is dispatched: each is called once
    List<String> calls = new ArrayList<>();
    IPropListener second = event -> calls.add("second");
    person.getPropSupport().age().addPropListener(event -> calls.add("first"));
    person.getPropSupport().age().addPropListener(second);
    person.getPropSupport().age().addPropListener(event -> {
      calls.add("third");
      person.getPropSupport().age().removePropListener(second);
    });
    // Listeners run in reverse order of adding. second is still called even though third removed
    // it first, so dispatch goes over the listeners as they were when it began.
    person.setAge(31);
    assertEquals(List.of("third", "second", "first"), calls);

    partner.setName("Carl");
    // The dotted path goes through the partner prop to the partner's name, after the partner was
    // changed directly.
    assertEquals("Carl", person.getPropSupport().getPropForPath("partner.name").getValue());
    // The debug string starts with the bean's class name, then the given keys with their current
    // values.
    assertTrue(person.getPropSupport().getDebugString(_TestPerson._name, _TestPerson._age).startsWith("TestPerson[name=Berta, age=31"));
    // The copy is a new object whose partner still gives the same name.
    TestPerson copy = (TestPerson) person.getPropSupport().getBeanCopy();
    assertNotSame(person, copy);
    assertEquals("Carl", copy.getPartner().getName());
  }

  @Test
  void reflectionFindsTheSetterOfThePropertyClass() throws Exception {
    TestPerson person = new TestPerson();
    // getSetterMethod finds setName(String) on TestPerson from the property name and the value
    // class.
    ReflectionTools.getSetterMethod(person, "name", String.class).invoke(person, "Anna");
    assertEquals("Anna", person.getName());
  }

  @Test
  void propAndBeanValidationFeedTheSummary() throws Exception {
    // Runs on the event dispatch thread because the summary is a Swing component.
    SwingTestTools.onEdt(PropBeanTest::validateIntoTheSummary);
  }

  private static void validateIntoTheSummary() {
    TestPerson person = new TestPerson();
    Prop<String> name = person.getPropSupport().name();
    name.getPropValidation().addValidator(new RequiredValidator(name));
    // The initializer block registers age as the source that triggers this validator and runs
    // validate once, so bean validation has a result before any change.
    person.getPropSupport().getBeanValidation().addValidator(new Validator() {
      {
        addSource(person.getPropSupport().age());
        validate();
      }

      @Override
      protected ValidationResult validateImpl() {
        Integer age = person.getAge();
        // A null age is OK; only an age over 120 gives a warning.
        return new ValidationResult(age != null && age > 120 ? ValidationStatus.WARNING : ValidationStatus.OK, "Age plausible.");
      }
    });
    AValidationSummary summary = new AValidationSummary();
    summary.setBean(person);

    // The name's Required error shows at bean level, so bean validation takes in prop results; the
    // summary lists it first, with the prop it came from.
    assertTrue(person.getPropSupport().getBeanValidation().isError());
    assertTrue(summaryText(summary).startsWith("Error (prop 'name'): Error: Required."), summaryText(summary));

    person.setName("Anna");
    person.setAge(130);
    assertTrue(person.getPropSupport().getBeanValidation().isWarning());
    // With the name set the error is gone, and age 130 puts the bean's warning at the top.
    assertTrue(summaryText(summary).startsWith("Warning (bean): Age plausible."), summaryText(summary));

    person.setAge(40);
    assertTrue(person.getPropSupport().getBeanValidation().isOk());
  }

  @Test
  void autoBonderBondsLabelComboAndCheckBothWays() throws Exception {
    SwingTestTools.onEdt(PropBeanTest::bondLabelComboAndCheck);
  }

  private static void bondLabelComboAndCheck() throws Exception {
    TestPerson person = new TestPerson();
    person.setName("Anna");
    person.setAge(30);
    APanel panel = new APanel();
    ALabel nameLabel = new ALabel();
    // Text in ${...} is evaluated against the bond root; l(...) below gives the prop's label,
    // Name, and not its value.
    nameLabel.setBondingExpression("${person.name}");
    ALabel captionLabel = new ALabel();
    captionLabel.setBondingExpression("${l(person.name)}");
    ACombo<Integer> ageCombo = new ACombo<>();
    // IMMEDIATE parses the text on each edit, which is why setText below reaches the bean at once.
    ageCombo.setParsingStrategy(ParsingStrategy.IMMEDIATE);
    // A bare path, without ${}, binds the combo's value to the prop.
    ageCombo.setBondingExpression("person.age");
    ACheck activeCheck = new ACheck();
    activeCheck.setBondingExpression("person.active");
    panel.add(nameLabel);
    panel.add(captionLabel);
    panel.add(ageCombo);
    panel.add(activeCheck);

    // person is the root name the expressions start from; the components in the panel are bonded.
    new AutoBonder("person", person).bondUiContainer(panel);

    assertEquals("Anna", nameLabel.getText());
    assertEquals("Name", captionLabel.getText());
    assertEquals("30", ageCombo.getText());
    // The check box takes the prop's label as its text.
    assertEquals("Active", activeCheck.getText());

    person.setName("Berta");
    person.setAge(31);
    person.setActive(true);
    assertEquals("Berta", nameLabel.getText());
    assertEquals("31", ageCombo.getText());
    assertTrue(activeCheck.isSelected());

    // typed text reaches the value; text that does not parse leaves it and marks an error
    ageCombo.getField().setText("12");
    assertEquals(12, person.getAge());
    assertTrue(ageCombo.getValidationResult().isOk());
    // Inserting x at index 2 makes the text 12x, which does not parse: age stays 12, and the error
    // shows on the combo and in bean validation.
    ageCombo.getField().getDocument().insertString(2, "x", null);
    assertEquals(12, person.getAge());
    assertTrue(ageCombo.getValidationResult().isError());
    assertTrue(person.getPropSupport().getBeanValidation().isError());
    ageCombo.getField().setText("13");
    assertEquals(13, person.getAge());
    assertTrue(ageCombo.getValidationResult().isOk());

    // the clear button goes with the combo's editable state
    JButton clearButton = SwingTestTools.find(ageCombo, JButton.class).stream().filter(button -> "Clear".equals(button.getToolTipText())).findFirst().get();
    assertTrue(clearButton.isVisible());
    ageCombo.setEditable(false);
    assertFalse(clearButton.isVisible());
    ageCombo.setEditable(true);
    assertTrue(clearButton.isVisible());

    // a bad entry, then the field emptied: null is a valid value, and the error goes
    ageCombo.getField().setText("13x");
    assertTrue(ageCombo.getValidationResult().isError());
    clearButton.doClick();
    assertNull(person.getAge());
    assertTrue(ageCombo.getValidationResult().isOk());

    // active was set true above, so the click turns it false.
    activeCheck.doClick();
    assertFalse(person.isActive());

    // a combo bonded to a prop that is invalid already shows the error at once
    TestPerson nobody = new TestPerson();
    Prop<String> name = nobody.getPropSupport().name();
    name.getPropValidation().addValidator(new RequiredValidator(name));
    ACombo<String> nameCombo = new ACombo<>();
    nameCombo.setBondingExpression("nobody.name");
    APanel namePanel = new APanel();
    namePanel.add(nameCombo);
    new AutoBonder("nobody", nobody).bondUiContainer(namePanel);
    assertTrue(nameCombo.getValidationResult().isError());

    // the bond path editor writes its path as Java code
    BondPathEditor bondPathEditor = new BondPathEditor();
    bondPathEditor.setValue("person.age");
    // The value comes back as a quoted Java string literal.
    assertEquals("\"person.age\"", bondPathEditor.getJavaInitializationString());
  }

  private static String summaryText(AValidationSummary summary) {
    // Reads the summary text from the first ATextpane inside it.
    return SwingTestTools.find(summary, ATextpane.class).get(0).getText();
  }
}

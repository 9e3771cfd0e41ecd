/*
 * Validator that reports ERROR while the combo's text is empty by StringTools.isEmpty and OK
 * otherwise, and rechecks on each insert or remove in the document of the combo's field.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.ValidationStatus;
import ch.garrimex.tools.ui.comp.ACombo;
import ch.garrimex.tools.var.StringTools;

import java.util.logging.Logger;

public class RequiredValidatorCombo extends Validator {

	private static final Logger LOGGER = Logger
			.getLogger(RequiredValidatorCombo.class.getName());

	private ACombo m_combo;

	public RequiredValidatorCombo(ACombo combo) {

		m_combo = combo;
		addSource(m_combo.getField().getDocument());
		// Sets the initial result from the text present at construction.
		validate();

	}

	@Override
	protected ValidationResult validateImpl() {
		if (StringTools.isEmpty(m_combo.getText())) {
			return new ValidationResult(ValidationStatus.ERROR,
					"Required input");
		} else {
			return new ValidationResult(ValidationStatus.OK, "Required input");
		}
	}
}

/*
 * Validator that reports ERROR while a given prop is empty and OK otherwise, and rechecks whenever
 * that prop changes.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.ValidationStatus;

import java.util.logging.Logger;

public class RequiredValidator extends Validator {

    private static final Logger LOGGER = Logger.getLogger(RequiredValidator.class
            .getName());

    private Prop m_prop;
    
    public RequiredValidator(Prop prop) {

    	// Must be set before validate runs, since validateImpl reads it.
    	m_prop = prop;
    	addSource(prop);
    	validate();

    }
    
	@Override
	protected ValidationResult validateImpl() {
		if (m_prop.isEmpty()) {
			return new ValidationResult(ValidationStatus.ERROR, "Required.");
		} else {
			return new ValidationResult(ValidationStatus.OK, "Required.");
		}
	}

}

/*
 * Pairs a ValidationStatus with a message, both fixed at construction, and serves as the value of
 * the validationResult props of Validator and PropValidation.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.ValidationStatus;

import java.util.logging.Logger;

/**
 * ValidationResult is immutable
 */
public class ValidationResult {

	private static final Logger LOGGER = Logger.getLogger(
			ValidationResult.class.getName());
	
	private final ValidationStatus m_validationStatus;
	private final String m_message;
	
	public ValidationResult(ValidationStatus status, String message) {
		// Rejecting null here means the getters, the is-methods and equals never meet a null
		// status or message.
		if ((status == null) || (message == null)) {
			throw new IllegalArgumentException("status or message is null");
		}
		m_validationStatus = status;
		m_message = message;
	}
	
	public ValidationStatus getValidationStatus() {
		return m_validationStatus;
	}
	
	public String getMessage() {
		return m_message;
	}
	
	public boolean isOk() {
		return m_validationStatus == ValidationStatus.OK;
	}
	
	public boolean isWarning() {
		return m_validationStatus == ValidationStatus.WARNING;
	}
	
	public boolean isError() {
		return m_validationStatus == ValidationStatus.ERROR;
	}
	
	@Override
	public boolean equals(Object other) {
		// Two results are equal when both status and message match, e.g. (OK, "Required.") equals
		// another (OK, "Required.").
		return (other instanceof ValidationResult) &&
				getValidationStatus().equals(((ValidationResult) other).getValidationStatus()) &&
				getMessage().equals(((ValidationResult) other).getMessage());
	}
	
	@Override
	public int hashCode() {
		// Returns 1 for every instance, which keeps equal objects at equal hash codes; each call
		// also logs a warning.
		LOGGER.warning("hash code not implemented");
		return 1;
	}
	
}

/*
 * Mutable holder for one validation finding: the prop key it concerns, its status and its message,
 * all null until set. ValidationContext fills one per prop key and replaces it when the same key
 * is reported again.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.ValidationStatus;

import java.util.logging.Logger;

public class ValidationFinding {

	private static final Logger LOGGER = Logger.getLogger(
			ValidationFinding.class.getName());
	
	private PropKey m_propKey = null;
	private ValidationStatus m_validationStatus = null;
	private String m_message = null;
	
	public PropKey getPropKey() {
		return m_propKey;
	}
	
	public void setPropKey(PropKey propKey) {
		m_propKey = propKey;
	}
	
	public ValidationStatus getValidationStatus() {
		return m_validationStatus;
	}
	
	public void setValidationStatus(ValidationStatus validationStatus) {
		m_validationStatus = validationStatus;
	}
	
	public String getMessage() {
		return m_message;
	}
	
	public void setMessage(String message) {
		m_message = message;
	}
	
}

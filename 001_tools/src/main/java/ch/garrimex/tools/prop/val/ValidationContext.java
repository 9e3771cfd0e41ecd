package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.ValidationStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * A context of findings about validations for props of a bean.
 */
public class ValidationContext {

    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(ValidationContext.class.getName());

    /**
     * Validation findings, keyed by PropKey
     */
    private Map<PropKey, ValidationFinding> m_validationFindings = null;

    /**
     * Constructor
     */
    public ValidationContext() {
        // At most one finding is kept per PropKey, so the latest finding for a prop decides its
        // status.
        m_validationFindings = new HashMap<PropKey, ValidationFinding>();
    }

    /**
     * add a validation finding against a PropKey, replacing any earlier
     * finding for the same PropKey
     *
     * @param propKey
     *            the PropKey that this validation finding applies to
     * @param validationStatus
     *            the status of the validation
     * @param message
     *            the message related to this validation finding
     */
    public void addValidationFinding(PropKey propKey, ValidationStatus validationStatus, String message) {

        ValidationFinding validationFinding = new ValidationFinding();
        validationFinding.setPropKey(propKey);
        validationFinding.setValidationStatus(validationStatus);
        validationFinding.setMessage(message);
        // A HashMap also accepts a null propKey as an ordinary key. put replaces any earlier
        // finding for an equal key.
        m_validationFindings.put(propKey, validationFinding);

    }

    /**
     * get a validation finding for a PropKey
     *
     * @param propKey
     *            the PropKey for which a finding is desired
     * @return the validation finding, or null if there is none
     */
    public ValidationFinding getValidationFinding(PropKey propKey) {
        ValidationFinding validationFinding = m_validationFindings.get(propKey);
        return validationFinding;
    }

    /**
     * @return if there is no validation finding with ValidationStatus.ERROR
     */
    public boolean isValid() {
        // A WARNING still counts as valid. Only ERROR makes this return false.
        return getValidationStatus() != ValidationStatus.ERROR;
    }

    /**
     * @return the "worst" ValidationStatus of all validation findings among
     *         - ERROR
     *         - WARNING
     *         - OK
     * If there are no validation findings, the method returns OK.
     */
    public ValidationStatus getValidationStatus() {
        boolean foundWarning = false;
        // HashMap iteration order is unspecified, but only the worst status matters. The loop
        // stops at the first ERROR. A finding whose status is null matches neither branch and
        // therefore counts as OK.
        for (ValidationFinding validationFinding : m_validationFindings.values()) {
            if (validationFinding.getValidationStatus() == ValidationStatus.ERROR) {
                return ValidationStatus.ERROR;
            } else if (validationFinding.getValidationStatus() == ValidationStatus.WARNING) {
                foundWarning = true;
            }
        }
        return foundWarning ? ValidationStatus.WARNING : ValidationStatus.OK;
    }
}

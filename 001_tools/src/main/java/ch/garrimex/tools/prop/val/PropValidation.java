/*
 * Combines the results of several Validator beans into one ValidationResult, which is itself
 * exposed as a prop. Each validator added through addValidator gets a listener on its
 * validationResult prop, so a change in any validator reruns reevaluate. reevaluate rebuilds the
 * summary and stores it with setValidationResult. Listeners of this bean see the combined result
 * only once getPropSupport has been called, because change events go through the lazily created
 * _PropValidation. The nested _PropValidation maps prop index 0 to the validationResult getter and
 * setter.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.IPropListener;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.prop.ValidationStatus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class PropValidation implements IPropBean {

	private static final Logger LOGGER = Logger.getLogger(PropValidation.class
			.getName());
	
	/**
	 * Starts as OK with an empty message, the same result reevaluate produces when no validator
	 * has been added.
	 */
	@PropInfo
	private ValidationResult m_validationResult = new ValidationResult(
			ValidationStatus.OK, "");

	private List<Validator> m_validators = null;

	public PropValidation() {
		m_validators = new ArrayList<Validator>();
	}

	public boolean isOk() {
		return m_validationResult.getValidationStatus() == ValidationStatus.OK;
	}

	public boolean isWarning() {
		return m_validationResult.getValidationStatus() == ValidationStatus.WARNING;
	}

	public boolean isError() {
		return m_validationResult.getValidationStatus() == ValidationStatus.ERROR;
	}

	/**
	 * Read-only view; validators must be added through addValidator so that their change listener
	 * is registered and the summary is recomputed.
	 */
	public List<Validator> getValidators() {
		return Collections.unmodifiableList(m_validators);
	}

	public void addValidator(Validator validator) {
		m_validators.add(validator);
		// Calling getPropSupport on the validator creates its prop support, so from here on its
		// setValidationResult fires events that reach this listener.
		validator.getPropSupport().validationResult()
				.addPropListener(new IPropListener() {
					@Override
					public void propChanged(PropChangeEvent propChangeEvent) {
						reevaluate();
					}
				});
		// Recomputes at once, so the new validator's current result is part of the summary without
		// waiting for its next change.
		reevaluate();
	}

	/**
	 * Combines the results of all validators: errors first, then warnings,
	 * then OKs. The overall status is the worst status found.
	 */
	private void reevaluate() {
		// Only ERROR and WARNING results are counted, since OK results cannot change the overall
		// status.
		int errorCount = 0;
		int warningCount = 0;
		StringWriter validationSummaryStringWriter = new StringWriter();
		PrintWriter validationSummaryPrintWriter = new PrintWriter(
				validationSummaryStringWriter);
		for (Validator validator : m_validators) {
			if (validator.isError()) {
				validationSummaryPrintWriter.println("Error: "
						+ validator.getValidationResult().getMessage());
				errorCount++;
			}
		}
		for (Validator validator : m_validators) {
			if (validator.isWarning()) {
				validationSummaryPrintWriter.println("Warning: "
						+ validator.getValidationResult().getMessage());
				warningCount++;
			}
		}
		for (Validator validator : m_validators) {
			if (validator.isOk()) {
				validationSummaryPrintWriter.println("OK: "
						+ validator.getValidationResult().getMessage());
			}
		}
		// Example: validators A (ERROR, "x"), B (OK, "y") and C (WARNING, "z") give errorCount 1,
		// warningCount 1, status ERROR and the message "Error: x", "Warning: z", "OK: y" on
		// separate lines; with no validators both counts are 0 and the result is OK with an empty
		// message.
		ValidationStatus status = errorCount > 0 ? ValidationStatus.ERROR
				: warningCount > 0 ? ValidationStatus.WARNING
						: ValidationStatus.OK;
		String message = validationSummaryStringWriter.toString();
		// A new ValidationResult object is built on every call and handed to the setter that
		// notifies listeners of this bean.
		setValidationResult(new ValidationResult(status, message));
	}

	public static class _PropValidation extends PropSupport {

		public static final String validationResult = "validationResult";
		public static final PropKey _validationResult;
		public static final List<PropKey> KEYS;

		static {
			// Defines the single prop key; its index 0 is what the switch statements in getValue
			// and setValue dispatch on.
			List<PropKey> propKeys = new ArrayList<PropKey>(1);
			_validationResult = new PropKey();
			_validationResult.setIndex(0);
			_validationResult.setName("validationResult");
			_validationResult.setBeanClass(PropValidation.class);
			_validationResult.setValueClass(ValidationResult.class);
			_validationResult.setWritable(true);
			_validationResult.setOverride(false);
			_validationResult.setLabel("");
			_validationResult.setDescription("");
			propKeys.add(_validationResult);
			KEYS = Collections.unmodifiableList(propKeys);
		}

		@Override
		public Object getValue(IPropBean propBean, PropKey propKey) {
			validate(propBean, propKey);

			PropValidation bean = (PropValidation) propBean;
			Object value = null;
			switch (propKey.getIndex()) {

			case 0:
				value = bean.getValidationResult();
				return value;

			default:
				throw new IllegalArgumentException("unhandled propKey: "
						+ propKey + ", bean: + " + bean);
			}
		}

		@Override
		public void setValue(IPropBean propBean, PropKey propKey,
				java.lang.Object newValue) {
			validate(propBean, propKey);

			PropValidation bean = (PropValidation) propBean;
			switch (propKey.getIndex()) {

			case 0:
				bean.setValidationResult((ch.garrimex.tools.prop.val.ValidationResult) newValue);
				return;

			default:
				throw new IllegalArgumentException("unhandled propKey: "
						+ propKey + ", bean: + " + bean);
			}
		}

		public Prop<ValidationResult> validationResult() {
			return getProp(_validationResult);
		}

	}

	private PropValidation._PropValidation m_propSupport = null;

	/**
	 * Creates the prop support on the first call and binds it to this bean and KEYS; until then
	 * setValidationResult fires no events.
	 */
	@Override
	public PropValidation._PropValidation getPropSupport() {
		if (m_propSupport == null) {
			m_propSupport = new PropValidation._PropValidation();
			m_propSupport.setBean(this);
			m_propSupport.setPropKeys(PropValidation._PropValidation.KEYS);
			m_propSupport.init();
		}
		return m_propSupport;
	}

	public ch.garrimex.tools.prop.val.ValidationResult getValidationResult() {
		return m_validationResult;
	}

	public void setValidationResult(
			ch.garrimex.tools.prop.val.ValidationResult newValue) {
		ch.garrimex.tools.prop.val.ValidationResult oldValue = getValidationResult();
		m_validationResult = newValue;
		// Skipped while no prop support exists yet, that is, before getPropSupport was first
		// called.
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(
					PropValidation._PropValidation._validationResult, oldValue,
					newValue);
		}
	}

}

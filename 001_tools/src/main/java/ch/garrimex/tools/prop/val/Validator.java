package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.prop.ValidationStatus;
import ch.garrimex.tools.ui.GreatAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
 * Abstract class defining a validation performed over one or several props of a
 * bean.
 * <p>
 * Implementing classes call the {@link #validate()} method when they are ready
 * to validate, for example at the constructor's exit.
 * <p>
 * Sources registered with {@link #addSource(Prop)} or
 * {@link #addSource(Document)} trigger a new validation whenever they change.
 * <p>
 * The outcome of the validation is reported in {@link #m_validationResult}.
 * <p>
 * Subclasses override the {@link #validateImpl()} method to perform the
 * validation.
 */
public abstract class Validator implements IPropBean {

    /**
     * Result of the validation
     */
    @PropInfo
    private ValidationResult m_validationResult = new ValidationResult(ValidationStatus.OK, "");

    /**
     * The GreatAdapter to register with the props participating in the
     * validation
     */
    private GreatAdapter m_sourceListener;

    /**
     * Constructor
     */
    public Validator() {
        // One listener instance serves both prop and document sources, so a change to any source
        // reruns the whole validateImpl(). The constructor does not validate itself, because
        // subclass fields are not assigned yet when this runs.
        m_sourceListener = new GreatAdapter() {
            @Override
            public void propChanged(PropChangeEvent propChangeEvent) {
                validate();
            };

            @Override
            public void insertOrRemoveUpdate(DocumentEvent documentEvent) {
                validate();
            }
        };
    }

    /**
     * Validates the props given the logic of {@link #validateImpl()} and
     * stores the result
     */
    public final void validate() {
        // validateImpl() must be able to run at any time after the subclass constructor sets its
        // fields. It is called again on every source change.
        ValidationResult validationResult = validateImpl();
        // Every call stores the new result. Once prop support exists, it also fires a change event
        // with the old and new results, which PropValidation relies on to rebuild its summary.
        setValidationResult(validationResult);
    }

    /**
     * Performs the validation defined by the subclass.
     *
     * @return the result of the validation
     */
    protected abstract ValidationResult validateImpl();

    /**
     * Register this Validator to listen to changes to the given prop, and
     * perform validations as needed
     */
    public Prop addSource(Prop prop) {
        // The prop is returned so the call can be used inline, for example while assigning a
        // field.
        prop.addPropListener(m_sourceListener);
        return prop;
    }

    /**
     * Register this Validator to listen to changes to the given Document, and
     * perform validations as needed
     */
    public void addSource(Document document) {
        document.addDocumentListener(m_sourceListener);
    }

    /**
     * @return if the validation result status is OK.
     */
    public boolean isOk() {
        return m_validationResult.getValidationStatus() == ValidationStatus.OK;
    }

    /**
     * @return if the validation result status is WARNING.
     */
    public boolean isWarning() {
        return m_validationResult.getValidationStatus() == ValidationStatus.WARNING;
    }

    /**
     * @return if the validation result status is ERROR.
     */
    public boolean isError() {
        return m_validationResult.getValidationStatus() == ValidationStatus.ERROR;
    }

    public static class _Validator extends PropSupport {

        public static final String validationResult = "validationResult";
        public static final PropKey _validationResult;
        public static final List<PropKey> KEYS;

        static {
            // The capacity of 1 matches the single prop declared below.
            List<PropKey> propKeys = new ArrayList<PropKey>(1);
            _validationResult = new PropKey();
            _validationResult.setIndex(0);
            _validationResult.setName("validationResult");
            _validationResult.setBeanClass(Validator.class);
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
            // This call resolves to PropSupport's validate(IPropBean, PropKey), not
            // Validator.validate(). The static nested class has no outer instance.
            validate(propBean, propKey);

            Validator bean = (Validator) propBean;
            Object value = null;
            switch (propKey.getIndex()) {

            // Case 0 must equal the index set on _validationResult above. Any other index throws
            // an exception.
            case 0:
                value = bean.getValidationResult();
                return value;

            default:
                throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
            }
        }

        @Override
        public void setValue(IPropBean propBean, PropKey propKey, java.lang.Object newValue) {
            validate(propBean, propKey);

            Validator bean = (Validator) propBean;
            switch (propKey.getIndex()) {

            case 0:
                bean.setValidationResult((ch.garrimex.tools.prop.val.ValidationResult) newValue);
                return;

            default:
                throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
            }
        }

        public Prop<ValidationResult> validationResult() {
            return getProp(_validationResult);
        }

    }

    private Validator._Validator m_propSupport = null;

    @Override
    public Validator._Validator getPropSupport() {
        // Prop support is created by whoever asks first, for example PropValidation.addValidator.
        // Before that, result changes fire no events.
        if (m_propSupport == null) {
            m_propSupport = new Validator._Validator();
            m_propSupport.setBean(this);
            m_propSupport.setPropKeys(Validator._Validator.KEYS);
            m_propSupport.init();
        }
        return m_propSupport;
    }

    public ch.garrimex.tools.prop.val.ValidationResult getValidationResult() {
        return m_validationResult;
    }

    public void setValidationResult(ch.garrimex.tools.prop.val.ValidationResult newValue) {
        ch.garrimex.tools.prop.val.ValidationResult oldValue = getValidationResult();
        m_validationResult = newValue;
        // Without prop support there can be no registered listeners, so no event is built.
        if (m_propSupport != null) {
            m_propSupport.firePropChangeEvent(Validator._Validator._validationResult, oldValue, newValue);
        }
    }

}

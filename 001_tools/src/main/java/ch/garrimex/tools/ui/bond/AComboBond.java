/*
 * Binds an ACombo to any Prop named by its bonding expression, in both directions, through a
 * Converter chosen for the property's value class. startBonding resolves the bean and path, sets
 * help, editability and converter, and copies the source value into the combo. It then mirrors
 * source changes, validation results and combo edits. The m_syncing flag stops one sync direction
 * from triggering the other.
 */
package ch.garrimex.tools.ui.bond;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.IPropListener;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.prop.val.ConverterParseExceptionValidator;
import ch.garrimex.tools.prop.val.RequiredValidatorCombo;
import ch.garrimex.tools.ui.comp.ACombo;
import ch.garrimex.tools.ui.conv.Converter;
import ch.garrimex.tools.ui.conv.ConverterFactory;
import ch.garrimex.tools.var.StringTools;

import java.util.SortedMap;
import java.util.logging.Logger;

public class AComboBond
{
	private static final Logger LOGGER = Logger.getLogger(AComboBond.class.getName());

	private ACombo m_combo = null;
	private Prop m_sourceProp = null;

	/** Der Bond gilt als synchronisierend, wenn er synchronisiert. Das Flag verhindert unerwünschte rekursive Rückkoppelung. 
	 * Synchronisieren Anfang und Ende immer am try-finally kapseln. */
	private boolean m_syncing = false;


	public AComboBond(ACombo combo)
	{
		super();
		m_combo = combo;
	}

	public ACombo getCombo()
	{
		return m_combo;
	}

	public void setCombo(ACombo combo)
	{
		m_combo = combo;
	}

	/**
	 * Throws RuntimeException for an empty expression or a missing or non-IPropBean variable. An
	 * expression without a dot fails in substring.
	 */
	public void startBonding(SortedMap<String, Object> variables)
	{
		String exp = m_combo.getBondingExpression();

		if (StringTools.isEmpty(exp))
			throw new RuntimeException("bonding expression is empty for " + m_combo);


		///// interpretiere Variablennamen = Bean-Name, und PropPath
		String beanName = exp.substring(0, exp.indexOf('.'));
		String propPath, format;

		// An optional brace suffix carries a converter format: "cust.price{0.00}" gives path
		// "price" and format "0.00". Text after the closing brace is ignored, and a '{' without
		// '}' makes substring throw.
		if (exp.indexOf('{') == -1) 
		{
			propPath = exp.substring(exp.indexOf('.') + 1);
			format = null;
		}
		else 
		{
			propPath = exp.substring(exp.indexOf('.') + 1, exp.indexOf('{'));
			format = exp.substring(exp.indexOf('{') + 1, exp.indexOf('}'));
		}

		Object rootBean = variables.get(beanName);
		if (rootBean == null)
			throw new RuntimeException("no variable '" + beanName + "' found to bond " + m_combo);
		if (!(rootBean instanceof IPropBean))
			throw new RuntimeException("variable '" + beanName + "' is not an instance of IPropBean. " + m_combo);

		IPropBean rootPropBean = (IPropBean) rootBean;
		
		m_sourceProp = rootPropBean.getPropSupport().getPropForPath(propPath);

		m_combo.setHelp(m_sourceProp.getPropKey().getDescription());

		if (!m_sourceProp.getPropKey().isWritable())
			m_combo.setEditable(false);
			
		final Converter converter = ConverterFactory.createDefaultConverter(m_sourceProp.getPropKey().getValueClass());
		// Without a brace suffix, format is null and the converter keeps its default format.
		if (StringTools.hasValue(format)) converter.setFormat(format);
		
		// Text that fails to parse is reported through the property's validation. A converter that
		// cannot parse makes the combo read-only, because typed text could not become a value.
		if (converter.isParsingSupported())
			m_sourceProp.getPropValidation().addValidator(new ConverterParseExceptionValidator(converter));
		else 
			m_combo.setEditable(false);		// combo darf nicht editierbar sein, wenn der Converter nicht parsen kann!
		
		// Installed before syncSourceToCombo, so the initial value is set with this converter in
		// place.
		m_combo.setConverter(converter);
		
		///// initialen Wert synchronisieren
		syncSourceToCombo();


		///// andere Änderungen nachziehen
		m_sourceProp.addPropListener(false, new IPropListener()
		{
			public void propChanged(PropChangeEvent propChangeEvent)
			{
				syncSourceToCombo();
			}
		});
		// Forwards each later validation result of the property to the combo.
		m_sourceProp.getPropValidation().getPropSupport().validationResult().addPropListener(false, new IPropListener()
		{
			public void propChanged(PropChangeEvent propChangeEvent)
			{
				m_combo.setValidationResult(m_sourceProp.getPropValidation().getValidationResult());
			}
		});

		// The required validator is bound to the combo itself and is added before the current
		// result is copied below.
		if (m_combo.isRequired())
			m_sourceProp.getPropValidation().addValidator(new RequiredValidatorCombo(m_combo));
		// The listener only sees later changes, so the current result is copied once.
		m_combo.setValidationResult(m_sourceProp.getPropValidation().getValidationResult());
	
		m_combo.getPropSupport().value().addPropListener(false, new IPropListener()
		{
			public void propChanged(PropChangeEvent propChangeEvent)
			{
				syncComboToSource();
			}
		});

	}

	private void syncSourceToCombo()
	{
		if (m_syncing) return;
		try
		{
			m_syncing = true;
			Object sourceValue = m_sourceProp.getValue();

			m_combo.setValue(sourceValue);
		}
		finally
		{
			m_syncing = false;
		}
	}

	private void syncComboToSource()
	{
		if (m_syncing) return;
		try
		{
			m_syncing = true;
			Object comboValue = m_combo.getValue();
			m_sourceProp.setValue(comboValue);
		}
		finally
		{
			m_syncing = false;
		}
	}
}

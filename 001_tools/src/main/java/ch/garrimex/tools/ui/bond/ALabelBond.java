/*
 * Shows one Prop as text in an ALabel, one way from source to label. startBonding parses the
 * ${...} expression into a bean name and path and resolves the Prop. It can swap that Prop for the
 * property's name, label or description Prop. It then shows the current value once and refreshes
 * it on each change, formatting values with ObjectConverter.
 */
package ch.garrimex.tools.ui.bond;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.IPropListener;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.ui.comp.ALabel;
import ch.garrimex.tools.ui.conv.ObjectConverter;
import ch.garrimex.tools.var.StringTools;

import java.util.SortedMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ALabelBond
{
	private static final Logger LOGGER = Logger.getLogger(ALabelBond.class.getName());

	private ALabel m_label = null;
	private Prop m_sourceProp = null;

	/** Der Bond gilt als synchronisierend, wenn er synchronisiert. Das Flag verhindert unerwünschte rekursive Rückkoppelung. 
	 * Synchronisieren Anfang und Ende immer am try-finally kapseln. */
	private boolean m_syncing = false;


	public ALabelBond(ALabel label)
	{
		super();
		m_label = label;
	}

	public ALabel getLabel()
	{
		return m_label;
	}

	public void startBonding(SortedMap<String, Object> variables)
	{
		String exp = m_label.getBondingExpression();

		if (StringTools.isEmpty(exp))
			throw new RuntimeException("bonding expression is empty for " + m_label);


		///// interpretiere Variablennamen = Bean-Name, und PropPath
		String beanName;
		String propPath;

		// There are four forms. "${n(order.total)}", "${l(...)}" and "${d(...)}" strip their
		// prefix and the trailing ")}", giving bean "order" and path "total". "${order.total}"
		// strips "${" and "}". The prefixed forms are tested first because each also starts with
		// "${".
		if (exp.startsWith("${n("))
		{
			beanName = exp.substring("${n(".length(), exp.indexOf('.'));
			propPath = exp.substring(exp.indexOf('.') + 1, exp.length() - ")}".length());
		}
		else if (exp.startsWith("${l("))
		{
			beanName = exp.substring("${l(".length(), exp.indexOf('.'));
			propPath = exp.substring(exp.indexOf('.') + 1, exp.length() - ")}".length());
		}
		else if (exp.startsWith("${d("))
		{
			beanName = exp.substring("${d(".length(), exp.indexOf('.'));
			propPath = exp.substring(exp.indexOf('.') + 1, exp.length() - ")}".length());
		}
		else if (exp.startsWith("${"))
		{
			beanName = exp.substring("${".length(), exp.indexOf('.'));
			propPath = exp.substring(exp.indexOf('.') + 1, exp.length() - "}".length());
		}
		else
			throw new RuntimeException("failed to parse source expression: '" + exp + "'");


		Object rootBean = variables.get(beanName);
		if (rootBean == null)
			throw new RuntimeException("no variable '" + beanName + "' found to bond " + m_label);
		if (!(rootBean instanceof IPropBean))
			throw new RuntimeException("variable '" + beanName + "' is not an instance of IPropBean. " + m_label);
		IPropBean rootPropBean = (IPropBean) rootBean;
		
		m_sourceProp = rootPropBean.getPropSupport().getPropForPath(propPath);
		// The prefixed forms bind metadata instead of the value: the name, label or description
		// Prop of the key's PropSupport.
		if (exp.startsWith("${n("))
			m_sourceProp = m_sourceProp.getPropKey().getPropSupport().name();
		else if (exp.startsWith("${l("))
			m_sourceProp = m_sourceProp.getPropKey().getPropSupport().label();
		else if (exp.startsWith("${d("))
			m_sourceProp = m_sourceProp.getPropKey().getPropSupport().description();


		///// initialen Wert synchronisieren
		syncSourceToLabel();


		///// andere Änderungen nachziehen
		m_sourceProp.addPropListener(false, new IPropListener()
		{
			public void propChanged(PropChangeEvent propChangeEvent)
			{
				syncSourceToLabel();
			}
		});

	}

	private void syncSourceToLabel()
	{
		if (m_syncing) return;
		try
		{
			m_syncing = true;
			Object sourceValue = m_sourceProp.getValue();
			String formattedSourceValue = new ObjectConverter().format(sourceValue);

			m_label.setText(formattedSourceValue);
		}
		catch (Throwable t)
		{
			// Any failure while reading or formatting shows the exception text in the label and is
			// logged. The listener keeps working.
			m_label.setText(t.toString());
			LOGGER.log(Level.WARNING, "unexpected", t);
		}
		finally
		{
			m_syncing = false;
		}
	}
}

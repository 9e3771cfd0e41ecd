/*
 * Binds one ACheck to a boolean Prop named by its bonding expression and keeps both in step.
 * startBonding resolves the bean and property from the variables, checks the type, copies the
 * source value into the check once, then registers two listeners: source changes go to the check
 * and selection changes go back to the source. The shared m_syncing flag stops each direction from
 * echoing the other's update.
 */
package ch.garrimex.tools.ui.bond;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.IPropListener;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.ui.comp.ACheck;
import ch.garrimex.tools.var.StringTools;

import java.util.SortedMap;
import java.util.logging.Logger;

public class ACheckBond
{
	private static final Logger LOGGER = Logger.getLogger(ACheckBond.class.getName());

	private ACheck m_check = null;
	private Prop m_sourceProp = null;

	/** Der Bond gilt als synchronisierend, wenn er synchronisiert. Das Flag verhindert unerwünschte rekursive Rückkoppelung. 
	 * Synchronisieren Anfang und Ende immer am try-finally kapseln. */
	private boolean m_syncing = false;


	public ACheckBond(ACheck label)
	{
		super();
		m_check = label;
	}

	public ACheck getCheck()
	{
		return m_check;
	}

	/**
	 * Throws RuntimeException for an empty expression, a missing or non-IPropBean variable, or a
	 * property whose value class is not Boolean or boolean. Each call adds another pair of
	 * listeners.
	 */
	public void startBonding(SortedMap<String, Object> variables)
	{
		String exp = m_check.getBondingExpression();

		if (StringTools.isEmpty(exp))
			throw new RuntimeException("bonding expression is empty for " + m_check);

		
		///// interpretiere Variablennamen = Bean-Name, und PropPath
		String beanName = exp.substring(0, exp.indexOf('.'));
		// Splits at the first dot, so "order.paid" gives bean "order" and path "paid". Without a
		// dot, indexOf returns -1 and substring throws.
		String propPath = exp.substring(exp.indexOf('.') + 1);
		Object rootBean = variables.get(beanName);
		if (rootBean == null)
			throw new RuntimeException("no variable '" + beanName + "' found to bond " + m_check);
		if (!(rootBean instanceof IPropBean))
			throw new RuntimeException("variable '" + beanName + "' is not an instance of IPropBean. " + m_check);
		IPropBean rootPropBean = (IPropBean) rootBean;

		m_sourceProp = rootPropBean.getPropSupport().getPropForPath(propPath);
		if (!(Boolean.class.isAssignableFrom(m_sourceProp.getPropKey().getValueClass())
			|| boolean.class.isAssignableFrom(m_sourceProp.getPropKey().getValueClass())))
			throw new RuntimeException("not a boolean prop: " + m_sourceProp + ". " + m_check);

		// A read-only property disables the check, because a selection could not be written back.
		if (!m_sourceProp.getPropKey().isWritable())
			m_check.setEnabled(false);

		// Only an empty text is replaced, so a text already set on the component wins over the
		// property's label.
		if (StringTools.isEmpty(m_check.getText()))
			m_check.setText(m_sourceProp.getPropKey().getPropSupport().label().getValue());


		///// initialen Wert synchronisieren
		syncSourceToCheck();


		///// andere Änderungen nachziehen
		m_sourceProp.addPropListener(false, new IPropListener()
		{
			public void propChanged(PropChangeEvent propChangeEvent)
			{
				syncSourceToCheck();
			}
		});
		m_check.getPropSupport().selected().addPropListener(false, new IPropListener()
		{
			public void propChanged(PropChangeEvent propChangeEvent)
			{
				syncCheckToSource();
			}
		});

	}

	private void syncSourceToCheck()
	{
		if (m_syncing) return;
		try
		{
			m_syncing = true;
			Boolean sourceValue = (Boolean) m_sourceProp.getValue();
			// A null source value shows as unchecked.
			m_check.setSelected(sourceValue == null ? false : sourceValue);
		}
		finally
		{
			m_syncing = false;
		}
	}

	private void syncCheckToSource()
	{
		if (m_syncing) return;
		try
		{
			m_syncing = true;
			boolean selected = m_check.isSelected();
			// If this fires the source listener, syncSourceToCheck returns at once because
			// m_syncing is still true.
			m_sourceProp.setValue(selected);
		}
		finally
		{
			m_syncing = false;
		}
	}
}

/*
 * Walks a Swing container tree and attaches a bond to each IAutoBondable component, resolving
 * bonding expressions against named variables. Variables are registered first with addVariable.
 * bondUiContainer then recurses through all children, counts the bondables and dispatches each one
 * by runtime type to a label, combo or check bond. Components with no bonding expression get no
 * bond.
 */
package ch.garrimex.tools.ui.bond;

import ch.garrimex.tools.ui.comp.ACheck;
import ch.garrimex.tools.ui.comp.ACombo;
import ch.garrimex.tools.ui.comp.ALabel;
import ch.garrimex.tools.var.Counter;
import ch.garrimex.tools.var.StringTools;

import java.awt.Component;
import java.awt.Container;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AutoBonder
{
	private static final Logger LOGGER = Logger.getLogger(AutoBonder.class.getName());
	/**
	 * Keyed by variable name and passed to every bond this instance starts; names are unique.
	 */
	private SortedMap<String, Object> m_variables = new TreeMap<String, Object>();

	
	public AutoBonder()
	{
		super();
	}

	public AutoBonder(String variableName, Object variable)
	{
		this();
		addVariable(variableName, variable);
	}

	/**
	 * Registriert eine Variable im Bonding-Expression-Kontext. Doppelte Namen sind nicht erlaubt.
	 */
	public void addVariable(String variableName, Object variable)
	{
		if (m_variables.containsKey(variableName)) throw new RuntimeException("duplicate variable name: '" + variableName + "'");
		m_variables.put(variableName, variable);
	}

	/**
	 * Failures are logged, not thrown, and the first failure stops the rest of the walk. A warning
	 * is also logged when no bondable was found.
	 */
	public void bondUiContainer(Container uiContainer)
	{
		Counter counter = new Counter();

		try
		{
			bondContainerRecursive(uiContainer, counter);
		}
		catch (Throwable t)
		{
			LOGGER.log(Level.WARNING, "autobonding failed. uiContainer: " + uiContainer, t);
		}

		if (counter.isEmpty()) LOGGER.log(Level.WARNING, "no IAutoBondable children found. uiContainer: " + uiContainer + ".");
	}

	/**
	 * Durchsucht den Container rekursiv und bondet alle IAutoBondable-Kinder; der Counter zählt die gefundenen.
	 */
	private void bondContainerRecursive(Container container, Counter counter)
		throws IllegalAccessException, Exception
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component child = container.getComponent(i);

			if (child instanceof IAutoBondable)
			{
				IAutoBondable autoBondable = (IAutoBondable) child;
				// Counted before bond, so a component with an empty expression still counts as
				// found.
				counter.increment();
				bond(autoBondable);
			}
			// A bondable that is also a Container is still searched for nested bondables.
			if (child instanceof Container)
				bondContainerRecursive((Container) child, counter);
		}

	}

	/**
	 * Triggert den "cast" für die Methoden bond(label), bond(combo), bond(check) 
	 *   und wirft Exceptions der Bonds als RuntimeException weiter. 
	 */
	public void bond(IAutoBondable autoBondable)
	{
		try
		{
			// ALabel is tested first, so a component matching more than one type gets the label
			// bond.
			if (autoBondable instanceof ALabel)
				bond((ALabel) autoBondable);
			else if (autoBondable instanceof ACombo)
				bond((ACombo) autoBondable);
			else if (autoBondable instanceof ACheck)
				bond((ACheck) autoBondable);
			else
				LOGGER.log(Level.WARNING, "unhandled IAutoBondable: " + autoBondable);
		}
		catch (Exception e)
		{
			// Checked exceptions are wrapped; RuntimeExceptions pass through unchanged.
			throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
		}
	}

	private void bond(ACombo combo)
	{
		if (StringTools.hasValue(combo.getBondingExpression()))
		{
			AComboBond bond = new AComboBond(combo);
			bond.startBonding(m_variables);
		}
	}

	private void bond(ALabel label)
	{
		if (StringTools.hasValue(label.getBondingExpression()))
		{
			ALabelBond bond = new ALabelBond(label);
			bond.startBonding(m_variables);
		}
	}

	private void bond(ACheck check)
	{
		if (StringTools.hasValue(check.getBondingExpression()))
		{
			ACheckBond bond = new ACheckBond(check);
			bond.startBonding(m_variables);
		}
	}

}

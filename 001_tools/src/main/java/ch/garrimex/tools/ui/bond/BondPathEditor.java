/*
 * Bean property editor for bond path strings. It offers a custom panel with a label and a combo in
 * which the path is typed. setValue fills the combo, getValue reads it back, and
 * getJavaInitializationString turns the current path into Java source text. There is no text
 * conversion: getAsText returns null and setAsText ignores its input.
 */
package ch.garrimex.tools.ui.bond;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.ui.comp.ACombo;
import ch.garrimex.tools.ui.comp.ALabel;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.var.StringTools;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.logging.Logger;

public class BondPathEditor extends PropertyEditorSupport
{
	private static final Logger LOGGER = Logger.getLogger(BondPathEditor.class.getName());

	/**
	 * Holds the last non-null value passed to setValue. getValue reads the combo, not this field.
	 */
	private String m_bindPath = null;


	/**
	 * Creates new form BondPathEditor
	 */
	public BondPathEditor()
	{
		initComponents();
	}

	/** Hier kommt der editierte Wert herein, von dem aus die Controls der UI-Maske gesetzt werden. */
	public void setValue(Object value)
	{
		// A null value leaves the field and the combo unchanged, so the previous path stays shown.
		if (value != null)
		{
			m_bindPath = (String) value;
			m_bindPathCombo.setText(m_bindPath != null ? m_bindPath : "(null)");
		}
	}

	/** Hier wird das Resultat der UI-Maske aufgebaut und zurückgegeben! */
	public String getValue()
	{
		String bindPath = m_bindPathCombo.getText();
		// Text without a value, as judged by StringTools.hasValue, becomes null, so an empty path
		// is stored as no path.
		return StringTools.hasValue(bindPath) ? bindPath : null;
	}

	/** Unterstützt JavaInitialization, aber nicht getAsText und setAsText. */
	@Override
	public String getAsText()
	{
		return null;
	}
	@Override
	public void setAsText(String text) throws IllegalArgumentException
	{
	}

	/**
	 * Returns "null" when there is no path. Otherwise it returns the path as a quoted Java string
	 * literal, because no bean class is passed. Any failure is returned as the exception's text
	 * instead of being thrown.
	 */
	public String getJavaInitializationString()
	{
		String bindPath = getValue();
		if (bindPath == null)
			return "null";
		else
		{
			try
			{
				return getStronglyTypedExpression(null, bindPath);
			}
			catch (Throwable t)
			{
				return t.toString();
			}
		}
	}

	private static String getStronglyTypedExpression(Class<? extends IPropBean> beanClass, String propPath) throws Exception
	{
		// Without a bean class the path is written as a plain string literal. Other invalid input
		// returns an explanatory string rather than throwing.
		if (beanClass == null) return "\"" + StringTools.toJavaLiteral(propPath) + "\"";
		if (StringTools.isEmpty(propPath)) return "propPath is null or empty";

		// Needs a public no-argument constructor. The new instance supplies the PropSupport where
		// resolution starts.
		IPropBean bean = beanClass.newInstance();
		String typedPath = "";

		String[] pathParts = propPath.split("\\.");

		PropSupport propSupport = bean.getPropSupport();
		Prop prop = null;
		// Each part is looked up in the current PropSupport. If that property's current value is
		// an IPropBean, the next part is resolved in its PropSupport; otherwise resolution stays
		// in the same one.
		for (String pathPart : pathParts)
		{
			PropKey propKey = propSupport.getPropKeyForName(pathPart);
			if (propKey == null)
				throw new RuntimeException("cannot resolve '" + pathPart + "' in path '" + propPath + "'");
			prop = propSupport.getProp(propKey);

			// For "a.b" resolved in supports S1 and then S2, this builds S1's class name + ".a +
			// \".\" + " and then the same for S2 and "b". The trailing separator is cut off below.
			typedPath += propSupport.getClass().getName() + "." + propKey.getName() + " + \".\" + ";

			Object propValue = prop.getValue();
			if (propValue instanceof IPropBean)
				propSupport = ((IPropBean) propValue).getPropSupport();
		}

		// letztes " + "." + " löschen
		typedPath = typedPath.substring(0, typedPath.length() - " + \".\" + ".length());

		return typedPath;
	}

	public boolean supportsCustomEditor()
	{
		return true;
	}

	public Component getCustomEditor()
	{
		return m_editorComponent;
	}

	// ======================================= BEGINN Component Initialization Code =======================================
	// This code is auto-generated     DO NOT MODIFY!!
	private void initComponents() {
		m_editorComponent = new APanel();
		m_panel2 = new APanel();
		m_garrimexLabel3 = new ALabel();
		m_bindPathCombo = new ACombo<String>();

		//======== m_editorComponent ========
		{
			m_editorComponent.setBorder(Borders.DLU7_BORDER);
			m_editorComponent.setPaintDesignTimeInfo(false);
			m_editorComponent.setName("editorComponent");
			// One growing column holds panel2, whose layout puts the label left of the combo; the
			// combo's column takes the remaining width.
			m_editorComponent.setLayout(new FormLayout(
				"[300dlu,default]:grow",
				"fill:default"));

			//======== m_panel2 ========
			{
				m_panel2.setName("panel2");
				m_panel2.setLayout(new FormLayout(
					"default, $lcgap, default:grow",
					"default"));

				//---- m_garrimexLabel3 ----
				m_garrimexLabel3.setText("Bind path");
				m_garrimexLabel3.setPaintDesignTimeInfo(false);
				m_garrimexLabel3.setName("garrimexLabel3");
				m_panel2.add(m_garrimexLabel3, CC.xy(1, 1));

				//---- m_bindPathCombo ----
				m_bindPathCombo.setPaintDesignTimeInfo(false);
				m_bindPathCombo.setName("bindPathCombo");
				m_panel2.add(m_bindPathCombo, CC.xy(3, 1));
			}
			m_editorComponent.add(m_panel2, CC.xy(1, 1));
		}
	}
	// This code is auto-generated     DO NOT MODIFY!!
	private APanel m_editorComponent;
	private APanel m_panel2;
	private ALabel m_garrimexLabel3;
	private ACombo<String> m_bindPathCombo;
	// ======================================= ENDE Component Initialization Code =======================================
}

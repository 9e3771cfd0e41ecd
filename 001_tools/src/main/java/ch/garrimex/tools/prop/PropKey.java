/*
 * Describes one bean property: its position in the owner's key list, its name, bean class, value
 * class, writable and override flags, label and description. PropKey is itself a property bean, so
 * the nested _PropKey table describes PropKey's own eight properties with static PropKey instances
 * and dispatches reads and writes by index. Each setter saves the old value, stores the new one
 * and fires a change event through the support object. It fires only once getPropSupport has
 * created that object, so changes made earlier, such as the static key setup, fire nothing.
 */
package ch.garrimex.tools.prop;

import ch.garrimex.tools.var.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class PropKey implements IPropBean {
	private final static Logger LOGGER = Logger.getLogger(PropKey.class.getName());

	/**
	 * Position of this key in its owner's key list. The support classes switch on it, so it must
	 * match the case label used there.
	 */
	@PropInfo
	private int m_index;

	@PropInfo
	private String m_name;

	@PropInfo(label="Bean class")
	private Class<? extends IPropBean> m_beanClass;

	@PropInfo(label="Value class")
	private Class<?> m_valueClass;

	@PropInfo
	private boolean m_writable;

	@PropInfo
	private boolean m_override;

	/**
	 * The hand-written getLabel returns this only when it is not empty; otherwise it derives a
	 * label from the name.
	 */
	@PropInfo(generateGetter=false)
	private String m_label;

	@PropInfo
	private String m_description;

	/**
	 * Returns the user readable Label of this property.<br>
	 * If there is a defined label, then it is returned.
	 * Otherwise a nice label is generated from the property name
	 * 
	 * @return String
	 */
	public String getLabel() {
		// A stored label wins; StringTools.isEmpty decides when to fall back.
		if (!StringTools.isEmpty(m_label)) {
			return m_label;
		}

		// The fallback needs the name: a null name makes name.length() throw NullPointerException,
		// and an empty name gives an empty label.
		String name = getName();
		StringBuilder stringBuilder = new StringBuilder(name.length() + 10);
		char previousChar = 0;
		for (int i=0; i < name.toCharArray().length; i++) {
			char ch = name.charAt(i);
			if (i == 0) {
				stringBuilder.append(Character.toUpperCase(ch));
			} else {
				if (Character.isUpperCase(ch)) {
					if (!Character.isUpperCase(previousChar)) {
						stringBuilder.append(' ');
					}
					stringBuilder.append(Character.toLowerCase(ch));
				} else if (Character.isDigit(ch)) {
					if (!Character.isDigit(previousChar)) {
						stringBuilder.append(' ');
					}
					stringBuilder.append(ch);
				} else {
					stringBuilder.append(ch);
				}
			}
			// previousChar keeps the original char, not the lowered one, so a run of capitals
			// stays in one word.
			previousChar = ch;
		}
		return stringBuilder.toString();
	}

	@Override
	public String toString() {
		// Prints only the name, which is how keys appear in the support classes' exception
		// messages.
		return getName();
	}

	@Override
	public int hashCode() {
		// Delegates to Object's identity hash, so two keys with equal fields still hash
		// differently.
		return super.hashCode();
	}


	/**
	 * Null until getPropSupport first runs; the setters test it to decide whether to fire an
	 * event.
	 */
	private _PropKey m_propSupport = null;

	@Override
	public _PropKey getPropSupport() {
		// Lazy creation: the bean and the shared KEYS list are set before init is called.
		if (m_propSupport == null) {
			m_propSupport = new _PropKey();
			m_propSupport.setBean(this);
			m_propSupport.setPropKeys(_PropKey.KEYS);
			m_propSupport.init();
		}
		return m_propSupport;
	}


	/**
	 * Property table for PropKey's own eight properties, all writable.
	 */
	public static class _PropKey extends PropSupport {
		public _PropKey() {}

		public final static String beanClass = "beanClass";
		public final static String description = "description";
		public final static String index = "index";
		public final static String label = "label";
		public final static String name = "name";
		public final static String override = "override";
		public final static String valueClass = "valueClass";
		public final static String writable = "writable";

		public final static PropKey _beanClass;
		public final static PropKey _description;
		public final static PropKey _index;
		public final static PropKey _label;
		public final static PropKey _name;
		public final static PropKey _override;
		public final static PropKey _valueClass;
		public final static PropKey _writable;
		public final static List<PropKey> KEYS;
		static {
			// Indices 0 to 7 follow the alphabetical order of the names and must match the cases
			// in getValue and setValue. Only beanClass and valueClass get explicit labels, the
			// same ones given in their @PropInfo annotations.
			List<PropKey> propKeys = new ArrayList<PropKey>(8);

			_beanClass = new PropKey();
			_beanClass.setIndex(0);
			_beanClass.setName("beanClass");
			_beanClass.setBeanClass(PropKey.class);
			_beanClass.setValueClass(Class.class);
			_beanClass.setWritable(true);
			_beanClass.setOverride(false);
			_beanClass.setLabel("Bean class");
			_beanClass.setDescription("");
			propKeys.add(_beanClass);

			_description = new PropKey();
			_description.setIndex(1);
			_description.setName("description");
			_description.setBeanClass(PropKey.class);
			_description.setValueClass(String.class);
			_description.setWritable(true);
			_description.setOverride(false);
			_description.setLabel("");
			_description.setDescription("");
			propKeys.add(_description);

			_index = new PropKey();
			_index.setIndex(2);
			_index.setName("index");
			_index.setBeanClass(PropKey.class);
			// The value class is primitive int.class; getValue boxes the index to Integer and
			// setValue unboxes it.
			_index.setValueClass(int.class);
			_index.setWritable(true);
			_index.setOverride(false);
			_index.setLabel("");
			_index.setDescription("");
			propKeys.add(_index);

			_label = new PropKey();
			_label.setIndex(3);
			_label.setName("label");
			_label.setBeanClass(PropKey.class);
			_label.setValueClass(String.class);
			_label.setWritable(true);
			_label.setOverride(false);
			_label.setLabel("");
			_label.setDescription("");
			propKeys.add(_label);

			_name = new PropKey();
			_name.setIndex(4);
			_name.setName("name");
			_name.setBeanClass(PropKey.class);
			_name.setValueClass(String.class);
			_name.setWritable(true);
			_name.setOverride(false);
			_name.setLabel("");
			_name.setDescription("");
			propKeys.add(_name);

			_override = new PropKey();
			_override.setIndex(5);
			_override.setName("override");
			_override.setBeanClass(PropKey.class);
			_override.setValueClass(boolean.class);
			_override.setWritable(true);
			_override.setOverride(false);
			_override.setLabel("");
			_override.setDescription("");
			propKeys.add(_override);

			_valueClass = new PropKey();
			_valueClass.setIndex(6);
			_valueClass.setName("valueClass");
			_valueClass.setBeanClass(PropKey.class);
			_valueClass.setValueClass(Class.class);
			_valueClass.setWritable(true);
			_valueClass.setOverride(false);
			_valueClass.setLabel("Value class");
			_valueClass.setDescription("");
			propKeys.add(_valueClass);

			_writable = new PropKey();
			_writable.setIndex(7);
			_writable.setName("writable");
			_writable.setBeanClass(PropKey.class);
			_writable.setValueClass(boolean.class);
			_writable.setWritable(true);
			_writable.setOverride(false);
			_writable.setLabel("");
			_writable.setDescription("");
			propKeys.add(_writable);

			KEYS = Collections.unmodifiableList(propKeys);
		}

		@Override
		public Object getValue(IPropBean propBean, PropKey propKey) {
			validate(propBean, propKey);
			PropKey bean = (PropKey)propBean;
			Object value = null;
			switch (propKey.getIndex()) {
				case 0: {
					value = bean.getBeanClass();
					break;
				}
				case 1: {
					value = bean.getDescription();
					break;
				}
				case 2: {
					value = bean.getIndex();
					break;
				}
				case 3: {
					// The read goes through getLabel, so an empty stored label yields the
					// name-derived label, not the stored value.
					value = bean.getLabel();
					break;
				}
				case 4: {
					value = bean.getName();
					break;
				}
				case 5: {
					value = bean.isOverride();
					break;
				}
				case 6: {
					value = bean.getValueClass();
					break;
				}
				case 7: {
					value = bean.isWritable();
					break;
				}
				default: {					
					throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
				}
			}
			return value;
		}

		@Override
		public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
			validate(propBean, propKey);
			PropKey bean = (PropKey)propBean;
			// A value of the wrong type throws ClassCastException at its cast. For cases 2, 5 and
			// 7, a null also throws NullPointerException when it is unboxed to int or boolean.
			switch (propKey.getIndex()) {
				case 0: {
					bean.setBeanClass((Class)newValue);
					break;
				}
				case 1: {
					bean.setDescription((String)newValue);
					break;
				}
				case 2: {
					bean.setIndex((Integer)newValue);
					break;
				}
				case 3: {
					bean.setLabel((String)newValue);
					break;
				}
				case 4: {
					bean.setName((String)newValue);
					break;
				}
				case 5: {
					bean.setOverride((Boolean)newValue);
					break;
				}
				case 6: {
					bean.setValueClass((Class)newValue);
					break;
				}
				case 7: {
					bean.setWritable((Boolean)newValue);
					break;
				}
				default: {
					throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
				}
			}
		}


		/**
		 * Each typed accessor casts the untyped Prop from getProp to the key's value type; the
		 * cast is unchecked.
		 */
		@SuppressWarnings("unchecked")
		public Prop<Class> beanClass()
		{	
			return (Prop<Class>)getProp(_beanClass);
		}

		@SuppressWarnings("unchecked")
		public Prop<String> description()
		{	
			return (Prop<String>)getProp(_description);
		}

		@SuppressWarnings("unchecked")
		public Prop<Integer> index()
		{	
			return (Prop<Integer>)getProp(_index);
		}

		@SuppressWarnings("unchecked")
		public Prop<String> label()
		{	
			return (Prop<String>)getProp(_label);
		}

		@SuppressWarnings("unchecked")
		public Prop<String> name()
		{	
			return (Prop<String>)getProp(_name);
		}

		@SuppressWarnings("unchecked")
		public Prop<Boolean> override()
		{	
			return (Prop<Boolean>)getProp(_override);
		}

		@SuppressWarnings("unchecked")
		public Prop<Class> valueClass()
		{	
			return (Prop<Class>)getProp(_valueClass);
		}

		@SuppressWarnings("unchecked")
		public Prop<Boolean> writable()
		{	
			return (Prop<Boolean>)getProp(_writable);
		}
	}


	public Class<? extends IPropBean> getBeanClass() {
		return m_beanClass;
	}

	/**
	 * Each setter follows the same order: read the old value, store the new one, then fire with
	 * this property's static key, but only if the support exists.
	 */
	public void setBeanClass(Class<? extends IPropBean> newValue) {
		Class<? extends IPropBean> oldValue = getBeanClass();
		m_beanClass = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._beanClass, oldValue, newValue);
		}
	}


	public String getDescription() {
		return m_description;
	}

	public void setDescription(String newValue) {
		String oldValue = getDescription();
		m_description = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._description, oldValue, newValue);
		}
	}


	public int getIndex() {
		return m_index;
	}

	public void setIndex(int newValue) {
		int oldValue = getIndex();
		m_index = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._index, oldValue, newValue);
		}
	}


	/**
	 * The old value comes from getLabel, so when no label is stored the event reports the
	 * name-derived label as oldValue. If that fallback meets a null name, this call throws before
	 * anything is stored.
	 */
	public void setLabel(String newValue) {
		String oldValue = getLabel();
		m_label = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._label, oldValue, newValue);
		}
	}


	public String getName() {
		return m_name;
	}

	public void setName(String newValue) {
		String oldValue = getName();
		m_name = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._name, oldValue, newValue);
		}
	}


	public boolean isOverride() {
		return m_override;
	}

	public void setOverride(boolean newValue) {
		boolean oldValue = isOverride();
		m_override = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._override, oldValue, newValue);
		}
	}


	public Class<?> getValueClass() {
		return m_valueClass;
	}

	public void setValueClass(Class<?> newValue) {
		Class<?> oldValue = getValueClass();
		m_valueClass = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._valueClass, oldValue, newValue);
		}
	}


	public boolean isWritable() {
		return m_writable;
	}

	public void setWritable(boolean newValue) {
		boolean oldValue = isWritable();
		m_writable = newValue;
		if (m_propSupport != null) {
			m_propSupport.firePropChangeEvent(_PropKey._writable, oldValue, newValue);
		}
	}
}

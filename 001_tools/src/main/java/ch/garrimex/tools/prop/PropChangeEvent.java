/*
 * Carries one property change: the bean that changed, the key of the changed property, and its old
 * and new values, all fixed in the constructor. These four values are also exposed through the
 * key-indexed property interface that other beans use. The nested _PropChangeEvent table maps each
 * static key's index to a getter and rejects every write. The support object is created lazily on
 * the first getPropSupport call, which toString also triggers.
 */
package ch.garrimex.tools.prop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class is immutable
 * 
 */
public class PropChangeEvent  implements IPropBean {
	private final static Logger LOGGER = Logger.getLogger(PropChangeEvent.class.getName());

	@PropInfo(writable=false)
	private final Object m_bean;

	@PropInfo(writable=false)
	private final PropKey m_propKey;

	@PropInfo(writable=false)
	private final Object m_oldValue;

	@PropInfo(writable=false)
	private final Object m_newValue;

	/**
	 * Creates a PropChangeEvent
	 * 
	 * @param bean
	 * @param propKey
	 * @param oldValue
	 * @param newValue
	 */
	public PropChangeEvent(final Object bean, final PropKey propKey, final Object oldValue, final Object newValue) {
		m_bean = bean;
		m_propKey = propKey;
		m_oldValue = oldValue;
		m_newValue = newValue;
	}

	/**
	 * Returns a debug String with the properties of this event
	 * 
	 * @return String
	 */
	@Override
	public String toString()
	{
		// This goes through getPropSupport, so printing an event creates and initializes its
		// support object if none exists yet. The keys are passed in the order propKey, oldValue,
		// newValue, bean, not in index order.
		return getPropSupport().getDebugString(
				_PropChangeEvent._propKey,
				_PropChangeEvent._oldValue,
				_PropChangeEvent._newValue,
				_PropChangeEvent._bean);
	}


	/**
	 * Null until getPropSupport first runs; after that it holds the single support instance bound
	 * to this event.
	 */
	private _PropChangeEvent m_propSupport = null;

	@Override
	public _PropChangeEvent getPropSupport() {
		// Lazy creation: the bean and the shared KEYS list are set on the new support before init
		// is called.
		if (m_propSupport == null) {
			m_propSupport = new _PropChangeEvent();
			m_propSupport.setBean(this);
			m_propSupport.setPropKeys(_PropChangeEvent.KEYS);
			m_propSupport.init();
		}
		return m_propSupport;
	}


	/**
	 * Property table for PropChangeEvent: static keys describe its four read-only properties, and
	 * getValue and setValue dispatch on each key's index.
	 */
	public static class _PropChangeEvent extends PropSupport {
		public _PropChangeEvent() {}

		public final static String bean = "bean";
		public final static String newValue = "newValue";
		public final static String oldValue = "oldValue";
		public final static String propKey = "propKey";

		public final static PropKey _bean;
		public final static PropKey _newValue;
		public final static PropKey _oldValue;
		public final static PropKey _propKey;
		public final static List<PropKey> KEYS;
		static {
			// Each key's index must equal its case number in getValue and setValue: bean=0,
			// newValue=1, oldValue=2, propKey=3. The list is wrapped unmodifiable, so KEYS cannot
			// change after class initialization.
			List<PropKey> propKeys = new ArrayList<PropKey>(4);

			_bean = new PropKey();
			_bean.setIndex(0);
			_bean.setName("bean");
			_bean.setBeanClass(PropChangeEvent.class);
			_bean.setValueClass(Object.class);
			_bean.setWritable(false);
			_bean.setOverride(false);
			_bean.setLabel("");
			_bean.setDescription("");
			propKeys.add(_bean);

			_newValue = new PropKey();
			_newValue.setIndex(1);
			_newValue.setName("newValue");
			_newValue.setBeanClass(PropChangeEvent.class);
			_newValue.setValueClass(Object.class);
			_newValue.setWritable(false);
			_newValue.setOverride(false);
			_newValue.setLabel("");
			_newValue.setDescription("");
			propKeys.add(_newValue);

			_oldValue = new PropKey();
			_oldValue.setIndex(2);
			_oldValue.setName("oldValue");
			_oldValue.setBeanClass(PropChangeEvent.class);
			_oldValue.setValueClass(Object.class);
			_oldValue.setWritable(false);
			_oldValue.setOverride(false);
			_oldValue.setLabel("");
			_oldValue.setDescription("");
			propKeys.add(_oldValue);

			_propKey = new PropKey();
			_propKey.setIndex(3);
			_propKey.setName("propKey");
			_propKey.setBeanClass(PropChangeEvent.class);
			// Only propKey has a narrower value class; the other three accept any Object.
			_propKey.setValueClass(PropKey.class);
			_propKey.setWritable(false);
			_propKey.setOverride(false);
			_propKey.setLabel("");
			_propKey.setDescription("");
			propKeys.add(_propKey);

			KEYS = Collections.unmodifiableList(propKeys);
		}

		@Override
		public Object getValue(IPropBean propBean, PropKey propKey) {
			validate(propBean, propKey);
			// A propBean that is not a PropChangeEvent throws ClassCastException here unless
			// validate has already rejected it.
			PropChangeEvent bean = (PropChangeEvent)propBean;
			Object value = null;
			// Example: _oldValue has index 2, so getValue(event, _oldValue) returns
			// event.getOldValue(). An index outside 0..3 throws IllegalArgumentException.
			switch (propKey.getIndex()) {
				case 0: {
					value = bean.getBean();
					break;
				}
				case 1: {
					value = bean.getNewValue();
					break;
				}
				case 2: {
					value = bean.getOldValue();
					break;
				}
				case 3: {
					value = bean.getPropKey();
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
			PropChangeEvent bean = (PropChangeEvent)propBean;
			// Every branch throws, because all four properties are read-only; newValue is never
			// used.
			switch (propKey.getIndex()) {
				case 0: {
					throw new IllegalArgumentException("prop is not writable: " + propKey);
				}
				case 1: {
					throw new IllegalArgumentException("prop is not writable: " + propKey);
				}
				case 2: {
					throw new IllegalArgumentException("prop is not writable: " + propKey);
				}
				case 3: {
					throw new IllegalArgumentException("prop is not writable: " + propKey);
				}
				default: {
					throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
				}
			}
		}


		/**
		 * Each typed accessor casts the untyped Prop from getProp to the type matching its key's
		 * value class; the cast is unchecked.
		 */
		@SuppressWarnings("unchecked")
		public Prop<Object> bean()
		{	
			return (Prop<Object>)getProp(_bean);
		}

		@SuppressWarnings("unchecked")
		public Prop<Object> newValue()
		{	
			return (Prop<Object>)getProp(_newValue);
		}

		@SuppressWarnings("unchecked")
		public Prop<Object> oldValue()
		{	
			return (Prop<Object>)getProp(_oldValue);
		}

		@SuppressWarnings("unchecked")
		public Prop<PropKey> propKey()
		{	
			return (Prop<PropKey>)getProp(_propKey);
		}
	}


	public Object getBean() {
		return m_bean;
	}

	public Object getNewValue() {
		return m_newValue;
	}

	public Object getOldValue() {
		return m_oldValue;
	}

	public PropKey getPropKey() {
		return m_propKey;
	}
}

/*
 * Pairs a property key with a listener, held either strongly or through a WeakReference; the
 * choice is made once in the constructor. getListener returns whichever one is held. A weakly held
 * listener can be garbage-collected, after which getListener returns null, so callers must handle
 * null.
 */
package ch.garrimex.tools.prop;

import java.lang.ref.WeakReference;
import java.util.logging.Logger;

public class PropListenerEntry {
	private final static Logger LOGGER = Logger.getLogger(PropListenerEntry.class.getName());

	private PropKey m_propKey;

	private IPropListener m_propListener;
	private WeakReference<IPropListener> m_propListenerWeakReference;


	/**
	 * Constructor
	 *   
	 * @param key
	 * @param weak if true, the listener is hold by a weak reference
	 * @param listener
	 */
	public PropListenerEntry(PropKey key, boolean weak, IPropListener listener) {
		m_propKey = key;
		if (weak) {
			m_propListenerWeakReference = new WeakReference<IPropListener>(listener);
		} else {
			m_propListener = listener;
		}
	}

	public PropKey getPropKey() {
		return m_propKey;
	}

	public IPropListener getListener() {
		// Only one of the two fields is ever set, so a non-null weak reference means weak mode was
		// chosen.
		if (m_propListenerWeakReference != null) {
			return m_propListenerWeakReference.get();
		}
		return m_propListener;		
	}
}

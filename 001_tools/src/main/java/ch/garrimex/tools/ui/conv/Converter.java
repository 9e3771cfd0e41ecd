package ch.garrimex.tools.ui.conv;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

@SuppressWarnings(
  {
      "serial", "deprecation"
  })
/**
 * Converter instances are thread save as long as the following constraints are respected:<br>
 * (3) only if (1) and (2) are respected, all other non-static members an methods
 * are NOT thread save!! <br>
 * (2) all properties of a Converter instances can be set as long as no thread is
 * uses a Converter, but not after it is distributed to a thread!! <br>
 * (1) Converter instances must only be used by one thread at the time <br>
 * -> don't do anything you don't know or if you don't know exactly the implementations of
 * converters executed<br>
 * (... but if the rules are respected, it IS totally save :-) ...)
 * 
 * 
 */
public abstract class Converter<V> implements IPropBean
  {
    private static final Logger LOGGER = Logger.getLogger(Converter.class.getName());

    // ConverterFactory sets this for primitive targets; subclasses then return a default value on
    // empty input instead of null.
    private boolean m_primitive = false;
    private boolean m_parsingSupported = true;

    @PropInfo
    private Throwable m_parsingException = null;

    private boolean m_trimInput = true;
    private boolean m_convertEmptyStringToNull = true;

    private String m_format = null;

    public Converter()
      {
      }

    /**
     * is implemented by all those converters which are able of formatting a value
     */
    public String format(V value) throws Exception
      {
        throw new UnsupportedOperationException("formatting is not supported");
      }

    /**
     * is implemented by all those converters which are able of parsing a value
     */
    public V parse(String string) throws Exception
      {
        // string must not be null. Trimming happens first, so whitespace-only input counts as
        // empty below.
        if (isTrimInput())
          {
            string = string.trim();
          }

        // Empty input returns null without calling parseImpl and clears parsingException, since
        // null is a valid value. ConverterFactory turns this off for primitive targets.
        if (isConvertEmptyStringToNull())
          {
            if (string.length() == 0)
              {
                setParsingException(null);
                return null;
              }
          }

        try
          {
            // Cleared before parseImpl, so a subclass can record a soft error and still return a
            // value (primitive empty input) without it being wiped here.
            setParsingException(null);

            V value = parseImpl(string);

            return value;
          }
        catch (Throwable parsingException)
          {
            // The failure stays readable through getParsingException and fires a property change
            // before it is rethrown.
            setParsingException(parsingException);

            throw parsingException;
          }
      }

    /**
     * is implemented by subclases to parse strings
     */
    protected V parseImpl(String string) throws Exception
      {
        // parse reaches this for converters that do not parse. The UnsupportedOperationException
        // is recorded as parsingException like any other failure.
        throw new UnsupportedOperationException("parsing is not supported");
      }

    public boolean isPrimitive()
      {
        return m_primitive;
      }

    public void setPrimitive(boolean primitive)
      {
        m_primitive = primitive;
      }

    /**
     * @return true if {@link #parse(String)} is supported
     */
    public final boolean isParsingSupported()
      {
        // Only a flag; parse itself never consults it.
        return m_parsingSupported;
      }

    public void setParsingSupported(boolean newValue)
      {
        m_parsingSupported = newValue;
      }
    
    public boolean isTrimInput()
      {
        return m_trimInput;
      }

    public void setTrimInput(boolean newValue)
      {
        m_trimInput = newValue;
      }

    public boolean isConvertEmptyStringToNull()
      {
        return m_convertEmptyStringToNull;
      }

    public void setConvertEmptyStringToNull(boolean newValue)
      {
        m_convertEmptyStringToNull = newValue;
      }

    public String getFormat()
      {
        return m_format;
      }

    public void setFormat(String newValue)
      {
        m_format = newValue;
      }

    private _Converter m_propSupport = null;

    @Override
    public _Converter getPropSupport()
      {
        // Built lazily on first request. Until then setParsingException fires no events.
        if (m_propSupport == null)
          {
            m_propSupport = new _Converter();
            m_propSupport.setBean(this);

            m_propSupport.setPropKeys(_Converter.KEYS);

            m_propSupport.init();
          }

        return m_propSupport;
      }

    public static class _Converter extends PropSupport
      {
        public static final String parsingException = "parsingException";

        public static final PropKey _parsingException;

        public static final List<PropKey> KEYS;

        static
          {
            List<PropKey> propKeys = new ArrayList<PropKey>(1);

            _parsingException = new PropKey();
            // This index must match the case labels in getValue and setValue.
            _parsingException.setIndex(0);
            _parsingException.setName(parsingException);
            _parsingException.setBeanClass(Converter.class);
            _parsingException.setValueClass(Throwable.class);
            _parsingException.setWritable(true);
            _parsingException.setOverride(false);
            _parsingException.setLabel("");
            _parsingException.setDescription("");

            propKeys.add(_parsingException);

            KEYS = Collections.unmodifiableList(propKeys);
          }

        @Override
        public Object getValue(IPropBean propBean, PropKey propKey)
          {
            validate(propBean, propKey);

            Converter bean = (Converter)propBean;

            Object value = null;

            switch (propKey.getIndex())
              {
                case 0:
                  {
                    value = bean.getParsingException();
                    return value;
                  }
                default:
                  {
                    throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
                  }
              }
          }

        @Override
        public void setValue(IPropBean propBean, PropKey propKey, Object newValue)
          {
            validate(propBean, propKey);

            Converter bean = (Converter)propBean;

            switch (propKey.getIndex())
              {
                case 0:
                  {
                    bean.setParsingException((Throwable)newValue);
                    return;
                  }
                default:
                  {
                    throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
                  }
              }
          }

        public Prop<Throwable> parsingException()
          {
            return (Prop<Throwable>)getProp(_parsingException);
          }

      }

    public Throwable getParsingException()
      {
        return m_parsingException;
      }

    // Listeners are notified, with the old and new throwable, only once getPropSupport has been
    // called.
    public void setParsingException(Throwable newValue)
      {
        Throwable oldValue = getParsingException();
        m_parsingException = newValue;
        if (m_propSupport != null)
          {
            m_propSupport.firePropChangeEvent(_Converter._parsingException, oldValue, newValue);
          }
      }
  }

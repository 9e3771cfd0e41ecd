/*
 * a Rectangle2D.Double whose four setters write the inherited x, y, width and height fields and
 * report the old and new value through a property-support object. That object is created lazily by
 * getPropSupport; until it exists, the setters change the fields without firing any event. The
 * nested _Rect holds one PropKey per coordinate and maps each key, by its index, onto the matching
 * getter and setter, so generic code can read and write a Rect through keys, and writes made that
 * way still go through the setters and fire events.
 */
package ch.garrimex.tools.ui;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * rectangle class with property support, firing change events when its bounds are set.
 */
public class Rect extends Rectangle2D.Double implements IPropBean
{
    private static final Logger LOGGER = Logger.getLogger(Rect.class.getName());


    @Deprecated
    @PropInfo(generateGetter = false, generateSetter = false)
    public double m_x = 0.0;
    @Deprecated
    @PropInfo(generateGetter = false, generateSetter = false)
    public double m_y = 0.0;
    @Deprecated
    @PropInfo(generateGetter = false, generateSetter = false)
    public double m_width = 0.0;
    @Deprecated
    @PropInfo(generateGetter = false, generateSetter = false)
    public double m_height = 0.0;

    public Rect()
    {
    }

    public Rect(double x, double y, double width, double height)
    {
        super(x, y, width, height);
    }

    /**
     * copies the four public fields; a null rectangle throws NullPointerException.
     */
    public Rect(Rectangle2D.Double rectangle)
    {
        super(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * the old value is read before the field is written; for example, changing x from 2.0 to 5.0
     * fires (_x, 2.0, 5.0), once the support exists.
     */
    public void setX(double newValue)
    {
        double oldValue = super.getX();
        x = newValue;
        if (m_propSupport != null)
            m_propSupport.firePropChangeEvent(_Rect._x, oldValue, newValue);
    }

    public void setY(double newValue)
    {
        double oldValue = super.getY();
        y = newValue;
        if (m_propSupport != null)
            m_propSupport.firePropChangeEvent(_Rect._y, oldValue, newValue);
    }

    public void setWidth(double newValue)
    {
        double oldValue = super.getWidth();
        width = newValue;
        if (m_propSupport != null)
            m_propSupport.firePropChangeEvent(_Rect._width, oldValue, newValue);
    }

    public void setHeight(double newValue)
    {
        double oldValue = super.getHeight();
        height = newValue;
        if (m_propSupport != null)
            m_propSupport.firePropChangeEvent(_Rect._height, oldValue, newValue);
    }

    /**
     * stays null until getPropSupport is first called.
     */
    private _Rect m_propSupport = null;

    @Override
    public _Rect getPropSupport()
    {
        // created on first use; init runs only after the bean and the key list are set.
        if (m_propSupport == null)
        {
            m_propSupport = new _Rect();
            m_propSupport.setBean(this);
            m_propSupport.setPropKeys(_Rect.KEYS);
            m_propSupport.init();
        }
        return m_propSupport;
    }

    public static class _Rect extends PropSupport
    {
        /**
         * the name strings equal the names given to the PropKeys below.
         */
        public static final String height = "height";
        public static final String width = "width";
        public static final String x = "x";
        public static final String y = "y";
        
        //KEYS:BEGIN
        public static final PropKey _height;
        public static final PropKey _width;
        public static final PropKey _x;
        public static final PropKey _y;
        public static final List<PropKey> KEYS;
        
        /**
         * indices 0 to 3 go to height, width, x and y in that order, and each index must match the
         * key's list position and the case labels in getValue and setValue.
         */
        static
        {
            List<PropKey> propKeys = new ArrayList<PropKey>(4);
            
            PropKey height = new PropKey();
            height.setIndex(0);
            height.setName("height");
            height.setBeanClass(Rect.class);
            height.setValueClass(double.class);
            height.setWritable(true);
            height.setOverride(false);
            height.setLabel("");
            height.setDescription("");
            propKeys.add(height);
            _height = height;
        
            PropKey width = new PropKey();
            width.setIndex(1);
            width.setName("width");
            width.setBeanClass(Rect.class);
            width.setValueClass(double.class);
            width.setWritable(true);
            width.setOverride(false);
            width.setLabel("");
            width.setDescription("");
            propKeys.add(width);
            _width = width;
        
            PropKey x = new PropKey();
            x.setIndex(2);
            x.setName("x");
            x.setBeanClass(Rect.class);
            x.setValueClass(double.class);
            x.setWritable(true);
            x.setOverride(false);
            x.setLabel("");
            x.setDescription("");
            propKeys.add(x);
            _x = x;
        
            PropKey y = new PropKey();
            y.setIndex(3);
            y.setName("y");
            y.setBeanClass(Rect.class);
            y.setValueClass(double.class);
            y.setWritable(true);
            y.setOverride(false);
            y.setLabel("");
            y.setDescription("");
            propKeys.add(y);
            _y = y;
        
            // callers get a read-only view of the key list.
            KEYS = Collections.unmodifiableList(propKeys);
        }
        //KEYS:END


        @Override
        public Object getValue(IPropBean propBean, PropKey propKey)
        {
            validate(propBean, propKey);

            Rect bean = (Rect) propBean;
            Object value = null;
            // dispatches on the key index; for example, _x has index 2 and yields getX(),
            // autoboxed to a Double.
            switch (propKey.getIndex())
            {
                case 0:
                    value = bean.getHeight();
                    break;
                case 1:
                    value = bean.getWidth();
                    break;
                case 2:
                    value = bean.getX();
                    break;
                case 3:
                    value = bean.getY();
                    break;
                default:
                    // reached for any key whose index is not 0 to 3.
                    throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
            }
            return value;
        }

        @Override
        public void setValue(IPropBean propBean, PropKey propKey, Object newValue)
        {
            validate(propBean, propKey);

            Rect bean = (Rect) propBean;
            switch (propKey.getIndex())
            {
                case 0:
                    // the value must be a Double; any other type throws ClassCastException, and
                    // null throws NullPointerException on unboxing. Setting through the bean's
                    // setters fires the change event.
                    bean.setHeight((java.lang.Double) newValue);
                    break;
                case 1:
                    bean.setWidth((java.lang.Double) newValue);
                    break;
                case 2:
                    bean.setX((java.lang.Double) newValue);
                    break;
                case 3:
                    bean.setY((java.lang.Double) newValue);
                    break;
                default:
                    throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
            }
        }
        

        //PROPS:BEGIN
        public Prop<java.lang.Double> height()
        {
            // each accessor returns the Prop for one key, typed as Double.
            return getProp(_height);
        }
        
        public Prop<java.lang.Double> width()
        {
            return getProp(_width);
        }
        
        public Prop<java.lang.Double> x()
        {
            return getProp(_x);
        }
        
        public Prop<java.lang.Double> y()
        {
            return getProp(_y);
        }
        //PROPS:END
    }
}

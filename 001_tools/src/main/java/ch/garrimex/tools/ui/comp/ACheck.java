/*
 * A check box whose selected state is also exposed as a property through a lazily built
 * PropSupport. A listener fires that property's change event on every item state change. At design
 * time, a box with no text but with a bonding expression shows the expression as its label in a
 * binding colour. Painting follows the same background, content, border, focus and design-info
 * order as the other components here. The focus rectangle is left out when the box sits in a
 * toolbar.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.Prop;
import ch.garrimex.tools.prop.PropInfo;
import ch.garrimex.tools.prop.PropKey;
import ch.garrimex.tools.prop.PropSupport;
import ch.garrimex.tools.ui.BorderTools;
import ch.garrimex.tools.ui.GreatAdapter;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.MouseHandAdapter;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.bond.IAutoBondable;
import ch.garrimex.tools.ui.icon.CheckBoxIcon;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.geom.AffineTransform;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicCheckBoxUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

@BeanInfo
public class ACheck extends JCheckBox implements IAComponent, IMarginComponent, IAutoBondable, IPropBean {

    private static final Logger LOGGER = Logger.getLogger(ACheck.class.getName());
    private boolean m_paintDesignTimeInfo = true;
    private boolean m_shrinking = false;
    private EventHandler m_eventHandler = null;
    private String m_bondingExpression = null;
    @Deprecated
    @PropInfo(generateGetter = false, generateSetter = false)
    public boolean m_selected;

    public ACheck() {
        super((Action) null);
        setOpaque(false);
        setUI(new ACheckUI());
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        // The icon is given this box's model so that it can follow the box's state.
        CheckBoxIcon icon = new CheckBoxIcon();
        icon.setButtonModel(getModel());
        setIcon(icon);
        setIconTextGap(AStyle.ICON_TEXT_GAP);
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0), new MarginBorder()));
        setBackground(AStyle.GLOBAL_BACKGROUND);
        setBorderPainted(true);
        setRolloverEnabled(true);
        // With opaque false and no content fill, nothing is drawn behind the box by default; the
        // background colour set above only shows once the box is made opaque.
        setContentAreaFilled(false);
        setFocusPainted(true);
        setVerticalAlignment(CENTER);
        setHorizontalAlignment(LEFT);
        setVerticalTextPosition(CENTER);
        setHorizontalTextPosition(RIGHT);
        new MouseHandAdapter(this);
        
        m_eventHandler = new EventHandler();
        // The listener is added only at the end of the constructor, so no property events fire
        // during construction.
        addItemListener(m_eventHandler);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[name=" + getName() + "]";
    }

    @Override
    public boolean isSelected() {
        return super.isSelected();
    }

    /**
     * The model fires an item event only when the value actually changes, so setting the current
     * value again notifies no prop listeners.
     */
    @Override
    public void setSelected(boolean newValue) {
        super.setSelected(newValue);
    }

    public boolean isPaintDesignTimeInfo() {
        return m_paintDesignTimeInfo;
    }

    public void setPaintDesignTimeInfo(boolean newValue) {
        m_paintDesignTimeInfo = newValue;
    }

    public boolean isShrinking() {
        return m_shrinking;
    }

    public void setShrinking(boolean newValue) {
        m_shrinking = newValue;
    }

    public boolean isTextEmpty() {
        return StringTools.isEmpty(getText());
    }

    @Override
    public String getText() {
        // Design-time only: an empty text with a bonding expression returns the expression
        // instead, e.g. "" plus "order.name" shows "order.name" in the designer. At run time the
        // stored text comes back unchanged.
        if (Beans.isDesignTime() && StringTools.isEmpty(super.getText()) && StringTools.hasValue(getBondingExpression())) {
            return getBondingExpression();
        }
        return super.getText();
    }
    
    /**
     * Returns the stored text directly, without the design-time substitution in getText.
     */
    public String getSuperText() {
        return super.getText();
    }

    @PropertyDesc(preferred = true)
    public String getBondingExpression() {
        return m_bondingExpression;
    }

    public void setBondingExpression(String newValue) {
        m_bondingExpression = newValue;
    }

    @Override
    public Color getForeground() {
        if (Beans.isDesignTime() && StringTools.isEmpty(super.getText()) && StringTools.hasValue(getBondingExpression())) {
            return DesignTimeInfoPainter.BINDING_FOREGROUND;
        }
        if (!isEnabled()) {
            return getBackground().darker();
        }
        if (isForegroundSet()) {
            return super.getForeground();
        }
        return AStyle.GLOBAL_FOREGROUND;
    }

    @Override
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        Dimension minimumSize = getUI().getMinimumSize(this);
        // As in AButton, only the width becomes zero when shrinking.
        if (isShrinking()) {
            minimumSize.width = 0;
        }
        return minimumSize;
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return getUI().getPreferredSize(this);
    }

    @Override
    public void paint(Graphics originalGraphics) {
        Graphics2D g2 = (Graphics2D) originalGraphics.create();

        g2.setFont(getFont());

        AffineTransform originalTransform = g2.getTransform();

        paintBackground(g2);
        if ((model.isPressed()) && (model.isArmed())) {
            g2.translate(1, 1);
        }
        paintComponent(g2);
        g2.setTransform(originalTransform);
        paintBorder(g2);
        if (isPaintDesignTimeInfo()) {
            UiTools.paintDesignTimeInfo(originalGraphics, this);
        }

        g2.dispose();
    }

    protected void paintBackground(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        getUI().paint(g, this);
    }

    @Override
    protected void paintBorder(Graphics g) {
        super.paintBorder(g);
        int w = getWidth();
        int h = getHeight();
        // Unlike AButton, no dashed focus rectangle is drawn while the parent is a JToolBar.
        if (isFocusPainted() && isFocusOwner() && !(getParent() instanceof JToolBar)) {
            g.setColor(AStyle.BORDER_FOCUS);
            Insets insets = BorderTools.getOpaqueInsets(this);
            BasicGraphicsUtils.drawDashedRect(g, insets.left, insets.top, w - insets.left - insets.right, h - insets.top - insets.bottom);
        }
    }

    private class EventHandler extends GreatAdapter {

        @Override
        public void itemStateChanged(ItemEvent e) {
            getPropSupport().selected().firePropChangeEvent();
        }
    }

    private class ACheckUI extends BasicCheckBoxUI {
    }

    /**
     * Built on first use with bean, keys and then init in that order; every later call returns the
     * same instance, so listeners attached through selected() keep working.
     */
    @Override
    public _ACheck getPropSupport() {
        if (m_propSupport == null) {
            m_propSupport = new _ACheck();
            m_propSupport.setBean(this);
            m_propSupport.setPropKeys(_ACheck.KEYS);
            m_propSupport.init();
        }
        return m_propSupport;
    }
    private _ACheck m_propSupport = null;

    public static class _ACheck extends PropSupport {
        public static final String selected = "selected";

        @Override
        public Object getValue(IPropBean propBean, PropKey propKey) {
            // Validation runs before the switch; index 0 is the only key, and it returns the
            // selection autoboxed as a Boolean.
            validate(propBean, propKey);
            ACheck bean = (ACheck) propBean;
            Object value = null;
            switch (propKey.getIndex()) {
                case 0:
                    value = bean.isSelected();
                    break;
                default:
                    throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
            }
            return value;
        }

        @Override
        public void setValue(IPropBean propBean, PropKey propKey, Object newValue) {
            validate(propBean, propKey);
            ACheck bean = (ACheck) propBean;
            switch (propKey.getIndex()) {
                case 0:
                    // The cast unboxes, so newValue must be a non-null Boolean; null fails with a
                    // NullPointerException.
                    bean.setSelected((Boolean) newValue);
                    break;
                default:
                    throw new IllegalArgumentException("unhandled propKey: " + propKey + ", bean: + " + bean);
            }
        }

        public Prop<Boolean> selected() {
            return getProp(_selected);
        }
        public static final PropKey _selected;
        public static final List<PropKey> KEYS;

        static {
            // Defines the single key: index 0, which must match the switch cases above, named
            // "selected", with primitive boolean as its value class and marked writable.
            List<PropKey> propKeys = new ArrayList<>(1);
            _selected = new PropKey();
            _selected.setIndex(0);
            _selected.setName(selected);
            _selected.setBeanClass(ACheck.class);
            _selected.setValueClass(Boolean.TYPE);
            _selected.setWritable(true);
            _selected.setOverride(false);
            _selected.setLabel("");
            _selected.setDescription("");
            propKeys.add(_selected);
            // The list is read-only, so adding a property means adding a key here and a matching
            // case in both getValue and setValue.
            KEYS = Collections.unmodifiableList(propKeys);
        }
    }
}

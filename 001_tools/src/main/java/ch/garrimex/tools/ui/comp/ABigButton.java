/*
 * Lays out an icon, a bold title and a wrapping description as child components inside a container
 * button, so one click target shows all three. The icon sits in the left column spanning every
 * row, and the title and description stack in the growing right column. The inherited text and
 * icon accessors are redirected to the title and icon labels, so callers using the usual button
 * methods change what is drawn.
 */
package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.UIManager;

@BeanInfo(isContainer = false)
public class ABigButton extends AContainerButton {

    private static final Logger LOGGER = Logger.getLogger(ABigButton.class.getName());
    private ALabel m_iconLabel;
    private ATextpaneLabel m_titleLabel;
    private ATextareaLabel m_descriptionLabel;

    public ABigButton() {
        initComponents();
    }

    /**
     * The null checks cover inherited text and icon setters that run while the superclass
     * constructor is still working, before initComponents has assigned the label fields.
     */
    @Override
    public Icon getIcon() {
        return m_iconLabel == null ? null : m_iconLabel.getIcon();
    }

    @Override
    public void setIcon(Icon newValue) {
        if (m_iconLabel != null) {
            m_iconLabel.setIcon(newValue);
        }
    }

    @Override
    public String getText() {
        return m_titleLabel == null ? null : m_titleLabel.getText();
    }

    @Override
    public void setText(String newValue) {
        if (m_titleLabel != null) {
            m_titleLabel.setText(newValue);
        }
    }

    public String getDescription() {
        return m_descriptionLabel.getText();
    }

    public void setDescription(String newValue) {
        m_descriptionLabel.setText(newValue);
    }

    private void initComponents() {
        ALabel iconLabel = new ALabel();
        ATextpaneLabel titleLabel = new ATextpaneLabel();
        ATextareaLabel descriptionLabel = new ATextareaLabel();
        m_iconLabel = iconLabel;
        m_titleLabel = titleLabel;
        m_descriptionLabel = descriptionLabel;

        setName("this");
        // Columns are icon width, a fixed 10 pixel gap and a growing text column; rows are title,
        // a line gap and a description row that fills and takes any extra height.
        setLayout(new FormLayout("pref, 10px, default:grow", "default, $lgap, fill:default:grow"));

        iconLabel.setText(null);
        iconLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
        iconLabel.setPaintDesignTimeInfo(false);
        iconLabel.setName("iconLabel");
        // Spanning rows 1 to 3 with top alignment keeps the icon level with the title, however
        // tall the description grows.
        add(iconLabel, CC.xywh(1, 1, 1, 3, CC.DEFAULT, CC.TOP));

        titleLabel.setText("Title");
        // OR-ing in BOLD keeps any italic style the label font already had.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD));
        titleLabel.setChildMode(true);
        titleLabel.setPaintDesignTimeInfo(false);
        titleLabel.setName("titleLabel");
        add(titleLabel, CC.xy(3, 1));

        descriptionLabel.setText("Description Description Description Description Description Description Description Description Description Description.");
        descriptionLabel.setChildMode(true);
        descriptionLabel.setPaintDesignTimeInfo(false);
        descriptionLabel.setName("descriptionLabel");
        add(descriptionLabel, CC.xy(3, 3));
    }

}

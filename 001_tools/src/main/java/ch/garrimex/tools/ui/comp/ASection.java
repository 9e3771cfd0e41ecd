/*
 * Builds a titled section panel: a heading row with a bold title label and an optional
 * expand/collapse link, above a content panel in a two-row FormLayout. The heading style (font
 * size, space above and below) comes from the current AHeading, and the underline and spacing
 * flags switch parts of it on or off. Every style setter funnels into updateTitle, which rebuilds
 * the title panel's border and relayouts. Expansion state lives only in the content panel's
 * visibility, which the link toggles through UiTools.executeUiAction.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.IUiAction;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.ui.icon.CollapsibleIcon;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * containerDelegate makes the designer add child components to the panel returned by
 * getContainerPanel, so section content lands in the second layout row under the title.
 */
@BeanInfo(isContainer = true, containerDelegate = "getContainerPanel")
public class ASection extends APanel {
  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(ASection.class.getName());

  /**
   * Supplies font size and spacing to updateTitle, which dereferences it, so it must be non-null
   * before any setter that calls updateTitle runs; the constructor sets SIZE_0 before the other
   * setters for that reason.
   */
  private AHeading m_aHeading = null;

  private boolean m_spaceAboveTitleVisible = false;

  private boolean m_spaceBelowTitleVisible = false;

  private boolean m_underlined = false;

  private boolean m_collapsible = false;

  /**
   * initComponents must run first because every following call touches the title label, title
   * panel or content panel it creates.
   */
  public ASection() {
    super();
    initComponents();
    m_titleLabel.setForeground(AStyle.TEXT_HEADING_FOREGROUND);
    m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD));
    setAHeading(AHeading.SIZE_0);
    setCollapsible(false);
    setExpanded(true);
    setUnderlined(false);
  }

  @PropertyDesc(preferred = true)
  public String getText() {
    return m_titleLabel.getText();
  }

  public void setText(String title) {
    m_titleLabel.setText(title);
  }

  @Override
  @PropertyDesc(expert = false)
  public Font getFont() {
    // The superclass constructor can call getFont and setFont before m_titleLabel is assigned, so
    // those calls fall back to the panel's own font; afterwards the font property is the title's
    // font.
    return (m_titleLabel != null) ? (m_titleLabel.getFont()) : super.getFont();
  }

  @Override
  public void setFont(Font newValue) {
    if (m_titleLabel != null) {
      m_titleLabel.setFont(newValue);
    } else {
      super.setFont(newValue);
    }
  }

  @PropertyDesc(preferred = true)
  public boolean isUnderlined() {
    return m_underlined;
  }

  public void setUnderlined(boolean underline) {
    m_underlined = underline;
    updateTitle();

  }

  @PropertyDesc(preferred = true)
  public boolean isSpaceAboveTitleVisible() {
    return m_spaceAboveTitleVisible;
  }

  public void setSpaceAboveTitleVisible(boolean newValue) {
    m_spaceAboveTitleVisible = newValue;
    updateTitle();
  }

  @PropertyDesc(preferred = true)
  public boolean isSpaceBelowTitleVisible() {
    return m_spaceBelowTitleVisible;
  }

  public void setSpaceBelowTitleVisible(boolean newValue) {
    m_spaceBelowTitleVisible = newValue;
    updateTitle();
  }

  public AHeading getAHeading() {
    return m_aHeading;
  }

  public void setAHeading(AHeading newValue) {
    m_aHeading = newValue;
    updateTitle();
  }

  /**
   * Example: underlined true with both space flags false gives an EmptyBorder of 0 on all sides
   * around a MatteBorder 2 pixels thick along the bottom only, drawn in the heading color; with
   * underlining off that thickness is 0 and no line shows.
   */
  private void updateTitle() {
    m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(getAHeading().getFontSize()));

    int spaceAbove = isSpaceAboveTitleVisible() ? getAHeading().getSpaceAbove() : 0;
    int spaceBelow = isSpaceBelowTitleVisible() ? getAHeading().getSpaceBelow() : 0;
    int underlineThickness = isUnderlined() ? 2 : 0;
    m_titlePanel.setBorder(new CompoundBorder(new EmptyBorder(spaceAbove, 0, spaceBelow, 0), new MatteBorder(0, 0, underlineThickness, 0, AStyle.TEXT_HEADING_FOREGROUND)));

    revalidate();
    repaint();
  }

  public APanel getContainerPanel() {
    return m_containerPanel;
  }

  @PropertyDesc(preferred = true)
  public boolean isCollapsible() {
    return m_collapsible;
  }

  public void setCollapsible(boolean newValue) {
    m_collapsible = newValue;
    m_expandCollapseButton.setVisible(m_collapsible);
  }

  /**
   * Expansion is not stored in a field; it is read back from the content panel's visibility, so
   * hiding that panel elsewhere also reports the section as collapsed.
   */
  public boolean isEpanded() {
    return getContainerPanel().isVisible();
  }

  /**
   * Does not check isCollapsible, so code can collapse a section whose link is hidden. A new icon
   * is built on each call, and the icon state and link text follow the visibility just set.
   */
  public void setExpanded(boolean newValue) {
    getContainerPanel().setVisible(newValue);

    CollapsibleIcon collapsibleIcon = new CollapsibleIcon();
    collapsibleIcon.setState(isEpanded() ? CollapsibleIcon.State.EXPANDED : CollapsibleIcon.State.COLLAPSED);
    m_expandCollapseButton.setIcon(collapsibleIcon);
    m_expandCollapseButton.setText(isEpanded() ? "Collapse" : "Expand");
  }

  /**
   * The collapsible check guards against the action firing while collapsing is switched off; the
   * exception goes to UiTools.executeUiAction instead of the content being toggled.
   */
  private void expandCollapseButtonActionPerformed(ActionEvent e) {
    UiTools.executeUiAction(e, new IUiAction() {
      @Override
      public void execute(AWTEvent awtEvent) throws Exception {
        if (isCollapsible()) {
          setExpanded(!isEpanded());
        } else {
          throw new IllegalStateException("not collapsible");
        }
      }
    });
  }

  private void initComponents() {
    // JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
    m_titlePanel = new APanel();
    m_titleLabel = new ALabel();
    m_expandCollapseButton = new ALink();
    m_containerPanel = new APanel();

    // ======== this ========
    setName("this");
    // Row one holds the title at its natural height, and row two fills all remaining height with
    // the content panel.
    setLayout(new FormLayout("default:grow", "default, fill:pref:grow"));

    // ======== m_titlePanel ========
    {
      m_titlePanel.setPaintDesignTimeInfo(false);
      m_titlePanel.setName("titlePanel");
      // The title label takes all spare width in column one, which pushes the link in column three
      // to the right edge after a standard gap.
      m_titlePanel.setLayout(new FormLayout("default:grow, $lcgap, default", "default"));

      // ---- m_titleLabel ----
      m_titleLabel.setText("Title");
      m_titleLabel.setPaintDesignTimeInfo(false);
      m_titleLabel.setName("titleLabel");
      m_titlePanel.add(m_titleLabel, CC.xy(1, 1));

      // ---- m_expandCollapseButton ----
      m_expandCollapseButton.setText("Expand/Collapse");
      m_expandCollapseButton.setPaintDesignTimeInfo(false);
      m_expandCollapseButton.setName("expandCollapseButton");
      m_expandCollapseButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          expandCollapseButtonActionPerformed(e);
        }
      });
      m_titlePanel.add(m_expandCollapseButton, CC.xy(3, 1));
    }
    add(m_titlePanel, CC.xy(1, 1));

    // ======== m_containerPanel ========
    {
      m_containerPanel.setPaintDesignTimeInfo(false);
      m_containerPanel.setName("containerPanel");
      m_containerPanel.setLayout(new BorderLayout());
    }
    add(m_containerPanel, CC.xy(1, 2));
    // JFormDesigner - End of component initialization //GEN-END:initComponents
  }

  // JFormDesigner - Variables declaration - DO NOT MODIFY //GEN-BEGIN:variables
  private APanel m_titlePanel;

  private ALabel m_titleLabel;

  private ALink m_expandCollapseButton;

  private APanel m_containerPanel;
  // JFormDesigner - End of variables declaration //GEN-END:variables
}

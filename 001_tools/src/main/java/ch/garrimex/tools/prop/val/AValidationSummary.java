/*
 * Panel showing a bean's combined validation message in a scrolled text pane, coloured green,
 * yellow or red by status. setBean moves one listener from the old bean's validationResult prop to
 * the new one's, and every change to that result calls update.
 */
package ch.garrimex.tools.prop.val;

import ch.garrimex.tools.prop.IPropBean;
import ch.garrimex.tools.prop.IPropListener;
import ch.garrimex.tools.prop.PropChangeEvent;
import ch.garrimex.tools.ui.comp.APanel;
import ch.garrimex.tools.ui.comp.AScrollpane;
import ch.garrimex.tools.ui.comp.AStyle;
import ch.garrimex.tools.ui.comp.ATextpane;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.logging.Logger;

@BeanInfo(isContainer = false)
public class AValidationSummary extends APanel
{
   private static final Logger LOGGER = Logger.getLogger(AValidationSummary.class.getName());

   private IPropBean m_bean;
   private IPropListener m_validationResultListener;
   private AScrollpane m_scrollPane;
   private ATextpane m_textPane;

   public AValidationSummary()
   {
      initComponents();
      // Width 0 leaves the width to the layout; only the height of 70 is a real request.
      setPreferredSize(new Dimension(0, 70));

      m_validationResultListener = new IPropListener()
      {
         @Override
         public void propChanged(PropChangeEvent propChangeEvent)
         {
            update();
         }
      };
   }

   /**
    * newBean must not be null. The old bean is detached first so its later results no longer
    * repaint this panel.
    */
   public void setBean(IPropBean newBean)
   {
      IPropBean oldBean = m_bean;

      if (oldBean != null)
      {
         oldBean.getPropSupport().getBeanValidation().getPropSupport().validationResult().removePropListener(m_validationResultListener);
      }

      m_bean = newBean;

      newBean.getPropSupport().getBeanValidation().getPropSupport().validationResult().addPropListener(m_validationResultListener);
      update();
   }

   /**
    * Needs a bean already set; any status other than OK and WARNING is shown in red.
    */
   private void update()
   {
      ValidationResult validationResult = m_bean.getPropSupport().getBeanValidation().getValidationResult();
      m_textPane.setBackground(validationResult.isOk() ? AStyle.GREEN_1 : validationResult.isWarning() ? AStyle.YELLOW_1 : AStyle.RED_1);
      m_textPane.setText(validationResult.getMessage());
      // Moves the caret to the start so the view shows the first line of the message.
      m_textPane.setCaretPosition(0);
   }

   private void initComponents()
   {
      m_scrollPane = new AScrollpane();
      m_textPane = new ATextpane();

      setName("this");
      setLayout(new BorderLayout());

      m_scrollPane.setName("scrollPane");
      m_textPane.setName("textPane");
      m_scrollPane.setViewportView(m_textPane);
      add(m_scrollPane, BorderLayout.CENTER);
   }
}

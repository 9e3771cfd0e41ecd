package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.UiTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

@BeanInfo(isContainer = false)
public class AHeapMonitor extends APanel
{

   // Class Variables -----------------------------------------------------------------------------

   /** logger */
   private static final Logger LOGGER = Logger.getLogger(AHeapMonitor.class.getName());

   /** constant for one megabyte (is actually 1024*1024 Bytes) */
   private static final double ONE_MB = 1024.0 * 1024;




   // Instance Variables --------------------------------------------------------------------------

   /** used memory in MB */
   private double m_usedMb;

   /** free memory in MB */
   private double m_freeMb;

   /** total memory (allocated) in MB */
   private double m_totalMb;

   /** max memory (the maximum which can be allocated) in MB */
   private double m_maxMb;

   /** mark for the used memory */
   private double m_mark;

   /** timer for the periodic status update */
   private Timer m_timer;

   /** for formatting the numbers */
   private DecimalFormat m_format1 = new DecimalFormat("0");

   /** for formatting the numbers */
   private DecimalFormat m_format2 = new DecimalFormat("0.0");




   // Constructors --------------------------------------------------------------------------------

   public AHeapMonitor()
   {
      // this call needs to be at the very beginning
      initComponents();

      //======== set the border of the heap panel ==
      m_heapPanel.setBorder(new LineBorder(AStyle.GLOBAL_BORDER_DEFAULT));

      m_timer = new Timer(1500, new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            updateStatus();
         }
      });

      // The Swing timer ticks every 1.5 s on the event dispatch thread. It is not started at
      // design time, so the form designer does not poll memory.
      if (!Beans.isDesignTime())
         m_timer.start();

      // initial status, also shown at design time when the timer is not running
      updateStatus();
   }


   /**
    * restarts the timer that removeNotify stopped
    */
   @Override
   public void addNotify()
   {
      super.addNotify();
      if (!Beans.isDesignTime())
         m_timer.start();
   }


   /**
    * stops the timer while the monitor is not shown in a window
    */
   @Override
   public void removeNotify()
   {
      m_timer.stop();
      super.removeNotify();
   }


   /**
    * paints additional designtime info
    * @param originalGraphics the Graphics class
    */
   public void paint(Graphics originalGraphics)
   {
      super.paint(originalGraphics);

      if (isPaintDesignTimeInfo())
         UiTools.paintDesignTimeInfo(originalGraphics, this);
   }




   // update --------------------------------------------------------------------------------------

   /**
    * updates the status fields
    */
   private void updateStatus()
   {
      // While hidden, the readings stay as they were, and they are refreshed at the next tick
      // after the monitor is shown.
      if (!isVisible())
         return;
      
      m_freeMb = Runtime.getRuntime().freeMemory() / ONE_MB;
      m_totalMb = Runtime.getRuntime().totalMemory() / ONE_MB;
      m_maxMb = Runtime.getRuntime().maxMemory() / ONE_MB;
      // Used memory is what is allocated minus what is free. With 256 MB total and 56 MB free, the
      // text reads "200 of 256 (1024) MB" when max is 1024.
      m_usedMb = m_totalMb - m_freeMb;

      m_statusLink.setText(m_format1.format(m_usedMb) + " of " + m_format1.format(m_totalMb) + " (" +
                           m_format1.format(m_maxMb) + ") MB");

      // A mark of 0 means no mark is set. Clicking the link sets the mark to the current used MB,
      // and the next click clears it to 0 again.
      m_statusLink.setToolTipText((m_mark == 0 ? "" : "mark: " + m_format2.format(
                                          m_mark)) + "  used: " +
                                  m_format2.format(m_usedMb) + "  total: " +
                                  m_format2.format(m_totalMb) + "  max: " +
                                  m_format2.format(m_maxMb));

      repaint();
   }




   // event handling ------------------------------------------------------------------------------

   private void statusLinkActionPerformed(ActionEvent e)
   {
      // set/reset the mark
      m_mark = m_mark != 0 ? 0 : (Runtime.getRuntime().totalMemory() -
                                  Runtime.getRuntime().freeMemory()) / ONE_MB;

      updateStatus();
   }


   private void gcButtonActionPerformed(ActionEvent e)
   {
      // only a hint to the jvm, which is free in handling it (see Runtime#gc())
      System.gc();

      // System.gc() may return before memory is freed, so this reading can still show the old
      // value until a later tick.
      updateStatus();
   }




   // Helper Methods ------------------------------------------------------------------------------

   private void createUIComponents()
   {
      m_heapPanel = new APanel()
      {
         protected void paintBackground(Graphics g)
         {
            Graphics2D g2 = (Graphics2D)g.create();

            int w = getWidth();
            int h = getHeight();

            // paint background
            g2.setColor(AStyle.GRAY_1);
            g2.fillRect(0, 0, w, h);

            int usedWidth = 0;
            int markWidth = 0;

            if (m_totalMb > 0)
            {
               // The bar scales to total memory, not to max. With w=165, 200 MB used of 256 MB
               // total fills round(128.9) = 129 px. The guard above keeps both widths at 0 until
               // total memory is known.
               usedWidth = (int)Math.round(w * m_usedMb / m_totalMb);
               markWidth = (int)Math.round(w * m_mark / m_totalMb);
            }

            // paint used
            g2.setColor(AStyle.GRAY_2);
            g2.fillRect(0, 0, usedWidth, h);

            // paint mark
            g2.setColor(AStyle.GRAY_3);
            // The mark is a 1 px vertical line that leaves one pixel free at the top and bottom.
            // With no mark set it lands at x=0.
            g2.fillRect(markWidth, 1, 1, h - 2);

            g2.dispose();
         }
      };
   }




   // JFormDesigner - Component Initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
      private void initComponents() {
      // Must run first, because m_heapPanel is created there and is configured below.
      createUIComponents();
      m_statusLink = new ALink();
      m_gcButton = new AButton();
      CellConstraints cc = new CellConstraints();

      //======== this ========
      setPaintDesignTimeInfo(true);
      setName("this");
            // The 165px column is the width the bar scales to.
            setLayout(new FormLayout(
                  "165px, 1px, pref",
                  "fill:default"));

            //======== heapPanel ========
            {
               m_heapPanel.setPaintDesignTimeInfo(false);
               m_heapPanel.setName("heapPanel");
                  m_heapPanel.setLayout(new BorderLayout());

               //---- statusLink ----
               m_statusLink.setText("1000 of 1024 (2048) MB");
               m_statusLink.setHorizontalAlignment(SwingConstants.CENTER);
               m_statusLink.setUnderlined(false);
               m_statusLink.setFocusPainted(false);
               m_statusLink.setPaintDesignTimeInfo(false);
               m_statusLink.setName("statusLink");
               m_statusLink.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                     statusLinkActionPerformed(e);
                  }
               });
                  m_heapPanel.add(m_statusLink, BorderLayout.CENTER);
            }
            add(m_heapPanel, cc.xy(1, 1));

            //---- gcButton ----
            m_gcButton.setText("GC");
            m_gcButton.setToolTipText("Run garbage collector (release unused memory)");
            m_gcButton.setPaintDesignTimeInfo(false);
            m_gcButton.setName("gcButton");
            m_gcButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  gcButtonActionPerformed(e);
               }
            });
            add(m_gcButton, cc.xy(3, 1));
      // //GEN-END:initComponents
   }

   // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
   private APanel m_heapPanel;
   private ALink m_statusLink;
   private AButton m_gcButton;
   // JFormDesigner - End of variables declaration  //GEN-END:variables
}

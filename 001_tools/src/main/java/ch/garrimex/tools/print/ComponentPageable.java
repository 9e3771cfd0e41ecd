/*
 * Prints one Swing component as a single page. The same page format is returned for every index,
 * and the printable is this object itself. print paints the component into the page's imageable
 * area, scaling it with its aspect ratio kept according to the scaling mode, then draws an
 * optional frame. Defaults are an A4 portrait format with 10 mm margins, scaling only oversized
 * components, and a 1-point border. A component must be set before printing.
 */
package ch.garrimex.tools.print;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * A Pageable that prints a single JComponent.
 */
public class ComponentPageable implements Pageable, Printable {

    private static final Logger LOGGER = Logger.getLogger(ComponentPageable.class.getName());

    /**
     * The modes for scaling.
     */
    public enum ScalingMode {

        /**
         * No scaling.
         */
        NO_SCALING,

        /**
         * Scale component to fit page area if it is too big.
         */
        FIT_PAGE_IF_TOO_BIG,

        /**
         * Always scale component to fit page area.
         */
        FIT_PAGE_ALWAYS

    }

    /**
     * Must be set before print is called, since print reads its bounds and paints it without a
     * check.
     */
    private JComponent m_component = null;

    private PageFormat m_pageFormat;

    private ScalingMode m_scalingMode;

    /**
     * Width of border in points. Set to zero to disable border.
     */
    private float m_borderWidth;

    public ComponentPageable() {
        m_pageFormat = PrintTools.createPageFormatA4Portrait();
        m_scalingMode = ScalingMode.FIT_PAGE_IF_TOO_BIG;
        m_borderWidth = 1;
    }

    public JComponent getComponent() {
        return m_component;
    }

    public void setComponent(JComponent component) {
        m_component = component;
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        // The page index is ignored, because there is only one page.
        return m_pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        m_pageFormat = pageFormat;
    }

    public ScalingMode getScalingMode() {
        return m_scalingMode;
    }

    public void setScalingMode(ScalingMode scalingMode) {
        m_scalingMode = scalingMode;
    }

    public float getBorderWidth() {
        return m_borderWidth;
    }

    /**
     * Sets the width in points of the border drawn around the component. Set to
     * zero to disable border.
     * 
     * @param borderWidth
     *            border width in points.
     */
    public void setBorderWidth(float borderWidth) {
        m_borderWidth = borderWidth;
    }

    @Override
    public int getNumberOfPages() {
        return 1;
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        return this;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (pageIndex >= getNumberOfPages()) {
            return Printable.NO_SUCH_PAGE;
        }
        // Works on a copy so the translate and scale below do not change the caller's graphics;
        // the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) graphics.create();
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

        double printAreaWidth = pageFormat.getImageableWidth();
        double printAreaHeight = pageFormat.getImageableHeight();
        Rectangle componentBounds = m_component.getBounds();
        // Only width and height count; the component's location is ignored and it is painted at
        // the imageable origin.
        boolean tooBig = (componentBounds.getWidth() > printAreaWidth) || (componentBounds.getHeight() > printAreaHeight);
        if (m_scalingMode == ScalingMode.FIT_PAGE_ALWAYS || (tooBig && m_scalingMode == ScalingMode.FIT_PAGE_IF_TOO_BIG)) {
            double printAreaSideRatio = printAreaWidth / printAreaHeight;
            double componentSideRatio = componentBounds.getWidth() / componentBounds.getHeight();
            double scale;
            // The side that fits worse decides: on A4 with 10 mm margins (about 538.6 by 785.2
            // points), a 1000 by 500 component has ratio 2 > 0.686, so scale = 538.6 / 1000 ≈
            // 0.539 and it prints about 539 by 269 points.
            if (componentSideRatio > printAreaSideRatio) {
                scale = printAreaWidth / componentBounds.getWidth();
            } else {
                scale = printAreaHeight / componentBounds.getHeight();
            }
            // Uniform scaling keeps the aspect ratio; with FIT_PAGE_ALWAYS a small component is
            // enlarged, too.
            g2.scale(scale, scale);
        }

        m_component.paint(g2);

        if (m_borderWidth > 0) {
            g2.setStroke(new BasicStroke(m_borderWidth));
            // The frame is drawn in the component's unscaled units after scaling, so it matches
            // the painted component and its stroke width is scaled along with it.
            g2.draw(new Rectangle2D.Double(0, 0, componentBounds.getWidth(), componentBounds.getHeight()));
        }

        g2.dispose();

        // Reached only for the one page this pageable has.
        int result = Printable.PAGE_EXISTS;
        return result;
    }

}

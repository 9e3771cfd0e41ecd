package ch.garrimex.tools.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.logging.Logger;

/**
 * Tools for printing with Java2D.
 */
public class PrintTools {

    private static final Logger LOGGER = Logger.getLogger(PrintTools.class.getName());

    public PrintTools() {

    }

    /**
     * Creates an A4 page format in portrait orientation.
     * 
     * @return the created page format, never <code>null</code>.
     */
    public static PageFormat createPageFormatA4Portrait() {
        // Gives 595.28 x 841.89 points with 28.35-point margins, which leaves an imageable area of
        // 538.58 x 785.20 points.
        return createPageFormat(210D, 297D, PageFormat.PORTRAIT, 10D, 10D, 10D, 10D);
    }

    /**
     * Creates an A4 page format in landscape orientation.
     * 
     * @return the created page format, never <code>null</code>.
     */
    public static PageFormat createPageFormatA4Landscape() {
        return createPageFormat(210D, 297D, PageFormat.LANDSCAPE, 10D, 10D, 10D, 10D);
    }

    /**
     * Creates a page format with the specified page size.
     * 
     * @param widthMm
     * @param heightMm
     * @param orientation
     * @param topMm
     * @param leftMm
     * @param bottomMm
     * @param rightMm
     * @return the page format, never <code>null</code>.
     */
    public static PageFormat createPageFormat(double widthMm, double heightMm, int orientation, double topMm, double leftMm, double bottomMm, double rightMm) {
        PageFormat pageFormat = new PageFormat();
        pageFormat.setOrientation(orientation);

        // 72 points per inch divided by 25.4 mm per inch.
        double pointsPerMm = 2.834645669291339;
        double w = widthMm * pointsPerMm;
        double h = heightMm * pointsPerMm;
        double top = topMm * pointsPerMm;
        double left = leftMm * pointsPerMm;
        double bottom = bottomMm * pointsPerMm;
        double right = rightMm * pointsPerMm;

        Paper paper = new Paper();
        paper.setSize(w, h);
        // The imageable area starts at the left and top margins and is the paper size minus both
        // opposite margins.
        paper.setImageableArea(left, top, w - left - right, h - top - bottom);
        pageFormat.setPaper(paper);

        return pageFormat;
    }

}

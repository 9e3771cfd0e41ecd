package ch.garrimex.tools.ui;

import ch.garrimex.tools.ui.comp.ALabel;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.logging.Logger;

/**
 * <p>
 * Utility methods pertaining to fonts.
 * </p>
 */
public class FontTools {
    private static final Logger LOGGER = Logger.getLogger(FontTools.class.getName());

    /**
     * These caches are filled on first use and never refreshed once set.
     */
    private static ALabel m_referenceLabel = null;
    private static FontMetrics m_defaultFontMetrics = null;
    private static Object m_defaultAntiAliasingHint = null;
    private static Object m_defaultFontMetricsHint = null;

    /**
     * <p>
     * Creates and/or gets a reference label, to get the system default font and font metrics.
     * </p>
     */
    public static ALabel getReferenceLabel() {
        // A single shared label serves as the source of the default font and its metrics.
        if (FontTools.m_referenceLabel == null) {
            FontTools.m_referenceLabel = new ALabel();
        }
        return FontTools.m_referenceLabel;
    }

    /**
     * <p>
     * Gets font metrics for the default font in use.
     * </p>
     */
    public static FontMetrics getDefaultFontMetrics() {
        if (FontTools.m_defaultFontMetrics == null) {
            Font font = getReferenceLabel().getFont();
            FontTools.m_defaultFontMetrics = getReferenceLabel().getFontMetrics(font);
        }
        return FontTools.m_defaultFontMetrics;
    }

    /**
     * <p>
     * Gets font metrics for the default font with a specific font size.
     * </p>
     */
    public static FontMetrics getDefaultFontMetrics(float fontSize) {
        // Not cached: every call derives a new font and fetches fresh metrics.
        Font font = getReferenceLabel().getFont().deriveFont(fontSize);
        FontMetrics fontMetrics = getReferenceLabel().getFontMetrics(font);
        return fontMetrics;
    }

    /**
     * <p>
     * Obtains the font antialiasing hint from a reference label object.
     * </p>
     */
    public static Object getDefaultAntiAliasingHint() {
        // The null check means that a null hint would be looked up again on every call.
        if (FontTools.m_defaultAntiAliasingHint == null) {
            FontTools.m_defaultAntiAliasingHint =
                    getDefaultFontMetrics().getFontRenderContext().getAntiAliasingHint();
        }
        return FontTools.m_defaultAntiAliasingHint;
    }

    /**
     * <p>
     * Obtains the font fractional metrics hint from a reference label object.
     * </p>
     */
    public static Object getDefaultFractionalMetricsHint() {
        if (FontTools.m_defaultFontMetricsHint == null) {
            FontTools.m_defaultFontMetricsHint =
                    getDefaultFontMetrics().getFontRenderContext().getFractionalMetricsHint();
        }
        return FontTools.m_defaultFontMetricsHint;
    }

    /**
     * <p>
     * Copies default values for anti-aliasing and fractional metrics hint to the provided graphics.
     * </p>
     *
     * @param g2 the graphics to set the hints on.
     */
    public static void pushDefaultAntiAliasingAndFractionalMetricsHints(Graphics2D g2) {
        // Both hints come from the reference label's font render context, so custom painting
        // matches its text rendering.
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                FontTools.getDefaultAntiAliasingHint());
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                FontTools.getDefaultFractionalMetricsHint());
    }

    /**
     * <p>
     * Sets/unsets the bold flag in the current font style.
     * </p>
     *
     * @param component  the component to operate on.
     * @param value if true, sets the flag, if false, unset it.
     */
    public static void setFontBold(Component component, boolean value) {
        Font currentFont = component.getFont();
        int currentFontStyle = currentFont.getStyle();
        // Only the bold bit changes. Example: BOLD|ITALIC (3) with value false gives ITALIC (2).
        int newFontStyle = value ? currentFontStyle | Font.BOLD : currentFontStyle & ~Font.BOLD;
        // deriveFont(int) changes only the style and keeps the size.
        component.setFont(currentFont.deriveFont(newFontStyle));
    }

    /**
     * <p>
     * Sets/unsets the italic flag in the current font style.
     * </p>
     *
     * @param component  the component to operate on.
     * @param value if true, sets the flag, if false, unset it.
     */
    public static void setFontItalic(Component component, boolean value) {
        Font currentFont = component.getFont();
        int currentFontStyle = currentFont.getStyle();
        int newFontStyle = value ? currentFontStyle | Font.ITALIC : currentFontStyle & ~Font.ITALIC;
        component.setFont(currentFont.deriveFont(newFontStyle));
    }

    /**
     * <p>
     * Sets the font size of the component to the provided size.
     * </p>
     *
     * @param component  the component to operate on.
     * @param value the new font size in points.
     */
    public static void setFontSize(Component component, int value) {
        // The float cast matters: deriveFont(int) would set the style, not the size.
        component.setFont(component.getFont().deriveFont((float) value));
    }

    /**
     * <p>
     * Gets the font size of the given component relative to the default font size.
     * </p>
     *
     * @param component the component to inspect.
     * @return the difference between the component's font size and the default font size.
     */
    public static int getFontSizeRelative(Component component) {
        int size = component.getFont().getSize();
        // The default size comes from a new ALabel on every call rather than the cached reference
        // label. Example: 14 against a default of 12 returns 2.
        int defaultSize = new ALabel().getFont().getSize();
        int delta = size - defaultSize;
        return delta;
    }

    /**
     * Sets the font size to the default size plus the given delta.
     */
    public static void setFontSizeRelative(Component component, int delta) {
        // Not clamped. Example: a default of 12 with delta -4 sets 8, and a large negative delta
        // can reach zero or less.
        int size = new ALabel().getFont().getSize() + delta;
        setFontSize(component, size);
    }
}

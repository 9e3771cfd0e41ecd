package ch.garrimex.tools.ui;

/**
 * <p>
 * List of image formats' format names used by the ImageIO class.
 * </p>
 */
public enum ImageFormat {
    /**
     * These names are the lowercase format strings that ImageIO accepts.
     */
    PNG("png"), JPG("jpg");

    private final String m_formatName;

    ImageFormat(String formatName) {
        this.m_formatName = formatName;
    }

    public String getFormatName() {
        return this.m_formatName;
    }
}

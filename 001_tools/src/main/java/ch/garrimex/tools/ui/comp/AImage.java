/*
 * Displays a BufferedImage scaled to fit the component with its aspect ratio kept, optionally
 * inside a soft drop shadow. setImage stores the source image, substituting a white 210x297 image
 * for null, and makes the preferred size the image's pixel size. setImage and setShadow both set
 * m_scalingRequired. paintComponent then rebuilds the cached scaled image through
 * createScaledImage and centres it. At design time it also draws stripes, a dashed outline and the
 * component name on top.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ColorTools;
import ch.garrimex.tools.ui.HorizontalPosition;
import ch.garrimex.tools.ui.ImageTools;
import ch.garrimex.tools.ui.VerticalPosition;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.lang.ref.SoftReference;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Custom Swing component that displays an image, optionally augmented with a
 * drop shadow.
 * The image is scaled to fit in the available space while preserving the aspect
 * ratio.
 * 
 * @see #createScaledImage(int, int)
 */
@BeanInfo(isContainer = false)
public class AImage extends JComponent implements IAComponent {
  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(AImage.class.getName());

  private boolean m_paintDesignTimeInfo = true;
  private BufferedImage m_originalImage = null;
  private boolean m_shadow = false;
  private boolean m_scalingRequired = false;
  /**
   * The cache is softly referenced, so the garbage collector may drop it under memory pressure;
   * paintComponent then sees null and rebuilds it.
   */
  private SoftReference<BufferedImage> m_scaledImageRef = new SoftReference<BufferedImage>(null);

  public AImage() {
    m_scaledImageRef = new SoftReference<BufferedImage>(null);

    setOpaque(false);
    // Passing null installs the placeholder image, so m_originalImage is set before
    // createScaledImage can read it.
    setImage(null);
  }

  public boolean isPaintDesignTimeInfo() {
    return m_paintDesignTimeInfo;
  }

  public void setPaintDesignTimeInfo(boolean paintDesignTimeInfo) {
    m_paintDesignTimeInfo = paintDesignTimeInfo;
  }

  @PropertyDesc(preferred = true)
  public void setShadow(boolean value) {
    m_shadow = value;
    // The shadow is baked into the cached scaled image, so the next paint must rebuild it.
    m_scalingRequired = true;
    repaint();
  }

  public boolean isShadow() {
    return m_shadow;
  }

  @Override
  protected void paintComponent(Graphics g) {
    // A copy is painted on, so colour and stroke changes do not leak to the caller's Graphics; it
    // is disposed at the end.
    Graphics2D g2 = (Graphics2D) g.create();

    int w = getWidth();
    int h = getHeight();

    if (isOpaque()) {
      // paint background
      g2.setColor(getBackground());
      g2.fillRect(0, 0, w, h);
    }

    // paint image
    BufferedImage scaledImage = m_scaledImageRef.get();

    // The image is rebuilt when the soft reference was cleared, when either cached dimension
    // differs from the component size, or when a setter flagged a change.
    if (scaledImage == null ||
        scaledImage.getWidth() != w ||
        scaledImage.getHeight() != h ||
        m_scalingRequired) {
      m_scalingRequired = false;
      scaledImage = createScaledImage(w, h);
      m_scaledImageRef = new SoftReference<BufferedImage>(scaledImage);
    }

    // Centres the image in the leftover space; for example, width 300 with a scaled width 200
    // gives x = 50.
    int x = (w - scaledImage.getWidth()) / 2;
    int y = (h - scaledImage.getHeight()) / 2;

    g2.drawImage(scaledImage, x, y, null);

    // design time overlay
    if (Beans.isDesignTime() && isPaintDesignTimeInfo()) {
      // draw background lines
      g2.setColor(ColorTools.withAlpha(Color.BLACK, 20));
      // Draws 3-pixel translucent stripes every 6 pixels across the whole component.
      for (int i = 0; i < h; i += 6) {
        g2.fillRect(0, i, w, 3);
      }

      // draw rectangle
      g2.setColor(Color.LIGHT_GRAY);
      g2.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] { 5, 5 }, 0));
      // Subtracting 1 keeps the dashed outline inside the image's bounds.
      g2.drawRect(x, y, scaledImage.getWidth() - 1, scaledImage.getHeight() - 1);

      // draw info
      new DesignTimeInfoPainter().drawInfo(
          this,
          g2, getName(),
          VerticalPosition.MIDDLE,
          HorizontalPosition.CENTER,
          DesignTimeInfoPainter.COMPONENT_NAME_BACKGROUND,
          DesignTimeInfoPainter.COMPONENT_NAME_FOREGROUND);
    }

    g2.dispose();
  }

  private BufferedImage createScaledImage(int componentWidth, int componentHeight) {
    // calculate target image size
    double componentRatio = (double) componentWidth / (double) componentHeight;
    double imageRatio = (double) m_originalImage.getWidth() / (double) m_originalImage.getHeight();

    int scaledHeight;
    int scaledWidth;

    // Example: a 400x200 component (ratio 2) with a 300x300 image (ratio 1) takes the first branch
    // and gives 200x200, leaving space left and right.
    if (componentRatio > imageRatio) {
      // ratio != imageRatio -> we have empty space left and right
      scaledHeight = componentHeight;
      scaledWidth = (int) (componentHeight * imageRatio);
    } else {
      // ratio != imageRatio -> we have empty space top and bottom
      scaledWidth = componentWidth;
      scaledHeight = (int) (componentWidth / imageRatio);
    }

    // create target image
    BufferedImage scaledImage = ImageTools.createTransparentImage(scaledWidth, scaledHeight);
    Graphics2D scaledImageGraphics = scaledImage.createGraphics();
    scaledImageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    scaledImageGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

    // With a shadow, the image is drawn at (topLeft, topLeft) and shrunk by topLeft + shadowWidth
    // on each axis, so the rings show mostly right and bottom; for width 200, shadowWidth is 10,
    // topLeft is 5 and the image is 185 wide.
    if (m_shadow) {
      // draw shadow

      int shadowWidth = Math.max(6, (int) (scaledWidth / 20.0));
      int topLeft = shadowWidth / 2;

      // Src replaces pixels instead of blending, so each smaller nested rounded rectangle
      // overwrites the one beneath with its own alpha.
      scaledImageGraphics.setComposite(AlphaComposite.Src);

      for (int i = 0; i < shadowWidth; i++) {
        int rectWidth = scaledWidth - 2 * i - 1;
        int rectHeight = scaledHeight - 2 * i - 1;
        int cornerRadius = 2 * shadowWidth - 2 * i;

        // Alpha grows quadratically toward the centre; with shadowWidth 10, i = 0 gives 1 and i =
        // 9 gives 100.
        double exp = Math.pow(((double) i + 1) / (double) shadowWidth, 2);
        int alpha = (int) Math.round(100.0 * exp);
        scaledImageGraphics.setColor(ColorTools.withAlpha(Color.BLACK, alpha));

        scaledImageGraphics.fillRoundRect(i, i, rectWidth, rectHeight, cornerRadius, cornerRadius);
      }

      // draw image
      scaledImageGraphics.drawImage(
          m_originalImage,
          topLeft, topLeft,
          scaledWidth - topLeft - shadowWidth, scaledHeight - topLeft - shadowWidth,
          null);

    } else {
      // just draw the image
      scaledImageGraphics.drawImage(m_originalImage, 0, 0, scaledWidth, scaledHeight, null);
    }

    scaledImageGraphics.dispose();

    return scaledImage;
  }

  public void setImage(BufferedImage image) {
    m_scalingRequired = true;

    if (image == null) {
      image = ImageTools.createOpaqueImage(210, 297, Color.WHITE);
    }

    m_originalImage = image;

    setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));

    // The preferred size changed, so the layout must run again.
    revalidate();
    repaint();
  }
}

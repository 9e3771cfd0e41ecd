package ch.garrimex.tools.ui;

import ch.garrimex.tools.var.IoTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.filechooser.FileSystemView;

public class ImageTools {
	private static final Logger LOGGER = Logger.getLogger(ImageTools.class.getName());

	/**
	 * Any failure, including a null array, is rethrown wrapped in a RuntimeException. An
	 * unrecognised format is not a failure: ImageIO then returns null, so callers must check for
	 * null.
	 */
	public static BufferedImage bytesToImage(final byte[] imageBytes) {
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = streamToImage(new ByteArrayInputStream(imageBytes));
			return bufferedImage;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * A missing file surfaces as a wrapped FileNotFoundException, while an unreadable format gives
	 * null, as in bytesToImage.
	 */
	public static BufferedImage fileToImage(final File imageFile) {
		BufferedImage bufferedImage = null;
		try (FileInputStream imageInputStream = new FileInputStream(imageFile)) {
			bufferedImage = streamToImage(imageInputStream);
			return bufferedImage;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	public static BufferedImage fileToImageIcon(final File imageFile) {
		BufferedImage bufferedImage = null;
		try (FileInputStream imageInputStream = new FileInputStream(imageFile)) {
			bufferedImage = (BufferedImage) streamToImageIcon(imageInputStream).getImage();
			return bufferedImage;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * reads an image from the given stream using ImageIO
	 *
	 * @param imageInputStream the stream to read the image from
	 * @return the read image
	 */
	public static BufferedImage streamToImage(InputStream imageInputStream) {
		BufferedImage bufferedImage = null;
		try {
			// The checked IOException is wrapped so callers need no throws clause; a null result
			// means no registered reader accepted the data.
			bufferedImage = ImageIO.read(imageInputStream);
			return bufferedImage;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * @see #streamToImage(InputStream)
	 */
	public static ImageIcon streamToImageIcon(InputStream imageInputStream) {
		ImageIcon imageIcon = new ImageIcon(streamToImage(imageInputStream));
		return imageIcon;
	}

	public static BufferedImage createTransparentImage(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		// Clear ignores the paint colour and writes zero into all four channels, so the colour set
		// next has no visible effect.
		g2.setComposite(AlphaComposite.Clear);
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, w, h);
		g2.dispose();
		return image;
	}

	public static BufferedImage createOpaqueImage(int w, int h, Color background) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(background);
		g2.fillRect(0, 0, w, h);
		g2.dispose();
		return image;
	}

	/**
	 * creates a BufferedImage from any Image
	 *
	 * @param image the Image to draw into the new BufferedImage
	 * @return the created BufferedImage
	 */
	public static BufferedImage imageToBufferedImage(Image image) {
		// getWidth(null) returns -1 for an image that is not yet loaded, and BufferedImage rejects
		// sizes below 1, so the image must be fully loaded.
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		BufferedImage bufferedImage = createTransparentImage(w, h);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.drawImage(image, 0, 0, null);
		g2.dispose();
		return bufferedImage;
	}

	public static byte[] imageToBytes(BufferedImage image, String format) {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ImageIO.write(image, format, byteArrayOutputStream);
			byte[] bytes = byteArrayOutputStream.toByteArray();
			return bytes;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * NOTE: This method works only with images backed by a DataBufferByte
	 */
	public static byte[] getRawData(BufferedImage image) {
		// The cast throws ClassCastException for int-packed types such as TYPE_INT_ARGB, which
		// every image created in this class uses.
		byte[] bytes = ((DataBufferByte) image.getData().getDataBuffer()).getData();
		return bytes;
	}

	public static byte[] convertToFormat(BufferedImage image, ImageFormat imageFormat) throws Exception {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ImageIO.write(image, imageFormat.getFormatName(), byteArrayOutputStream);
		byte[] bytes = byteArrayOutputStream.toByteArray();
		return bytes;
	}

	/**
	 * paints the given icon to a BufferedImage and returns it
	 */
	public static BufferedImage iconToImage(Icon icon) {
		// A zero-size icon makes createTransparentImage throw, since BufferedImage requires
		// positive dimensions.
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		BufferedImage image = createTransparentImage(w, h);
		Graphics2D g2 = image.createGraphics();
		icon.paintIcon(null, g2, 0, 0);
		g2.dispose();
		return image;
	}

	public static ImageIcon iconToImageIcon(Icon icon) {
		return new ImageIcon(iconToImage(icon));
	}

	/**
	 * creates a grayscaled and whitened icon
	 *
	 * @param srcIcon the source Icon to create the disabled ImageIcon from
	 * @return the generated ImageIcon
	 */
	public static ImageIcon createDisabledIcon(Icon srcIcon) {
		BufferedImage grayscaleImage = createGrayscaleImage(iconToImage(srcIcon));
		// White at 0.4 over SRC_ATOP lightens only opaque pixels, so transparent areas of the icon
		// stay transparent.
		BufferedImage whitenedImage = createColorizedImage(grayscaleImage, Color.WHITE, 0.4f);
		return new ImageIcon(whitenedImage);
	}

	/**
	 * transforms the given BufferedImage to a grayscaled BufferedImage and returns it.
	 */
	public static BufferedImage createGrayscaleImage(BufferedImage srcImage) {
		int w = srcImage.getWidth();
		int h = srcImage.getHeight();
		// Redrawing into a fresh TYPE_INT_ARGB image makes the buffer a DataBufferInt in ARGB
		// order, whatever the source type, so the cast below holds and the source is left
		// untouched.
		BufferedImage dstImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = dstImage.createGraphics();
		g2.drawImage(srcImage, 0, 0, null);
		g2.dispose();
		int[] rgbaArray = ((DataBufferInt) dstImage.getRaster().getDataBuffer()).getData();
		for (int i = 0; i < rgbaArray.length; i++) {
			int argb = rgbaArray[i];
			// The mask is needed because >> sign-extends; without it an alpha above 127 would come
			// out negative.
			int a = (argb >> 24) & 0xFF;
			int r = (argb >> 16) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = argb & 0xFF;
			// The weights 11, 16 and 5 sum to 32, so gray stays within 0..255; pure red (255,0,0)
			// gives 2805/32 = 87.
			int gray = (11 * r + 16 * g + 5 * b) / 32; // using only integer arithmetic
			// Alpha is kept as it was, so transparent pixels stay transparent.
			rgbaArray[i] = (a << 24) | (gray << 16) | (gray << 8) | gray;
		}
		return dstImage;
	}

	/**
	 * creates an icon with brighter/darker opacity section
	 *
	 * @param srcIcon      the source Icon
	 * @param overlayColor the color to overlay on the source Icon
	 * @param overlayAlpha the alpha value (amount) of overlayColor to use (0.0 means no overlay, 1.0 means full overlay)
	 * @return the generated ImageIcon
	 */
	public static ImageIcon createColorizedIcon(Icon srcIcon, Color overlayColor, float overlayAlpha) {
		return new ImageIcon(createColorizedImage(iconToImage(srcIcon), overlayColor, overlayAlpha));
	}

	/**
	 * converts the given srcImage to a BufferedImage and paints the given overlayColor with the given
	 * overlayAlpha over it, and returns it.
	 */
	public static BufferedImage createColorizedImage(BufferedImage srcImage, Color overlayColor, float overlayAlpha) {
		// overlayAlpha must lie within 0.0..1.0, or AlphaComposite.getInstance throws
		// IllegalArgumentException.
		int w = srcImage.getWidth();
		int h = srcImage.getHeight();
		BufferedImage dstImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = dstImage.createGraphics();
		g2.setComposite(AlphaComposite.Clear);
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, w, h);
		// Clear would still be active otherwise and the source image would be erased instead of
		// drawn.
		g2.setComposite(AlphaComposite.SrcOver);
		g2.drawImage(srcImage, 0, 0, null);
		// SRC_ATOP paints only where the drawn image has alpha and keeps that alpha, so the
		// overlay never fills transparent pixels.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, overlayAlpha));
		g2.setColor(overlayColor);
		g2.fillRect(0, 0, w, h);
		g2.dispose();
		return dstImage;
	}

	/**
	 * creates an icon with a darker opacity section (returns an ImageIcon from an dimmedImage)
	 */
	public static ImageIcon createDimmedIcon(Icon srcIcon, float blackAlpha) {
		return new ImageIcon(createDimmedImage(iconToImage(srcIcon), blackAlpha));
	}

	/**
	 * creates an image with a darker opacity section
	 */
	public static BufferedImage createDimmedImage(BufferedImage srcImage, float blackAlpha) {
		// Same steps as createColorizedImage with black; blackAlpha must lie within 0.0..1.0.
		int w = srcImage.getWidth();
		int h = srcImage.getHeight();
		BufferedImage dstImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = dstImage.createGraphics();
		g2.setComposite(AlphaComposite.Clear);
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, w, h);
		g2.setComposite(AlphaComposite.SrcOver);
		g2.drawImage(srcImage, 0, 0, null);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, blackAlpha));
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, w, h);
		g2.dispose();
		return dstImage;
	}

	/**
	 * create a scaled image
	 */
	public static BufferedImage createScaledImage(BufferedImage originalImage, int targetWidth, int targetHeight) {
		if ((targetWidth <= 0) || (targetHeight <= 0))
			throw new IllegalArgumentException("targetWidth or targetHeight <= 0");
		int originalW = originalImage.getWidth();
		int originalH = originalImage.getHeight();
		BufferedImage scaledImage;
		// Bicubic drawing is used only when neither side shrinks; a mixed case such as 100x50 to
		// 200x40 goes through area averaging.
		if ((targetWidth >= originalW) && (targetHeight >= originalH)) {
			//scaling up: draw with bicubic interpolation
			scaledImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = scaledImage.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			// The result is stretched to exactly the target size; aspect ratio is not kept.
			g2.drawImage(originalImage, 0, 0, targetWidth, targetHeight, null);
			g2.dispose();
		} else {
			//scaling down: use getScaledInstance() with area averaging
			Image srcImage = originalImage.getScaledInstance(targetWidth, targetHeight, Image.SCALE_AREA_AVERAGING);
			scaledImage = imageToBufferedImage(srcImage);
		}
		return scaledImage;
	}

	/**
	 * create a scaled image of the given max size (i.e. 200 for a 200x200 thumbnail)
	 */
	public static BufferedImage createScaledImage(BufferedImage originalImage, int maxSide) {
		// Keeps the aspect ratio with the longer side set to maxSide: 400x300 with maxSide 200
		// gives scale 0.5 and 200x150.
		int originalW = originalImage.getWidth();
		int originalH = originalImage.getHeight();
		// Images smaller than maxSide on both sides are copied, never enlarged; a side equal to
		// maxSide takes the scaling path at scale 1.0.
		if ((originalW < maxSide) && (originalH < maxSide)) {
			return imageToBufferedImage(originalImage);
		} else {
			int scaledW;
			int scaledH;
			if (originalW > originalH) {
				//landscape format
				double scale = (double) maxSide / (double) originalW;
				scaledW = maxSide;
				// A very thin image keeps at least 1 pixel: 1000x1 at 200 gives 0.2, which would round
				// to 0.
				scaledH = Math.max(1, (int) Math.round(scale * originalH));
			} else {
				//portrait format (or square)
				double scale = (double) maxSide / (double) originalH;
				scaledW = Math.max(1, (int) Math.round(scale * originalW));
				scaledH = maxSide;
			}
			BufferedImage scaledImage = createScaledImage(originalImage, scaledW, scaledH);
			return scaledImage;
		}
	}

	/**
	 * Crops a centred square whose side is the shorter side: 300x500 gives 300x300 starting at y =
	 * (500-300)/2 = 100; an odd difference rounds the offset down.
	 */
	public static BufferedImage createSquareImage(BufferedImage originalImage) {
		int originalW = originalImage.getWidth();
		int originalH = originalImage.getHeight();
		if (originalW == originalH) {
			return ImageTools.imageToBufferedImage(originalImage);
		} else {
			BufferedImage squareImage;
			if (originalW < originalH) {
				//vertical format --> crop from the vertical center of image
				int side = originalW;
				int cropY = (originalH - side) / 2;
				squareImage = ImageTools.createTransparentImage(side, side);
				Graphics2D g2 = squareImage.createGraphics();
				int srcUpperLeftX = 0;
				int srcUpperLeftY = cropY;
				int srcLowerRightX = side;
				int srcLowerRightY = cropY + side;
				int dstUpperLeftX = 0;
				int dstUpperLeftY = 0;
				int dstLowerRightX = side;
				int dstLowerRightY = side;
				g2.drawImage(originalImage, dstUpperLeftX, dstUpperLeftY, dstLowerRightX, dstLowerRightY, srcUpperLeftX,
						srcUpperLeftY, srcLowerRightX, srcLowerRightY, null);
				g2.dispose();
			} else {
				//horizontal format --> crop from the horizontal center of image
				int side = originalH;
				int cropX = (originalW - side) / 2;
				squareImage = ImageTools.createTransparentImage(side, side);
				Graphics2D g2 = squareImage.createGraphics();
				int srcUpperLeftX = cropX;
				int srcUpperLeftY = 0;
				int srcLowerRightX = cropX + side;
				int srcLowerRightY = side;
				int dstUpperLeftX = 0;
				int dstUpperLeftY = 0;
				int dstLowerRightX = side;
				int dstLowerRightY = side;
				g2.drawImage(originalImage, dstUpperLeftX, dstUpperLeftY, dstLowerRightX, dstLowerRightY, srcUpperLeftX,
						srcUpperLeftY, srcLowerRightX, srcLowerRightY, null);
				g2.dispose();
			}
			return squareImage;
		}
	}

	public static void stretchImage(Graphics g, JComponent component, Insets imageInsets, final Image image) {
		// Paints only inside the component's opaque insets, so the border area stays uncovered.
		Insets opaqueInsets = BorderTools.getOpaqueInsets(component);
		int x = opaqueInsets.left;
		int y = opaqueInsets.top;
		int w = component.getWidth() - opaqueInsets.left - opaqueInsets.right;
		int h = component.getHeight() - opaqueInsets.top - opaqueInsets.bottom;
		Graphics2D g2 = (Graphics2D) g.create();
		stretchImage(g2, x, y, w, h, imageInsets, image);
		g2.dispose();
	}

	/**
	 * stretches the given image over the given area using a FormLayout scheme
	 * <p>
	 * <pre>
	 * 1   2   3   &lt;  x1
	 *  \  |  /
	 * 4 - 5 - 6   &lt;  x2
	 *  /  |  \
	 * 7   8   9   &lt;  x3
	 * ^   ^   ^
	 * y1  y2  y3
	 * ...note: the corner pieces (1,3,7,9) will have the same size as the original image corner pieces.
	 * ...note: usually g is a g.create(x,y,w,h) graphics object.
	 * ...note: the image has to be fully loaded...
	 * </pre>
	 *
	 * @param g           the graphics object in which to render the stretched image
	 * @param imageInsets the sizes of corners
	 * @param image       the Image to stretch
	 */
	public static void stretchImage(Graphics g, int x, int y, int w, int h, Insets imageInsets, final Image image) {
		// The image must be fully loaded; getWidth(null) gives -1 otherwise and every source
		// rectangle is wrong.
		int imageW = image.getWidth(null);
		int imageH = image.getHeight(null);
		// A copy is used so the translate and interpolation hint do not leak into the caller's
		// graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.translate(x, y);
		// Corners are copied 1:1, edges stretch along one axis and the centre along both; w must
		// be at least left+right and h at least top+bottom, or the pieces overlap.
		drawImagePart(g2, image, 0, 0, imageInsets.left, imageInsets.top, 0, 0, imageInsets.left, imageInsets.top);
		drawImagePart(g2, image, imageInsets.left, 0, w - imageInsets.right, imageInsets.top, imageInsets.left, 0, imageW - imageInsets.right, imageInsets.top);
		drawImagePart(g2, image, w - imageInsets.right, 0, w, imageInsets.top, imageW - imageInsets.right, 0, imageW, imageInsets.top);
		drawImagePart(g2, image, 0, imageInsets.top, imageInsets.left, h - imageInsets.bottom, 0, imageInsets.top, imageInsets.left, imageH - imageInsets.bottom);
		drawImagePart(g2, image, imageInsets.left, imageInsets.top, w - imageInsets.right, h - imageInsets.bottom, imageInsets.left, imageInsets.top, imageW - imageInsets.right, imageH - imageInsets.bottom);
		drawImagePart(g2, image, w - imageInsets.right, imageInsets.top, w, h - imageInsets.bottom, imageW - imageInsets.right, imageInsets.top, imageW, imageH - imageInsets.bottom);
		drawImagePart(g2, image, 0, h - imageInsets.bottom, imageInsets.left, h, 0, imageH - imageInsets.bottom, imageInsets.left, imageH);
		drawImagePart(g2, image, imageInsets.left, h - imageInsets.bottom, w - imageInsets.right, h, imageInsets.left, imageH - imageInsets.bottom, imageW - imageInsets.right, imageH);
		drawImagePart(g2, image, w - imageInsets.right, h - imageInsets.bottom, w, h, imageW - imageInsets.right, imageH - imageInsets.bottom, imageW, imageH);
		g2.dispose();
	}

	private static void drawImagePart(Graphics g, Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {
		g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
	}

	public static BufferedImage getSystemIcon(String extensionWithDot) throws Exception {
		// The icon is looked up through an empty temporary file, so the extension must include the
		// dot, e.g. ".pdf", because createTempFile appends the suffix as given.
		File tmpFile = File.createTempFile("system_icon_", extensionWithDot);
		tmpFile.deleteOnExit();
		tmpFile.createNewFile();
		Icon icon = FileSystemView.getFileSystemView().getSystemIcon(tmpFile);
		// The file is only needed for the lookup; deleteOnExit still covers it if this deletion
		// leaves it behind.
		IoTools.tryDeleteFile(tmpFile);
		BufferedImage iconImage = iconToImage(icon);
		return iconImage;
	}

}

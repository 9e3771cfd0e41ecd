/*
 * Paints a small arrow, 7 by 4 pixels when pointing up or down and 4 by 7 when pointing left or
 * right, with an opacity that follows the component state. Each instance holds a direction and a
 * state. When a button model is attached, paintIcon derives the state from it on every paint.
 * Drawing goes through a cache shared by all instances: getArrowImage returns the image for a
 * direction and state pair, building it once with createArrowImage, which draws a per-direction
 * pixel table under a state-dependent alpha composite.
 */
package ch.garrimex.tools.ui.icon;

import ch.garrimex.tools.ui.ColorTools;
import ch.garrimex.tools.ui.Direction;
import ch.garrimex.tools.ui.ImageTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.Icon;

public class ArrowIcon implements Icon
{
    private static final Logger LOGGER = Logger.getLogger(ArrowIcon.class.getName());

    /**
     * One lazily built image per direction and state, indexed by enum ordinals; both dimensions
     * come from values().length, so new enum constants get slots automatically.
     */
    private static BufferedImage[][] STATIC_CACHE = new BufferedImage[Direction.values().length][ComponentState.values().length];

    /**
     * Long and short side of the arrow; getIconWidth, getIconHeight and createArrowImage swap them
     * for LEFT and RIGHT.
     */
    private static final int W = 7, H = 4;

    private Direction m_direction;
    private ComponentState m_componentState;
    /**
     * When set, replaces m_componentState at each paint.
     */
    private ButtonModel m_buttonModel;

    public ArrowIcon()
    {
        setDirection(Direction.DOWN);
        setComponentState(ComponentState.DEFAULT);
    }

    public Direction getDirection()
    {
        return m_direction;
    }

    public void setDirection(Direction direction)
    {
        m_direction = direction;
    }

    public ComponentState getComponentState()
    {
        return m_componentState;
    }

    public void setComponentState(ComponentState componentState)
    {
        m_componentState = componentState;
    }

    public void setButtonModel(ButtonModel buttonModel)
    {
        m_buttonModel = buttonModel;
    }

    @Override
    public int getIconWidth()
    {
        // UP and DOWN put the long side horizontally, so DOWN reports width 7 and LEFT reports
        // width 4; this must match the size createArrowImage gives the cached image.
        return (getDirection() == Direction.UP || getDirection() == Direction.DOWN) ? W : H;
    }

    @Override
    public int getIconHeight()
    {
        return (getDirection() == Direction.UP || getDirection() == Direction.DOWN) ? H : W;
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y)
    {
        Graphics2D g2 = (Graphics2D) g;

        // The model takes precedence over setComponentState, and the derived state is stored, so
        // getComponentState then reports it.
        if (m_buttonModel != null) m_componentState = ComponentState.getComponentStateFromButtonModel(m_buttonModel);

        BufferedImage image = getArrowImage(getDirection(), getComponentState());
        g2.drawImage(image, x, y, null);
    }

    private static BufferedImage getArrowImage(Direction direction, ComponentState componentState)
    {
        // A null slot means the pair has not been built yet; after the first call the stored image
        // is returned as is.
        BufferedImage image = STATIC_CACHE[direction.ordinal()][componentState.ordinal()];
        if (image == null)
        {
            image = createArrowImage(direction, componentState);
            STATIC_CACHE[direction.ordinal()][componentState.ordinal()] = image;
        }
        return image;
    }

    private static BufferedImage createArrowImage(Direction direction, ComponentState componentState)
    {
        int iconWidth = (direction == Direction.UP || direction == Direction.DOWN) ? W : H;
        int iconHeight = (direction == Direction.UP || direction == Direction.DOWN) ? H : W;
        BufferedImage image = ImageTools.createTransparentImage(iconWidth, iconHeight);
        Graphics2D g2 = image.createGraphics();

        // The composite alpha multiplies each pixel's own alpha: for gray 45 the pixel alpha is
        // 255 - 45 = 210, so DISABLED at 0.25 stores about 52 and PRESSED at 1.0 keeps 210.
        // DEFAULT and ROLLOVER use the same 0.80 and so produce identical images in separate cache
        // slots.
        switch (componentState)
        {
            case DISABLED:
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
                break;
            case DEFAULT:
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.80f));
                break;
            case ROLLOVER:
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.80f));
                break;
            case PRESSED:
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
                break;
        }

        // Each case lists position and gray for every drawn pixel. UP widens from one pixel in row
        // 0 to seven in row 3. LEFT is the UP table with x and y swapped, and RIGHT is the DOWN
        // table swapped the same way, so the pairs stay consistent only if edited together.
        switch (direction)
        {
            case UP:
                drawPixel(g2, 3, 0,  45);
                drawPixel(g2, 2, 1,  30);
                drawPixel(g2, 3, 1,  53);
                drawPixel(g2, 4, 1,  91);
                drawPixel(g2, 1, 2,  33);
                drawPixel(g2, 2, 2,  73);
                drawPixel(g2, 3, 2, 121);
                drawPixel(g2, 4, 2, 140);
                drawPixel(g2, 5, 2, 134);
                drawPixel(g2, 0, 3,  85);
                drawPixel(g2, 1, 3, 119);
                drawPixel(g2, 2, 3, 157);
                drawPixel(g2, 3, 3, 174);
                drawPixel(g2, 4, 3, 183);
                drawPixel(g2, 5, 3, 191);
                drawPixel(g2, 6, 3, 182);
                break;

            case DOWN:
                drawPixel(g2, 0, 0,  48);
                drawPixel(g2, 1, 0,  37);
                drawPixel(g2, 2, 0,  37);
                drawPixel(g2, 3, 0,  40);
                drawPixel(g2, 4, 0,  60);
                drawPixel(g2, 5, 0, 102);
                drawPixel(g2, 6, 0, 140);
                drawPixel(g2, 1, 1,  85);
                drawPixel(g2, 2, 1,  95);
                drawPixel(g2, 3, 1, 121);
                drawPixel(g2, 4, 1, 165);
                drawPixel(g2, 5, 1, 191);
                drawPixel(g2, 2, 2, 117);
                drawPixel(g2, 3, 2, 169);
                drawPixel(g2, 4, 2, 204);
                drawPixel(g2, 3, 3, 172);
                break;

            case LEFT:
                drawPixel(g2, 3, 0,  85);
                drawPixel(g2, 2, 1,  33);
                drawPixel(g2, 3, 1, 119);
                drawPixel(g2, 1, 2,  30);
                drawPixel(g2, 2, 2,  73);
                drawPixel(g2, 3, 2, 157);
                drawPixel(g2, 0, 3,  45);
                drawPixel(g2, 1, 3,  53);
                drawPixel(g2, 2, 3, 121);
                drawPixel(g2, 3, 3, 174);
                drawPixel(g2, 1, 4,  91);
                drawPixel(g2, 2, 4, 140);
                drawPixel(g2, 3, 4, 183);
                drawPixel(g2, 2, 5, 134);
                drawPixel(g2, 3, 5, 191);
                drawPixel(g2, 3, 6, 182);
                break;

            case RIGHT:
                drawPixel(g2, 0, 0,  48);
                drawPixel(g2, 0, 1,  37);
                drawPixel(g2, 1, 1,  85);
                drawPixel(g2, 0, 2,  37);
                drawPixel(g2, 1, 2,  95);
                drawPixel(g2, 2, 2, 117);
                drawPixel(g2, 0, 3,  40);
                drawPixel(g2, 1, 3, 121);
                drawPixel(g2, 2, 3, 169);
                drawPixel(g2, 3, 3, 172);
                drawPixel(g2, 0, 4,  60);
                drawPixel(g2, 1, 4, 165);
                drawPixel(g2, 2, 4, 204);
                drawPixel(g2, 0, 5, 102);
                drawPixel(g2, 1, 5, 191);
                drawPixel(g2, 0, 6, 140);
                break;

            default:
                break;
        }

        // Releases only the drawing context; the image itself goes into the cache.
        g2.dispose();

        return image;
    }

    /**
     * Fills one pixel with black at alpha 255 - gray, so a lower gray gives a more opaque pixel:
     * gray 204 gives alpha 51, and gray 30 gives 225. The composite set in createArrowImage scales
     * this further.
     */
    private static void drawPixel(Graphics2D g2, int x, int y, int gray)
    {
        g2.setColor(ColorTools.withAlpha(Color.BLACK, 255 - gray));
        g2.fillRect(x, y, 1, 1);
    }
}

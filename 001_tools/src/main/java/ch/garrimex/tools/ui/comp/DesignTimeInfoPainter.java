/*
 * Draws small labels over a Swing component while Beans reports design time: the binding
 * expression for some component types, otherwise the component name, plus a thin border for
 * label-like and toggle components. paintDesignTimeInfo works on a copy of the Graphics and hands
 * it to paintDesignTimeInfo0, which picks what to show for each component type. Each label goes
 * through drawInfo, which places a 9-point string at an edge of the component over a translucent
 * box. Any throwable raised while painting is shown as red text instead of leaving the component's
 * paint.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.HorizontalPosition;
import ch.garrimex.tools.ui.VerticalPosition;
import ch.garrimex.tools.var.StringTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.beans.Beans;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * paints design-time infos on a component
 * 
 */
public class DesignTimeInfoPainter
  {
    private static final Logger LOGGER = Logger.getLogger(DesignTimeInfoPainter.class.getName());

    private static final Font FONT = new Font("SansSerif", Font.PLAIN, 9);
    /**
     * A null transform means identity, with no antialiasing or fractional metrics, so text is
     * measured the same however the target Graphics is set up.
     */
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, false, false);

    public static final Color COMPONENT_NAME_FOREGROUND = new Color(200, 0, 200, 255);
    /**
     * The background colors use alpha 150, so the component stays visible under the label.
     */
    public static final Color COMPONENT_NAME_BACKGROUND = new Color(246, 215, 246, 150);

    public static final Color BINDING_FOREGROUND = new Color(0, 150, 0, 255);
    public static final Color BINDING_BACKGROUND = new Color(215, 239, 215, 150);

    private static final Color BORDER_COLOR = new Color(255, 0, 255, 100);

    public DesignTimeInfoPainter()
      {
      }

    public void paintDesignTimeInfo(Graphics g, JComponent component)
      {
        if (!Beans.isDesignTime())
          {
            // do nothing at runtime
            return;
          }

        // need an own copy to avoid interfering with painting
        // of the actual component
        Graphics2D g2 = (Graphics2D)g.create();

        try
          {
            paintDesignTimeInfo0(g2, component);
          }
        catch (Throwable t)
          {
            g2.setColor(Color.RED);
            // Baseline 12 keeps the error text inside the top of the component instead of above
            // it.
            g2.drawString(t.toString(), 0, 12);
          }

        g2.dispose();
      }

    private void paintDesignTimeInfo0(Graphics2D g2, JComponent component) throws Exception
      {
        int w = component.getWidth();
        int h = component.getHeight();

        // The type checks below set this flag, and it decides whether the component name is drawn;
        // the last matching check wins.
        boolean bondingInfoPainted = false;

        if (component instanceof ALabel)
          {
            ALabel label = (ALabel)component;

            // For labels the flag only suppresses the name; no expression text is drawn for them.
            bondingInfoPainted = StringTools.hasValue(label.getBondingExpression());
          }

        if (component instanceof ACheck)
          {
            ACheck check = (ACheck)component;

            // The flag follows the expression alone, while drawing also needs a super text, so a
            // check with an expression but no super text gets no text, only the border.
            bondingInfoPainted = StringTools.hasValue(check.getBondingExpression());

            if (StringTools.hasValue(check.getBondingExpression())
                && StringTools.hasValue(check.getSuperText()))
              {
                drawInfo(component, g2, check.getBondingExpression(), VerticalPosition.TOP, HorizontalPosition.LEFT,
                    BINDING_BACKGROUND, BINDING_FOREGROUND);
              }
          }

        if (component instanceof ACombo)
          {
            ACombo combo = (ACombo)component;

            if (StringTools.hasValue(combo.getBondingExpression()))
              {
                bondingInfoPainted = true;

                String underThisFormatter = combo.getBondingExpression();

                // Text before the first '{' is the expression, and text from there up to the first
                // '}' after it, or to the end, is the format. "amount{0.00}" gives "amount" at the
                // top and "0.00" at the bottom. Without '{' the format is null and drawInfo skips it.
                String underThisExpression = underThisFormatter.indexOf('{') == -1 ? underThisFormatter
                    : underThisFormatter.substring(0, underThisFormatter.indexOf('{'));

                // For "amount{0.00}" the '{' is at 6, the search starts at 7 and finds '}' at 11,
                // giving substring(7, 11). Without any '{' the search starts at index 0, but its
                // result is not used because the format is null.
                int formatEnd = underThisFormatter.indexOf('}', underThisFormatter.indexOf('{') + 1);
                String underThisFormat = underThisFormatter.indexOf('{') == -1 ? null : underThisFormatter.substring(
                    underThisFormatter.indexOf('{') + 1, formatEnd == -1 ? underThisFormatter.length() : formatEnd);

                drawInfo(component, g2, underThisExpression, VerticalPosition.TOP, HorizontalPosition.LEFT,
                    BINDING_BACKGROUND, BINDING_FOREGROUND);

                drawInfo(component, g2, underThisFormat, VerticalPosition.BOTTOM, HorizontalPosition.LEFT,
                    BINDING_BACKGROUND, BINDING_FOREGROUND);
              }
          }

        if (!bondingInfoPainted)
          {
            // no bonding -> draw component name
            String name = component.getName();

            drawInfo(component, g2, name, VerticalPosition.TOP, HorizontalPosition.RIGHT, COMPONENT_NAME_BACKGROUND,
                COMPONENT_NAME_FOREGROUND);
          }

        // draw boundary for some Components
        if (component instanceof ALabel || component instanceof ATextareaLabel || component instanceof ATextpaneLabel
            || component instanceof ALink || component instanceof ACheck || component instanceof ARadio)
          {
            g2.setColor(BORDER_COLOR);
            // Width and height minus one keep the right and bottom edges inside the component's
            // pixels.
            g2.drawRect(0, 0, w - 1, h - 1);
          }
      }

    public void drawInfo(JComponent component, Graphics2D g2, String info, VerticalPosition verticalPosition,
        HorizontalPosition horizontalPosition, Color background, Color foreground)
      {
        // Skips anything StringTools.isEmpty reports as empty, which the combo path relies on when
        // it passes a null format.
        if (StringTools.isEmpty(info))
          {
            return;
          }

        int w = component.getWidth();
        int h = component.getHeight();

        TextLayout textLayout = new TextLayout(info, FONT, FONT_RENDER_CONTEXT);

        float x = 0;
        float y = 0;

        switch (horizontalPosition)
          {
            case LEFT:
              {
                x = 1;
                break;
              }

            case CENTER:
              {
                x = (w - textLayout.getAdvance()) / 2;
                break;
              }

            case RIGHT:
              {
                // Leaves a one-pixel gap on the right, matching the one-pixel inset on the left:
                // width 100 and advance 30 give x = 69.
                x = w - textLayout.getAdvance() - 1;
              }
          }

        switch (verticalPosition)
          {
            case TOP:
              {
                // A baseline at the ascent puts the top of the glyphs at y = 0.
                y = textLayout.getAscent();
                break;
              }

            case MIDDLE:
              {
                y = (h - textLayout.getAscent() - textLayout.getDescent()) / 2 + textLayout.getAscent();
                break;
              }

            case BOTTOM:
              {
                // The baseline is lifted by the descent so descenders end at the bottom edge.
                y = h - textLayout.getDescent();
              }
          }

        g2.setColor(background);
        // The box is a fixed 9 pixels tall, covering the rows from 8 above the baseline down to
        // the baseline, and is sized for the 9-point font rather than the measured ascent; the
        // coordinates are truncated to int.
        g2.fillRect((int)x, (int)(y - 8), (int)textLayout.getAdvance(), 9);

        g2.setColor(foreground);
        textLayout.draw(g2, x, y);
      }

  }

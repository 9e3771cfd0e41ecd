/*
 * Displays a password field's text as round bullets with a fixed advance per character, and maps
 * caret positions and mouse points using that same advance. The bullet diameter is a third of the
 * default font height, rounded, and each character cell adds 1 pixel of margin on both sides. Both
 * text-drawing overrides set a colour and then call drawEchoCharacter once per character.
 * modelToView, viewToModel and getPreferredSpan all use COMPLETE_WIDTH, so these methods must
 * change together. main opens a small demo frame holding a password AField.
 */
package ch.garrimex.tools.ui.rend;

import ch.garrimex.tools.ui.FontTools;
import ch.garrimex.tools.ui.comp.AField;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.FieldView;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

public class APasswordView extends FieldView
{
	private static final Logger LOGGER = Logger.getLogger(APasswordView.class.getName());

	/**
	 * For example, a font height of 16 gives 16/3 = 5.33, which rounds to 5, so COMPLETE_WIDTH is
	 * 7.
	 */
	private static final int BULLET_SIZE = (int)Math.round(FontTools.getDefaultFontMetrics().getHeight() / 3.0);
	private static final int MARGIN = 1;
	private static final int COMPLETE_WIDTH = MARGIN + BULLET_SIZE + MARGIN;

	public static void main(String[] args) throws Exception {
    // Builds the demo on the event dispatch thread, as Swing requires.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
      	AField aField = new AField();
      	aField.setPassword(true);
      	aField.setText("Abc");
      	
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        frame.getRootPane().setLayout(new BorderLayout());
        frame.getRootPane().add(aField, BorderLayout.CENTER);
        frame.setSize(300, 80);

        frame.setLocationRelativeTo(null);
        
        frame.setVisible(true);
      }
    });
	}

	// *************************************************************************************************************************************
	// public methods
	// *************************************************************************************************************************************
	
	/**
	 * Constructor
	 *
	 * @param element
	 *          the element to visualize
	 */
	public APasswordView(Element element)
	{
		super(element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
	{
		JTextComponent textComponent = (JTextComponent)getContainer();
		g.setColor(textComponent.getForeground());

		if (textComponent.isEnabled())
		{
			g.setColor(textComponent.getForeground());
		}
		else
		{
			g.setColor(textComponent.getDisabledTextColor());
		}

		// Draws one bullet for each character in [p0, p1) and returns the x after the last one, so
		// the caller can continue from there.
		int n = p1 - p0;
		for (int i = 0; i < n; i++)
		{
			x = drawEchoCharacter(g, x, y, '*');
		}
		return x;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
	{
		// Selected text takes the selected-text colour whether or not the component is enabled.
		g.setColor(((JTextComponent)getContainer()).getSelectedTextColor());
		int n = p1 - p0;

		for (int i = 0; i < n; i++)
		{
			x = drawEchoCharacter(g, x, y, '*');
		}
		return x;
	}

	/**
	 * Renders a filled round bullet instead of the echo character and returns the new x location.
	 */
	protected int drawEchoCharacter(Graphics g, int x, int y, char echoCharacter)
	{
		Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// y is the baseline, so the oval's top at y - BULLET_SIZE - 1 leaves the bullet 1 pixel
		// above it; the x offset gives the left margin.
		g2D.fillOval(x + MARGIN, y - BULLET_SIZE - MARGIN, BULLET_SIZE, BULLET_SIZE);
		return x + COMPLETE_WIDTH;
	}

	// *************************************************************************************************************************************
	// overriden FieldView methods
	// *************************************************************************************************************************************

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
	{
		a = adjustAllocation(a);
		Rectangle alloc = a.getBounds();
		// The caret lies COMPLETE_WIDTH pixels per preceding character to the right; for example,
		// position 3 in an element starting at 0 with width 7 gives 21. A width of 1 gives a thin
		// caret rectangle.
		alloc.x += COMPLETE_WIDTH * (pos - getStartOffset());
		alloc.width = 1;
		return alloc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias)
	{
		bias[0] = Position.Bias.Forward;
		a = adjustAllocation(a);
		Rectangle alloc = (a instanceof Rectangle) ? (Rectangle)a : a.getBounds();
		// Integer division selects the bullet cell; for example, a point 10 pixels into the field
		// with width 7 gives 1.
		int n = ((int)fx - alloc.x) / COMPLETE_WIDTH;

		// Points left of the first bullet map to the start offset.
		if (n < 0)
		{
			n = 0;
		}
		else if (n > getStartOffset() + getDocument().getLength())
		{
			n = getDocument().getLength() - getStartOffset();
		}
		return getStartOffset() + n;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getPreferredSpan(int axis)
	{
		if (axis == X_AXIS)
		{
			// The preferred width is the character count times the cell width; for example, 3
			// characters at width 7 need 21 pixels.
			return COMPLETE_WIDTH * getDocument().getLength();
		}
		return super.getPreferredSpan(axis);
	}
}

/*
 * Holds the game's Graphics and screen size so that an exception can be shown full screen as
 * centered red text on white. The bold large system font's height is measured once in the
 * constructor.
 */
package mimebex.khushboo.popy;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameContext
{
	private Graphics graphics;
	private int fontHeight;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private int width;
	private int height;

	public GameContext(Graphics g, int width, int height)
	{
		fontHeight = font.getHeight();
		graphics = g;
		this.width = width;
		this.height = height;
	}

	final void showError(Exception e)
	{
		String message = null;

		// Yields ClassName:message, or just the class name when the message is null.
		if ((message = e.getMessage()) == null)
			message = e.getClass().getName();
		else
			message = e.getClass().getName() + ":" + message;

		drawMessage(graphics, message);
	}

	// Draw the message in this canvas's width and height area with red text on white background.
	private void drawMessage(Graphics g, String message)
	{
		// Clear the screen.
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		int stringWidth = font.stringWidth(message);
		g.setColor(0xff0000);
		g.setFont(font);
		// Centered by subtracting the text size: a width of 240 and a text of 100 give x 70.
		g.drawString(message, (width - stringWidth)/2, (height-fontHeight)/2, Graphics.TOP|Graphics.LEFT);
	}
}

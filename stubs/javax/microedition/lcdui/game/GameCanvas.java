/*
 * Stand-in for the phone's MIDP 2.0 GameCanvas, with only the members that the game and
 * MicroEmulator's Display and Canvas use. It comes before MicroEmulator's GameCanvas on the test
 * and run class path: MicroEmulator 2.0.4's flushGraphics asks the phone to repaint, so the game's
 * paint runs a second time each frame, and whatever the game does while painting runs twice. Here,
 * as the MIDP 2.0 specification sets out, flushGraphics puts the off-screen buffer on the screen
 * and calls no paint: while a GameCanvas is current, the phone's screen draws its buffer.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.DisplayableUI;

public abstract class GameCanvas extends Canvas
{
	/**
	 * Only four key-state masks. MIDP's GameCanvas also defines FIRE_PRESSED and GAME_A_PRESSED to
	 * GAME_D_PRESSED, which this stub lacks.
	 */
	public static final int UP_PRESSED = 1 << UP;
	public static final int DOWN_PRESSED = 1 << DOWN;
	public static final int LEFT_PRESSED = 1 << LEFT;
	public static final int RIGHT_PRESSED = 1 << RIGHT;

	private final boolean suppressKeyEvents;
	/** The game keys down now, and those down at any time since the last getKeyStates. */
	private int keysDown, keysLatched;
	private Image buffer;

	protected GameCanvas(boolean suppressKeyEvents)
	{
		this.suppressKeyEvents = suppressKeyEvents;
		Keys keys = new Keys();
		MIDletBridge.registerGameCanvasKeyAccess(this, keys);
		keys.initBuffer();
	}

	/** A new Graphics on the off-screen buffer. */
	protected Graphics getGraphics()
	{
		return buffer.getGraphics();
	}

	/** Each game key that is down, or that was pressed since the last call. */
	public synchronized int getKeyStates()
	{
		int states = keysLatched;
		keysLatched = keysDown;
		return states;
	}

	public void paint(Graphics g)
	{
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/** Puts the buffer on the screen and returns once it is there; the canvas's paint is not called. */
	public void flushGraphics()
	{
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		if (access != null && access.getDisplayAccess() != null && !(access.getDisplayAccess() instanceof BufferDisplay))
			access.setDisplayAccess(new BufferDisplay(access.getDisplayAccess()));
		repaint();
		serviceRepaints();
	}

	/** How the phone's Display and Canvas reach this canvas's keys and buffer. */
	private final class Keys implements GameCanvasKeyAccess
	{
		public boolean suppressedKeyEvents(GameCanvas canvas)
		{
			return suppressKeyEvents;
		}

		public void recordKeyPressed(GameCanvas canvas, int gameCode)
		{
			synchronized (GameCanvas.this)
			{
				keysDown |= 1 << gameCode;
				keysLatched |= 1 << gameCode;
			}
		}

		public void recordKeyReleased(GameCanvas canvas, int gameCode)
		{
			synchronized (GameCanvas.this)
			{
				keysDown &= ~(1 << gameCode);
			}
		}

		public void setActualKeyState(GameCanvas canvas, int keyState)
		{
			synchronized (GameCanvas.this)
			{
				keysDown = keyState;
			}
		}

		/** A white buffer of the canvas's size, which changes with full screen mode. */
		public void initBuffer()
		{
			buffer = Image.createImage(getWidth(), getHeight());
		}
	}

	/** The phone's display, which draws a current GameCanvas's buffer in place of its paint. */
	private static final class BufferDisplay implements DisplayAccess
	{
		private final DisplayAccess phone;

		BufferDisplay(DisplayAccess phone)
		{
			this.phone = phone;
		}

		public void paint(Graphics g)
		{
			Displayable current = phone.getCurrent();
			if (current instanceof GameCanvas)
				g.drawImage(((GameCanvas) current).buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			else
				phone.paint(g);
		}

		public void commandAction(Command c, Displayable d)
		{
			phone.commandAction(c, d);
		}

		public Display getDisplay()
		{
			return phone.getDisplay();
		}

		public void keyPressed(int keyCode)
		{
			phone.keyPressed(keyCode);
		}

		public void keyRepeated(int keyCode)
		{
			phone.keyRepeated(keyCode);
		}

		public void keyReleased(int keyCode)
		{
			phone.keyReleased(keyCode);
		}

		public void pointerPressed(int x, int y)
		{
			phone.pointerPressed(x, y);
		}

		public void pointerReleased(int x, int y)
		{
			phone.pointerReleased(x, y);
		}

		public void pointerDragged(int x, int y)
		{
			phone.pointerDragged(x, y);
		}

		public boolean isFullScreenMode()
		{
			return phone.isFullScreenMode();
		}

		public void serviceRepaints()
		{
			phone.serviceRepaints();
		}

		public Displayable getCurrent()
		{
			return phone.getCurrent();
		}

		public DisplayableUI getCurrentUI()
		{
			return phone.getCurrentUI();
		}

		public void setCurrent(Displayable d)
		{
			phone.setCurrent(d);
		}

		public void sizeChanged()
		{
			phone.sizeChanged();
		}

		public void repaint()
		{
			phone.repaint();
		}

		public void clean()
		{
			phone.clean();
		}
	}
}

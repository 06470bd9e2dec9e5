package mimebex.khushboo.popy;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts PopyMidlet in MicroEmulator's headless phone and presses its keys as the host does.
 */
final class Phone
{
	/**
	 * Key codes pressed as the left and right soft keys and clear. The tests rely on the game
	 * taking these values.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
	/**
	 * Name of the game's progress store; it must match the game's own.
	 */
	static final String PROGRESS = "database_20";

	static PopyCanvas canvas;

	private Phone()
	{
	}

	/** Starts the MIDlet, or starts it again after ending the running one; the stores stay. */
	static PopyCanvas start() throws Exception
	{
		return start(false);
	}

	/** A first run: the MIDlet starts with empty stores and leaves its splash for the menu. */
	static PopyCanvas menu() throws Exception
	{
		start(true);
		return toMenu();
	}

	private static PopyCanvas start(boolean emptyStores) throws Exception
	{
		// The emulator starts once per JVM; later calls end the running MIDlet and launch a new
		// one in the same emulator.
		if (MIDletBridge.getMicroEmulator() == null)
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
					"mimebex.khushboo.popy.PopyMidlet" });
		else
		{
			// The host ends the old game loop as the phone does: its thread is interrupted.
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().equals(PopyCanvas.class.getName()) && e.getMethodName().equals("run"))
					{
						// Waits up to 5 s, so that the old loop has stopped before the stores are
						// wiped and a new MIDlet starts.
						t.interrupt();
						t.join(5000);
					}
			// Only menu() wipes the stores. start() keeps them, so a test can save a game and then
			// restart.
			if (emptyStores)
				MIDletBridge.getRecordStoreManager().deleteStores();
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		// Cleared so that a timed-out wait does not leave the ended MIDlet's canvas behind.
		canvas = null;
		waitFor("the game's canvas", () -> (canvas = (PopyCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet())
				.getCurrent()) != null, 5000);
		return canvas;
	}

	/** Leaves the splash for the main menu. */
	static PopyCanvas toMenu() throws Exception
	{
		waitFor("splash 2", () -> ((Integer) get(canvas, "splashIndex")) == 1, 5000);
		press(Canvas.KEY_NUM5);
		waitFor("menu", () -> state() == 0, 2000);
		return canvas;
	}

	/** Opens the main menu's item at index by moving the cursor down and pressing Fire. */
	static void open(int item) throws Exception
	{
		// Counts from item 0, where the cursor stands whenever the menu is entered.
		for (int i = 0; i < item; i++)
			press(canvas.getKeyCode(Canvas.DOWN));
		press(canvas.getKeyCode(Canvas.FIRE));
	}

	static void press(int key) throws Exception
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		// The game loop clears keyPending once it has taken the key. The two frames then let it
		// draw before a test reads state or pixels.
		waitFor("key taken", () -> !((Boolean) get(canvas, "keyPending")), 2000);
		frames(2);
	}

	/** A held key, latched as the host does for GameCanvas.getKeyStates. */
	static void hold(int gameAction, long millis) throws Exception
	{
		// keyPressed does not reach getKeyStates, so walking and climbing are driven through the
		// latch the game polls.
		MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyPressed(canvas, gameAction);
		Thread.sleep(millis);
		MIDletBridge.getGameCanvasKeyAccess(canvas).recordKeyReleased(canvas, gameAction);
	}

	static void frames(int n) throws InterruptedException
	{
		// Assumes a frame takes no more than 80 ms.
		Thread.sleep(80L * n);
	}

	static int state() throws Exception
	{
		return ((Integer) get(canvas, "state")).intValue();
	}

	static GameListener sound() throws Exception
	{
		return (GameListener) get(canvas, "backSound");
	}

	/** The colour on screen at (x, y), as the game last drew it. */
	static int pixel(int x, int y) throws Exception
	{
		int[] rgb = new int[1];
		((Image) get(canvas, GameCanvas.class, "buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha so that colours compare as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	/** The progress record: level, score, lives, volume, language. */
	static int[] progress() throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore(PROGRESS, false);
		// Record 1 holds five ints in the order listed above; fewer would make readInt throw.
		java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		int[] values = new int[5];
		for (int i = 0; i < 5; i++)
			values[i] = in.readInt();
		return values;
	}

	static LevelScene level() throws Exception
	{
		return (LevelScene) get(canvas, "level");
	}

	static Player2 player() throws Exception
	{
		return (Player2) get(level(), "player");
	}

	/** A saved game (level, score, lives, volume, language) in the progress store. */
	static void save(int... values) throws Exception
	{
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		// Writes as many ints as given, so callers pass all five.
		for (int v : values)
			out.writeInt(v);
		RecordStore rs = RecordStore.openRecordStore(PROGRESS, false);
		rs.setRecord(1, bytes.toByteArray(), 0, bytes.size());
		rs.closeRecordStore();
	}

	/** New game from a fresh start, up to level 1. */
	static void newGame() throws Exception
	{
		menu();
		open(0);
		waitFor("level 1", () -> state() == 3, 2000);
	}

	/** Continues the given saved level from a fresh start. */
	static void continueAt(int levelNumber) throws Exception
	{
		menu();
		save(levelNumber, 0, 6, 20, 2);
		open(1);
		waitFor("level " + levelNumber, () -> state() == 3, 3000);
	}

	/** Puts the player on prize i until the game takes it. */
	static void take(int i) throws Exception
	{
		LevelScene level = level();
		// Columns are 8 px and rows 9 px, so column 10, row 20 is at (80, 180).
		int x = level.prizeCols[level.themeItem][i] << 3, y = level.prizeRows[level.themeItem][i] * 9;
		// The box that the game checks is 18 by 25 from (3, 3); from y - 27 it still overlaps the prize
		// after a fall of 36 pixels, the most that one frame drops, unless a platform is in the way.
		int[] attempt = { 0 };
		moveUntil("prize " + i, () -> {
			int k = attempt[0]++;
			// Nine tries in turn: k % 3 picks the x offset and k / 3 % 3 the y offset, repeating
			// while the wait lasts.
			return new int[] { x + new int[] { -5, -12, 2 }[k % 3], y + new int[] { -27, -11, -19 }[k / 3 % 3] };
		}, () -> level.prizeVisible[i] == 0, 3000);
	}

	interface Place
	{
		int[] xy() throws Exception;
	}

	/** Puts the player at the place again and again until the game has done what was waited for. */
	static void moveUntil(String what, Place place, Condition done, long millis) throws Exception
	{
		waitFor(what, () -> {
			int[] xy = place.xy();
			player().setPosition(xy[0], xy[1]);
			// Gives the game loop time to act on the new place before the check.
			Thread.sleep(20);
			return done.holds();
		}, millis);
	}

	/** Walks the player into the shown door. */
	static void enterDoor() throws Exception
	{
		LevelScene level = level();
		waitFor("door", () -> level.door.isVisible(), 1000);
		moveUntil("in the door", () -> new int[] { level.door.getX(), level.door.getY() }, () -> !player().isVisible(), 3000);
	}

	/** Takes every prize, then walks the player into the door. */
	static void finishLevel() throws Exception
	{
		for (int i = 0; i < level().prizeCount; i++)
			take(i);
		enterDoor();
	}

	/** Hides the level's enemies, so that a test can move the player about unharmed. */
	static void calm() throws Exception
	{
		Enemy[] enemies = (Enemy[]) get(level(), "enemies");
		if (enemies != null)
			for (int i = 0; i < enemies.length; i++)
				enemies[i].setVisible(false);
	}

	/** Game over on level 1 after one prize, which opens the name screen. */
	static void nameScreen() throws Exception
	{
		newGame();
		take(0);
		// With no lives left the next death ends the game; y 330 lies below the 320 px screen, so
		// the player falls out.
		PopyCanvas.lifetime = 0;
		moveUntil("game over", () -> new int[] { 100, 330 }, () -> state() == 6, 5000);
		press(LEFT_SOFT);
		waitFor("name screen", () -> state() == 17, 2000);
	}

	static void set(Class<?> c, String name, Object value) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object get(Object o, String name) throws Exception
	{
		return get(o, o.getClass(), name);
	}

	static Object get(Object o, Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(String what, Condition c, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the deadline, so one that already holds returns at once.
		while (!c.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}

/*
 * Tests of the main menu run the game in MicroEmulator's headless phone through Phone's helpers.
 * menu() begins each test from empty stores at the menu, and press() sends a key and waits until
 * the game has taken it. Outcomes are read from PopyCanvas's private fields, from pixels of the
 * off-screen buffer and from the record stores. Items are opened by index: 2 is the high scores, 3
 * sound, 4 language, 5 help and 6 exit. The canvas's state field tells each screen apart, with 0
 * for the menu. Tests that call start() afterwards restart the MIDlet with the stores kept, to
 * check what the game saved.
 */
package mimebex.khushboo.popy;

import static mimebex.khushboo.popy.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
	/**
	 * The record store of the high scores: five records, each an int score followed by a UTF name,
	 * as the last test writes them.
	 */
	static final String SCORES = "\u041d\u0430\u0431\u0440\u0430\u043d\u043d\u044b\u0435\u041e\u0447\u043a\u0438";

	/**
	 * The cursor of whichever list is shown.
	 */
	static int selection() throws Exception
	{
		return ((Integer) get(canvas, "currentSelection")).intValue();
	}

	@Test
	public void menuCursorWrapsAndOpens() throws Exception
	{
		menu();
		// Up from the first item wraps to the last of the seven, index 6, and Down from there
		// wraps back to 0.
		press(canvas.getKeyCode(Canvas.UP));
		assertEquals(6, selection());
		press(canvas.getKeyCode(Canvas.DOWN));
		assertEquals(0, selection());
		open(2);
		assertEquals("Fire opens the high scores", 16, state());
		press(RIGHT_SOFT);
		assertEquals(0, state());
		// Two Downs reach the high scores only if the cursor went back to item 0 when the menu
		// returned.
		press(canvas.getKeyCode(Canvas.DOWN));
		press(canvas.getKeyCode(Canvas.DOWN));
		press(LEFT_SOFT);
		assertEquals("the left soft key opens too", 16, state());
	}

	@Test
	public void languageIsChosenAndKeptAfterRestart() throws Exception
	{
		menu();
		open(4);
		assertEquals(1, state());
		// Slot 4 of the progress record holds the language, and the language list opens with its
		// cursor on it.
		int current = progress()[4];
		assertEquals("the current language is selected", current, selection());
		press(RIGHT_SOFT);
		assertEquals(0, state());
		// There are three languages, so one Down from the current one picks the next with
		// wrapping: 2 gives 0.
		int chosen = (current + 1) % 3;
		open(4);
		press(canvas.getKeyCode(Canvas.DOWN));
		press(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(0, state());
		assertEquals(chosen, progress()[4]);
		// The restart reads the language back, and the second splash draws its title in that
		// language's colour.
		start();
		waitFor("second splash", () -> ((Integer) get(canvas, "splashIndex")) == 1, 5000);
		frames(2);
		int[] titles = { 0xe6a028, 0x28a0e6, 0xa0e628 };
		assertEquals("the chosen language's title", titles[chosen], pixel(120, 175));
	}

	@Test
	public void helpScrollsWhileLinesRemain() throws Exception
	{
		menu();
		open(5);
		assertEquals(15, state());
		int lines = ((Integer) get(canvas, "linesInMsg")).intValue();
		int visible = ((Integer) get(canvas, "visibleLines")).intValue();
		// Scrolling and the arrows need more lines than fit on the screen.
		assertTrue(lines > visible);
		assertEquals("down arrow", 0xff0000, pixel(125, 295));
		press(canvas.getKeyCode(Canvas.UP));
		assertEquals(0, get(canvas, "scroll"));
		// Extra Downs stop at lines - visible, the offset that puts the last line at the bottom:
		// 20 lines with 8 visible stop at 12.
		for (int i = 0; i < lines; i++)
			press(canvas.getKeyCode(Canvas.DOWN));
		assertEquals(lines - visible, get(canvas, "scroll"));
		assertEquals("up arrow", 0xff0000, pixel(118, 160));
		assertFalse("no down arrow at the end", pixel(125, 295) == 0xff0000);
		press(canvas.getKeyCode(Canvas.UP));
		assertEquals(lines - visible - 1, get(canvas, "scroll"));
		press(RIGHT_SOFT);
		assertEquals(0, state());
	}

	@Test
	public void soundStepsTheMusicVolumeAndIsSaved() throws Exception
	{
		menu();
		// Only slot 3 of the progress record, the volume, may change.
		int[] before = progress();
		open(3);
		assertEquals(13, state());
		VolumeControl volume = (VolumeControl) sound().current.getControl("VolumeControl");
		// One Right raises the first run's volume of 20 by a step of 20.
		press(canvas.getKeyCode(Canvas.RIGHT));
		assertEquals(40, PopyCanvas.barSize);
		assertEquals(40, volume.getLevel());
		// The bar starts at x 70 and is barSize pixels wide, so at 40 x 109 is red and x 111
		// white.
		assertEquals("bar drawn 40 px", 0xff0000, pixel(70 + 39, 205));
		assertEquals(0xffffff, pixel(70 + 41, 205));
		press(canvas.getKeyCode(Canvas.LEFT));
		press(canvas.getKeyCode(Canvas.LEFT));
		assertEquals(0, PopyCanvas.barSize);
		assertTrue("0 mutes", volume.isMuted());
		// Leaving the screen saves the volume of 0 in slot 3.
		press(RIGHT_SOFT);
		assertEquals(0, state());
		before[3] = 0;
		assertArrayEquals(before, progress());
	}

	@Test
	public void highScoresOfAFirstRun() throws Exception
	{
		menu();
		open(2);
		assertEquals(16, state());
		// With false the open fails unless the game created the store itself.
		RecordStore rs = RecordStore.openRecordStore(SCORES, false);
		assertEquals(5, rs.getNumRecords());
		rs.closeRecordStore();
		assertArrayEquals(new String[] { "XXXXXX", "XXXXXX", "XXXXXX", "XXXXXX", "XXXXXX" }, (String[]) get(canvas, "nameScore"));
		assertArrayEquals(new int[5], (int[]) get(canvas, "highScores"));
	}

	@Test
	public void exitAsksThenEndsTheMidlet() throws Exception
	{
		menu();
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		open(6);
		assertEquals(7, state());
		press(LEFT_SOFT);
		assertEquals("No returns to the menu", 0, state());
		open(6);
		// The key goes straight to keyPressed, without the release and the wait in press().
		canvas.keyPressed(RIGHT_SOFT);
		waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
		// The volume slot still holds the first run's 20 after exit.
		assertEquals(20, progress()[3]);
	}

	@Test
	public void hiddenCanvasGivesWayToResumeOrPause() throws Exception
	{
		menu();
		open(5);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Showing another screen hides the canvas; from the help this brings up the resume screen,
		// state 20.
		display.setCurrent(new Form("call"));
		waitFor("resume screen", () -> state() == 20, 2000);
		frames(2);
		assertFalse("the music stops", sound().current.getState() == Player.STARTED);
		display.setCurrent(canvas);
		press(LEFT_SOFT);
		assertEquals("back to the help", 15, state());
		press(RIGHT_SOFT);
		open(0);
		waitFor("level 1", () -> state() == 3, 2000);
		// Hidden during a level, the game goes to the pause menu and stamps pauseTimeStart with
		// about the time of hiding.
		long hidden = System.currentTimeMillis();
		display.setCurrent(new Form("call"));
		waitFor("pause menu", () -> state() == 2, 2000);
		assertTrue(Math.abs(PopyCanvas.pauseTimeStart - hidden) < 1000);
	}

	@Test
	public void progressIsCreatedThenReadBack() throws Exception
	{
		menu();
		// A first run writes level 1, score 0, 6 lives and volume 20; the language slot is
		// compared with itself.
		assertArrayEquals(new int[] { 1, 0, 6, 20, progress()[4] }, progress());
		save(3, 50, 4, 60, 1);
		start();
		assertEquals(3, PopyCanvas.currentLevel);
		assertEquals(50, PopyCanvas.score);
		assertEquals(60, PopyCanvas.barSize);
		waitFor("second splash", () -> ((Integer) get(canvas, "splashIndex")) == 1, 5000);
		frames(2);
		assertEquals("language 1's title", 0x28a0e6, pixel(120, 175));
	}

	@Test
	public void wrapBreaksAtSpacesTildesAndLongWords() throws Exception
	{
		menu();
		// wrapText returns the number of lines and leaves the lines in the wrappedLines field.
		Method wrap = PopyCanvas.class.getDeclaredMethod("wrapText", String.class, int.class);
		wrap.setAccessible(true);
		// At 90 px a line breaks after a space and keeps it, a tilde forces a break and is
		// dropped, and a word wider than a line is cut every 12 letters.
		String[][] cases = { { "aaaa bbbb cccc dddd eeee", "aaaa bbbb ", "cccc dddd ", "eeee" },
				{ "one, two. three", "one, two. ", "three" },
				{ "ab~cd", "ab", "cd" },
				{ "abcdefghijklmnopqrstuvwxyz", "abcdefghijkl", "mnopqrstuvwx", "yz" } };
		for (String[] c : cases)
		{
			int n = ((Integer) wrap.invoke(canvas, c[0], 90)).intValue();
			String[] lines = new String[n];
			// Only the first n entries of wrappedLines come from this call.
			System.arraycopy((String[]) get(canvas, "wrappedLines"), 0, lines, 0, n);
			assertArrayEquals(c[0], java.util.Arrays.copyOfRange(c, 1, c.length), lines);
		}
	}

	@Test
	public void volumeStaysWithinZeroAndHundred() throws Exception
	{
		menu();
		open(3);
		press(canvas.getKeyCode(Canvas.LEFT));
		press(canvas.getKeyCode(Canvas.LEFT));
		assertEquals(0, PopyCanvas.barSize);
		// Six Rights from 0 would make 120 in steps of 20, but the bar and the music's level stop
		// at 100.
		for (int i = 0; i < 6; i++)
			press(canvas.getKeyCode(Canvas.RIGHT));
		assertEquals(100, PopyCanvas.barSize);
		assertEquals(100, ((VolumeControl) sound().current.getControl("VolumeControl")).getLevel());
	}

	@Test
	public void scoresAbove127SortUnderThePhoneEncoding() throws Exception
	{
		menu();
		// The first run's store is replaced with five records in no order.
		RecordStore.deleteRecordStore(SCORES);
		RecordStore rs = RecordStore.openRecordStore(SCORES, true);
		// 130 and 200 lie above 127, the largest signed byte.
		int[] scores = { 130, 200, 5, 60, 0 };
		String[] names = { "ZZZZZZ", "AAAAAA", "MMMMMM", "BBBBBB", "XXXXXX" };
		for (int i = 0; i < 5; i++)
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(scores[i]);
			out.writeUTF(names[i]);
			rs.addRecord(bytes.toByteArray(), 0, bytes.size());
		}
		rs.closeRecordStore();
		// The restart loads the scores highest first, and each name moves with its score.
		start();
		assertArrayEquals(new int[] { 200, 130, 60, 5, 0 }, (int[]) get(canvas, "highScores"));
		assertArrayEquals(new String[] { "AAAAAA", "ZZZZZZ", "BBBBBB", "MMMMMM", "XXXXXX" }, (String[]) get(canvas, "nameScore"));
	}
}

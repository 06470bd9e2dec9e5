/*
 * Game rules are checked one at a time: an Enemy stepped by hand, the time bonus with the level's
 * clock set through reflection, the skull at full lives, a fall off the screen, multi-tap name
 * entry, and GameListener's players and error message.
 */
package mimebex.khushboo.popy;

import static mimebex.khushboo.popy.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class RulesTest
{
	/** Steps the enemy and gives the lowest and highest x it reached. */
	static int[] run(Enemy e, Graphics g, int steps)
	{
		// Starting at the extremes lets the first x replace both.
		int[] range = { Integer.MAX_VALUE, Integer.MIN_VALUE };
		for (int i = 0; i < steps; i++)
		{
			e.moveAndPaint(g);
			range[0] = Math.min(range[0], e.getX());
			range[1] = Math.max(range[1], e.getX());
		}
		return range;
	}

	@Test
	public void enemyTurnsAtBothEndsOfItsRun() throws Exception
	{
		start();
		Graphics g = Image.createImage(240, 320).getGraphics();
		Image zombie = Image.createImage("/zombie.png");
		Enemy forward = new Enemy(false, 50, 40, 30, 5, true, zombie, 18, 30, null, 0);
		// Starting at x 40 and y 50, the enemy moves 5 px a step over a 30 px run: forward it
		// turns at 40 and 70, backward at 10 and 40, and y stays 50.
		assertEquals("starts forward", 45, run(forward, g, 1)[1]);
		int[] range = run(forward, g, 40);
		assertEquals(40, range[0]);
		assertEquals(70, range[1]);
		assertEquals(50, forward.getY());
		Enemy backward = new Enemy(false, 50, 40, 30, 5, false, zombie, 18, 30, null, 0);
		assertEquals("starts backward", 35, run(backward, g, 1)[0]);
		range = run(backward, g, 40);
		assertEquals(10, range[0]);
		assertEquals(40, range[1]);
	}

	/** Finishes level 1 with the level's clock moved so that the given ms have passed. */
	static int bonusAfter(long played) throws Exception
	{
		newGame();
		LevelScene level = level();
		finishLevel();
		// The door takes 20 frames; the clock is set when about ten remain.
		waitFor("door half open", () -> level.door.getFrame() >= 10, 2000);
		set(PopyCanvas.class, "levelStartTime", System.currentTimeMillis() - played);
		// levelStartTime was moved back by played ms, so the level seems to have lasted that long.
		waitFor("level done", () -> state() == 14, 4000);
		// Everything above level 1's 270 prize points is bonus.
		return PopyCanvas.score - 270;
	}

	@Test
	public void noTimeBonusAtZeroSecondsOrPastTheInterval() throws Exception
	{
		// A clock set in the future gives no bonus, and neither does one past 28 s; about 10 s
		// gives (28 - 10) * 5 = 90.
		assertEquals(0, bonusAfter(-300));
		assertEquals(0, bonusAfter(40000));
		assertEquals((28 - 10) * 5, bonusAfter(9700));
	}

	@Test
	public void skullAtSixLivesGivesPoints() throws Exception
	{
		continueAt(4);
		calm();
		LevelScene level = level();
		moveUntil("skull", () -> new int[] { level.headX, level.headY }, () -> level.checkForHead == 1, 8000);
		// At 6 lives the skull adds 20 points instead of a life, counted from the score of 0 that
		// continueAt saved.
		assertEquals(6, PopyCanvas.lifetime);
		assertEquals(20, PopyCanvas.score);
	}

	@Test
	public void fallBelowTheScreenCostsALife() throws Exception
	{
		newGame();
		// y 320 is the bottom of the 320 px screen; falling below it costs a life and waits for 5.
		player().setPosition(100, 320);
		waitFor("falls", () -> player().state == 5, 1000);
		assertEquals(5, PopyCanvas.lifetime);
		waitFor("press 5", () -> state() == 12, 4000);
	}

	static String name() throws Exception
	{
		return new String((char[]) get(canvas, "nameBuffer"));
	}

	@Test
	public void multiTapCyclesThenTimesOut() throws Exception
	{
		nameScreen();
		int two = Canvas.KEY_NUM2;
		// Presses of 2 within the timeout step A, B, C, 2 and back to A in the same place, and the
		// name stays padded to six.
		for (String expected : new String[] { "A", "B", "C", "2", "A" })
		{
			press(two);
			assertEquals(expected + "     ", name());
		}
		// Five presses of 7 end on the digit, and two of 1 give an underscore.
		press(Canvas.KEY_NUM7);
		for (int i = 0; i < 4; i++)
			press(Canvas.KEY_NUM7);
		assertEquals("A7    ", name());
		press(Canvas.KEY_NUM1);
		press(Canvas.KEY_NUM1);
		assertEquals("A7_   ", name());
		press(Canvas.KEY_NUM8);
		// After more than 3 s, the same key starts a new character.
		Thread.sleep(3100);
		press(Canvas.KEY_NUM8);
		assertEquals("after 3 s a new letter", "A7_TT ", name());
		press(CLEAR);
		assertEquals("A7_T  ", name());
		// Each round adds a character to the four there, but the name stops at six: A7_TWW.
		for (int i = 0; i < 4; i++)
		{
			press(Canvas.KEY_NUM9);
			press(-4);
		}
		assertEquals("6 characters at most", "A7_TWW", name());
	}

	@Test
	public void closedPlayerIsRebuiltAndErrorsAreShown() throws Exception
	{
		start();
		GameListener sounds = sound();
		sounds.playSound(0);
		Player loop = sounds.current;
		// Playing sound 2 closes the looping sound 0, and stop() closes the current player.
		sounds.playSound(2);
		assertEquals("the loop is not left playing", Player.CLOSED, loop.getState());
		Player first = sounds.current;
		sounds.stop();
		assertEquals(Player.CLOSED, first.getState());
		// A closed player is replaced with a new one that starts.
		sounds.playSound(2);
		assertNotSame(first, sounds.current);
		assertEquals(Player.STARTED, sounds.current.getState());
		Image screen = Image.createImage(240, 320);
		// A listener on a fresh 240 by 320 screen answers playSound(9) by clearing it to white and
		// writing in red between rows 140 and 180.
		new GameListener(new GameContext(screen.getGraphics(), 240, 320)).playSound(9);
		int[] row = new int[240];
		screen.getRGB(row, 0, 240, 0, 0, 240, 1);
		assertEquals("cleared to white", 0xffffff, row[0] & 0xffffff);
		boolean red = false;
		for (int y = 140; y < 180 && !red; y++)
		{
			screen.getRGB(row, 0, 240, 0, y, 240, 1);
			for (int x = 0; x < 240; x++)
				red |= (row[x] & 0xffffff) == 0xff0000;
		}
		assertTrue("the message in red", red);
	}
}

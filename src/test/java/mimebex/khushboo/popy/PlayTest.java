package mimebex.khushboo.popy;

import static mimebex.khushboo.popy.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest
{
	@Test
	public void newGameStartsLevelOneOrAsksFirst() throws Exception
	{
		menu();
		open(0);
		waitFor("level 1", () -> state() == 3, 2000);
		assertEquals(1, PopyCanvas.currentLevel);
		assertEquals(0, PopyCanvas.score);
		assertEquals(6, PopyCanvas.lifetime);
		save(3, 70, 2, 20, 2);
		start();
		toMenu();
		open(0);
		waitFor("question", () -> state() == 18, 2000);
		press(LEFT_SOFT);
		assertEquals(0, state());
		open(0);
		waitFor("question", () -> state() == 18, 2000);
		press(RIGHT_SOFT);
		waitFor("level 1", () -> state() == 3, 2000);
		assertEquals(1, PopyCanvas.currentLevel);
		assertEquals(0, PopyCanvas.score);
		assertEquals(6, PopyCanvas.lifetime);
	}

	@Test
	public void continueLoadsTheSavedLevel() throws Exception
	{
		menu();
		save(7, 150, 2, 60, 2);
		open(1);
		waitFor("level 7", () -> state() == 3, 3000);
		assertEquals(7, get(level(), "levelId"));
		assertEquals(7, PopyCanvas.currentLevel);
		assertEquals(150, PopyCanvas.score);
		assertEquals(60, PopyCanvas.barSize);
		assertEquals(6, PopyCanvas.lifetime);
	}

	@Test
	public void walkFallLandClimbAndRope() throws Exception
	{
		menu();
		open(0);
		waitFor("level 1", () -> state() == 3, 2000);
		Player2 p = player();
		waitFor("landed on the floor", () -> p.getY() + 28 <= 252 && p.getY() + 28 > 240 && p.state == 0, 3000);
		int x = p.getX();
		hold(Canvas.RIGHT, 500);
		assertTrue("walks right", p.getX() > x + 20);
		assertEquals(Boolean.TRUE, get(p, "facingRight"));
		hold(Canvas.LEFT, 500);
		assertEquals("turns", Boolean.FALSE, get(p, "facingRight"));
		// A vine stands at column 12 from row 14 down to the floor.
		waitFor("stopped", () -> p.state == 0, 2000);
		p.setPosition(88, 222);
		waitFor("standing at the vine", () -> p.state == 0 && p.getX() == 88, 2000);
		int y = p.getY();
		hold(Canvas.UP, 400);
		assertEquals("climbs", 2, p.state);
		assertTrue(p.getY() < y - 6);
		y = p.getY();
		hold(Canvas.DOWN, 200);
		assertTrue("climbs down", p.getY() > y);
		// Level 2 has a rope along row 5 from column 9 to 24.
		continueAt(2);
		Player2 q = player();
		q.setPosition(100, 48);
		hold(Canvas.RIGHT, 300);
		assertEquals("on the rope", 3, q.state);
		assertTrue(q.getX() > 100);
		assertEquals(48, q.getY());
	}
}

/*
 * Play tests start at level 1 with newGame(), or at a saved level with continueAt(), which saves
 * score 0, 6 lives, volume 20 and language 2 before opening Continue. They move the player by
 * setting its position again and again until the game loop reacts. Outcomes are read from
 * PopyCanvas's static fields, from the LevelScene and from which of GameListener's players is
 * current. The states seen here are 3 for playing, 2 the pause menu, 12 waiting for 5 after a lost
 * life, 14 a level done, 11 the game won, 6 game over, 17 the name screen and 18 the question
 * before a new game.
 */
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
		newGame();
		assertEquals(1, PopyCanvas.currentLevel);
		assertEquals(0, PopyCanvas.score);
		assertEquals(6, PopyCanvas.lifetime);
		// With a level 3 game saved, New game asks first: No goes back to the menu, and Yes starts
		// level 1 from scratch.
		save(3, 70, 2, 20, 2);
		start();
		// start() leaves the game on its splash, so toMenu() must run before an item can be
		// opened.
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
		// Two lives are saved, yet Continue starts the level with 6.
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
	public void aSceneSetToAnotherLevelStartsItClean() throws Exception
	{
		start();
		// The scene is built apart from the canvas and stepped with update(0), not by the game
		// loop; checkForHead 1 marks the skull as taken.
		LevelScene scene = new LevelScene(10, null, sound());
		scene.checkForHead = 1;
		Enemy zombie = ((Enemy[]) get(scene, "enemies"))[0];
		PopyCanvas.lifetime = 0;
		((Player2) get(scene, "player")).die();
		// With no lives left, a death must end in game over, state 6, within 30 updates.
		int state = 0;
		for (int i = 0; i < 30 && state != 6; i++)
			state = scene.update(0);
		assertEquals("game over", 6, state);
		scene.setLevel(1);
		// The player stands where level 10's first enemy stood, so keeping all 6 lives shows that
		// setLevel dropped it, and an empty cell (0, 18) shows that its bricks went too.
		PopyCanvas.lifetime = 6;
		((Player2) get(scene, "player")).setPosition(zombie.getX(), zombie.getY());
		assertEquals("playing, not game over", 3, scene.update(0));
		assertEquals("no zombie of level 10", 6, PopyCanvas.lifetime);
		assertEquals("no platform of level 10", 0, scene.bricks.getCell(0, 18));
		// Setting a level again clears checkForHead, so the skull can be taken anew.
		scene.setLevel(10);
		assertEquals("the skull shows again", 0, scene.checkForHead);
	}

	@Test
	public void newGameAndContinueForgetAnOldPause() throws Exception
	{
		newGame();
		// Pausing for 500 ms and resuming with Fire makes some paused time count.
		press(RIGHT_SOFT);
		Thread.sleep(500);
		press(canvas.getKeyCode(Canvas.FIRE));
		assertTrue(PopyCanvas.totalPausedTime >= 500);
		// Pause-menu item 2 and Yes lead back to the main menu; Continue, and later New game, must
		// then start with no paused time carried over.
		press(RIGHT_SOFT);
		open(2);
		press(RIGHT_SOFT);
		assertEquals(0, state());
		open(1);
		waitFor("level 1", () -> state() == 3, 2000);
		assertEquals(0L, PopyCanvas.totalPausedTime);
		press(RIGHT_SOFT);
		Thread.sleep(500);
		press(canvas.getKeyCode(Canvas.FIRE));
		press(RIGHT_SOFT);
		open(2);
		press(RIGHT_SOFT);
		open(0);
		waitFor("level 1", () -> state() == 3, 2000);
		assertEquals(0L, PopyCanvas.totalPausedTime);
	}

	@Test
	public void walkFallLandClimbAndRope() throws Exception
	{
		newGame();
		Player2 p = player();
		// The feet lie 28 px below y, so the player has landed once they are in (240, 252] and the
		// state is 0, standing.
		waitFor("landed on the floor", () -> p.getY() + 28 <= 252 && p.getY() + 28 > 240 && p.state == 0, 3000);
		int x = p.getX();
		// hold() latches the key as getKeyStates reads it; 500 ms of Right must carry the player
		// more than 20 px.
		hold(Canvas.RIGHT, 500);
		assertTrue("walks right", p.getX() > x + 20);
		assertEquals(Boolean.TRUE, get(p, "facingRight"));
		hold(Canvas.LEFT, 500);
		assertEquals("turns", Boolean.FALSE, get(p, "facingRight"));
		// A vine stands at column 12 from row 14 down to the floor.
		waitFor("stopped", () -> p.state == 0, 2000);
		// The player must stand at the vine, state 0 with x still 88, before Up is held.
		p.setPosition(88, 222);
		waitFor("standing at the vine", () -> p.state == 0 && p.getX() == 88, 2000);
		int y = p.getY();
		// Up held at the vine turns the state to 2, climbing, and lifts the player more than 6 px.
		hold(Canvas.UP, 400);
		assertEquals("climbs", 2, p.state);
		assertTrue(p.getY() < y - 6);
		y = p.getY();
		hold(Canvas.DOWN, 200);
		assertTrue("climbs down", p.getY() > y);
		// Level 2 has a rope along row 5 from column 9 to 24.
		continueAt(2);
		Player2 q = player();
		// Placed on the rope's row and moved right, the player hangs on it, state 3, and keeps y
		// 48.
		q.setPosition(100, 48);
		hold(Canvas.RIGHT, 300);
		assertEquals("on the rope", 3, q.state);
		assertTrue(q.getX() > 100);
		assertEquals(48, q.getY());
	}

	/**
	 * Reads one of GameListener's players by field name, to compare with the one now current.
	 */
	static Player soundOf(String name) throws Exception
	{
		return (Player) get(sound(), name);
	}

	@Test
	public void prizesScoreThenTheDoorEndsTheLevel() throws Exception
	{
		newGame();
		LevelScene level = level();
		// take(0) returns once the prize is gone; the first prize is worth 10 and starts the prize
		// sound.
		take(0);
		assertEquals(10, PopyCanvas.score);
		assertSame(soundOf("prizesPlayer"), sound().current);
		assertEquals(Player.STARTED, sound().current.getState());
		// A prizeTimer of -1 ends the prize's explosion, and the door stays hidden while prizes
		// remain.
		waitFor("explosion over", () -> level.prizeTimer[0] == -1, 1000);
		assertFalse(level.door.isVisible());
		finishLevel();
		// Level 1's prizes come to 270 points in all.
		assertEquals(270, PopyCanvas.score);
		assertSame("the door's sound", soundOf("welcomePlayer"), sound().current);
		waitFor("level done", () -> state() == 14, 4000);
		assertEquals(2, PopyCanvas.currentLevel);
		assertEquals("lives stay at 6", 6, PopyCanvas.lifetime);
	}

	@Test
	public void levelEndAddsTheTimeBonusAndSaves() throws Exception
	{
		menu();
		// The clock starts before New game, so the time measured here is at least the level's own.
		long start = System.currentTimeMillis();
		open(0);
		waitFor("level 1", () -> state() == 3, 2000);
		press(RIGHT_SOFT);
		Thread.sleep(1500);
		press(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(3, state());
		long paused = PopyCanvas.totalPausedTime;
		assertTrue(paused >= 1500);
		// One life is taken away to check that finishing the level restores 6.
		PopyCanvas.lifetime = 5;
		finishLevel();
		waitFor("level done", () -> state() == 14, 4000);
		long played = System.currentTimeMillis() - start - paused;
		int bonus = PopyCanvas.score - 270;
		assertEquals(bonus, get(canvas, "timeBonus"));
		// The bonus is 5 points for each second left of 28: a bonus of 90 means 18 s played, which
		// must lie within 1.5 s below the measured time, pause left out.
		int seconds = 28 - bonus / 5;
		assertTrue("bonus " + bonus + " after " + played + " ms", bonus % 5 == 0 && seconds * 1000 <= played
				&& seconds * 1000 > played - 1500);
		assertEquals(6, PopyCanvas.lifetime);
		// The level end saves level 2 with the new score, 6 lives and volume 20.
		assertArrayEquals(new int[] { 2, PopyCanvas.score, 6, 20, progress()[4] }, progress());
		Thread.sleep(700);
		assertEquals("the bonus music plays", Player.STARTED, sound().current.getState());
		press(RIGHT_SOFT);
		assertEquals(3, state());
		assertEquals(2, get(level(), "levelId"));
	}

	@Test
	public void patrollingEnemyCostsALifeThenFive() throws Exception
	{
		continueAt(2);
		// Enemy 4 of level 2 patrols; a hit puts the player in state 5 and costs one life.
		Enemy zombie = ((Enemy[]) get(level(), "enemies"))[4];
		moveUntil("hit", () -> new int[] { zombie.getX(), zombie.getY() }, () -> player().state == 5, 3000);
		assertEquals(5, PopyCanvas.lifetime);
		assertSame(soundOf("enemyMeetPlayer"), sound().current);
		waitFor("press 5", () -> state() == 12, 4000);
		// While the game waits for 5, the player has already been moved to x 6.
		assertEquals(6, player().getX());
		press(Canvas.KEY_NUM5);
		assertEquals(3, state());
	}

	// Leaving by the left edge, the carried player must be seen past -18 or the dragon come back in
	// at the right: the update has to see every step of the enemy.
	static void hitByDragonFlyingLeft(Enemy dragon) throws Exception
	{
		// Waits up to 15 s for the dragon to fly left between x 90 and 200.
		waitFor("dragon flying left", () -> !((Boolean) get(dragon, "movingForward")) && dragon.getX() > 90 && dragon.getX() < 200, 15000);
		moveUntil("hit", () -> new int[] { dragon.getX(), dragon.getY() }, () -> player().state == 5, 3000);
	}

	@Test
	public void flyingEnemyCarriesThePlayerOffUntilGameOver() throws Exception
	{
		continueAt(5);
		Enemy dragon = ((Enemy[]) get(level(), "enemies"))[0];
		hitByDragonFlyingLeft(dragon);
		assertSame("the witch's sound", soundOf("witchPlayer"), sound().current);
		frames(2);
		assertTrue("carried", Math.abs(dragon.getX() - player().getX()) <= 12);
		waitFor("press 5", () -> state() == 12, 8000);
		press(Canvas.KEY_NUM5);
		// At 0 lives the second hit ends the game and leaves lifetime at -1.
		PopyCanvas.lifetime = 0;
		hitByDragonFlyingLeft(dragon);
		waitFor("game over", () -> state() == 6, 8000);
		assertEquals(-1, PopyCanvas.lifetime);
	}

	@Test
	public void lightningThenTheSkullGivesALife() throws Exception
	{
		continueAt(4);
		calm();
		LevelScene level = level();
		long start = (Long) get(level, "levelStartTime");
		// For four seconds neither lightning nor the skull comes, and the flash comes at least 5 s
		// after levelStartTime.
		Thread.sleep(4000);
		assertFalse(soundOf("lightningPlayer").getState() == Player.STARTED);
		assertEquals(0, level.showSkull);
		waitFor("flash", () -> soundOf("lightningPlayer").getState() == Player.STARTED, 10000);
		assertTrue(System.currentTimeMillis() >= start + 5000);
		assertEquals(1, level.showSkull);
		// A 1 s pause inside the lightning window moves its end to levelStartTime +
		// totalPausedTime + 15000.
		press(RIGHT_SOFT);
		Thread.sleep(1000);
		press(canvas.getKeyCode(Canvas.FIRE));
		frames(2);
		assertEquals("a pause inside the window stretches it", start + PopyCanvas.totalPausedTime + 15000,
				get(level, "lightningEndTime"));
		// At 5 lives the skull gives one back, but only once: standing on it again leaves 6.
		PopyCanvas.lifetime = 5;
		moveUntil("skull", () -> new int[] { level.headX, level.headY }, () -> level.checkForHead == 1, 3000);
		assertEquals(6, PopyCanvas.lifetime);
		assertSame(soundOf("collectSkullPlayer"), sound().current);
		player().setPosition(level.headX, level.headY);
		frames(3);
		assertEquals("once only", 6, PopyCanvas.lifetime);
	}

	@Test
	public void skyAndSnow() throws Exception
	{
		continueAt(5);
		frames(2);
		// Level 5 and level 1 draw different sky colours at (239, 200); snowY changes between
		// frames.
		assertEquals(0x4d4d4d, pixel(239, 200));
		int[] snow = ((int[]) get(level(), "snowY")).clone();
		frames(2);
		assertFalse("snow falls", java.util.Arrays.equals(snow, (int[]) get(level(), "snowY")));
		continueAt(1);
		frames(2);
		assertEquals(0x4a70ae, pixel(239, 200));
	}

	@Test
	public void pauseContinueSoundAndExit() throws Exception
	{
		newGame();
		// A prize is taken first, so the score that must be kept is not 0.
		take(0);
		press(RIGHT_SOFT);
		assertEquals(2, state());
		int score = PopyCanvas.score;
		assertTrue(System.currentTimeMillis() - PopyCanvas.pauseTimeStart < 1000);
		Thread.sleep(1000);
		assertFalse(sound().current.getState() == Player.STARTED);
		press(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(3, state());
		// About 1 s of pause is counted, with up to 2.5 s allowed for key handling.
		assertTrue(PopyCanvas.totalPausedTime >= 1000 && PopyCanvas.totalPausedTime < 2500);
		press(RIGHT_SOFT);
		// Pause-menu item 1 opens the sound screen, and right soft returns to the pause menu, not
		// the main one.
		open(1);
		assertEquals(13, state());
		press(RIGHT_SOFT);
		assertEquals(2, state());
		assertEquals("the running score is kept", score, PopyCanvas.score);
		open(2);
		assertEquals(7, state());
		press(RIGHT_SOFT);
		assertEquals(0, state());
	}

	@Test
	public void lastLevelWonSavesAFreshStart() throws Exception
	{
		// Finishing level 18 gives state 11 and resets the progress record to a fresh start.
		continueAt(18);
		calm();
		finishLevel();
		waitFor("game won", () -> state() == 11, 4000);
		assertEquals(320, PopyCanvas.score);
		assertArrayEquals(new int[] { 1, 0, 6, 20, progress()[4] }, progress());
	}

	@Test
	public void nameIsStoredInTheHighScores() throws Exception
	{
		nameScreen();
		// Two presses of 2 give B and one of 1 gives -, and the six-character name is padded with
		// spaces.
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM1);
		// Right soft stores the name with its score of 10 and shows the high scores; the restart
		// reads it back as the top entry.
		press(RIGHT_SOFT);
		assertEquals(16, state());
		start();
		assertEquals("B-    ", ((String[]) get(canvas, "nameScore"))[0]);
		assertEquals(10, ((int[]) get(canvas, "highScores"))[0]);
	}
}

/*
 * Checks a run's start: the splash in state -1, its second screen, the right soft key to the menu,
 * and menu music still playing 700 ms later.
 */
package mimebex.khushboo.popy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest
{
	@Test
	public void splashThenMenuWithMusic() throws Exception
	{
		Phone.start();
		assertEquals(-1, Phone.state());
		Phone.frames(2);
		assertEquals("first splash on black", 0, Phone.pixel(2, 2));
		Phone.waitFor("second splash", () -> Phone.pixel(2, 2) == 0x643c8c, 5000);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("menu", () -> Phone.state() == 0, 2000);
		Phone.frames(2);
		assertEquals("menu over back.png", 0xb4c8e6, Phone.pixel(2, 2));
		Player music = Phone.sound().current;
		assertEquals(Player.STARTED, music.getState());
		Thread.sleep(700);
		assertEquals("the menu music loops", Player.STARTED, music.getState());
		assertTrue(Phone.canvas.isShown());
	}
}

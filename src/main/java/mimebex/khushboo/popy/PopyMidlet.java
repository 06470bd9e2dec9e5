/*
 * MIDlet entry point: it builds and starts the game canvas once, in the constructor, shows it on
 * each startApp, and drops it on destroy.
 */
package mimebex.khushboo.popy;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// J2ME MIDP 2.0 Game. Uses Sprites.

public class PopyMidlet extends MIDlet 
{
	private PopyCanvas gameCanvas;

	public PopyMidlet() 
	{
		gameCanvas = new PopyCanvas(this);
		gameCanvas.start();
	}
	public void startApp() 
	{
		// startApp can run again after a pause, so it only shows the canvas again.
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	public void pauseApp() 
	{
		System.out.println(" contol in pause app");
	}
	
	public void destroyApp(boolean unconditional) 
	{
		gameCanvas = null;
		notifyDestroyed();
	}
}

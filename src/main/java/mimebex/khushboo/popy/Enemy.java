package mimebex.khushboo.popy;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite that moves back and forth along one axis while its other coordinate stays fixed.
 */
public final class Enemy extends Sprite
{
	public int position;
	private boolean vertical;
	private int amplitude;
	private int center;
	private int speed;
	private boolean reversed;
	private int fixedCoordinate;
	private boolean movingForward;
	private Random random;
	private int turnChance;

	public Enemy(boolean isV, int coord, int pos, int ampli, int s, boolean negate, Image image, int x, int y, Random r, int chance)
	{
		super(image, x, y);
		vertical = isV;
		fixedCoordinate = coord;
		center = pos + ampli;
		position = pos;
		amplitude = ampli;
		speed = s;
		reversed = negate;
		random = r;
		turnChance = chance;
		// A reversed enemy patrols pos..pos+ampli, and any other enemy patrols pos-ampli..pos.
		// With pos 40 and ampli 30, that is 40..70 or 10..40.
		if(reversed)
		{
			setTransform(TRANS_MIRROR);
			center = pos + ampli;
			movingForward = true;
		}
		else
		{
			center = pos - ampli;
			movingForward = false;
		}
	}

	public final void moveAndPaint(Graphics g)
	{
		boolean randomValue = false;
		if(movingForward)
			position += speed;
		else
			position -= speed;
		
		// Position is not clamped at a turn, so it can pass a bound by less than speed.
		if(reversed == true)
		{
			if(position >= center)
			{
				setTransform(TRANS_NONE);
				movingForward = false;
				randomValue = true;
			}
			else if(position <= center - amplitude)
			{
				setTransform(TRANS_MIRROR);
				movingForward = true;
				randomValue = true;
			}
		}
		else
		{
			if(position <= center)
			{
				setTransform(TRANS_MIRROR);
				movingForward = true;
				randomValue = true;
			}
			else if(position >= center + amplitude)
			{
				setTransform(TRANS_NONE);
				movingForward = false;
				randomValue = true;
			}
		}

		if(vertical)
			setPosition(fixedCoordinate, position);
		else
			setPosition(position, fixedCoordinate);

		nextFrame();
		paint(g);

		if(random != null)
		{
			if(randomValue != false)
				fixedCoordinate = Math.abs(random.nextInt()%(turnChance));
		}
	}

	public final void patrolAndPaint(Graphics g, Player2 mario)
	{
		boolean randomValue = false;
		if(movingForward)
			position += speed;
		else
			position -= speed;

		// getX is still last frame's x because setPosition runs below, so the edge test lags one
		// step.
		if(getX() < -12)
		{
			// The enemy re-enters from this side only if the player is more than 24 px from this
			// edge or at/below y turnChance. Otherwise it comes in from the far side.
			if(mario.getX() > 24 || mario.getY() >= turnChance)
			{
				position = -12; 
				setTransform(TRANS_MIRROR);
				movingForward = true;
				randomValue = true;
			}
			else
			{
				position = PopyCanvas.w+12;
				setTransform(TRANS_NONE);
				movingForward = false;
				randomValue = true;
			}
		}
		else if(getX() > PopyCanvas.w+12)
		{
			if(PopyCanvas.w - mario.getX() > 24 || mario.getY() >= turnChance) 
			{
				position = PopyCanvas.w+12; 
				setTransform(TRANS_NONE);
				movingForward = false;
				randomValue = true;
			}
			else
			{
				position = -12;
				setTransform(TRANS_MIRROR);
				movingForward = true;
				randomValue = true;
			}
		}
		

		if(vertical)
			setPosition(fixedCoordinate, position);
		else
			setPosition(position, fixedCoordinate);

		nextFrame();
		paint(g);

		if(random != null)
		{
			if(randomValue != false)
				fixedCoordinate = Math.abs(random.nextInt()%(turnChance));
		}
	}
}

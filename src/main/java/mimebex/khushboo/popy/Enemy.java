/*
 * A sprite that slides along one axis at speed px per frame, while its other axis stays at
 * fixedCoordinate; vertical picks which screen axis position drives. Each frame the caller invokes
 * one of two movers, which step position, turn at the bounds, place, animate and paint the sprite.
 * moveAndPaint bounces inside a span of amplitude, while patrolAndPaint wraps through the screen
 * edges, choosing the side by where the player is. With a Random, every turn moves the enemy to a
 * fresh lane.
 */
package mimebex.khushboo.popy;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy extends Sprite
{
	public int position;
	private boolean vertical;
	private int amplitude;
	private int patrolEnd;
	private int speed;
	private boolean reversed;
	private int fixedCoordinate;
	private boolean movingForward;
	private Random random;
	private int coordinateRange;

	public Enemy(boolean isV, int coord, int pos, int ampli, int s, boolean negate, Image image, int frameWidth, int frameHeight, Random r, int range)
	{
		super(image, frameWidth, frameHeight);
		vertical = isV;
		fixedCoordinate = coord;
		position = pos;
		amplitude = ampli;
		speed = s;
		reversed = negate;
		random = r;
		coordinateRange = range;
		if(reversed)
		{
			setTransform(TRANS_MIRROR);
			// patrolEnd is the far turn point. For example, pos 100 and ampli 40 give 140 when
			// reversed (span 100..140, starting forward) and 60 otherwise (span 60..100, starting
			// backward).
			patrolEnd = pos + ampli;
			movingForward = true;
		}
		else
		{
			patrolEnd = pos - ampli;
			movingForward = false;
		}
	}

	public final void moveAndPaint(Graphics g)
	{
		boolean turned = false;
		if(movingForward)
			position += speed;
		else
			position -= speed;
		
		if(reversed == true)
		{
			if(position >= patrolEnd)
			{
				setTransform(TRANS_NONE);
				movingForward = false;
				turned = true;
			}
			else if(position <= patrolEnd - amplitude)
			{
				setTransform(TRANS_MIRROR);
				movingForward = true;
				turned = true;
			}
		}
		else
		{
			if(position <= patrolEnd)
			{
				setTransform(TRANS_MIRROR);
				movingForward = true;
				turned = true;
			}
			else if(position >= patrolEnd + amplitude)
			{
				setTransform(TRANS_NONE);
				movingForward = false;
				turned = true;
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
			// This runs after painting, so the new lane shows on the next frame; Math.abs of the
			// remainder keeps it in 0..coordinateRange-1.
			if(turned)
				fixedCoordinate = Math.abs(random.nextInt() % coordinateRange);
		}
	}

	public final void patrolAndPaint(Graphics g, Player2 mario)
	{
		boolean turned = false;
		if(movingForward)
			position += speed;
		else
			position -= speed;

		// getX still holds last frame's placement, so this edge test lags the position step by one
		// frame.
		if(getX() < -12)
		{
			// The enemy re-enters from this side only if the player is more than 24 px from this
			// edge or at/below y coordinateRange. Otherwise it comes in from the far side.
			if(mario.getX() > 24 || mario.getY() >= coordinateRange)
			{
				position = -12; 
				setTransform(TRANS_MIRROR);
				movingForward = true;
				turned = true;
			}
			else
			{
				position = PopyCanvas.w+12;
				setTransform(TRANS_NONE);
				movingForward = false;
				turned = true;
			}
		}
		else if(getX() > PopyCanvas.w+12)
		{
			// Mirrors the left edge, with the 24 px clearance measured from the right edge.
			if(PopyCanvas.w - mario.getX() > 24 || mario.getY() >= coordinateRange) 
			{
				position = PopyCanvas.w+12; 
				setTransform(TRANS_NONE);
				movingForward = false;
				turned = true;
			}
			else
			{
				position = -12;
				setTransform(TRANS_MIRROR);
				movingForward = true;
				turned = true;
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
			if(turned)
				fixedCoordinate = Math.abs(random.nextInt() % coordinateRange);
		}
	}
}

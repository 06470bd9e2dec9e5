package mimebex.khushboo.popy;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player sprite uses 25x30 frames. state drives which movement branch runs each frame.
 */
public final class Player2 extends Sprite
{
	public int state = 0;		// 0 - idle, 1 - walk, 2 - climb, 3 - rope, 4 - jump/fall, 5 - dead/die
	private int gravity = 2;
	private static int[] idleFrames = { 0 };
	private static int[] walkFrames = { 0,1,2,3 };
	private static int[] climbFrames = { 4,5 };
	private static int[] ropeFrames = { 6,7 };
	private static int[] landFrames = { 0 };
	private static int[] deathFrames = { 8,9, 8,9, 8,9, 8,9, 8,9, 8,9, 8,9, 8,9, 8, 9, 8,9, 8,9, 8,9, 9 };
	/**
	 * speedIndex selects the step from this table and stays within 0..4, so the speed goes 0, 2, 4,
	 * 8, 11 px per frame.
	 */
	private int[] speedSteps = { 0,2,4,8,11 };	// Horizontal step for each speed level.
	private int speedIndex = 0;
	private static int maxFallSpeed = 18;
	private static int collectedCount = 0;
	private LevelScene level;
	private int velocityY = 0;
	private boolean facingRight;

	public Player2(Image image, int x, int y, LevelScene level)
	{
		super(image, 25, 30);
		// The count is static and shared, so it is reset for every new player. The door opens when
		// it equals prizeCount.
		collectedCount = 0;
	
		this.level = level;
		// setTransform keeps this point fixed on screen, so a flip leaves the sprite in place.
		defineReferencePixel(12,15);
		defineCollisionRectangle(3, 3, 18, 25);
		// The start spot is always (5, 216); the x and y arguments are not read here.
		setPosition(5, 216);
		setFrameSequence(walkFrames);
	}

	// Move along the rope by 3 pixels, keeping Y on the rope row.
	private void moveOnRope(boolean right)
	{
		if(right != facingRight)
		{ 
			if(right)
				setTransform(TRANS_NONE);
			else
				setTransform(TRANS_MIRROR);
			facingRight = right;
		}
		if(state != 3)
		{
			state = 3;
			velocityY = 0;
			setFrameSequence(ropeFrames);      // Set animation to the rope ones.
		}
		else	// Continue in mid animation
			nextFrame();				// Use next frame in rope sequence.

		// Y snaps to the rope row, which is a tile row times 9 plus 18. Row 10 gives y 108.
		if(right)
			setRefPixelPosition(getRefPixelX() + 3, level.ropeRows[level.themeItem][0] * 9 + 18 );
		else
			setRefPixelPosition(getRefPixelX() - 3, level.ropeRows[level.themeItem][0] * 9 + 18);
	}

	// Climb up or down the vine by 3 pixels.
	private void climb(boolean up)
	{
		if(state != 2)
		{
			// The sprite is pushed right one pixel at a time until it is off the vine, then moved
			// back by half its width, or 2 px less when facing left.
			while(collidesWith(level.vines, true))
			{
				setRefPixelPosition(getRefPixelX() + 1, getRefPixelY());
			}
			if(facingRight)
			{
				setRefPixelPosition(getRefPixelX() - getWidth()/2 , getRefPixelY());
			}
			else
			{
				setRefPixelPosition(getRefPixelX() - getWidth()/2 + 2, getRefPixelY());
			}
			state = 2;
			velocityY = 0;
			setFrameSequence(climbFrames);      // Set animation to the Climbing/Descending ones.
		}
		else	// Continue in mid animation
			nextFrame();				// Use next frame in Climbing.
		
		if(up)
		{
			setRefPixelPosition(getRefPixelX(), getRefPixelY() - 3);
		}
		else
		{
			setRefPixelPosition(getRefPixelX(), getRefPixelY() + 3);
			// Undo the step if there is no vine below.
			setRefPixelPosition(getRefPixelX(), getRefPixelY() + getHeight());
			if(!collidesWith(level.vines,  true))
				setRefPixelPosition(getRefPixelX(), getRefPixelY() - 3);
			setRefPixelPosition(getRefPixelX(), getRefPixelY() - getHeight());
		}
	}		

	// Update the player animation state. 
	// This method is responsible for positioning the player sprite according to the key input.
	public final void update(int keyState)		
	{
		// Slow down while no key is pressed; go idle when stopped.
		if (keyState == 0 && state != 2 && state != 3)
		{
			// Each idle frame lowers speed by one step; going below 0 switches to idle.
			speedIndex --;
		}
		if (speedIndex < 0)
		{
			state = 0;
			speedIndex = 0;
			setFrameSequence(idleFrames);
		}
		else
			if (state == 1)
			{
				nextFrame();

			}
		
		// Move left/right.
		if((keyState & GameCanvas.LEFT_PRESSED) != 0)
		{
			if(this.collidesWith(level.ropes, true))
				moveOnRope(false);
			else
			{
				if(facingRight == false)
				{
					// Leaving a vine starts at the middle step, index 2, which is 4 px.
					if (state == 2)
						speedIndex = speedSteps.length / 2;
					else if (speedIndex < speedSteps.length - 1)
							speedIndex ++;
			
					/* select walking animation */
		
				if (state != 1)
				{
					state = 1;
					setTransform(TRANS_MIRROR);
					setFrameSequence(walkFrames);
				}
				}
				else 
				{
					facingRight = false;
					setTransform(TRANS_MIRROR);
					// Turning around drops speed to 0 before accelerating again.
					speedIndex = 0;
				}
			}
		} 
		if((keyState & GameCanvas.RIGHT_PRESSED) != 0 )
		{
			if(this.collidesWith(level.ropes, true))
				moveOnRope(true);
			else
			{
				if(facingRight == true)		// Going right
				{
					if (state == 2)
						speedIndex = speedSteps.length / 2;
					else if (speedIndex < speedSteps.length - 1)
							speedIndex ++;
			
					/* select walking animation */		

					if (state != 1)
					{
						state = 1;
						setFrameSequence(walkFrames);
					}
     	           }
				else      // Turn around
				{
					facingRight = true;
					setTransform(TRANS_NONE);
					speedIndex = 0;
				}
			}
		}

		if ((keyState & GameCanvas.UP_PRESSED) != 0)
		{
			if(collidesWith(level.vines, true))
				climb(true);

		}
		if ((keyState & GameCanvas.DOWN_PRESSED) != 0)
		{
			if(!collidesWith(level.vines, true))
			{
				// This probes half a height plus 3 px below the feet for a vine, and the probe is
				// undone before acting.
				setRefPixelPosition(getRefPixelX(), getRefPixelY() + getHeight()/2 + 3);
				boolean flag = collidesWith(level.vines, true);
				setRefPixelPosition(getRefPixelX(), getRefPixelY() - getHeight()/2 - 3);
				if(flag)
					climb(false);
				else if(this.collidesWith(level.ropes, true))
					state = 4;
			}
			else
				climb(false);
		}

		if(state != 2 && state != 3)
		{
			// Gravity is added here and again below while airborne, but the move is capped at 18.
			// The y steps are 2, 6, 10, 14, 18, 18.
			velocityY += gravity;
			if(velocityY >= maxFallSpeed)
				velocityY = maxFallSpeed;
			if(facingRight == true)
			{
				if (state == 4 || state == 5)
					setRefPixelPosition(getRefPixelX(), getRefPixelY() + velocityY);
				else
					setRefPixelPosition(getRefPixelX() + speedSteps[speedIndex], getRefPixelY() + velocityY);

				// Off the bricks, an extra 3 px sideways and a second velocityY drop are applied.
				if(!collidesWith(level.bricks, true))
					setRefPixelPosition(getRefPixelX() + 3, getRefPixelY() + velocityY);				

				if(getRefPixelX() >= PopyCanvas.w-6)
				{
					setRefPixelPosition(PopyCanvas.w-6, getRefPixelY());
				}
			}
			else
			{
				if (state == 4 || state == 5)
					setRefPixelPosition(getRefPixelX(), getRefPixelY() + velocityY);
				else
					setRefPixelPosition(getRefPixelX() - speedSteps[speedIndex], getRefPixelY() + velocityY);

				if(!collidesWith(level.bricks, true))		
					setRefPixelPosition(getRefPixelX() - 3, getRefPixelY() + velocityY);	
				
				
				if(getRefPixelX() <= 0)
				{
					setRefPixelPosition(6, getRefPixelY());
				}
			}

			// Check if we crashed with ground, and if we did, correct y.			
			while(collidesWith(level.bricks, true))
			{
				// Each pass lifts the sprite 1 px, and the loop ends only once the collision box
				// is clear of bricks; this is the landing.
				setRefPixelPosition(getRefPixelX(), getRefPixelY() - 1);
				velocityY = 0;

				if (keyState == 0 && state != 0)
				{
					state = 0;
					speedIndex = 0;
					setFrameSequence(idleFrames);
				}
			}
		
			if (velocityY != 0)		// Not landing yet.
			{
				velocityY += gravity;
						
				/* select jumping animation */
				setFrameSequence(landFrames);
				state = 4;	
			}
		} 

		// Fall of screen.
		if(getY() >= PopyCanvas.h)
		{
			die();
		}

		try
		{
			// This blank 14x14 image is only a bounding box at each prize tile, and pixel-level
			// checking is off.
			Image hitBox = Image.createImage(14,14);

			for(int i=0; i<level.prizeCount; i++)
			{
				// A tile at column 5, row 3 gives (40, 27).
				int x = (level.prizeCols[level.themeItem][i] << 3);	// x index in tile map * tile size/width. 
				int y = (level.prizeRows[level.themeItem][i] * 9);	// y index in tile map * tile height.
				if(this.collidesWith(hitBox, x, y, false))
				{
					// The visibility flag makes each prize count only once.
					if(level.prizeVisible[i] == 1)
					{
						// Collected a prize.
						level.listener.playSound(1);
						level.prizeTimer[i] = 3;
						level.prizeVisible[i] = 0;	
						PopyCanvas.score += 10;
						collectedCount += 1;
					}
				}
			}
			hitBox = Image.createImage(22,17);
			if(this.collidesWith(hitBox, level.headX, level.headY, false))
			{
				if((level.checkForHead != 1) && (level.showSkull == 1))
				{
					level.listener.playSound(4);
					level.showSkull = 0;
					level.checkForHead = 1;
					// Lives are capped at 6, and a head collected at the cap gives 20 points
					// instead.
					if(PopyCanvas.lifetime < 6)
						PopyCanvas.lifetime += 1;
					else
						PopyCanvas.score += 20;
				}
			}
			if(level.door.isVisible() == false)
			{
				if(collectedCount == level.prizeCount)
					level.door.setVisible(true);
			}
		}
		// Let it go if we get an exception.
		catch(Exception te)
		{
			System.out.println(" ");
		}
	}

	public final void die()
	{
		state = 5;
		setFrameSequence(deathFrames);
		// Every call costs a life.
		PopyCanvas.lifetime -= 1;
		velocityY = 0;
	}
}

/*
 * Stand-in for the phone's MIDP 2.0 Sprite, with only the members that the game calls. It comes
 * before MicroEmulator's Sprite on the test and run class path: MicroEmulator 2.0.4's
 * getRefPixelX and getRefPixelY leave the transform out while setRefPixelPosition applies it, so
 * a mirrored sprite moved by its reference pixel drifts, and the game's push off a vine never ends.
 * Here the reference pixel, the collision rectangle and the frame's pixels all follow the
 * transform, as the MIDP 2.0 specification sets out.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Copies the whole image's ARGB pixels once in the constructor, and opaqueAt reads that copy for
 * every pixel-level test, while each collidesWith method walks the overlapping screen rectangle
 * point by point. getRefPixelX, getRefPixelY, setRefPixelPosition, collisionBox and opaqueAt all
 * go through mapX and mapY, but paint leaves the turning to Graphics.drawRegion, so the cases in
 * those two switches must agree with how drawRegion turns a region.
 */
public class Sprite extends Layer
{
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;

	private final Image image;
	private final int[] argb;
	private final int frameWidth, frameHeight, columns, rawFrames;
	private int[] sequence;
	private int frame;
	private int transform = TRANS_NONE;
	private int refX, refY;
	private int collX, collY, collWidth, collHeight;

	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		super(0, 0, frameWidth, frameHeight, true);
		if (frameWidth < 1 || frameHeight < 1 || image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0)
			throw new IllegalArgumentException("frame size does not divide the image");
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		columns = image.getWidth() / frameWidth;
		rawFrames = columns * (image.getHeight() / frameHeight);
		argb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		setFrameSequence(null);
		defineCollisionRectangle(0, 0, frameWidth, frameHeight);
	}

	public void defineReferencePixel(int x, int y)
	{
		refX = x;
		refY = y;
	}

	public int getRefPixelX()
	{
		return getX() + mapX(transform, refX, refY);
	}

	public int getRefPixelY()
	{
		return getY() + mapY(transform, refX, refY);
	}

	public void setRefPixelPosition(int x, int y)
	{
		setPosition(x - mapX(transform, refX, refY), y - mapY(transform, refX, refY));
	}

	/** Turns the frame about its reference pixel, which stays where it is on the screen. */
	public void setTransform(int transform)
	{
		if (transform < TRANS_NONE || transform > TRANS_MIRROR_ROT90)
			throw new IllegalArgumentException("transform " + transform);
		int x = getRefPixelX(), y = getRefPixelY();
		this.transform = transform;
		if (transform >= TRANS_MIRROR_ROT270)
			setSize(frameHeight, frameWidth);
		else
			setSize(frameWidth, frameHeight);
		setRefPixelPosition(x, y);
	}

	public void setFrameSequence(int[] sequence)
	{
		if (sequence == null)
		{
			sequence = new int[rawFrames];
			for (int i = 0; i < rawFrames; i++)
				sequence[i] = i;
		}
		else
		{
			if (sequence.length == 0)
				throw new IllegalArgumentException("empty frame sequence");
			for (int i = 0; i < sequence.length; i++)
				if (sequence[i] < 0 || sequence[i] >= rawFrames)
					throw new ArrayIndexOutOfBoundsException("frame " + sequence[i]);
			sequence = (int[]) sequence.clone();
		}
		this.sequence = sequence;
		frame = 0;
	}

	public void nextFrame()
	{
		frame = (frame + 1) % sequence.length;
	}

	public void setFrame(int index)
	{
		if (index < 0 || index >= sequence.length)
			throw new IndexOutOfBoundsException("frame index " + index);
		frame = index;
	}

	public final int getFrame()
	{
		return frame;
	}

	public int getFrameSequenceLength()
	{
		return sequence.length;
	}

	public void defineCollisionRectangle(int x, int y, int width, int height)
	{
		if (width < 0 || height < 0)
			throw new IllegalArgumentException("negative collision size");
		collX = x;
		collY = y;
		collWidth = width;
		collHeight = height;
	}

	public final void paint(Graphics g)
	{
		if (isVisible())
			g.drawRegion(image, frameX(), frameY(), frameWidth, frameHeight, transform, getX(), getY(),
					Graphics.TOP | Graphics.LEFT);
	}

	public final boolean collidesWith(Sprite s, boolean pixelLevel)
	{
		if (!isVisible() || !s.isVisible())
			return false;
		int[] a = collisionBox(), b = s.collisionBox();
		int left = Math.max(a[0], b[0]), top = Math.max(a[1], b[1]);
		int right = Math.min(a[2], b[2]), bottom = Math.min(a[3], b[3]);
		for (int y = top; y < bottom; y++)
			for (int x = left; x < right; x++)
				if (!pixelLevel || (opaqueAt(x, y) && s.opaqueAt(x, y)))
					return true;
		return false;
	}

	public final boolean collidesWith(TiledLayer layer, boolean pixelLevel)
	{
		if (!isVisible() || !layer.isVisible())
			return false;
		int[] a = collisionBox();
		int cellWidth = layer.getCellWidth(), cellHeight = layer.getCellHeight();
		int left = Math.max(a[0], layer.getX()), top = Math.max(a[1], layer.getY());
		int right = Math.min(a[2], layer.getX() + layer.getWidth()), bottom = Math.min(a[3], layer.getY() + layer.getHeight());
		int tileColumns = layer.img.getWidth() / cellWidth;
		int[] pixel = new int[1];
		for (int y = top; y < bottom; y++)
			for (int x = left; x < right; x++)
			{
				int tile = layer.getCell((x - layer.getX()) / cellWidth, (y - layer.getY()) / cellHeight);
				if (tile < 0)
					tile = layer.getAnimatedTile(tile);
				if (tile == 0)
					continue;
				if (!pixelLevel)
					return true;
				if (!opaqueAt(x, y))
					continue;
				int u = (tile - 1) % tileColumns * cellWidth + (x - layer.getX()) % cellWidth;
				int v = (tile - 1) / tileColumns * cellHeight + (y - layer.getY()) % cellHeight;
				layer.img.getRGB(pixel, 0, 1, u, v, 1, 1);
				if ((pixel[0] >>> 24) != 0)
					return true;
			}
		return false;
	}

	public final boolean collidesWith(Image other, int ox, int oy, boolean pixelLevel)
	{
		if (!isVisible())
			return false;
		int[] a = collisionBox();
		int left = Math.max(a[0], ox), top = Math.max(a[1], oy);
		int right = Math.min(a[2], ox + other.getWidth()), bottom = Math.min(a[3], oy + other.getHeight());
		int[] pixel = new int[1];
		for (int y = top; y < bottom; y++)
			for (int x = left; x < right; x++)
			{
				if (!pixelLevel)
					return true;
				other.getRGB(pixel, 0, 1, x - ox, y - oy, 1, 1);
				if (opaqueAt(x, y) && (pixel[0] >>> 24) != 0)
					return true;
			}
		return false;
	}

	private int frameX()
	{
		return sequence[frame] % columns * frameWidth;
	}

	private int frameY()
	{
		return sequence[frame] / columns * frameHeight;
	}

	/** The collision rectangle on the screen, clipped to the frame: left, top, right, bottom. */
	private int[] collisionBox()
	{
		int x0 = Math.max(collX, 0), y0 = Math.max(collY, 0);
		int x1 = Math.min(collX + collWidth, frameWidth) - 1, y1 = Math.min(collY + collHeight, frameHeight) - 1;
		if (x1 < x0 || y1 < y0)
			return new int[] { 0, 0, 0, 0 };
		int ax = mapX(transform, x0, y0), bx = mapX(transform, x1, y1);
		int ay = mapY(transform, x0, y0), by = mapY(transform, x1, y1);
		return new int[] { getX() + Math.min(ax, bx), getY() + Math.min(ay, by), getX() + Math.max(ax, bx) + 1,
				getY() + Math.max(ay, by) + 1 };
	}

	/** Whether the current frame is opaque at the screen point (x, y). */
	private boolean opaqueAt(int x, int y)
	{
		int u = x - getX(), v = y - getY();
		// Each transform here is its own inverse but for the quarter turns, which swap.
		int inverse = transform == TRANS_ROT90 ? TRANS_ROT270 : transform == TRANS_ROT270 ? TRANS_ROT90 : transform;
		int fx = mapX(inverse, u, v, getWidth(), getHeight()), fy = mapY(inverse, u, v, getWidth(), getHeight());
		return (argb[(frameY() + fy) * image.getWidth() + frameX() + fx] >>> 24) != 0;
	}

	private int mapX(int t, int u, int v)
	{
		return mapX(t, u, v, frameWidth, frameHeight);
	}

	private int mapY(int t, int u, int v)
	{
		return mapY(t, u, v, frameWidth, frameHeight);
	}

	/** Where the point (u, v) of a w by h picture lands once the picture is turned by t. */
	private static int mapX(int t, int u, int v, int w, int h)
	{
		switch (t)
		{
		case TRANS_MIRROR:
		case TRANS_ROT180:
			return w - 1 - u;
		case TRANS_MIRROR_ROT270:
		case TRANS_ROT270:
			return v;
		case TRANS_ROT90:
		case TRANS_MIRROR_ROT90:
			return h - 1 - v;
		default:
			return u;
		}
	}

	private static int mapY(int t, int u, int v, int w, int h)
	{
		switch (t)
		{
		case TRANS_MIRROR_ROT180:
		case TRANS_ROT180:
			return h - 1 - v;
		case TRANS_MIRROR_ROT270:
		case TRANS_ROT90:
			return u;
		case TRANS_ROT270:
		case TRANS_MIRROR_ROT90:
			return w - 1 - u;
		default:
			return v;
		}
	}
}

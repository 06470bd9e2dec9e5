/*
 * The Player handed out by the stand-in Manager in stubs/. No sound is made: a started sound
 * goes back to PREFETCHED once its length, read from the WAV header, has run out for each loop.
 */
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

/**
 * Makes no sound, unlike a phone's player, which changes state by itself and tells its listeners
 * when the media ends. Here the constructor reads the RIFF chunks once, taking the byte rate from
 * fmt and the size from data, so 88200 data bytes at 44100 bytes a second last 2000 ms. Only when
 * getState is called does a started player fall back to PREFETCHED, once length times loopCount
 * has passed; with a loop count of -1 it stays STARTED.
 */
final class WavPlayer implements Player, VolumeControl
{
	private final long length;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private long startTime;
	private int level = 100;
	private boolean muted;

	WavPlayer(byte[] wav) throws MediaException
	{
		if (wav.length < 12 || !"RIFF".equals(new String(wav, 0, 4)) || !"WAVE".equals(new String(wav, 8, 4)))
			throw new MediaException("not a WAV file");
		long byteRate = 0;
		long dataSize = -1;
		for (int at = 12; at + 8 <= wav.length; at += 8 + ((littleEndian(wav, at + 4) + 1) & ~1))
		{
			String chunk = new String(wav, at, 4);
			if (chunk.equals("fmt ") && at + 20 <= wav.length)
				byteRate = littleEndian(wav, at + 16);
			else if (chunk.equals("data"))
				dataSize = littleEndian(wav, at + 4);
		}
		if (byteRate <= 0 || dataSize < 0)
			throw new MediaException("WAV header without format or data");
		length = dataSize * 1000 / byteRate;
	}

	private static long littleEndian(byte[] b, int at)
	{
		return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
	}

	private void checkOpen()
	{
		if (state == CLOSED)
			throw new IllegalStateException("player closed");
	}

	public synchronized void realize()
	{
		checkOpen();
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public synchronized void prefetch()
	{
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public synchronized void start()
	{
		prefetch();
		if (getState() != STARTED)
		{
			startTime = System.currentTimeMillis();
			state = STARTED;
		}
	}

	public synchronized void stop()
	{
		checkOpen();
		if (state == STARTED)
			state = PREFETCHED;
	}

	public synchronized void close()
	{
		state = CLOSED;
	}

	public synchronized int getState()
	{
		if (state == STARTED && loopCount != -1 && System.currentTimeMillis() - startTime >= length * loopCount)
			state = PREFETCHED;
		return state;
	}

	public synchronized void setLoopCount(int count)
	{
		checkOpen();
		if (count == 0)
			throw new IllegalArgumentException("loop count 0");
		if (getState() == STARTED)
			throw new IllegalStateException("player started");
		loopCount = count;
	}

	public synchronized Control getControl(String controlType)
	{
		if (state == UNREALIZED || state == CLOSED)
			throw new IllegalStateException("player not realized");
		if (controlType.equals("VolumeControl") || controlType.equals("javax.microedition.media.control.VolumeControl"))
			return this;
		return null;
	}

	public synchronized void setMute(boolean mute)
	{
		muted = mute;
	}

	public synchronized boolean isMuted()
	{
		return muted;
	}

	public synchronized int setLevel(int newLevel)
	{
		level = Math.max(0, Math.min(100, newLevel));
		return level;
	}

	public synchronized int getLevel()
	{
		return level;
	}
}

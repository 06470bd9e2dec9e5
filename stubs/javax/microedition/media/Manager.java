/*
 * Stand-in for the phone's sound player (JSR-135 Manager). MicroEmulator's own player needs a
 * sound device, which these machines lack, so this one makes no sound: it reads the WAV header
 * for the sound's length and keeps the player's states, loop count and volume.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager
{
	private Manager()
	{
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
	{
		if (stream == null)
			throw new IllegalArgumentException("no stream");
		// MIME types are matched without regard to case.
		if (type == null || !(type.equalsIgnoreCase("audio/x-wav") || type.equalsIgnoreCase("audio/wav")))
			throw new MediaException("unsupported type: " + type);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) > 0)
			data.write(buffer, 0, n);
		return new WavPlayer(data.toByteArray());
	}
}

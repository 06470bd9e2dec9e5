/*
 * Stand-in for the phone's JSR-135 Player, part of the sound player stand-in in stubs/: only the
 * members that the game calls. See Manager.
 */
package javax.microedition.media;

public interface Player
{
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;
	int CLOSED = 0;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void close();

	int getState();

	void setLoopCount(int count);

	Control getControl(String controlType);
}

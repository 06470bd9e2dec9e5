/*
 * Stand-in for the phone's JSR-135 VolumeControl, part of the sound player stand-in in stubs/.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control
{
	void setMute(boolean mute);

	boolean isMuted();

	int setLevel(int level);

	int getLevel();
}

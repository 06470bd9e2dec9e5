/*
 * Plays the game's sound effects through MMAPI players, selected by an index from 0 to 6. The
 * constructor loads and realizes six wav players. playSound points current at one of them, or at a
 * new looping player for index 0, and rebuilds it if stop had closed it; it then prefetches, sets
 * the volume and starts it. current and volumeControl are shared with stop and setVolume, which
 * act on whichever player was last started. Errors are drawn through the GameContext.
 */
package mimebex.khushboo.popy;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class GameListener implements Control, PlayerListener
{
	private Player prizesPlayer, enemyMeetPlayer, welcomePlayer, collectSkullPlayer, witchPlayer, lightningPlayer;
	public Player current;
	private GameContext errors;
	/**
	 * Set only inside playSound, from the player last started, so setVolume needs an earlier
	 * playSound.
	 */
	private VolumeControl volumeControl;

	public GameListener(GameContext errors)
	{
		this.errors = errors;

		// One try covers all six loads; the first failure skips the rest and is shown on screen.
		try
		{
			// The looping jungle.wav is created fresh for each play of index 0.
			prizesPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/prizes.wav"), "audio/X-wav");
			prizesPlayer.realize();
			enemyMeetPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/enemymeet.wav"), "audio/X-wav");
			enemyMeetPlayer.realize();
			welcomePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/welcome.wav"), "audio/X-wav");
			welcomePlayer.realize();
			collectSkullPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/collectskull.wav"), "audio/X-wav");
			collectSkullPlayer.realize();
			witchPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/witch.wav"), "audio/X-wav");
			witchPlayer.realize();
			lightningPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/lightning.wav"), "audio/X-wav");
			lightningPlayer.realize();

		}
		catch(MediaException me)
		{
			this.errors.showError(me);
		}
		catch(IOException ioe)
		{
			System.out.println("Media file not found : " +ioe);
			this.errors.showError(ioe);
		}
	}


	public final void setVolume(int level)
	{
		// Level 0 mutes instead of setting level 0, and any later nonzero level unmutes first so
		// the new level is heard.
		if(level == 0)
			volumeControl.setMute(true);
		else
		{
			if(volumeControl.isMuted())
				volumeControl.setMute(false);
			volumeControl.setLevel(level);
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData)
	{
	}

	// To play any sound effect.
	public final void playSound(int soundIndex)
	{
		try
		{
			// The looping index 0 player is held only in current, so it is stopped and closed
			// before current moves on; else it would play on out of reach.
			if (current != null && current != prizesPlayer && current != enemyMeetPlayer && current != welcomePlayer
					&& current != collectSkullPlayer && current != witchPlayer && current != lightningPlayer)
				stop();
			// An unknown index leaves current unchanged, so the previous player is started again.
			switch (soundIndex)
			{
			case 0:
				current = Manager.createPlayer(this.getClass().getResourceAsStream("/jungle.wav"), "audio/X-wav");
				current.realize();
				// A loop count of -1 repeats without end until stop closes the player.
				current.setLoopCount(-1);
				break;
			case 1:
				current = prizesPlayer;
				// stop closes a player, and a closed player cannot be restarted, so it is rebuilt
				// from the resource and the field is replaced before current is set again.
				if(prizesPlayer.getState() == Player.CLOSED)
				{
					prizesPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/prizes.wav"), "audio/X-wav");
					prizesPlayer.realize();
				}
				current = prizesPlayer;
				break;
			case 2:
				current = enemyMeetPlayer;
				if(enemyMeetPlayer.getState() == Player.CLOSED)
				{
					enemyMeetPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/enemymeet.wav"), "audio/X-wav");
					enemyMeetPlayer.realize();
				}
				current = enemyMeetPlayer;
				break;
			case 3:
				current = welcomePlayer;
				if(welcomePlayer.getState() == Player.CLOSED)
				{
					welcomePlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/welcome.wav"), "audio/X-wav");
					welcomePlayer.realize();
				}
				current = welcomePlayer;
				break;
			case 4:
				current = collectSkullPlayer;
				if(collectSkullPlayer.getState() == Player.CLOSED)
				{
					collectSkullPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/collectskull.wav"), "audio/X-wav");
					collectSkullPlayer.realize();
				}
				current = collectSkullPlayer;
				break;
			case 5:
				current = witchPlayer;
				if(witchPlayer.getState() == Player.CLOSED)
				{
					witchPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/witch.wav"), "audio/X-wav");
					witchPlayer.realize();
				}
				current = witchPlayer;
				break;
			case 6:
				current = lightningPlayer;
				if(lightningPlayer.getState() == Player.CLOSED)
				{
					lightningPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/lightning.wav"), "audio/X-wav");
					lightningPlayer.realize();
				}
				current = lightningPlayer;
				break;

			default:
			}

			// The inner try prints a different tag from the outer catch, so start errors can be
			// told apart from creation errors.
			try
			{
				// The player is realized and prefetched before start. The volume is reapplied from
				// PopyCanvas.barSize on every play.
				if (current.getState()!= Player.REALIZED)
					current.realize();
				if (current.getState()!= Player.PREFETCHED)
					current.prefetch();
				volumeControl = (VolumeControl)current.getControl("VolumeControl");
				volumeControl.setLevel(PopyCanvas.barSize);
				current.start();
			}
			catch (Exception e)
			{
				System.out.println("caught in playMedia: " +e);
				this.errors.showError(e);
			}
		}
		catch(Exception e)
		{
			System.out.println("Caught in playSoundEffect:" +e);
			this.errors.showError(e);
		}
	}

	public final void stop()
	{
		try
		{
			// Only a started player is stopped and closed; a finished or prefetched one is left
			// open for reuse. Any exception, including current still being null, is only printed.
			if(current.getState() == Player.STARTED)
			{
				current.stop();
				current.close();
			}
		}
		catch (Exception e)
		{
			System.out.println(" in stop :" +e);
		}
	}
}

package Core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.ResourceList;

/**
 * Plays the game's music and effects from /sound/, by their index in ResourceList. Nothing plays
 * while sound is off, and a missing file or audio device only leaves the game silent.
 */
public final class SoundPlayer {
	public static SoundPlayer instance;
	/** The click, loaded once. */
	public static unnamed.SoundPlayer player;

	private boolean enabled = true;
	private Player music = null;
	private Player effect = null;
	private int track = -1;

	public SoundPlayer() {
		player = new unnamed.SoundPlayer();
	}

	public void setEnabled(boolean on) {
		enabled = on;
		if (!on) {
			stopAll();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Replaces the music with the track; loops -1 repeats it forever.
	 */
	public void play(int track, int loops) {
		stop();
		music = start(track, loops);
		if (music != null) {
			this.track = track;
		}
	}

	private Player start(int track, int loops) {
		if (!enabled) {
			return null;
		}
		String name = ResourceList.resourceNames[track];
		try {
			InputStream in = getClass().getResourceAsStream("/sound/" + name);
			if (in == null) {
				return null;
			}
			Player p = Manager.createPlayer(in, name.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
			p.setLoopCount(loops);
			p.start();
			return p;
		} catch (Exception e) {
			System.out.println("No sound " + name + ": " + e);
			return null;
		}
	}

	public void stop() {
		if (music != null) {
			try {
				music.stop();
				music.close();
			} catch (Exception e) {
			}
			music = null;
			track = -1;
		}
	}

	public void stop(int track) {
		if (this.track == track) {
			stop();
		}
	}

	public void stopAll() {
		stop();
		if (effect != null) {
			effect.close();
			effect = null;
		}
	}

	public void pause() {
		try {
			if (music != null) {
				music.stop();
			}
		} catch (Exception e) {
		}
	}

	public void resume() {
		try {
			if (music != null && enabled) {
				music.start();
			}
		} catch (Exception e) {
		}
	}

	public void close() {
		stopAll();
	}

	public void playClick() {
		player.play();
	}

	public void playMove() {
		player.play();
	}

	/** The burst of a broken group, over the music. */
	public void playMatch() {
		if (effect != null) {
			effect.close();
		}
		effect = start(7, 1);
	}

	public void playWin() {
		play(6, 1);
	}
}

package com.shiftup.sound;

import android.media.MediaPlayer;

import com.shiftup.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Music on MediaPlayer, one looping player per file path; the engine names a music by its path.
 * The engine's pause (pauseMusic) and the app's own pause (pauseBGM) are kept apart, so each
 * resume only resumes what its own pause stopped.
 */
public class MusicPlayer
{
	final Map<String, MediaPlayer> m_players = new HashMap<String, MediaPlayer>();
	private final List<MediaPlayer> m_pausedByEngine = new ArrayList<MediaPlayer>();
	private final List<MediaPlayer> m_pausedByApp = new ArrayList<MediaPlayer>();

	/**
	 * Returns the path's prepared player, or null when the file cannot be played.
	 */
	private MediaPlayer GetPlayer(String path)
	{
		MediaPlayer player = m_players.get(path);
		if(player != null)
		{
			return player;
		}
		player = new MediaPlayer();
		try
		{
			player.setDataSource(path);
			player.setLooping(true);
			player.prepare();
		}
		catch (IOException e)
		{
			Logger.e("Moderato", e);
			player.release();
			return null;
		}
		m_players.put(path, player);
		return player;
	}

	public synchronized void preloadMusic(String path)
	{
		GetPlayer(path);
	}

	/**
	 * Plays from the start when isReset is true, else from where the music stood.
	 */
	public synchronized void playMusic(String path, boolean isReset)
	{
		MediaPlayer player = GetPlayer(path);
		if(player == null)
		{
			return;
		}
		if(isReset)
		{
			player.seekTo(0);
		}
		player.start();
	}

	public synchronized void pauseMusic()
	{
		Pause(m_pausedByEngine);
	}

	public synchronized void resumeMusic()
	{
		Resume(m_pausedByEngine);
	}

	public synchronized void pauseBGM()
	{
		Pause(m_pausedByApp);
	}

	public synchronized void resumeBGM()
	{
		Resume(m_pausedByApp);
	}

	private void Pause(List<MediaPlayer> paused)
	{
		for(MediaPlayer player : m_players.values())
		{
			if(player.isPlaying())
			{
				player.pause();
				paused.add(player);
			}
		}
	}

	private void Resume(List<MediaPlayer> paused)
	{
		for(MediaPlayer player : paused)
		{
			player.start();
		}
		paused.clear();
	}

	public synchronized void stopMusic(String name)
	{
		MediaPlayer player = m_players.remove(name);
		if(player == null)
		{
			return;
		}
		m_pausedByEngine.remove(player);
		m_pausedByApp.remove(player);
		player.stop();
		player.release();
	}

	public synchronized void setVolume(String name, float volume)
	{
		MediaPlayer player = m_players.get(name);
		if(player != null)
		{
			player.setVolume(volume, volume);
		}
	}

	public synchronized boolean isMusicPlaying(String name)
	{
		MediaPlayer player = m_players.get(name);
		return player != null && player.isPlaying();
	}
}

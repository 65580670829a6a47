package com.shiftup.sound;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.SystemClock;

import com.shiftup.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sound effects on a SoundPool, by file path. A path is loaded the first time it is played, and
 * that play starts once the load completes. The ids handed out are the player's own, so one stops
 * its play even while the play is still waiting for the load.
 */
public class SoundPlayer
{
	/** A sound not played for this long (60 s) is unloaded by SoundTimeCheck. */
	private static final long UNUSED_SOUND_TIME_MS = 60 * 1000;

	private static class Play
	{
		int soundId;
		int streamId = 0;
		boolean loop;
		long time;
	}

	SoundPool m_soundPool;
	private float m_volume = 1.0f;
	private int m_nextPlayId = 1;
	private final Map<String, Integer> m_soundIds = new HashMap<String, Integer>();
	private final Map<Integer, Boolean> m_loaded = new HashMap<Integer, Boolean>();
	private final Map<Integer, Long> m_lastPlayTimes = new HashMap<Integer, Long>();
	private final Map<Integer, Play> m_plays = new HashMap<Integer, Play>();

	public SoundPlayer()
	{
		AudioAttributes attributes = new AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_GAME)
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			.build();
		m_soundPool = new SoundPool.Builder().setMaxStreams(16).setAudioAttributes(attributes).build();
		m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			{
				OnLoaded(sampleId, status == 0);
			}
		});
	}

	private synchronized void OnLoaded(int soundId, boolean success)
	{
		if(!m_loaded.containsKey(soundId))
		{
			return;
		}
		if(!success)
		{
			Logger.e("Moderato", "Sound load failed " + soundId);
			m_soundIds.values().remove(soundId);
			Forget(soundId);
			return;
		}
		m_loaded.put(soundId, true);
		for(Play play : m_plays.values())
		{
			if(play.soundId == soundId && play.streamId == 0)
			{
				Start(play);
			}
		}
	}

	private void Start(Play play)
	{
		play.streamId = m_soundPool.play(play.soundId, m_volume, m_volume, 1, play.loop ? -1 : 0, 1.0f);
	}

	/**
	 * Returns the play's id, or 0 when the path cannot be loaded or the pool plays nothing.
	 */
	public synchronized int playSound(String path, boolean loop)
	{
		Integer soundId = m_soundIds.get(path);
		if(soundId == null)
		{
			soundId = m_soundPool.load(path, 1);
			if(soundId == 0)
			{
				return 0;
			}
			m_soundIds.put(path, soundId);
			m_loaded.put(soundId, false);
		}
		Play play = new Play();
		play.soundId = soundId;
		play.loop = loop;
		play.time = SystemClock.uptimeMillis();
		m_lastPlayTimes.put(soundId, play.time);
		if(m_loaded.get(soundId))
		{
			Start(play);
			if(play.streamId == 0)
			{
				return 0;
			}
		}
		int playId = m_nextPlayId++;
		m_plays.put(playId, play);
		return playId;
	}

	/**
	 * Returns 1 when the play was stopped, or 0 for an id that plays nothing.
	 */
	public synchronized int stopSound(int playId)
	{
		Play play = m_plays.remove(playId);
		if(play == null)
		{
			return 0;
		}
		if(play.streamId != 0)
		{
			m_soundPool.stop(play.streamId);
		}
		return 1;
	}

	public synchronized void setSoundsVolume(float volume)
	{
		m_volume = volume;
		for(Play play : m_plays.values())
		{
			if(play.streamId != 0)
			{
				m_soundPool.setVolume(play.streamId, volume, volume);
			}
		}
	}

	/**
	 * Stops every effect, those waiting for their load too.
	 */
	public synchronized void end()
	{
		for(Play play : m_plays.values())
		{
			if(play.streamId != 0)
			{
				m_soundPool.stop(play.streamId);
			}
		}
		m_plays.clear();
	}

	/**
	 * Unloads the sounds not played for UNUSED_SOUND_TIME_MS, so the pool does not fill. An effect
	 * that does not loop is taken as over by then; a sound with a looping play is kept.
	 */
	public synchronized void SoundTimeCheck()
	{
		long now = SystemClock.uptimeMillis();
		Iterator<Play> plays = m_plays.values().iterator();
		while(plays.hasNext())
		{
			Play play = plays.next();
			if(!play.loop && now - play.time >= UNUSED_SOUND_TIME_MS)
			{
				plays.remove();
			}
		}

		Iterator<Integer> sounds = m_soundIds.values().iterator();
		while(sounds.hasNext())
		{
			int soundId = sounds.next();
			if(now - m_lastPlayTimes.get(soundId) >= UNUSED_SOUND_TIME_MS && !HasPlays(soundId))
			{
				m_soundPool.unload(soundId);
				Forget(soundId);
				sounds.remove();
			}
		}
	}

	private boolean HasPlays(int soundId)
	{
		for(Play play : m_plays.values())
		{
			if(play.soundId == soundId)
			{
				return true;
			}
		}
		return false;
	}

	private void Forget(int soundId)
	{
		m_loaded.remove(soundId);
		m_lastPlayTimes.remove(soundId);
		Iterator<Play> plays = m_plays.values().iterator();
		while(plays.hasNext())
		{
			if(plays.next().soundId == soundId)
			{
				plays.remove();
			}
		}
	}
}

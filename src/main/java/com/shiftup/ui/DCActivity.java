package com.shiftup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import com.shiftup.sensor.GyroSensorManager;
import com.shiftup.sound.MusicPlayer;
import com.shiftup.sound.SoundPlayer;
import com.shiftup.util.Logger;
import com.shiftup.util.SoftNavigationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the game's activity: it owns the sound players, keeps the gyroscope listening while it
 * is in front, and shows or hides the bottom navigation bar.
 */
public class DCActivity extends Activity
{
	public static SoundPlayer m_soundPlayer = null;
	public static MusicPlayer m_musicPlayer = null;
	static DCActivity m_activity = null;

	private static final String BOTTOM_UI_NAVIGATION_KEY = "BottomUINavigation";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_activity = this;

		m_soundPlayer = new SoundPlayer();
		m_musicPlayer = new MusicPlayer();

		ApplyBottomUINavigation(GetBottomUINavigation());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GyroSensorManager.Start(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		GyroSensorManager.Stop();
	}

	/**
	 * The installed package file of the app.
	 */
	public static String GetApkPath()
	{
		return m_activity.getPackageCodePath();
	}

	/**
	 * 1 shows the navigation bar and 0 hides it. The choice is stored, so it holds on the next
	 * start too.
	 */
	public static void SetBottomUINavigation(int value)
	{
		SharedPreferences shared = m_activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		shared.edit().putInt(BOTTOM_UI_NAVIGATION_KEY, value).commit();
		ApplyBottomUINavigation(value);
	}

	/**
	 * Before any choice is stored, SoftNavigationManager's first-run value decides.
	 */
	public static int GetBottomUINavigation()
	{
		SharedPreferences shared = m_activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return shared.getInt(BOTTOM_UI_NAVIGATION_KEY, SoftNavigationManager.m_showOnFirstRun ? 1 : 0);
	}

	private static void ApplyBottomUINavigation(final int value)
	{
		final Activity activity = m_activity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				int flags = View.SYSTEM_UI_FLAG_VISIBLE;
				if(value == 0)
				{
					flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
				activity.getWindow().getDecorView().setSystemUiVisibility(flags);
			}
		});
	}

	/**
	 * Copies each file of the assets' pack folder into dir/pack unless it is there already. Unlike
	 * ux_default, the pack is never refreshed.
	 */
	public static void CopyPackIfAbsent(String dir, AssetManager assets)
	{
		File packDir = new File(dir, "pack");
		packDir.mkdirs();
		try
		{
			for(String name : assets.list("pack"))
			{
				File target = new File(packDir, name);
				if(target.exists())
				{
					continue;
				}
				InputStream in = assets.open("pack/" + name);
				OutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[2048];
				int read;
				while((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
			}
		}
		catch (IOException e)
		{
			Logger.e("Moderato", e);
		}
	}
}

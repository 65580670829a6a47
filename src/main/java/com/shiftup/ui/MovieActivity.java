/*
 * Builds a frame holding one full-size, centred VideoView, starts the movie at once, and leaves
 * the rest to three MediaPlayer listeners: one mutes the player once it is prepared, and the other
 * two finish the activity on completion or on error. A touch can also finish it when mTouchToSkip
 * is set. Every setting comes from the static fields, which are read only once in onCreate, so a
 * change made after the activity has started has no effect on the movie already showing.
 */
package com.shiftup.ui;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.shiftup.util.Logger;

/**
 * Plays fileName full screen over the background colour and closes when the movie ends or fails.
 * The caller sets the static fields before it starts the activity.
 */
public class MovieActivity extends Activity
{
	public static String fileName = "";
	public static int mBackgroundRed = 0;
	public static int mBackgroundGreen = 0;
	public static int mBackgroundBlue = 0;
	public static boolean mMute = false;
	public static boolean mTouchToSkip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout layout = new FrameLayout(this);
		// Each channel is taken in 0..255, so 0, 0, 0 gives black and 255, 255, 255 gives white
		// behind any letterboxed area of the video.
		layout.setBackgroundColor(Color.rgb(mBackgroundRed, mBackgroundGreen, mBackgroundBlue));

		VideoView videoView = new VideoView(this);
		layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(layout);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// The MediaPlayer is only handed out once it is prepared, so muting has to happen
				// here; the video still plays, with both channels at volume 0.
				if(mMute)
				{
					mp.setVolume(0, 0);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				Logger.e("Moderato", "Movie failed " + what + " " + extra);
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not also call the completion listener.
				return true;
			}
		});
		videoView.setVideoPath(fileName);
		// VideoView holds this start until the file is prepared, so it is safe to call straight
		// after setVideoPath.
		videoView.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN finishes, so a single touch ends the movie once; with mTouchToSkip off,
		// every event goes on to the default handling.
		if(mTouchToSkip && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}
}

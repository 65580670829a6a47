/*
 * Tests that MainActivity's static calls launch the movie player and the in-app web page with the
 * settings given beforehand. Each launch is caught as the next started intent, and the target
 * activity is then built from that intent so its views can be checked. The movie settings and the
 * page title, back label, URL and orientation all travel through the intent. OpenURL is also
 * checked, which instead sends the URL to the system with a view intent.
 */
package com.DalbeVel.DestinyChild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import com.shiftup.ui.MovieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MovieAndPageTest
{
	private MainActivity m_activity;

	@Before
	public void setUp()
	{
		m_activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ViewGroup Root(android.app.Activity activity)
	{
		// The first child of the content frame is the layout root that each activity sets.
		return (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private MovieActivity StartMovie(int touchToSkip)
	{
		// These settings must come before playMovie, which carries them into the launch intent.
		MainActivity.setMovieBackgroundColor(10, 20, 30);
		MainActivity.setMovieMute(1);
		MainActivity.setMovieTouchToSkip(touchToSkip);
		MainActivity.playMovie("/data/opening.mp4");
		// getNextStartedActivity removes the intent it returns, so each launch can be read only
		// once.
		Intent started = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(MovieActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(MovieActivity.class, started).setup().get();
	}

	private static boolean Touch(MovieActivity movie)
	{
		// A single ACTION_DOWN at (10, 10) is enough to test skipping.
		return movie.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void moviePlaysOverItsBackgroundAndCloses()
	{
		MovieActivity movie = StartMovie(1);
		ViewGroup root = Root(movie);
		assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable)root.getBackground()).getColor());
		ShadowVideoView video = shadowOf((VideoView)root.getChildAt(0));
		assertEquals("/data/opening.mp4", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		MediaPlayer player = new MediaPlayer();
		// Calling onPrepared by hand stands for the video becoming ready, and with mute set to 1
		// the player's volume is expected to be 0.
		video.getOnPreparedListener().onPrepared(player);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
		Touch(movie);
		assertTrue(movie.isFinishing());

		movie = StartMovie(0);
		Touch(movie);
		// With touch-to-skip off, the touch is ignored and the movie stays open until the video
		// completes.
		assertFalse(movie.isFinishing());
		shadowOf((VideoView)Root(movie).getChildAt(0)).getOnCompletionListener().onCompletion(null);
		assertTrue(movie.isFinishing());
	}

	@Test
	public void pageShowsTheUrlUnderItsBackButton()
	{
		MainActivity.OpenURLByPage("Notice", "Close", "https://example.com/notice", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Intent started = shadowOf(m_activity).getNextStartedActivity();
		URLActivity page = Robolectric.buildActivity(URLActivity.class, started).setup().get();

		ViewGroup root = Root(page);
		// The layout puts the back button first and the WebView second.
		Button back = (Button)root.getChildAt(0);
		assertEquals("Close", back.getText().toString());
		assertEquals("https://example.com/notice", shadowOf((WebView)root.getChildAt(1)).getLastLoadedUrl());
		// The page locks to the orientation passed as the fourth argument.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		back.performClick();
		assertTrue(page.isFinishing());

		MainActivity.OpenURL("https://example.com/shop");
		started = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/shop"), started.getData());
	}
}

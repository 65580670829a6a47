/*
 * Robolectric tests that start MainActivity and then call its static methods the way the native
 * engine does. The tests check the results through Android shadows: rendering mode, sound and
 * music state, device facts, preferences, files, the clipboard and billing response codes. setUp
 * builds a resumed activity before each test, and the static calls act on that instance. Work
 * handed to the engine's GL thread is only observed after OnLogicThread has waited for that
 * thread. Each test that changes the global time zone restores it before returning.
 */
package com.DalbeVel.DestinyChild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * MainActivity's static methods, called as the engine calls them once Robolectric has started the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Kept so tests can drive lifecycle steps such as pause, resume and configuration changes
	 * after setup.
	 */
	private ActivityController<MainActivity> m_controller;
	private MainActivity m_activity;

	@Before
	public void setUp()
	{
		// setup() runs create, start and resume, so the GL view and sound players exist before any
		// static call.
		m_controller = Robolectric.buildActivity(MainActivity.class).setup();
		m_activity = m_controller.get();
	}

	/** Runs on the GL thread and waits for it, so everything queued before has run. */
	static String OnLogicThread() throws Exception
	{
		// A one-element array lets the lambda hand the thread name back, since a captured local
		// must be effectively final.
		final String[] name = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		MainActivity.RunOnLogicThread(() -> {
			name[0] = Thread.currentThread().getName();
			done.countDown();
		});
		// Fails the test if the GL thread has not run the task within 5 seconds, instead of
		// hanging.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return name[0];
	}

	private GLSurfaceView GLView()
	{
		// Relies on the GL surface being the first child of the content frame.
		return (GLSurfaceView)((android.view.ViewGroup)m_activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void pauseAndResumeSwitchRenderingAndSound() throws Exception
	{
		File music = new File(m_activity.getExternalFilesDir(null), "bgm.ogg");
		// Registering a 60000 ms duration with no preparation delay lets the shadow player prepare
		// this path even though the file does not exist.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MainActivity.playMediaPlayer(music.getPath(), 1);
		int effect = MainActivity.playSoundPool(music.getPath());

		m_controller.pause();
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, GLView().getRenderMode());
		assertFalse(MainActivity.isPlayMediaPlayer(music.getPath()));
		// 0 means the effect is no longer playing, so the pause stopped sound effects as well as
		// music.
		assertEquals(0, MainActivity.stopSoundPool(effect));

		m_controller.resume();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, GLView().getRenderMode());
		assertTrue(MainActivity.isPlayMediaPlayer(music.getPath()));
	}

	@Test
	public void configurationChangeResizesTheEngineInPixels() throws Exception
	{
		// setQualifiers only affects activities built afterwards, so setUp is called again to
		// rebuild under the new density.
		RuntimeEnvironment.setQualifiers("xxhdpi");
		setUp();
		Configuration config = new Configuration(m_activity.getResources().getConfiguration());
		config.screenWidthDp = 100;
		config.screenHeightDp = 200;
		EngineOutput output = new EngineOutput();
		// xxhdpi is 480 dpi, a scale of 3, so 100 x 200 dp becomes 300 x 600 pixels.
		m_controller.configurationChange(config);
		// The resize reaches the engine on the GL thread, so the output is only checked after that
		// thread has caught up.
		OnLogicThread();
		assertTrue(output.Close().contains("nativeResize 300 x 600"));
	}

	@Test
	public void backKeyGoesToTheEngine()
	{
		EngineOutput output = new EngineOutput();
		// Back is consumed and forwarded to the engine, while other keys return false and are left
		// to the system.
		assertTrue(m_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(m_activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(output.Close().contains("nativeOnPressBackButton"));
	}

	@Test
	public void renderingControl() throws Exception
	{
		MainActivity.StopRendering();
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, GLView().getRenderMode());
		MainActivity.StartRendering();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, GLView().getRenderMode());
		// RunOnLogicThread runs on the render thread, which GLSurfaceView names starting with
		// "GLThread".
		assertTrue(OnLogicThread().startsWith("GLThread"));

		// 20 fps: a frame drawn right after another waits out the rest of 50 ms.
		MainActivity.SetRenderFPS(20);
		// The renderer is read from the view's private field so frames can be drawn directly in
		// the test thread.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(GLView(), "mRenderer");
		// The first frame sets the time that the next frame's wait is measured from.
		renderer.onDrawFrame(null);
		long start = SystemClock.uptimeMillis();
		renderer.onDrawFrame(null);
		assertTrue(SystemClock.uptimeMillis() - start >= 50);
	}

	@Test
	public void bottomNavigationBarIsHiddenUntilShown()
	{
		View decor = m_activity.getWindow().getDecorView();
		// The bar starts hidden: the getter reports 0 and the hide-navigation flag is set on the
		// decor view.
		assertEquals(0, MainActivity.GetButtomUINavigation());
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		MainActivity.SetButtomUINavigation(1);
		assertEquals(1, MainActivity.GetButtomUINavigation());
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Test
	public void orientationRequestsAndExit()
	{
		m_activity.SetRequestOrientationLandscape();
		// The user-landscape and user-portrait variants are expected, not the fixed sensor ones.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, m_activity.getRequestedOrientation());
		m_activity.SetRequestOrientationPortrait();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, m_activity.getRequestedOrientation());
		MainActivity.ExitApp();
		// ExitApp kills the app's own process, which ShadowProcess records instead of ending the
		// test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void appAndDeviceFacts()
	{
		assertEquals("com.linegames.dcglobal", MainActivity.GetPackageName());
		assertEquals("1.0.0", MainActivity.GetCurrentVersion());
		assertEquals(1, MainActivity.GetVersionCode());
		Signature signature = new Signature("0123abcd");
		// The package manager is given a known signature so the returned value can be compared
		// with its hashCode.
		shadowOf(m_activity.getPackageManager()).getInternalMutablePackageInfo("com.linegames.dcglobal").signatures = new Signature[] { signature };
		assertEquals(signature.hashCode(), MainActivity.GetAndroidPackageSignature());

		// The default time zone is JVM-wide, so it is restored in finally to keep it from leaking
		// into later tests.
		TimeZone original = TimeZone.getDefault();
		try
		{
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
			assertEquals("GMT+05:30", MainActivity.GetTimeZone());
			// An offset of +05:30 is 5.5 hours, which is 19800 seconds, so the offset is reported
			// in seconds.
			assertEquals(19800, MainActivity.GetTimeZoneOffset());
			TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"));
			// The name is the zone's offset written as GMT±hh:mm, while GetTimeZoneID returns the
			// region ID itself.
			assertEquals("GMT-04:00", MainActivity.GetTimeZone());
			assertEquals("America/Caracas", MainActivity.GetTimeZoneID());
		}
		finally
		{
			TimeZone.setDefault(original);
		}

		assertTrue(MainActivity.IsAvailableAndroid(21));
		assertFalse(MainActivity.IsAvailableAndroid(10000));
		assertFalse(MainActivity.GetABIS().isEmpty());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Only a fully mounted state counts as present, so read-only storage gives 0.
		assertEquals(0, MainActivity.IsExistSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, MainActivity.IsExistSDCard());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.processName = other.packageName;
		shadowOf(m_activity.getPackageManager()).installPackage(other);
		// "example.other" finds "com.example.other", so a match on part of an installed package
		// name is enough.
		assertEquals(1, MainActivity.IsExistApp("example.other"));
		assertEquals(0, MainActivity.IsExistApp("com.not.installed"));

		Settings.Secure.putString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", MainActivity.GetUUID());
		shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", MainActivity.GetIMEI());
		// Without the phone-state permission an empty string is expected instead of an exception.
		shadowOf((TelephonyManager)m_activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals("", MainActivity.GetIMEI());
	}

	@Test
	public void localeAndLanguage()
	{
		// The qualifiers select French for the Canada region, and GetLineLocale gives the region
		// code.
		RuntimeEnvironment.setQualifiers("fr-rCA");
		assertEquals("CA", MainActivity.GetLineLocale());
		assertEquals(Locale.getDefault().getLanguage(), MainActivity.GetCurrentLanguage());
		assertEquals(Locale.getDefault().toString(), MainActivity.GetDeviceLocale());
	}

	@Test
	public void preferences()
	{
		MainActivity.SetSharedPreference("name", "hero");
		MainActivity.SetSharedPreferenceInt("level", 7);
		assertEquals("hero", MainActivity.GetSharedPreference("name"));
		assertEquals(7, MainActivity.GetSharedPreferenceInt("level"));
		// A missing string key reads as an empty string, not null.
		assertEquals("", MainActivity.GetSharedPreference("missing"));

		// Before anything is stored, the user language and culture fall back to the device's
		// default locale.
		assertEquals(Locale.getDefault().getLanguage(), MainActivity.GetUserLanguage());
		assertEquals(Locale.getDefault().toString(), MainActivity.GetUserLanguageCulture());
		MainActivity.SetUserLanguage("ko");
		MainActivity.SetUserLanguage("");
		MainActivity.SetUserLanguageCulture("ko_KR");
		MainActivity.SetUserLanguageCulture(null);
		// The empty and null values are ignored, so the earlier "ko" and "ko_KR" survive.
		assertEquals("ko", MainActivity.GetUserLanguage());
		assertEquals("ko_KR", MainActivity.GetUserLanguageCulture());

		// commit() writes synchronously, so the values are present when the getters read them.
		m_activity.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("referrer", "utm_source=shop").commit();
		PreferenceManager.getDefaultSharedPreferences(m_activity).edit().putString("registration_id", "token-1").commit();
		// The referrer is read from the "pref" file and the push token from the default
		// preferences, two separate stores.
		assertEquals("utm_source=shop", MainActivity.GetReferrer());
		assertEquals("token-1", MainActivity.GetPushToken());
	}

	@Test
	public void storage() throws Exception
	{
		assertEquals(m_activity.getExternalFilesDir(null).getPath(), MainActivity.GetExternalFileDirectory());
		File cache = m_activity.getExternalCacheDir();
		// GetExternalStorageDirectory returns the external cache directory.
		assertEquals(cache.getPath(), MainActivity.GetExternalStorageDirectory());

		File sub = new File(cache, "sub");
		sub.mkdirs();
		new File(cache, "a.bin").createNewFile();
		new File(sub, "b.bin").createNewFile();
		MainActivity.ClearCache();
		assertFalse(new File(cache, "a.bin").exists());
		assertFalse(new File(sub, "b.bin").exists());
		// ClearCache deletes files at every depth of the cache but leaves the directories in
		// place.
		assertTrue(sub.isDirectory());

		File tree = new File(MainActivity.GetExternalFileDirectory(), "tree/leaf");
		tree.mkdirs();
		new File(tree, "c.bin").createNewFile();
		// The name is taken relative to the external files directory, and the whole tree is
		// removed even though it holds a non-empty subfolder.
		MainActivity.deleteExternalFileDirectory("tree");
		assertFalse(tree.getParentFile().exists());
	}

	@Test
	public void copyToClipboard()
	{
		MainActivity.CopyToClipboard("friend code 1234");
		ClipboardManager clipboard = (ClipboardManager)m_activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("friend code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void billingResponseCodes()
	{
		Bundle bundle = new Bundle();
		// An empty bundle gives 0.
		assertEquals(0, MainActivity.getResponseCodeFromBundle(bundle));
		bundle.putInt("RESPONSE_CODE", 7);
		assertEquals(7, MainActivity.getResponseCodeFromBundle(bundle));
		bundle.putLong("RESPONSE_CODE", 4294967297L);
		// 4294967297 is 2^32 + 1, and narrowing it to an int keeps the low 32 bits, which gives 1.
		assertEquals(1, MainActivity.getResponseCodeFromBundle(bundle));
		bundle.putString("RESPONSE_CODE", "7");
		// A string value is not parsed, so it gives 0.
		assertEquals(0, MainActivity.getResponseCodeFromBundle(bundle));

		Intent intent = new Intent().putExtra("OTHER", 1);
		assertEquals(0, m_activity.getResponseCodeFromIntent(intent));
		intent.putExtra("RESPONSE_CODE", 5L);
		assertEquals(5, m_activity.getResponseCodeFromIntent(intent));
	}
}

/*
 * Starts MainActivity under Robolectric and checks what its start leaves behind. The first test
 * checks the window and views (the GL surface as the first content child, a portrait request,
 * keep-screen-on and pan input), the surface size taken from the last "Moderato" log lines, the
 * pack and ux_default copies, and the keyboard fit after a global layout. The second test starts
 * the activity twice. It checks that a restart rebuilds ux_default but keeps a pack file that
 * already exists.
 */
package com.DalbeVel.DestinyChild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.shiftup.renderer.OpenGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's start: Robolectric starts MainActivity from the manifest, with the engine's stand-in
 * from stubs/ loaded. README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	/**
	 * Reads the whole file as UTF-8; it throws when the file does not exist.
	 */
	static String Read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Waits up to 5 s for the ux_default worker thread to copy the file. */
	static void AwaitFile(File file, String text) throws Exception
	{
		// exists() is checked first, so Read is never called on a file not yet created. A partly
		// written file just fails the equals and is read again 50 ms later, for 100 tries at most.
		for(int i = 0; i < 100 && !(file.exists() && Read(file).equals(text)); i++)
		{
			Thread.sleep(50);
		}
		assertEquals(text, Read(file));
	}

	@Test
	public void startSetsUpTheGameScreen() throws Exception
	{
		// A landscape screen: the shorter side still goes to the surface as the width.
		RuntimeEnvironment.setQualifiers("w800dp-h400dp");
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// whole start path has run before the checks.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(MainActivity.GetContext() == activity);
		View content = activity.findViewById(android.R.id.content);
		View glView = ((android.view.ViewGroup)content).getChildAt(0);
		assertTrue(glView instanceof OpenGLSurfaceView);
		// Portrait is requested even though the qualifiers above give a landscape screen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// softInputMode also carries state bits, so only the adjust bits are compared.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, window.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
		assertNotNull(MainActivity.m_apkPath);

		// Integer.parseInt(null) throws, so a start that logs no size line fails here.
		int width = Integer.parseInt(LastLog("real width : "));
		int height = Integer.parseInt(LastLog("real height : "));
		// The size is the failure message. On the 800 x 400 dp screen, width < height shows the
		// shorter side went to the width.
		assertTrue(width + " x " + height, width > 0 && width < height);

		File dataDir = new File(MainActivity.GetExternalFileDirectory());
		// The pack file is read without waiting, as the pack copy is expected to be done by the
		// time setup() returns; ux_default is awaited instead.
		String packText = Read(new File(dataDir, "pack/readme.txt"));
		assertEquals(ReadAsset(activity, "pack/readme.txt"), packText);
		AwaitFile(new File(dataDir, "ux_default/readme.txt"), ReadAsset(activity, "ux_default/readme.txt"));

		// The keyboard workaround fits the game view to the visible frame.
		glView.getViewTreeObserver().dispatchOnGlobalLayout();
		// The frame is read the same way the layout listener reads it, so the check holds whatever
		// frame Robolectric reports.
		Rect frame = new Rect();
		glView.getWindowVisibleDisplayFrame(frame);
		assertEquals(frame.height(), glView.getLayoutParams().height);

		// dataDir.list() names only the top-level entries, such as pack and ux_default.
		System.out.println("[start] " + activity.getClass().getName() + " shows " + glView.getClass().getName()
			+ ", surface " + width + " x " + height + ", data copied into " + dataDir + ": " + String.join(", ", dataDir.list()));
	}

	@Test
	public void startRefreshesUxDefaultButKeepsThePack() throws Exception
	{
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		File dataDir = new File(MainActivity.GetExternalFileDirectory());
		File uxFile = new File(dataDir, "ux_default/readme.txt");
		// The first start's ux_default copy must be complete before the files are tampered with,
		// or the worker could overwrite the changes.
		AwaitFile(uxFile, ReadAsset(first, "ux_default/readme.txt"));
		// There are three changes: a file the assets lack, a changed ux_default file and a changed
		// pack file.
		File stale = new File(dataDir, "ux_default/stale.txt");
		Files.write(stale.toPath(), "old".getBytes());
		Files.write(uxFile.toPath(), "old".getBytes());
		File packFile = new File(dataDir, "pack/readme.txt");
		Files.write(packFile.toPath(), "kept".getBytes());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();

		AwaitFile(uxFile, ReadAsset(second, "ux_default/readme.txt"));
		// This is checked only after the readme is restored, as the test expects the stale file to
		// be gone by the time the copy has finished.
		assertFalse(stale.exists());
		// The pack copy skips files that already exist, so the changed text survives the restart.
		assertEquals("kept", Read(packFile));
	}

	static String ReadAsset(MainActivity activity, String name) throws Exception
	{
		byte[] bytes = new byte[4096];
		// A single read into 4096 bytes, so the asset is expected to be smaller than that and
		// returned by one read.
		int length = activity.getAssets().open(name).read(bytes);
		return new String(bytes, 0, length, StandardCharsets.UTF_8);
	}

	static String LastLog(String prefix)
	{
		String found = null;
		// Every matching message is scanned and the last one kept, so the latest start's value
		// wins; the result is null when none matches.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Moderato"))
		{
			if(item.msg.startsWith(prefix))
			{
				found = item.msg.substring(prefix.length());
			}
		}
		return found;
	}
}

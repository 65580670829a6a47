/*
 * Hosts the game's OpenGL surface and exposes a large set of static helpers that reach the running
 * activity through the static m_this, loading the native library when the class is initialized.
 * onCreate stores m_this first and then runs Initialize, which copies pack data and starts a
 * background refresh of the ux_default asset folder before it creates a portrait-sized GL view.
 * The static helpers forward to the sound and music players, gyro manager, movie and URL
 * activities, clipboard, shared preferences and build or locale queries, and they mostly report
 * flags as 1 or 0 ints. The text-input dialog keeps its state in static fields: the UI thread
 * writes them and callers poll them through IsOpenInputDialog, GetIsCanceled and
 * GetInputDialogText.
 */
package com.DalbeVel.DestinyChild;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.linegames.dcglobal.R;
import com.shiftup.renderer.OpenGLRenderer;
import com.shiftup.renderer.OpenGLSurfaceView;
import com.shiftup.sensor.GyroSensorManager;
import com.shiftup.ui.DCActivity;
import com.shiftup.ui.MovieActivity;
import com.shiftup.util.Converter;
import com.shiftup.util.Logger;
import com.shiftup.util.SoftNavigationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MainActivity extends DCActivity
{

	/**
	 * Shared GL view that stays null until Initialize runs; onPause, onResume and SetRenderFPS
	 * check for null, but StartRendering, StopRendering, RunOnLogicThread and
	 * onConfigurationChanged dereference it directly, so they need Initialize to have completed.
	 */
	private static OpenGLSurfaceView mGLView;
	/**
	 * Latest created instance, set at the start of onCreate; every static helper that touches
	 * m_this needs onCreate to have run at least once, or it throws a NullPointerException.
	 */
	static MainActivity m_this = null;
	/**
	 * Filled in Initialize from DCActivity.GetApkPath.
	 */
	static String m_apkPath = null;
	static { System.loadLibrary("SoulCollector"); }
	static ArrayList<Map<String, String>> m_metaInfo = null;
	
	/**
	 * Concatenating with "" turns the File returned by getExternalStorageDirectory into its path
	 * string.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory() +"";
	
	//루팅체크할대상 파일경로
	public static final String ROOTING_PATH_1 = "/system/bin/su";
	public static final String ROOTING_PATH_2 = "/system/xbin/su";
	public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
	
	/**
	 * Each of the four entries is ROOT_PATH followed directly by one ROOTING path; because every
	 * ROOTING path starts with "/", the result has a single separator, for example ROOT_PATH +
	 * "/system/bin/su".
	 */
	public static String[] RootFilesPath = 
	{
		ROOT_PATH+ROOTING_PATH_1, ROOT_PATH+ROOTING_PATH_2,
		ROOT_PATH+ROOTING_PATH_3, ROOT_PATH+ROOTING_PATH_4
	};
	
	/**
	 * Returns null until the first onCreate has set m_this.
	 */
	public static MainActivity GetContext()
	{
		return m_this;
	}

	/**
	 * Order matters: pack data is copied synchronously, while the ux_default refresh runs on its
	 * own thread and may still be running when the GL view is created and shown here.
	 */
	protected void Initialize()
	{
		PackDataSetting();
		DefaultDataSetting();
			
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		
		m_apkPath = DCActivity.GetApkPath();

		/***** 렌더링 스레드 시작 *****/
		mGLView = new OpenGLSurfaceView(this, new OpenGLRenderer());

		Logger.i("Moderato", "Setcontent VIew begin");
		setContentView(mGLView);
		Logger.i("Moderato", "Setcontent VIew end");
		// On API 30 and above the size comes from the current window bounds; below that,
		// getRealMetrics gives the full display size including system bars.
		int realWidth = 0;
        int realHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            realWidth = windowMetrics.getBounds().width();
            realHeight = windowMetrics.getBounds().height();
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);

            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;
        }
        // Puts the shorter side in width so the GL view always gets portrait dimensions whatever
        // the current rotation, for example 2400x1080 becomes 1080x2400.
        if(realWidth > realHeight){
            int tmp = realWidth;
            realWidth = realHeight;
            realHeight = tmp;
        }
		mGLView.SetSize(realWidth, realHeight);

		Logger.i("Moderato", "real width : " + realWidth);
		Logger.i("Moderato", "real height : " + realHeight);

		// Kept in a static field; FLAG_KEEP_SCREEN_ON stops the display from sleeping while this
		// window is visible.
		m_powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		@SuppressWarnings("unused")
		Uri dataIntent = getIntent().getData();

		// ADJUST_PAN shifts the window when the soft keyboard appears instead of resizing the GL
		// surface.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


		//// Dialog
		m_inputDialog = null;
		Logger.i("Moderato", "Assist Activity begin");
		AndroidBug5497Workaround.assistActivity(this);
		Logger.i("Moderato", "Assist Activity end");
	}

	public static PowerManager m_powerManager;
	private MediaPlayer mPlayer;
	private SurfaceHolder mSh;

	boolean mFirst = true;

	/**
	 * Runs on the calling thread, so onCreate waits for the pack copy into the external files
	 * directory before it continues.
	 */
	@SuppressLint("SdCardPath")
	public static void PackDataSetting()
	{
		CopyPackIfAbsent(GetExternalFileDirectory(), m_this.getAssets());
	}
	/**
	 * The thread deletes the stored ux_default folder and then copies it fresh from the assets, so
	 * files dropped from the assets do not linger; nothing waits for this thread, so code reading
	 * ux_default during startup can see a partial folder.
	 */
	public static void DefaultDataSetting() {
		Thread defaultDataCopyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				//저장되어 있는 ux_default 폴더를 삭제시킨다
				deleteExternalFileDirectory("ux_default");
				
				//기본파일목록을 갱신시킨다.
				copyAssetFolder("ux_default");
			}
		});
		
		defaultDataCopyThread.start();
	}
	
	/**
	 * targetPath is relative to the app's external files directory.
	 */
	public static void deleteExternalFileDirectory(String targetPath) {
		
		File deleteFolder = new File(GetExternalFileDirectory() + "/" + targetPath);
		deleteRecursive(deleteFolder);
	}
	
	/**
	 * Depth-first: a directory's children are removed before the directory, because File.delete
	 * fails on a non-empty directory; a path that does not exist just makes the final delete
	 * return false.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			 for (int i = 0; i < children.length; i++) {
			       File temp = new File(fileOrDirectory, children[i]);
			       if(temp.isDirectory()){
			           deleteRecursive(temp);
			        }
			       else{
			           temp.delete();
			        }
			    }
		}
	    fileOrDirectory.delete();
	}
	

	/**
	 * AssetManager.list returns an empty array for a plain file, so an entry with no children is
	 * copied as a file and any other entry is copied recursively; an empty asset folder looks like
	 * a file, so opening it throws and the error is only logged.
	 */
	public static void copyAssetFolder(String srcName) {
		AssetManager assetManager = m_this.getAssets();
		String[] files = null;
		try {
			files = assetManager.list(srcName);
		} catch (IOException e) {
			Logger.e("Moderato", e);
		}

		// mkdir creates only the last path level, which works because the recursion always creates
		// a parent folder before it descends into a child.
		File dir = new File(GetExternalFileDirectory() +"/" + srcName);
		if (!dir.exists()) {
			if (!dir.mkdir()) {
				Logger.e("Moderato", "Failed to create directory");
				return;
			}

		}

		for (String filename : files) {

			String[] temp = null;
			try {
				temp = assetManager.list(srcName + "/" + filename);
			} catch (IOException e) {
				Logger.e("Moderato", e);
			}
			if (temp.length == 0) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(srcName + "/" + filename);
					out = new FileOutputStream(GetExternalFileDirectory() +"/" + srcName + "/" + filename);
					copyFile(in, out);
					// Each stream is set to null right after closing, so the finally block closes
					// only the streams left open when an IOException interrupts the copy.
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				} catch (IOException e) {
					Logger.e("Moderato", e);
				} finally {
					// Ensure that the streams are closed
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							Logger.e("Moderato", "Failed to close input stream");
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							Logger.e("Moderato", "Failed to close output stream");
						}
					}

				}
			}
			else
			{
				copyAssetFolder(srcName+"/"+filename);
			}
		}
	}

	/**
	 * Copies in 2048-byte chunks until read returns -1 and leaves closing both streams to the
	 * caller.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[2048];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before anything else so the static helpers used later in this method, such as
		// GetExternalFileDirectory inside PackDataSetting, find this instance.
		m_this = this;
		SoftNavigationManager.ShowOnFirstRun(false);
		
		super.onCreate(savedInstanceState); // 부모 호출
		// The returned megabyte count is discarded; the call here only logs the free space.
		this.GetFreeDiskspace();

		Initialize();

	}
	
	/**
	 * m_soundPlayer and m_musicPlayer are inherited rather than declared here; each handler below
	 * checks for null, but the sound and music helpers further down call them directly.
	 */
	public static void SoundTimeCheck()
	{
		if(m_soundPlayer != null)
		{
			m_soundPlayer.SoundTimeCheck();
		}
	}

	/**
	 * Rendering switches to on-demand before the GL view pauses; sound effects are ended rather
	 * than paused and background music is paused, and onResume restarts only rendering and the
	 * music.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if(mGLView != null)
		{
			mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); // 렌더링 중지
			mGLView.onPause();
		}

		if(m_soundPlayer != null)
		{
			m_soundPlayer.end();
		}
		
		if(m_musicPlayer != null)
		{
			m_musicPlayer.pauseBGM();	
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(mGLView != null)
		{
			mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			mGLView.onResume();
		}
		
		if(m_musicPlayer != null)
		{
			m_musicPlayer.resumeBGM();
		}
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	// Activity가 화면에서 정상 표시된 경우 호출
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	// Activity가 화면에서 가려지게 될 경우 호출
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	//화면회전에 따른 이벤트 처리를 한다
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d("Moderato","onConfigurationChanged");

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_UNDEFINED:	// 0
			Logger.d("Moderato","onConfigurationChanged orientation is ORIENTATION_UNDEFINED");
        	break;
		case Configuration.ORIENTATION_PORTRAIT:
			Logger.d("Moderato","onConfigurationChanged orientation is ORIENTATION_PORTRAIT");
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			Logger.d("Moderato","onConfigurationChanged orientation is ORIENTATION_LANDSCAPE");
			break;
		}
		
		// The return values are not used; the version check limits the calls to API 24 and above,
		// where both methods exist.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			isInMultiWindowMode();
			isInPictureInPictureMode();
		}

		// These values are copied into finals because the lambda runs later on the GL thread.
		final int screenHeightDp = newConfig.screenHeightDp;
		final int screenWidthDp = newConfig.screenWidthDp;
		final int dcScreenWidthPx = Converter.convertDpToPx(screenWidthDp);
		final int dcScreenHeightPx = Converter.convertDpToPx(screenHeightDp);
		
		mGLView.queueEvent(() -> {
			OpenGLRenderer.nativeResize(dcScreenWidthPx, dcScreenHeightPx);
		});
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
	{
		super.onMultiWindowModeChanged(isInMultiWindowMode);
	}

	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode)
	{
		super.onPictureInPictureModeChanged(isInPictureInPictureMode);
	}

	/**
	 * Ignored until Initialize has created the GL view.
	 */
	public static void SetRenderFPS(int fps)
	{
		if(mGLView != null)
		{
			mGLView.SetFPS(fps);
		}
	}
	
	public static void SetButtomUINavigation(int value)
	{
		DCActivity.SetBottomUINavigation(value);
	}
	
	public static int GetButtomUINavigation()
	{
		return DCActivity.GetBottomUINavigation();
	}
	
	//앱 패키지 이름 가져오기
	public static String GetPackageName()
	{
		String packageName = "";
		try
		{
        	packageName = m_this.getApplication().getPackageName();
        } 
		catch (Exception e)
		{
			
		}
		return packageName;
	}
	
	/**
	 * Returns "" when the package lookup fails with NameNotFoundException.
	 */
	public static String GetCurrentVersion()
	{
		String versionName = "";
		try
		{
        	String packageName = m_this.getApplication().getPackageName();
        	versionName = m_this.getApplication().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } 
		catch (PackageManager.NameNotFoundException e)
		{
			
		}
		return versionName;
	}

	//안드로이드 서명값 가져오기
	public static int GetAndroidPackageSignature()
	{
		int hashCode = 0;
		// Check the currently signed certificate's hash
        try {  
            String packageName = m_this.getApplication().getPackageName();
        	Signature[] signatures = m_this.getApplication().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;  
            if(signatures.length > 0) {  
                hashCode = signatures[0].hashCode();  
            }  
        } catch (PackageManager.NameNotFoundException nnfe) {  
        }
        return hashCode;
	}
	
	//시간대 가져오기
	public static String GetTimeZone()
	{
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		int timeOffset = TimeZone.getDefault().getOffset(c.getTimeInMillis());
		int nHours = Math.abs(timeOffset / (60 * 60 * 1000));
		int nMinutes = Math.abs( timeOffset / (60 * 1000) % 60 );
		String strTime = String.format("%02d:%02d", nHours, nMinutes);
		
		return "GMT" + (timeOffset >= 0 ? "+" : "-") + strTime;
	}

	/** Time zone identifiers are codes such as "America/Los_Angeles" */
	@SuppressWarnings("unused")
	static public String GetTimeZoneID()
	{
		TimeZone timeZone = TimeZone.getDefault();
		if (timeZone != null)
			return timeZone.getID();
		return "";
	}
	
	/** Return time offset from GMT in seconds */
	@SuppressWarnings("unused")
	public static int GetTimeZoneOffset()
	{
		TimeZone timeZone = TimeZone.getDefault();
		if (timeZone != null)
			return timeZone.getOffset(Calendar.getInstance(timeZone).getTimeInMillis()) / 1000;

		return 0;
	}
	
	//GL 스레드에서 매개변수 Runnable을 실행시킨다
	public static void RunOnLogicThread(Runnable runnable)
	{
		
		mGLView.queueEvent(runnable);
	}
	
	/**
	 * Returns the id that m_soundPlayer.playSound gives back, and stopSoundPool later accepts that
	 * same id.
	 */
	public static int playSoundPool(String path)
	{
		return m_soundPlayer.playSound(path, false);
	}
	
	public static int stopSoundPool(int playerId)
	{
		Logger.i("Moderato", "stopSoundPool " + playerId);
		return m_soundPlayer.stopSound(playerId);
	}

	public static void setPlaySoundPoolVolume(float volume) {
		m_soundPlayer.setSoundsVolume(volume);
	}

	public static void loadMediaPlayer(String soundPath)
	{
		m_musicPlayer.preloadMusic(soundPath);
	}
	
	/**
	 * Only 1 passes true to playMusic; every other value passes false.
	 */
	public static void playMediaPlayer(String path, int isReset)
	{
		if(isReset == 1)
		{
			m_musicPlayer.playMusic(path, true);
		}
		else
		{
			m_musicPlayer.playMusic(path, false);
		}
	}	
	
	public static void pauseMediaPlayer()
	{
		m_musicPlayer.pauseMusic();

	}
	
	public static void resumeMediaPlayer()
	{
		m_musicPlayer.resumeMusic();
	}
	
	public static void stopMediaPlayer(String name)
	{
		m_musicPlayer.stopMusic(name);
	}
	
	public static void setMediaPlayerVolume(String SoundName, float volume)
	{
		m_musicPlayer.setVolume(SoundName, volume);
	}
	
	public static boolean isPlayMediaPlayer(String SoundName)
	{
		return m_musicPlayer.isMusicPlaying(SoundName);
	}
	
	public static void GyroSensorReset()
	{
		GyroSensorManager.Reset();
	}
	public static void GyroSensorLimit(double range)
	{
		GyroSensorManager.SetRange(range);
	}
	/**
	 * The X, Y and Z accessors map to roll, pitch and yaw, in that order.
	 */
	public static double GyroSensorX()
	{
		return GyroSensorManager.GetRoll();
	}
	public static double GyroSensorY()
	{
		return GyroSensorManager.GetPitch();
	}
	public static double GyroSensorZ()
	{
		return GyroSensorManager.GetYaw();
	}

	/**
	 * The file name goes to MovieActivity through a static field rather than an intent extra; that
	 * field and the ones set by the movie setters below keep their values for later playMovie
	 * calls until they are changed.
	 */
	public static void playMovie(String Path)
	{
		Logger.i("Moderato", "Movie Path : " + Path);
		Intent intent = new Intent(m_this, MovieActivity.class);
		MovieActivity.fileName = Path;
		m_this.startActivity(intent);
	}
	
	public static void setMovieBackgroundColor(int red, int green, int blue)
	{
		MovieActivity.mBackgroundRed = red;
		MovieActivity.mBackgroundGreen = green;
		MovieActivity.mBackgroundBlue = blue;
	}
	
	/**
	 * Only 1 turns mute on; every other value, such as 2, turns it off.
	 */
	public static void setMovieMute(int mute)
	{
		if(mute == 1)
		{
			MovieActivity.mMute = true;
		}
		else
		{
			MovieActivity.mMute = false;
		}
	}
	
	public static void setMovieTouchToSkip(int touchToSkip)
	{
		if(touchToSkip == 1)
		{
			MovieActivity.mTouchToSkip = true;
		}
		else
		{
			MovieActivity.mTouchToSkip = false;
		}
	}
	
	/**
	 * The local class carries the text into a Runnable posted to the UI thread, so this method
	 * returns before the clipboard is actually set, and the closing log line does not mean the
	 * copy has finished.
	 */
	public static void CopyToClipboard(String strmsg)
	{
		Logger.i("Moderato", "CopyToClipboard " + strmsg);
		class Runnable_CopyToClipboard implements Runnable{

			private String m_text = "";
			public void setData(String text)
			{
				m_text = text;
			}
			
			@Override
			public void run()
			{
				ClipboardManager clipboard = (ClipboardManager)m_this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label",m_text));
			}
		}
		
		Runnable_CopyToClipboard msg = new Runnable_CopyToClipboard();
		msg.setData(strmsg);

		m_this.runOnUiThread(msg);
		
		Logger.i("Moderato", "CopyToClipboardEnd");
	}

	/**
	 * Back is consumed and passed to native code; every other key returns false without calling
	 * super, so Activity's own onKeyDown never sees it.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			nativeOnPressBackButton();
			return true;
		}

		return false;
    }

	/**
	 * Handshake flag: OpenInputDialog sets it and the UI thread clears it once the dialog exists,
	 * so the dialog counts as open even before runOnUiThread has run.
	 */
	public static boolean m_isInputDialogOpenRequested = false;
	/**
	 * Non-null while the dialog is showing; each button, cancel and Enter path sets it back to
	 * null.
	 */
	public static Dialog m_inputDialog; //in app android dialog
	public static String m_inputDialogText;
	public static String m_inputDialogTextInDraft;
	public static byte[] m_inputDialogTextInDraftByteArray;
	public static byte[] m_inputDialogTextByteArray;
	public static boolean m_isInputDialogCanceled = false;
	public static int m_nextStartId = 0;
	/**
	 * Set to 1 by OpenInputDialog.
	 */
	public static int m_inputDialogCloseWhenTouchOutside;
	
	/**
	 * Returns 1 while an open is pending or the dialog is showing, and 0 only after a button,
	 * Enter or cancel has cleared m_inputDialog.
	 */
	public static int IsOpenInputDialog()
	{
		if(m_isInputDialogOpenRequested)
			return 1;

		if(m_inputDialog != null)
		{
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Encodes again on every call; if the text is still null, the exception is logged and the
	 * previous array, possibly null, is returned.
	 */
	public static byte[] GetInputDialogText()
	{
		try
		{
			m_inputDialogTextByteArray = m_inputDialogText.getBytes("UTF-8");
		}
		catch (Exception e)
		{
			Logger.i("Moderato", "GetInputDialogText encoding failed.");
		}
		
		return m_inputDialogTextByteArray;
	}
	
	public static byte[] GetInputDialogTextInDraft()
	{
		try
		{
			m_inputDialogTextInDraftByteArray = m_inputDialogTextInDraft.getBytes("UTF-8");
		}
		catch (Exception e)
		{
			Logger.i("Moderato", "GetInputDialogTextInDraft encoding failed.");
		}
		
		return m_inputDialogTextInDraftByteArray;
	}
	
	public static void SetInputDialogTextInDraft(String text)
	{
		m_inputDialogTextInDraft = text;
	}
	
	/**
	 * Moves the draft into the committed text and resets the draft to "".
	 */
	public static void CommitInputDialogText()
	{
		m_inputDialogText = m_inputDialogTextInDraft;
		m_inputDialogTextInDraft = "";
	}
	
	public static int GetIsCanceled()
	{
		if(m_isInputDialogCanceled)
		{
			return 1;
		}
		else
			return 0;
	}
	
	/**
	 * The shared state is reset on the calling thread before the dialog is built on the UI thread,
	 * and the method returns without waiting for the dialog to appear.
	 */
	public static void OpenInputDialog(final String title, String InitMsg, String AcceptButton, String CancelButton)
	{
		Logger.i("Moderato", "Open Input Dialog");
		final MainActivity targetContext = MainActivity.m_this;
		m_inputDialogText = "";
		m_inputDialogTextInDraft = "";
		m_isInputDialogCanceled = false;
		m_isInputDialogOpenRequested = true;
		m_inputDialogCloseWhenTouchOutside = 1;

	   targetContext.runOnUiThread(new Runnable()
	   {
		   public void run()
		   {
		      ViewGroup vg = targetContext.findViewById(R.id.layout_root);
		      LayoutInflater li = LayoutInflater.from(targetContext);
		      View dialogView = li.inflate(R.layout.input_dialog, vg);

		      final EditText userInput = dialogView.findViewById(R.id.editTextDialogUserInput);

			   // 입력된 줄바꿈 문자는 변경 직후 삭제한다
			   userInput.addTextChangedListener(new TextWatcher()
			   {
				   private boolean m_bDelete = false;
				   private int m_start = 0;
				   private int m_end = 0;

				   @Override
				   public void afterTextChanged(Editable s)
				   {
					   if(m_bDelete)
					   {
						   m_bDelete = false;
						   s.delete(m_start, m_end);
					   }
				   }

				   @Override
				   public void beforeTextChanged(CharSequence s, int start, int count, int after)
				   {
				   }

				   @Override
				   public void onTextChanged(CharSequence s, int start, int before, int count)
				   {
					   if(s.subSequence(start, start+count).toString().contains("\n"))
					   {
						   Logger.i("Moderato", "Open Input Dialog userInput new line entered start=" + start +
								   ", before=" + before + ", count=" + count + ", s="+s.length());
						   m_bDelete = true;
						   m_start = start;
						   m_end = start+count;
					   }
				   }
			   });

			   // Returning true consumes every IME action, so the keyboard's action key gets no
			   // default handling.
			   userInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
			   {
				   @Override
				   public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				   {
					   return true;
				   }
			   });

		      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(targetContext);
    
		      alertDialogBuilder.setView(dialogView);
              userInput.performClick();
              userInput.requestFocus();
		      // AlertDialog dismisses itself after a button click; the listener only stores the
		      // text, marks the input as not canceled and drops the reference.
		      alertDialogBuilder.setCancelable(true).setPositiveButton(AcceptButton,
		        new DialogInterface.OnClickListener()
		        {
		            public void onClick(DialogInterface dialog,int id)
		            {
						m_inputDialogText = userInput.getText().toString();
						m_isInputDialogCanceled = false;
						if(m_inputDialog != null)
						{
							m_inputDialog = null;
						}
					}
		        });
		      
		      alertDialogBuilder.setNegativeButton(CancelButton, new DialogInterface.OnClickListener()
		      {
		    	  public void onClick(DialogInterface dialog,int id)
		    	  {
		    		  m_inputDialogText = "";
		    		  m_isInputDialogCanceled = true;
		    		  if(m_inputDialog != null)
		    		  {
			    		  m_inputDialog = null;
		    		  }
				  }
		      });

			   // With setCancelable(true), Back or a touch outside the dialog ends up here and is
			   // reported the same way as the Cancel button.
			   alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
			   {
				   @Override
				   public void onCancel(DialogInterface dialog)
				   {
					   m_inputDialogText = "";
					   m_isInputDialogCanceled = true;
					   if(m_inputDialog != null)
					   {
						   m_inputDialog = null;
					   }
				   }
			   });
		      // Only Enter returns true; other keys, including Back, fall through to the dialog's
		      // default handling, which for Back reaches the cancel listener above.
		      alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
              {
				  @Override
				  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				  {
					  boolean isProcessed = false;
					  switch (keyCode)
					  {
						  // Enter accepts the text the same way as the positive button, then dismisses
						  // the dialog and clears the reference.
						  case KeyEvent.KEYCODE_ENTER:
							  m_inputDialogText = userInput.getText().toString();
							  m_isInputDialogCanceled = false;
							  isProcessed = true;
							  if ( m_inputDialog != null )
							  {
								  m_inputDialog.dismiss();
								  m_inputDialog = null;
							  }
							  break;

						  default:
							  isProcessed = false;
							  break;
					  }
					  return isProcessed;
				  }
			  });
		      
		      Logger.i("Moderato", "Open Input Dialog Show Start");
		      m_inputDialog = alertDialogBuilder.create();
			  // The request flag is cleared only after m_inputDialog is assigned, so
			  // IsOpenInputDialog keeps returning 1 through the handoff.
			  m_isInputDialogOpenRequested = false;
		      m_inputDialog.setTitle(title);
			  // The soft-input state and the explicit showSoftInput call are both there to raise
			  // the keyboard as the dialog appears.
			  m_inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		      m_inputDialog.show();
		      InputMethodManager imm = (InputMethodManager)m_this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		      imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
		      Logger.i("Moderato", "Open Input Dialog Show Complete");
		   }
	   });
	   
	   Logger.i("Moderato", "Open Input Dialog End");
	}

	/**
	 * Results from started activities are dropped here, and super is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	/**
	 * A missing code counts as 0; an Integer is returned as is, a Long is narrowed to its low 32
	 * bits, and any other type is logged and treated as 0; the intent must carry extras, or
	 * getExtras returns null.
	 */
	int getResponseCodeFromIntent(final Intent i)
	{
		Object o = i.getExtras().get("RESPONSE_CODE");

		if (o == null)
		{
			Logger.i("Moderato", "Intent with no response code, assuming OK (known issue)");
			return 0;
		}

		if (o instanceof Integer)	return ((Integer)o).intValue();

		if (o instanceof Long)		return (int)((Long)o).longValue();

		Logger.i("Moderato", "Unexpected type for intent response code.");
		Logger.i("Moderato", o.getClass().getName());
		return 0;
	}

	/**
	 * Same rules as getResponseCodeFromIntent, applied to a Bundle.
	 */
	public static int getResponseCodeFromBundle(final Bundle b)
	{
		Object o = b.get("RESPONSE_CODE");

		if (o == null)
		{
			Logger.i("Moderato", "Bundle with null response code, assuming OK (known issue)");
			return 0;
		}

		if (o instanceof Integer)	return ((Integer)o).intValue();

		if (o instanceof Long)		return (int)((Long)o).longValue();

		Logger.i("Moderato", "Unexpected type for bundle response code.");
		Logger.i("Moderato", o.getClass().getName());
		return 0;
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW; startActivity throws
	 * ActivityNotFoundException when no app can handle it.
	 */
	public static void OpenURL(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		m_this.startActivity(i);
	}
	
	/**
	 * Settings go to URLActivity through static fields before it starts.
	 */
	public static void OpenURLByPage(String title, String backButtonName, String url, int orientation)
	{
		URLActivity.m_url = url;
		URLActivity.m_backButtonName = backButtonName;
		
		URLActivity.m_orientation = orientation;
		Intent i = new Intent(m_this, URLActivity.class);
		m_this.startActivity(i);
	}
	
	public static native void nativeOnReceivePushToken(String pushToken);
	public static native void nativeOnReceivedHttpRequest(int httpRequestId, String data, int nResultCode);
	public static native void nativeOnFailedToReceiveHttpRequest(int httpRequestId);
	public static native void nativeOnCreateTextImage(int width, int height, byte[] data);
	public static native void nativeOnPressBackButton();

	/**
	 * Returns the external cache directory, not the storage root; if getExternalCacheDir returns
	 * null, the concatenation produces the string "null".
	 */
	public static String GetExternalStorageDirectory()
	{
		String external_storage_path = "";
		
		external_storage_path += m_this.getExternalCacheDir();
		
		return external_storage_path;
	}
	
	/**
	 * Base folder for the pack and ux_default copies; as above, a null directory becomes the
	 * string "null".
	 */
	public static String GetExternalFileDirectory()
	{
		String external_storage_path = "";
		
		external_storage_path += m_this.getExternalFilesDir(null);
		
		return external_storage_path;
	}
	
	public static void StartRendering()
	{
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	public static void StopRendering()
	{
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Deletes files at every depth but leaves the directories themselves, subfolders included; any
	 * exception, including one from a null listFiles result, silently stops the traversal.
	 */
	public static void _ClearCache(File dir)
	{
		File[] files = dir.listFiles();
		
		try
		{
		    for (int i = 0; i < files.length; i++) 
		    {
		        if (files[i].isDirectory()) 
		        {
		            _ClearCache(files[i]);
		        }
		        else
		        {
		            files[i].delete();
		        }
		    }
		}
		catch (Exception e)
		{
		}
	}
	
	public static void ClearCache()
	{
		File dir = m_this.getExternalCacheDir();
		_ClearCache(dir);
	}
	
	/**
	 * Returns 1 only for MEDIA_MOUNTED, so read-only media gives 0.
	 */
	public static int IsExistSDCard()
	{
		String extStorageState = Environment.getExternalStorageState();
	    
	    if(extStorageState.equals(Environment.MEDIA_MOUNTED))
	    {
	        return 1;
	        
	    }
	    
    	return 0;
    }
	
	public static String GetUUID()
	{			
		return Settings.Secure.getString(m_this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Returns "" when there is no telephony service, no device id, or no right to read it.
	 */
	public static String GetIMEI()
	{
        TelephonyManager tm = (TelephonyManager)m_this.getSystemService(Context.TELEPHONY_SERVICE); 
        String strImei = ""; 
        if (tm != null)
        {
        	try
        	{
        		strImei = tm.getDeviceId(); 
        	}
        	catch (SecurityException e)
        	{
        		strImei = "";
        	}
        }
        if (strImei != null)
        {
        	return strImei;
        }
        else
        {
        	return "";
        }
	}
	
	/**
	 * Reads the "pref" file, while GetPushToken reads the default preferences file, a different
	 * store.
	 */
	public static String GetReferrer()
	{
		SharedPreferences shared = GetAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
		return shared.getString("referrer", "");
	}
	
	public static String GetPushToken()
	{
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(GetAppContext());
		return shared.getString("registration_id", "");
	}

	/**
	 * Serializes the four preference helpers inside this process only; MODE_MULTI_PROCESS makes
	 * each getSharedPreferences call reload the file if another process has changed it.
	 */
	private static Object staticLock = new Object();

	public static String GetSharedPreference(String key)
	{
		synchronized(staticLock)
		{
			SharedPreferences shared = m_this.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
			String str = shared.getString(key, "");
			return str != null ? str : "";
		}
	}

	public static int GetSharedPreferenceInt(String key)
	{
		synchronized(staticLock)
		{
			SharedPreferences shared = m_this.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
			return shared.getInt(key, 0);
		}
	}

    public static void SetSharedPreference(String key, String value)
    {
		synchronized(staticLock)
		{
			SharedPreferences shared = m_this.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = shared.edit();
			editor.putString(key, value);
			// commit writes synchronously and returns a success flag, which is ignored here.
			editor.commit();
		}
    }

    public static void SetSharedPreferenceInt(String key, int value)
    {
		synchronized(staticLock)
		{
			SharedPreferences shared = m_this.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt(key, value);
			editor.commit();
		}
    }

	/**
	 * Builds one File per path, in the same order.
	 */
	private static File[] createFiles(String[] RootingFiles)
	{
		File[] createrootfiles = new File[RootingFiles.length];
		for(int i=0; i<RootingFiles.length; i++)
		{
			createrootfiles[i] = new File(RootingFiles[i]);
		}
		return createrootfiles;
	}
	/**
	 * Returns true at the first entry that exists as a regular file; null entries and directories
	 * do not count.
	 */
	private static boolean checkRootingFiles(File ... files)
	{
		boolean result = false;
		for(File file : files){
			if(file!=null && file.exists() && file.isFile()){
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * Matches substrings of both the package and process names, so "com.example" matches
	 * "com.example.app"; every listed app is logged on the way.
	 */
	public static int IsExistApp(String targetPackageName)
	{
		//디바이스 상 설치되어있는 app 패키지 정보 list
		List<ApplicationInfo> deviceAppList =  m_this.getApplication().getPackageManager().getInstalledApplications(0);
		int appListSize = deviceAppList.size();
		for(int i =0; i < appListSize; i ++)
		{
			Logger.i("Moderato", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> packageName");
			if(deviceAppList.get(i).processName != null)
				Logger.i("Moderato", deviceAppList.get(i).processName);

			if(deviceAppList.get(i).packageName != null)
				Logger.i("Moderato", deviceAppList.get(i).packageName);

			// 조사하고자 하는 packageName 을 가진 app이 존재한다면
			if(deviceAppList.get(i).packageName.indexOf(targetPackageName) != -1)
			{
				return 1;                
			}
			// 조사하고자 하는 processName 을 가진 app이 존재한다면
			if(deviceAppList.get(i).processName.indexOf(targetPackageName) != -1)
			{
				return 1;
			}
			
		}
		return 0;
	}

	/**
	 * Width is the measured advance rounded up and height runs from the font's top to its bottom,
	 * so empty text gives width 0 and returns 0; the baseline sits at -top so the tallest glyph
	 * starts at row 0, and the ARGB_8888 pixels, 4 bytes each (100x30 gives 12,000 bytes), are
	 * passed to native code before it returns 1.
	 */
	public static int CreateTextImage(String text, String fontName, int fontSize)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
		paint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		final int width = (int) Math.ceil(paint.measureText(text, 0, text.length()));
		final int height = fm.bottom-fm.top;
		if(width <= 0 || height <= 0)
		{
			return 0;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, 0, -fm.top, paint);
		
		byte[] rawTextImageData = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
		ByteBuffer buffer = ByteBuffer.wrap(rawTextImageData);
		buffer.order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(buffer);
        
        nativeOnCreateTextImage(bitmap.getWidth(), bitmap.getHeight(), rawTextImageData);
		
		return 1;
	}
	
	/**
	 * Same paint setup as CreateTextImage, so the metrics match its layout; ascent is negative, so
	 * ascent -28 with descent 7 gives 35.
	 */
	public static int GetFontMaxBBox(String fontName, int fontSize)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
		paint.setTextAlign(Paint.Align.LEFT);
		
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/**
	 * top is negative above the baseline, so negating it gives the height that CreateTextImage
	 * uses as its baseline offset.
	 */
	public static int GetFontMaxTop(String fontName, int fontSize)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
		paint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return -fm.top;
	}

	public static int GetFontMaxAscent(String fontName, int fontSize)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(fontName, Typeface.BOLD));
		paint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return -fm.ascent;
	}
	

	public static boolean IsAvailableAndroid(int sdk)
	{
		return android.os.Build.VERSION.SDK_INT >= sdk;
	}
	
	public void SetRequestOrientationPortrait()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
	}
	
	public void SetRequestOrientationLandscape()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
	}
	
	
	/******* 종료 버튼 *********/
	public static void ExitApp()
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	//여유 디스크 공간(MB)을 알아낸다
	public int GetFreeDiskspace()
	{
		Logger.i("Moderato", "GetFreeDiskspace");
		File root = Environment.getExternalStorageDirectory();
		long availSize = root.getUsableSpace();
		
		Logger.i("Moderato", "FreeDiskspace " + availSize);
	
		return (int)(availSize / 1048576L);
		
	}
	
	public String GetOSVersion()
	{
		return Build.VERSION.RELEASE;
	}
	//단말기 모델명을 알아낸다.
	public static String GetDeviceModel()
	{
		String model = Build.MODEL;
		Logger.i("Moderato", "GetDeviceModel " + model);
		
		return model;
	}
	
	/**
	 * On API 21 and above returns the most preferred supported ABI, and below that the single
	 * CPU_ABI value.
	 */
	public static String GetABIS()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
	}
	
	public static String GetDeviceManufacture()
	{
		return Build.MANUFACTURER;
	}
	
	public static String GetDeviceModelForUserAgent()
	{
		return Build.MODEL;
	}

	public static String GetDeviceBuild()
	{
		return Build.ID;
	}
	
	/**
	 * Country code of the app's resource locale, such as "US", and "" when that locale has no
	 * country.
	 */
	public static String GetLineLocale()
	{
		Context appContext = GetAppContext();
		return appContext.getResources().getConfiguration().locale.getCountry();
	}
	
	public static String GetCurrentLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
    /**
     * A stored USER_LANG takes priority; otherwise the device language code, such as "en", is
     * returned.
     */
    public static String GetUserLanguage()
    {
        String language = GetSharedPreference("USER_LANG");

        if (language == "")
            language = Locale.getDefault().getLanguage();

        return language;
    }

    /**
     * Null or empty input is ignored, so a stored choice cannot be cleared through this setter.
     */
    public static void SetUserLanguage(String language)
    {
        // check whether the new language is valid or not
        if (language == null || language.length() == 0)
            return;

        SetSharedPreference("USER_LANG", language);
    }

    public static String GetUserLanguageCulture()
    {
        String language = GetSharedPreference("USER_LANG_CULT");

        // The fallback is the full device locale string, such as "en_US".
        if (language == "")
            language = Locale.getDefault().toString();

        return language;
    }

    public static void SetUserLanguageCulture(String language)
    {
        // check whether the new language is valid or not
        if (language == null || language.length() == 0)
            return;

        SetSharedPreference("USER_LANG_CULT", language);
    }


    public static String GetDeviceLocale()
    {
		return Locale.getDefault().toString();
	}
	
	public static String GetDeviceInfo()
	{
		return Build.FINGERPRINT;
	}
	
	public static Context GetAppContext()
	{
		return m_this.getApplicationContext();
	}
	
	public static Context GetAppBaseContext()
	{
		return m_this.getBaseContext();
	}
	
	public static Activity GetAppActivity()
	{
		return m_this;
	}
	
	/**
	 * Caches the version code after the first successful lookup; on failure -1 remains, so the
	 * next call tries again.
	 */
	public static int GetVersionCode()
	{
		if(versionCode == -1)
		{
			try
			{
				versionCode = m_this.getPackageManager().getPackageInfo(m_this.getPackageName(), 0).versionCode;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				versionCode = -1;
			}
		}
		return versionCode;
	}

	static private int versionCode = -1;

	public static void SetPublicKey(String key) {
	}

	public static void GA_SendPage(String page)
	{
	}
}

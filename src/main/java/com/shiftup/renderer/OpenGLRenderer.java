package com.shiftup.renderer;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread: hands the surface size to the engine and paces the frames to the FPS set.
 */
public class OpenGLRenderer implements GLSurfaceView.Renderer
{
	public static native void nativeResize(int width, int height);

	private volatile int m_fps = 60;
	private long m_lastFrameTime = 0;

	public void SetFPS(int fps)
	{
		m_fps = fps;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		nativeResize(width, height);
	}

	/**
	 * Sleeps out the rest of the frame time, so 30 fps gives at least 33 ms between frames. An FPS of
	 * 0 or less does not pace.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		if(m_fps > 0)
		{
			long wait = 1000 / m_fps - (SystemClock.uptimeMillis() - m_lastFrameTime);
			if(wait > 0)
			{
				SystemClock.sleep(wait);
			}
		}
		m_lastFrameTime = SystemClock.uptimeMillis();
	}
}

package com.shiftup.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL surface: an OpenGL ES 2 context drawn by OpenGLRenderer.
 */
public class OpenGLSurfaceView extends GLSurfaceView
{
	private OpenGLRenderer m_renderer;

	public OpenGLSurfaceView(Context context, OpenGLRenderer renderer)
	{
		super(context);
		m_renderer = renderer;
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}

	/**
	 * Fixes the surface's buffer size, whatever size the view is laid out at.
	 */
	public void SetSize(int width, int height)
	{
		getHolder().setFixedSize(width, height);
	}

	public void SetFPS(int fps)
	{
		m_renderer.SetFPS(fps);
	}
}

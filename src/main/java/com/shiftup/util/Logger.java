package com.shiftup.util;

import android.util.Log;

/**
 * Writes the app's log lines onto android.util.Log under the caller's tag.
 */
public class Logger
{
	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void e(String tag, Exception e)
	{
		Log.e(tag, e.toString(), e);
	}
}

package com.shiftup.util;

import android.content.res.Resources;

public class Converter
{
	/**
	 * Uses the display density, so 100 dp is 300 px on a 3.0 (xxhdpi) screen.
	 */
	public static int convertDpToPx(int dp)
	{
		float density = Resources.getSystem().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}

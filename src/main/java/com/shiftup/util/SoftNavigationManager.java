package com.shiftup.util;

/**
 * Holds whether the bottom navigation bar shows when the app starts. DCActivity uses it until a
 * choice of the engine's is stored.
 */
public class SoftNavigationManager
{
	public static boolean m_showOnFirstRun = true;

	public static void ShowOnFirstRun(boolean show)
	{
		m_showOnFirstRun = show;
	}
}

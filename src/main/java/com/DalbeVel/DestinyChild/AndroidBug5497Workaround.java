package com.DalbeVel.DestinyChild;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the content view's height fitted to the window's visible frame, so the content stays
 * above the keyboard while it is open, where the window itself is not resized.
 */
public class AndroidBug5497Workaround
{
	private View m_content;
	private int m_usableHeightPrevious = 0;

	public static void assistActivity(Activity activity)
	{
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity)
	{
		FrameLayout contentFrame = activity.findViewById(android.R.id.content);
		m_content = contentFrame.getChildAt(0);
		m_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				FitToVisibleFrame();
			}
		});
	}

	private void FitToVisibleFrame()
	{
		Rect frame = new Rect();
		m_content.getWindowVisibleDisplayFrame(frame);
		int usableHeight = frame.height();
		if(usableHeight != m_usableHeightPrevious)
		{
			ViewGroup.LayoutParams params = m_content.getLayoutParams();
			params.height = usableHeight;
			m_content.requestLayout();
			m_usableHeightPrevious = usableHeight;
		}
	}
}

package com.DalbeVel.DestinyChild;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows m_url in a WebView under a button named m_backButtonName that closes the page. The caller
 * sets the static fields before it starts the activity.
 */
public class URLActivity extends Activity
{
	public static String m_url = "";
	public static String m_backButtonName = "";
	public static int m_orientation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(m_orientation);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		Button backButton = new Button(this);
		backButton.setText(m_backButtonName);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		layout.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		// The default WebViewClient keeps the links that the page opens inside this WebView.
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		webView.loadUrl(m_url);

		setContentView(layout);
	}
}

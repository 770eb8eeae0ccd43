/*
 * Shows a video's title and description from the intent extras and plays the video in a WebView
 * that loads the YouTube embed page.
 */
package com.ixvano.earachelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Plays a YouTube video, by its id, in the embedded player page.
 */
public class YouTubeViewActivity extends Activity {

	private WebView m_Player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_layout);

		((TextView) findViewById(R.id.titleTextView)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.descriptionTextView)).setText(getIntent().getStringExtra("description"));

		m_Player = (WebView) findViewById(R.id.youtube_player);
		// The embed page needs JavaScript to run its player.
		m_Player.getSettings().setJavaScriptEnabled(true);
		// The videoURL extra is appended to the embed path and so serves as the video id; an extra
		// of abc loads .../embed/abc.
		m_Player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoURL"));
	}
}

package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays one YouTube video in the embedded player, at a fixed size in pixels.
 */
public class YouTubeFragment extends Fragment {
	private static final String ARG_VIDEO_ID = "videoId";
	private static final String ARG_WIDTH = "width";
	private static final String ARG_HEIGHT = "height";
	private static final String EMBED_PREFIX = "https://www.youtube.com/embed/";

	private WebView webView;

	public static YouTubeFragment newInstance(String videoId, int width, int height) {
		Bundle args = new Bundle();
		args.putString(ARG_VIDEO_ID, videoId);
		args.putInt(ARG_WIDTH, width);
		args.putInt(ARG_HEIGHT, height);

		YouTubeFragment fragment = new YouTubeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Bundle args = getArguments();
		webView = new WebView(getActivity());
		webView.setLayoutParams(new ViewGroup.LayoutParams(args.getInt(ARG_WIDTH), args.getInt(ARG_HEIGHT)));
		// The player is a script page, and plays its video through the chrome client.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(EMBED_PREFIX + args.getString(ARG_VIDEO_ID));

		return webView;
	}

	/**
	 * Stops the video when the picture replaces it. By now the view has left its container.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}

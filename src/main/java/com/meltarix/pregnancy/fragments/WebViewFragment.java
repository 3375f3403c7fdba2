package com.meltarix.pregnancy.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltarix.pregnancy.R;

/**
 * Shows one web page. Links followed on it open in the same view.
 */
public class WebViewFragment extends Fragment {
	private String url;

	/**
	 * The system re-creates the fragment through this constructor after a rotation.
	 */
	public WebViewFragment() {
	}

	public WebViewFragment(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_web_view, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		return view;
	}
}

package com.sysavan.basicfit.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysavan.basicfit.R;

/**
 * Shows the web page named by the "url" extra, e.g. the member registration page.
 */
public class WebActivity extends FragmentActivity {

	public static final String EXTRA_URL = "url";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);

		webView = (WebView) findViewById(R.id.web_activity_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen instead of handing over to a browser.
		webView.setWebViewClient(new WebViewClient());

		// Without the extra nothing is loaded and the view stays empty.
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the screen from its first page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

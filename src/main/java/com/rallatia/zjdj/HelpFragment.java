/*
 * Shows a help page bundled in the app's assets in a WebView with JavaScript enabled, plus a
 * progress bar that a chrome client shows while the page loads and hides when loading is done.
 * onCreateView inflates the layout and sends the back button to the activity's back handling. It
 * wires the refresh button to load the same asset page again, then starts the first load. onCreate
 * locks the activity to reverse portrait when the stored screen setting is 0.
 */
package com.rallatia.zjdj;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.views.base.BaseFragment;

/**
 * 帮助文档页面
 */
public class HelpFragment extends BaseFragment implements View.OnClickListener {

	private ViewGroup rootView;
	private WebView webView;
	private ProgressBar progressBar;
	private ImageButton refreshButton;

	private String helpUrl = null;

	/**
	 * Used for both the first load and every refresh; each call restarts the asset page and
	 * attaches a new chrome client, which replaces the one set before.
	 */
	private void loadHelpPage() {
		// 加载帮助网页
		webView.loadUrl("file:///android_asset/view/help.jsp");
		webView.setWebChromeClient(new HelpChromeClient());
	}

	class HelpChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports progress from 0 to 100, so a value such as 40 shows the bar and only
			// the final 100 hides it; a refresh brings it back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_remote_usehelp, container, false);
		View back = rootView.findViewById(R.id.back);
		back.setOnClickListener(this);
		backButton = (ImageView) rootView.findViewById(R.id.back);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		webView = (WebView) rootView.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		refreshButton = (ImageButton) rootView.findViewById(R.id.refurbish);
		refreshButton.setOnClickListener(new RefreshClickListener());
		loadHelpPage();
		return rootView;
	}

	class RefreshClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			loadHelpPage();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.back:
				// The screen's back button acts as the device's back key.
				getActivity().onBackPressed();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
	}
}

/*
 * Shows a swipeable pager of remote-control panels, with one RemotePannelFragment for each saved
 * remote read from the database in "sort" order, and opens it on the remote whose id comes in the
 * intent. Page changes keep the title, gesture button, currentPanel, currentIndex and remoteId in
 * step with the selected page, and put that remote's parsed JSON into the static
 * RemotePannelPairActivity.jsonResult. onResume reloads the remote list and may lay a gesture
 * guide over the screen on first start or after a version change. It picks the entry animation
 * from the "remotePannel" preferences and, for a save hand-off, moves the indicator to the saved
 * remote.
 */
package com.rallatia.zjdj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.RemoteSampleActivity;
import com.yaokongqi.hremote.views.adapter.PanelPagerAdapter;
import com.yaokongqi.hremote.views.view.GestureOverlayView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePannelMainActivity extends RemoteSampleActivity {

	/**
	 * List position from the caller; it is used only when fromList is true, to choose which
	 * remote's JSON is published at start instead of currentIndex's.
	 */
	private int selectedPosition = 0;
	private int whichPanel = 0;
	/**
	 * Index shared by remotes and fragments, since both are filled in the same loop order; it
	 * stays 0 when no remote matches remoteId.
	 */
	private int currentIndex = 0;

	private int remoteId = 0;
	private int uid = 0;// 用来接收传过来的id
	private int panelId = 0;// 用来保存当前id
	private int saveFlag = 0;// 用来接收传过来的issave参数
	private boolean fromList;

	private ArrayList<Fragment> fragments;
	private TextView titleView;
	private RemotePannelFragment currentPanel;
	private Button gestureButton;
	private List remotes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_pannel_main);

		// 调整横竖屏
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}

		getWindow().getDecorView().setBackgroundColor(Color.BLACK);
		// [1]初始值
		Intent intent = getIntent();
		whichPanel = intent.getIntExtra("whitch", 0);
		remoteId = intent.getIntExtra("_id", 0);
		// remoteId and panelId start from the same "_id" extra; remoteId then follows page
		// changes, while panelId is reassigned in onResume.
		panelId = intent.getIntExtra("_id", 0);
		selectedPosition = intent.getIntExtra("selectedItemPosition", 0);
		fromList = intent.getBooleanExtra("isFromList", false);
		saveFlag = intent.getIntExtra("issave", 0);
		uid = intent.getIntExtra("uid", 0);
		// 从数据库中获取遥控器列表，并装载到fragment
		remotes = SqlHelper.readFromDb(Userremote.class, null, null, null,
				"sort asc");

		// [2]初始化视图
		gestureButton = (Button) findViewById(R.id.btn_pannel_gesture);
		gestureButton.setOnClickListener(gestureClickListener);
		titleView = (TextView) findViewById(R.id.title);

		// 初始化Viewpager
		fragments = new ArrayList<Fragment>();
		if (remotes != null) {
			for (int i = 0; i < remotes.size(); i++) {
				Userremote remote = (Userremote) remotes.get(i);
				// Ids 5, 9, 12 with remoteId 9 give currentIndex 1; if an id repeats, the last
				// match wins.
				if (remote._id == remoteId) {
					currentIndex = i;
				}
				RemotePannelFragment panelFragment = RemotePannelFragment
						.newInstance(remote._id, remote.did);
				fragments.add(panelFragment);

			}
		}

		// pagerAdapter, viewPager and pageIndicator are not declared here, so they come from
		// RemoteSampleActivity.
		pagerAdapter = new PanelPagerAdapter(getSupportFragmentManager(), fragments);
		pagerAdapter.setPageCount(fragments.size());
		viewPager = ((ViewPager) findViewById(R.id.pager));
		// Keeps two pages on each side of the current one alive, so neighbouring panel fragments
		// survive a swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);

		pageIndicator = ((CirclePageIndicator) findViewById(R.id.indicator));
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(currentIndex);
		pageIndicator.setOnPageChangeListener(pageListener);

		// 根据当前的tab来设置操作面板
		setTitleText(((Userremote) remotes.get(currentIndex)).name);
		// Runs after setCurrentItem because updateGestureButton reads the pager's current item,
		// not currentIndex.
		updateGestureButton();
		currentPanel = (RemotePannelFragment) fragments.get(currentIndex);

		// The JSON is parsed on a background thread that writes the static jsonResult; on a parse
		// error the previous value is left in place.
		if (fromList) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RemotePannelPairActivity.jsonResult = new JSONObject(
								((Userremote) remotes.get(selectedPosition))
										.getJson());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RemotePannelPairActivity.jsonResult = new JSONObject(
								((Userremote) remotes.get(currentIndex))
										.getJson());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
		// The starting panel is enabled for sending here; remotes whose did is 2 also get
		// refresh() at once.
		currentPanel.setSending(true);
		if (((Userremote) remotes.get(currentIndex)).did == 2) {
			currentPanel.refresh();
		}
		ActivityStack.getInstance().activities.add(this);

	}

	// 清除所有控件信息缓存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragments.clear();
		remotes.clear();
	}

	/**
	 * Hides the gesture button for panels of type "AC" and shows it for every other type; it is
	 * called both at creation and on each page change.
	 */
	public void updateGestureButton() {
		RemotePannelFragment f = (RemotePannelFragment) fragments.get(viewPager
				.getCurrentItem());
		if (f.pannelType.equals("AC")) {
			gestureButton.setVisibility(View.GONE);
		} else {
			gestureButton.setVisibility(View.VISIBLE);
		}
	}

	// 首次启动或版本更新后返回true
	private boolean isFirstStartOrUpdated() {
		// Returns true when panel_count is still 0 or when the stored version differs from the
		// current one; an empty version name from getVersionName is compared like any other.
		SharedPreferences isFirstStart = getSharedPreferences("isFirstStart",
				Context.MODE_WORLD_READABLE);
		int panelCount = isFirstStart.getInt("panel_count", 0);
		String oldVersion = isFirstStart.getString("version", "");
		String currentVersion = getVersionName();
		if (panelCount == 0 || !oldVersion.equals(currentVersion)) {
			return true;
		}
		return false;
	}

	/**
	 * Adds one to panel_count and stores the current version, so that isFirstStartOrUpdated
	 * returns false until the version name changes; for example, a count of 0 becomes 1.
	 */
	private void saveStartRecord() {
		SharedPreferences isFirstStart = getSharedPreferences("isFirstStart",
				Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = isFirstStart.edit();
		int panelCount = isFirstStart.getInt("panel_count", 0);
		String currentVersion = getVersionName();
		editor.putInt("panel_count", panelCount + 1);
		editor.putString("version", currentVersion);
		editor.commit();

	}

	View.OnClickListener gestureClickListener = new GestureClickListener();

	/**
	 * Opens GestureActivity with the name of the remote on the page shown when the button is
	 * tapped.
	 */
	class GestureClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ActivityIntent intent = new ActivityIntent(
					RemotePannelMainActivity.this, GestureActivity.class);
			intent.setTransition(ActivityIntent.TRANSITION_FORWARD);
			intent.putExtra("remoteName", getRemoteName(viewPager.getCurrentItem()));
			intent.start();
		}
	}

	ViewPager.OnPageChangeListener pageListener = new PageChangeListener();

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			updateGestureButton();
			Userremote remote = (Userremote) remotes.get(position);
			setTitleText(remote.name);
			currentIndex = position;
			remoteId = remote._id;
			currentPanel = (RemotePannelFragment) fragments.get(position);
			// Sending is switched off for the new panel, jsonResult is replaced, and a separate
			// thread then switches it back on. That thread reads currentPanel when it runs, so
			// after a quick second swipe it enables the later panel.
			currentPanel.setSending(false);
			JSONObject jsonObject = null;
			// If parsing fails, jsonObject stays null and null is published as jsonResult.
			try {
				jsonObject = new JSONObject(((Userremote) remotes.get(position))
						.getJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RemotePannelPairActivity.jsonResult = jsonObject;
			new Thread(new PanelEnableRunnable()).start();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		class PanelEnableRunnable implements Runnable {
			@Override
			public void run() {
				currentPanel.setSending(true);
			}
		}
	}

	public void setTitleText(String title) {
		// A title of 8 or more characters is set to 18; shorter titles leave the text size as it
		// is.
		if (title.length() > 7) {
			titleView.setTextSize(18.0F);
		}
		titleView.setText(title);

	}

	/**
	 * Adds a full-screen GestureOverlayView on top of rootLayout, sized from the default display's
	 * width and height.
	 */
	private void showGestureGuide() {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		layoutParams.topMargin = 0;
		// 手势
		GestureOverlayView gestureOverlay = new GestureOverlayView(this);
		gestureOverlay.init(display.getWidth(), display.getHeight(), 1);
		((RelativeLayout) findViewById(R.id.rootLayout)).addView(
				gestureOverlay, layoutParams);

	}

	/**
	 * Only the back view is handled: it returns to RemoteMainFragmentActivity with the back
	 * transition and finishes this activity.
	 */
	public void onClicked(View view) {

		switch (view.getId()) {

		case R.id.back:
			ActivityIntent intent = new ActivityIntent(this,
					RemoteMainFragmentActivity.class);
			intent.setTransition(ActivityIntent.TRANSITION_BACK);
			intent.startAndFinish();
			break;

		default:
			break;
		}

	}

	/**
	 * Returns an empty string when the package info lookup throws.
	 */
	public String getVersionName() {
		String versionName = "";
		try {

			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public String getRemoteName(int position) {
		return ((Userremote) remotes.get(position)).name;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads to the same screen as the back view; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			ActivityIntent intent = new ActivityIntent(this,
					RemoteMainFragmentActivity.class);
			intent.setTransition(ActivityIntent.TRANSITION_BACK);
			intent.startAndFinish();
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (GlobalVar.useUmeng)
			MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GlobalVar.useUmeng)
			MobclickAgent.onResume(this);

		// When it is not the first start, the list is reloaded from the database, but the
		// fragments are not rebuilt. On a first start with more than one remote, the guide is
		// shown and the start is recorded. With one remote or none, nothing is recorded, so the
		// check repeats on the next resume.
		if (!isFirstStartOrUpdated()) {
			remotes = SqlHelper
					.readFromDb(Userremote.class, null, null, null, "sort asc");
		} else if (remotes.size() > 1) {
			showGestureGuide();
			saveStartRecord();
		}

		SharedPreferences prefs = getSharedPreferences("remotePannel", Context.MODE_PRIVATE);
		String backString = prefs.getString("fromWhere", "");

		// When "fromWhere" is "list", the content slides up; any other value, including the
		// default "", gets a black background and the scale animation.
		if (backString.equals("list")) {
			getWindow().getDecorView().findViewById(android.R.id.content)
					.startAnimation(
							AnimationUtils.loadAnimation(this,
									R.anim.trans_come_to_up));
		} else {
			getWindow().getDecorView().setBackgroundColor(Color.BLACK);
			getWindow().getDecorView().findViewById(android.R.id.content)
					.startAnimation(
							AnimationUtils.loadAnimation(this,
									R.anim.scale_translate_fast));
		}

		// With issave 1 and uid 12, the remote with _id 12 becomes current on the indicator. If
		// its did is 3, a TvBindingDialog is shown. saveFlag is then cleared, so later resumes
		// read panelId from the preferences.
		if (saveFlag != 1) {
			panelId = prefs.getInt("_id", 0);
		} else {
			if (uid != 0) {
				panelId = uid;
				if (remotes != null) {
					for (int i = 0; i < remotes.size(); i++) {
						Userremote remote = (Userremote) remotes.get(i);
						if (remote._id == panelId) {
							currentIndex = i;
							pageIndicator.setCurrentItem(currentIndex);
							if (remote.did == 3) {
								new TvBindingDialog(this, panelId).show();
							}
							saveFlag = 0;
						}
					}
				}
			}
		}

	}
}

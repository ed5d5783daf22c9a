/*
 * Hosts the main remote list screen, showing a RemoteListFragment in the content frame and passing
 * GlobalVar.GET_MESSAGE broadcasts on to it. onCreate adds the activity to the shared
 * ActivityStack, builds the fragment, and registers a receiver that onDestroy unregisters. A tip
 * dialog can appear once per process while the stored "dobi" flag is 0, and its positive button
 * stores 1. Back must be pressed twice within 2000 ms to exit, which saves the list order,
 * finishes every stacked activity, may reset rotation, restores normal audio mode and ends the
 * process.
 */
package com.rallatia.zjdj;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lengjing.ktyaokong2.R;
import com.umeng.analytics.MobclickAgent;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.system.RotationHelper;
import com.yaokongqi.hremote.util.DeviceUtil;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.BaseActivity;
import com.yaokongqi.hremote.views.base.BaseFragment;

public class RemoteMainFragmentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so the tip check in initFragment passes at most once per process, even when this
	 * activity is created again.
	 */
	private static boolean dialogShown = true;
	ActivityStack activityManager;
	BaseFragment currentFragment = null;

	private String text = "";
	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
	 * press always show it.
	 */
	private long exitTime = 0;
	private final Handler mHandler = new MessageHandler();

	class MessageHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	public RemoteMainFragmentActivity() {
		super(R.string.about);
	}

	/**
	 * Positive button of the tip dialog: stores dobi=1 so isDobiUnset returns false from then on.
	 */
	class NeverShowClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setDobi(true);
		}
	}

	private void showFirstDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.info)
				.setMessage(R.string.isdobi)
				.setPositiveButton(R.string.nevershow,
						new NeverShowClickListener())
				.setNegativeButton(R.string.confirm, null).create().show();
	}

	/**
	 * Writes the flag to the "isFirstStart" preferences as 1 or 0; commit writes it synchronously
	 * before returning.
	 */
	private void setDobi(boolean dobi) {
		SharedPreferences.Editor editor = this.getSharedPreferences(
				"isFirstStart", Context.MODE_WORLD_READABLE).edit();
		if (dobi) {
			editor.putInt("dobi", 1);// true
		} else {
			editor.putInt("dobi", 0);// false
		}
		editor.commit();
	}

	private void initFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		currentFragment = new RemoteListFragment();
		fragmentTransaction.replace(R.id.content_frame,
				currentFragment);
		fragmentTransaction.commit();
		// dialogShown is cleared before the device check, so a device that DeviceUtil rejects is
		// not asked again in this process.
		if (isDobiUnset() && dialogShown) {
			dialogShown = false;
			if (DeviceUtil.shouldShowDobiTip()) {
				showFirstDialog();
			}
		}
	}

	private boolean isDobiUnset() {
		SharedPreferences setting = this.getSharedPreferences("isFirstStart",
				Context.MODE_WORLD_READABLE);
		// A missing key reads as 0, so a fresh install counts as unset.
		int dobi = setting.getInt("dobi", 0);
		return dobi == 0;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored value of 0 forces reverse portrait; any other value leaves the orientation
		// unchanged.
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		activityManager = ActivityStack.getInstance();
		// Registering here lets the double back press finish this activity along with the others.
		activityManager.activities.add(this);
		initFragment();
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalVar.GET_MESSAGE);
		// The receiver depends on currentFragment, which initFragment has set by this point.
		registerReceiver(receiver, filter);
	}

	private MessageReceiver receiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String fragment = currentFragment.getClass().getSimpleName();
			// Example: presses at 10000 and 11500 ms. The first differs from 0 by more than 2000,
			// so it toasts and sets exitTime to 10000. The second differs by 1500, so it takes the
			// exit path.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), R.string.onemoretoexit, Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				// The simple-name check guards the cast, so the sort order is saved only when the
				// list fragment is showing.
				if (fragment.equals("RemoteListFragment")) {
					((RemoteListFragment) currentFragment).saveSortOrder(true);
				}
				for (int i = 0; i < activityManager.activities.size(); i++) {
					if (activityManager.activities.get(i) != null) {
						activityManager.activities.get(i).finish();
					}
				}
				// A rotationstatus of 0 sets rotation to 0 and stores 1; a failed update is only
				// logged.
				if (ContextWrap.getSettings().rotationstatus == 0) {
					RotationHelper.setRotation(this, 0);
					try {
						ContextWrap.updateSetting("rotationstatus", 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				AudioManager audioManager = (AudioManager) this
						.getSystemService(AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				android.os.Process.killProcess(android.os.Process.myPid());


			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are ignored; the fragment always receives true.
			currentFragment.onMessageReceived(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the analytics session, matched by onResume below, only when GlobalVar.useUmeng is
		// set.
		if (GlobalVar.useUmeng) MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GlobalVar.useUmeng) MobclickAgent.onResume(this);
	}


}

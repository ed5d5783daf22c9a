/*
 * Settings screen for the remote: toggles for shake feedback and automatic library updates, a
 * button that cycles the screen orientation, a help button and a button that reinstalls the
 * bundled code library. onCreateView runs initViews before loadPreferences, because loading sets
 * the shake toggle's checked state. The shake state lives in shakeConfig and in the
 * "togglebuttonstatus" preferences, which onStop and onDestroy write back with the first-run flag.
 * The other toggles write straight to the app settings through ContextWrap. The library update
 * runs on a worker thread and reports back on the UI thread by posting to the version text.
 */
package com.rallatia.zjdj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.model.ShakeConfig;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.Settings;
import com.yaokongqi.hremote.library.CodeLibraryCopier;
import com.yaokongqi.hremote.system.RotationHelper;
import com.yaokongqi.hremote.util.FeedbackHelper;
import com.yaokongqi.hremote.util.UserDataBackup;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.base.BaseFragment;

/**
 * 遥控设置页面
 */
public class RemoteSettingFragment extends BaseFragment {
	private Button helpButton = null;
	private ToggleButton shakeSwitch;
	private ToggleButton updateSwitch;

	private TextView updateTimeText;

	/**
	 * Reset in initViews, so the first shake change after the views are built plays no feedback,
	 * whether that change is the restore in loadPreferences or the user's first tap; later changes
	 * do.
	 */
	private boolean shakeListenerReady = false;
	private final CompoundButton.OnCheckedChangeListener checkedListener = new SettingCheckedListener();

	/**
	 * Whether no toggle state has been saved yet.
	 */
	private boolean firstRun;

	private ProgressBar progressBar;
	SharedPreferences prefs;

	/**
	 * Editor for the "togglebuttonstatus" file, created in loadPreferences; onStop and onDestroy
	 * use it, so they rely on onCreateView having run first.
	 */
	SharedPreferences.Editor prefsEditor;

	ShakeConfig shakeConfig = new ShakeConfig();

	private ViewGroup rootView;
	private void loadPreferences() {
		prefs = getActivity().getSharedPreferences("togglebuttonstatus", Context.MODE_PRIVATE);
		// A missing key reads as true, so first run means isfirstone was never saved; in that case
		// the toggle is left as the layout has it and shakeConfig starts disabled.
		firstRun = prefs.getBoolean("isfirstone", true);
		prefsEditor = prefs.edit();
		if (firstRun) {
			setFirstRunDefaults();
		} else {
			shakeConfig.enabled = prefs.getBoolean("shake_onButton", false);
			applyShakeState(shakeConfig);
		}
	}

	private void setFirstRunDefaults() {
		shakeConfig.enabled = false;
	}

	private void applyShakeState(ShakeConfig state) {
		shakeSwitch.setChecked(state.enabled);
	}

	private void initViews() {
		helpButton = (Button) rootView.findViewById(R.id.btn_help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HelpActivity.class));
			}
		});

		View back = rootView.findViewById(R.id.back);
		backButton = (ImageView) rootView.findViewById(R.id.back);
		back.setOnClickListener(new BackClickListener());
		shakeListenerReady = false;
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		updateTimeText = (TextView) rootView.findViewById(R.id.updatetime);
		updateLibButton = (Button) rootView.findViewById(R.id.btn_updatelib);
		updateLibButton.setOnClickListener(new UpdateLibClickListener());

		shakeSwitch = (ToggleButton) rootView.findViewById(R.id.shake_on);
		ToggleButton trackSwitch = (ToggleButton) rootView.findViewById(R.id.track_on);
		updateSwitch = (ToggleButton) rootView.findViewById(R.id.update_on);
		TextView portraitText = (TextView) rootView.findViewById(R.id.txt_portrait);
		Button portraitButton = (Button) rootView.findViewById(R.id.btn_portrait);
		portraitButton.setOnClickListener(new ScreenRotateClickListener(portraitText));
		// The listener is attached before setChecked below, so restoring a stored true already
		// runs the update_on branch, writing the settings and closing remote panels.
		updateSwitch.setOnCheckedChangeListener(checkedListener);
		shakeSwitch.setOnCheckedChangeListener(checkedListener);
		trackSwitch.setVisibility(View.INVISIBLE);
		Settings settings = ContextWrap.getSettings();
		updateSwitch.setChecked(settings.auto_updateLib);
		// 0 is reverse portrait, 1 is normal and any other value is auto-rotate, the same mapping
		// the rotate button applies.
		if (settings.screenPORTRAIT == 1) {
			portraitText.setText(R.string.normal);
		} else if (settings.screenPORTRAIT == 0) {
			portraitText.setText(R.string.reverse);
		} else {
			portraitText.setText(R.string.autorotate);
		}
		updateTimeText.setText(settings.nowversion + settings.versionlib);
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The screen's back button acts as the device's back key.
			getActivity().onBackPressed();
		}
	}

	private Button updateLibButton;

	class UpdateLibClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			updateLib();

		}
	}

	private void finishRemotePanels() {
		ActivityStack stack = ActivityStack.getInstance();
		for (int i = 0; i < stack.activities.size(); i++) {
			// Matching is by simple class name, so every activity in the stack with that name is
			// finished.
			if (stack.activities.get(i).getClass().getSimpleName().equals("RemotePanelActivityWithScroller")) {
				stack.activities.get(i).finish();
			}
		}
	}

	class ScreenRotateClickListener implements View.OnClickListener {
		private final TextView textView;

		ScreenRotateClickListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {

			int mode = ContextWrap.getSettings().screenPORTRAIT;
			// When system auto-rotation is off (0), it is turned on first and rotationstatus is
			// recorded as 0, before the stored mode advances.
			if (RotationHelper.getAutoRotation(getActivity()) == 0) {
				RotationHelper.setAutoRotation(getActivity(), 1);
				try {
					ContextWrap.updateSetting("rotationstatus", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The mode cycles 0 → 1 → 2 → 0; for example a stored 2 becomes 3, wraps to 0 and
			// gives reverse portrait, and any value above 2 wraps the same way.
			mode = mode + 1;
			if (mode > 2) {
				mode = 0;
			}
			try {
				ContextWrap.updateSetting("screenPORTRAIT", mode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reads the setting back instead of using mode, so a failed write leaves the label and
			// orientation matching the stored value.
			if (ContextWrap.getSettings().screenPORTRAIT == 0) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				textView.setText(R.string.reverse);
			} else if (ContextWrap.getSettings().screenPORTRAIT == 1) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				textView.setText(R.string.normal);
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				textView.setText(R.string.autorotate);
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_remote_setting, container, false);
		initViews();
		loadPreferences();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (firstRun) {
			prefsEditor.putBoolean("isfirstone", false);
		}
		// The same save runs in onStop, so the state is stored even if the fragment is stopped and
		// never destroyed; after the first save isfirstone is false and the next load reads
		// shake_onButton.
		prefsEditor.putBoolean("shake_onButton", shakeConfig.enabled);
		prefsEditor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (firstRun) {
			prefsEditor.putBoolean("isfirstone", false);
		}
		prefsEditor.putBoolean("shake_onButton", shakeConfig.enabled);
		prefsEditor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
	}

	/**
	 * Re-copies the bundled code library on a worker thread, keeping the user's remotes, as the
	 * first-start setup does; the progress bar shows until the new version text is in place, and a
	 * tap while it shows does nothing.
	 */
	public void updateLib() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		// Taken on the UI thread before the worker starts, since getActivity() can return null
		// once the fragment is detached.
		final Context context = getActivity().getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UserDataBackup backup = new UserDataBackup(context);
					backup.backup();
					new CodeLibraryCopier(context).copy();
					backup.restore();
					// Reached only if backup, copy and restore all finished without an exception;
					// otherwise versionlib keeps its old value, though the UI step below still
					// runs.
					ContextWrap.updateSetting("versionlib", GlobalVar.HREMOTE_LIB_VERSION);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// View.post runs the Runnable on the UI thread, where the label and progress bar
				// must be changed; it is reached after success and failure alike.
				updateTimeText.post(new Runnable() {
					@Override
					public void run() {
						Settings settings = ContextWrap.getSettings();
						updateTimeText.setText(settings.nowversion + settings.versionlib);
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
			}
		}).start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.shake_on:
					if (shakeSwitch.isChecked()) {
						shakeConfig.setEnabled(true);
						// This reassigns the prefs field to the "vibrator" file; prefsEditor, made
						// in loadPreferences, still writes to "togglebuttonstatus".
						prefs = getActivity().getSharedPreferences("vibrator", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("vibrator", true);
						editor.commit();
					} else {
						shakeConfig.setEnabled(false);
						prefs = getActivity().getSharedPreferences("vibrator", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("vibrator", false);
						editor.commit();

					}
					try {
						ContextWrap.updateSetting("vibrator_on", isChecked);
						if (shakeListenerReady) {
							FeedbackHelper.play();
						}
						shakeListenerReady = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.update_on:
					try {
						ContextWrap.updateSetting("auto_updateLib", isChecked);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// The update toggle also sets remoteSingleType to 1 when checked or 0 when
						// not, and closes open remote panels; each write has its own try, so a
						// failure in the first does not skip this one.
						ContextWrap.updateSetting("remoteSingleType", isChecked ? 1 : 0);
						finishRemotePanels();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.track_on:
					try {
						ContextWrap.updateSetting("remoteSingleType", isChecked ? 1 : 0);
						finishRemotePanels();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
}

package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Brand;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 11: the settings screen's switches, orientation cycle, library update and help button. */
public class SettingsTest extends AppTestBase {

	private ActivityController<SettingActivity> controller;
	private SettingActivity settings;

	private void openSettings() {
		controller = Robolectric.buildActivity(SettingActivity.class).setup();
		settings = controller.get();
		idle();
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void switchesOrientationCycleAndHelp() throws Exception {
		openSettings();
		click(R.id.shake_on);
		assertTrue(app.getSharedPreferences("vibrator", 0).getBoolean("vibrator", false));
		click(R.id.update_on);
		assertTrue(ContextWrap.getSettings().auto_updateLib);

		String[] labels = { app.getString(R.string.autorotate), app.getString(R.string.reverse),
				app.getString(R.string.normal) };
		int[] modes = { 2, 0, 1 };
		int[] orientations = { ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT };
		for (int i = 0; i < 3; i++) {
			click(R.id.btn_portrait);
			assertEquals(modes[i], ContextWrap.getSettings().screenPORTRAIT);
			assertEquals(labels[i], text(R.id.txt_portrait));
			assertEquals(orientations[i], settings.getRequestedOrientation());
		}

		click(R.id.btn_help);
		assertEquals(HelpActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

		// Shown again as stored.
		controller.pause().stop().destroy();
		openSettings();
		assertTrue(((ToggleButton) settings.findViewById(R.id.shake_on)).isChecked());
		assertTrue(((ToggleButton) settings.findViewById(R.id.update_on)).isChecked());
		assertEquals(app.getString(R.string.normal), text(R.id.txt_portrait));
	}

	@Test
	public void updatingTheLibraryKeepsTheUserRemotes() throws Exception {
		Userremote saved = saveRemote("卧室空调", 2, codeJson("格力", 0), 0);
		SqlHelper.deleteFromDb(SqlHelper.readFromDb(Brand.class));
		openSettings();
		final View progress = settings.findViewById(R.id.progressBar1);
		click(R.id.btn_updatelib);
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return progress.getVisibility() != View.VISIBLE;
			}
		});
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals(12, SqlHelper.readFromDb(Brand.class).size());
		assertEquals(GlobalVar.HREMOTE_LIB_VESION, ContextWrap.getSettings().versionlib);
		assertEquals(GlobalVar.HREMOTE_LIB_VESION, text(R.id.updatetime));
		Userremote kept = (Userremote) SqlHelper.readFromDb(Userremote.class).get(0);
		assertEquals(saved._id, kept._id);
		assertEquals("卧室空调", kept.name);
		assertEquals(1, SqlHelper.readFromDb(Airstatus.class, "uid=?",
				new String[] { String.valueOf(saved._id) }, null, null).size());
	}
}

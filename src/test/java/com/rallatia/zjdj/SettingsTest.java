package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Brand;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings screen's switches, orientation cycle, library update and help button. */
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
		assertFalse(ContextWrap.getSettings().auto_updateLib);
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
	public void updatingTheLibraryKeepsTheUserRemotesAndOnlyTheirState() throws Exception {
		Userremote saved = saveRemote("卧室空调", 2, codeJson("格力", 0), 0);
		// Deleted from the list, which leaves its AC state row.
		SqlHelper.deleteFromDb(Arrays.asList(saveRemote("客厅空调", 2, "{}", 1)));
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
		assertEquals(GlobalVar.HREMOTE_LIB_VERSION, ContextWrap.getSettings().versionlib);
		assertEquals(GlobalVar.HREMOTE_LIB_VERSION, text(R.id.updatetime));
		Userremote kept = (Userremote) SqlHelper.readFromDb(Userremote.class).get(0);
		assertEquals(saved._id, kept._id);
		assertEquals("卧室空调", kept.name);
		List<Base> states = SqlHelper.readFromDb(Airstatus.class);
		assertEquals(1, states.size());
		assertEquals(saved._id, ((Airstatus) states.get(0)).uid);

		// A tap while an update runs (its progress bar showing) starts no second one.
		ContextWrap.updateSetting("versionlib", "");
		click(R.id.btn_updatelib);
		// Waits for the worker without running the main looper, so its progress bar stays shown.
		for (int i = 0; i < 200 && "".equals(ContextWrap.getSettings().versionlib); i++) {
			Thread.sleep(50);
		}
		ContextWrap.updateSetting("versionlib", "");
		click(R.id.btn_updatelib);
		Thread.sleep(1000);
		assertEquals("", ContextWrap.getSettings().versionlib);
	}
}

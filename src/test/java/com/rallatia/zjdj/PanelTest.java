/*
 * Drives the AC panel as the list opens it. The main test swipes between two saved AC remotes,
 * presses keys, and drags the temperature dial. It checks the frames recorded by the IR stub
 * against each remote's code table and reads back the state row stored per remote. Other tests
 * cover a panel rebuilt by its controller and code tables without the state after on. They also
 * cover the set-top box panel's dialog for binding a TV, and the dial's angle-to-degree rule on
 * its own. Panels are opened through openFromList, which waits until the pairing screen's static
 * code is loaded before any key is pressed.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.circlePannel.MyCircleView;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.views.view.GestureOverlayView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.ShadowConsumerIrManager;

/** The AC panel, the TV binding dialog and the temperature dial's rule. */
public class PanelTest extends AppTestBase {

	/**
	 * Kept so a test can recreate the panel it opened.
	 */
	private ActivityController<RemotePannelMainActivity> controller;

	/** Opens the panel as the list opens it for the remote at this grid position. */
	private RemotePannelMainActivity openFromList(Userremote remote, int position) throws Exception {
		// Writes the remote's id and the list origin to the panel's preferences file, matching the
		// extras passed below.
		app.getSharedPreferences("remotePannel", Context.MODE_PRIVATE).edit().putInt("_id", remote._id)
				.putString("fromWhere", "list").commit();
		// Cleared so the wait below ends only once this panel has loaded a code of its own.
		RemotePannelPairActivity.jsonResult = null;
		controller = Robolectric.buildActivity(RemotePannelMainActivity.class, intent(RemotePannelMainActivity.class)
				.putExtra("_id", remote._id).putExtra("whitch", 0).putExtra("selectedItemPosition", position)
				.putExtra("isFromList", true)).setup();
		RemotePannelMainActivity panel = controller.get();
		idle();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RemotePannelPairActivity.jsonResult != null;
			}
		});
		return panel;
	}

	/**
	 * Each event is followed by idle(), so anything it posts runs before the next event.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	/**
	 * A tap is a down and an up at the same point, (1,1) in the view.
	 */
	private static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		touch(view, MotionEvent.ACTION_UP, 1, 1);
	}

	/**
	 * Renders each recorded frame with Arrays.toString, such as [38000, 1], so it compares with
	 * what frames() builds.
	 */
	private static List<String> sent() {
		List<String> frames = new ArrayList<String>();
		for (int[] frame : ShadowConsumerIrManager.transmitted) {
			frames.add(Arrays.toString(frame));
		}
		return frames;
	}

	/** The frames of these keys in the remote's code table, as sent() shows them. */
	private static List<String> frames(String json, String... keys) throws Exception {
		// rc_command holds the key table as a JSON string inside the code JSON, so it is parsed a
		// second time.
		JSONObject table = new JSONObject(new JSONObject(json).getString("rc_command"));
		List<String> frames = new ArrayList<String>();
		for (String key : keys) {
			// A src of 38000,1 becomes [38000, 1], the form sent() gives.
			frames.add("[" + table.getJSONObject(key).getString("src").replace(",", ", ") + "]");
		}
		return frames;
	}

	private static View page(RemotePannelMainActivity panel, int position) {
		// Pager fragments are found by the tag FragmentPagerAdapter gives them: android:switcher:,
		// the pager id, a colon, the position.
		return panel.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView();
	}

	/**
	 * Reads the remote's first stored state row.
	 */
	private static Airstatus status(int uid) {
		return (Airstatus) SqlHelper.readFromDb(Airstatus.class, "uid=?", new String[] { String.valueOf(uid) },
				null, null).get(0);
	}

	/** Drags through the page's vertical pager, as a finger on the dial does, at points around the dial's centre. */
	private static void drag(View page, float... points) {
		View pager = page.findViewById(R.id.verticalviewpager), dial = page.findViewById(R.id.myCircleView);
		int[] at = new int[2], dialAt = new int[2];
		pager.getLocationInWindow(at);
		dial.getLocationInWindow(dialAt);
		// x and y are the dial's centre in the pager's coordinates: the dial's window position
		// minus the pager's, plus half the dial's size.
		float x = dialAt[0] - at[0] + dial.getWidth() / 2f, y = dialAt[1] - at[1] + dial.getHeight() / 2f;
		// Points come as x,y pairs offset from that centre. The first pair is a down, the last an
		// up, and any between are moves. For example, 40, 0, 40, 60, -1, 100, -1, 100 gives a down
		// at (+40,0), moves at (+40,+60) and (-1,+100), then an up at (-1,+100).
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(pager, i == points.length - 2 ? MotionEvent.ACTION_UP : action, x + points[i], y + points[i + 1]);
		}
	}

	@Test
	public void panelSwipesBetweenRemotesSendsTheRemotesFramesAndStoresItsState() throws Exception {
		String gree = codeJson("格力", 0), midea = codeJson("美的", 0);
		Userremote remote = saveRemote("客厅空调", 2, gree, 0);
		Userremote bedroom = saveRemote("卧室空调", 2, midea, 1);
		// The bedroom's row is set to on, heat, 28 before the panel opens, so its page starts in
		// that state.
		Airstatus on = status(bedroom._id);
		on.onoff = "on";
		on.mode = "h";
		on.temperature = "28";
		SqlHelper.updateDb(Arrays.asList(on));
		// Vibration is turned on so the test can check the 50 ms buzz after the first key.
		app.getSharedPreferences("vibrator", Context.MODE_PRIVATE).edit().putBoolean("vibrator", true).commit();
		RemotePannelMainActivity panel = openFromList(remote, 0);

		TextView title = (TextView) panel.findViewById(R.id.title);
		assertEquals("客厅空调", title.getText().toString());
		ViewGroup root = (ViewGroup) panel.findViewById(R.id.rootLayout);
		// The gesture overlay must be the last, topmost child of the root layout.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof GestureOverlayView);
		ViewPager pager = (ViewPager) panel.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		idle();
		assertEquals("卧室空调", title.getText().toString());
		// Each page starts from its remote's stored state: the bedroom's is on.
		tap(page(panel, 1).findViewById(R.id.btn_ac_power));
		// Power on a page whose stored state is on sends that remote's off frame.
		assertEquals(frames(midea, "off"), sent());
		ShadowConsumerIrManager.transmitted.clear();
		pager.setCurrentItem(0);
		idle();
		assertEquals("客厅空调", title.getText().toString());

		View page = page(panel, 0);
		tap(page.findViewById(R.id.btn_ac_power));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		for (int i = 0; i < 4; i++) {
			tap(page.findViewById(R.id.btn_ac_speed));
		}
		tap(page.findViewById(R.id.btn_ac_autowind));
		tap(page.findViewById(R.id.btn_ac_autowind));
		// The dial keeps a downward drag from the page's pager and sends only when the finger lifts,
		// here just past 6 o'clock: 26 degrees.
		drag(page, 40, 0, 40, 60, -1, 100, -1, 100);
		assertEquals("26", ((TextView) page.findViewById(R.id.tv_ac_tmp)).getText().toString());
		View dial = page.findViewById(R.id.myCircleView);
		float x = dial.getWidth() / 2f - 1, y = dial.getHeight() / 2f + 100;
		// A lone up on the dial itself, 4 px right of where the drag ended, reads as 25. The
		// expected list shows the 26 frame followed by a 25 frame.
		touch(dial, MotionEvent.ACTION_UP, x + 4, y);
		tap(page.findViewById(R.id.btn_ac_mode));
		assertEquals(frames(gree, "on", "r_s0_25_u1_l0_p0", "r_s1_25_u0_l0_p0", "r_s0_25_u0_l0_p0",
				"r_s0_25_u1_l0_p0", "r_s0_25_u0_l0_p0", "r_s0_26_u0_l0_p0", "r_s0_25_u0_l0_p0",
				"h_s0_25_u0_l0_p0"), sent());
		// The stored row follows the last keys: on, heat, 25, speed 0, swing 0.
		Airstatus stored = status(remote._id);
		assertEquals(Arrays.asList("on", "h", "25", "0", "0"),
				Arrays.asList(stored.onoff, stored.mode, stored.temperature, stored.speed, stored.swing));

		pager.setCurrentItem(1);
		idle();
		tap(page(panel, 1).findViewById(R.id.btn_ac_power));
		pager.setCurrentItem(0);
		idle();
		tap(page.findViewById(R.id.btn_ac_power));
		List<String> last = frames(midea, "on", "r_s0_25_u1_l0_p0");
		last.addAll(frames(gree, "off"));
		// Nine frames were sent before this point. The bedroom's power sends its on frame and
		// state frame, then this page's power sends off, so those are frames 9 to 11.
		assertEquals(last, sent().subList(9, 12));
		assertEquals("off", status(remote._id).onoff);

		// Back leads to the list and finishes the panel.
		panel.findViewById(R.id.back).performClick();
		assertEquals(RemoteMainFragmentActivity.class.getName(), nextStarted(panel).getComponent().getClassName());
		assertTrue(panel.isFinishing());
	}

	@Test
	public void recreatedPanelStillStoresItsRemotesState() throws Exception {
		Userremote remote = saveRemote("客厅空调", 2, codeJson("格力", 0), 0);
		openFromList(remote, 0);
		// recreate() rebuilds the activity, so the page found afterwards belongs to the new
		// instance; its power key must still write to the remote's row.
		RemotePannelMainActivity panel = controller.recreate().get();
		idle();
		tap(page(panel, 0).findViewById(R.id.btn_ac_power));
		assertEquals("on", status(remote._id).onoff);
	}

	@Test
	public void codeTablesWithoutTheStateAfterOnSendOnThenEachKeysState() throws Exception {
		// Two tables in different formats, each holding just on and one other key. Power then mode
		// on each page gives four frames in page order: 1 and 2 from the first table, 3 and 4 from
		// the second.
		Userremote v1 = saveRemote("旧空调", 2, "{\"id\":1,\"v\":1,\"rc_command\":"
				+ JSONObject.quote("{\"on\":{\"src\":\"38000,1\"},\"ah25\":{\"src\":\"38000,2\"}}") + "}", 0);
		saveRemote("新空调", 2, "{\"id\":2,\"v\":3,\"rc_command\":" + JSONObject.quote(
				"{\"on\":{\"src\":\"38000,3\"},\"h_s0_25_u0_l0_p0\":{\"src\":\"38000,4\"}}") + "}", 1);
		RemotePannelMainActivity panel = openFromList(v1, 0);
		for (int position = 0; position < 2; position++) {
			((ViewPager) panel.findViewById(R.id.pager)).setCurrentItem(position);
			idle();
			tap(page(panel, position).findViewById(R.id.btn_ac_power));
			tap(page(panel, position).findViewById(R.id.btn_ac_mode));
		}
		assertEquals(Arrays.asList("[38000, 1]", "[38000, 2]", "[38000, 3]", "[38000, 4]"), sent());
	}

	@Test
	public void setTopBoxPanelOffersTheTvsToBindOrAddingOne() throws Exception {
		Userremote box = saveRemote("机顶盒", 3, "{}", 0);
		// issave 1 with the box's uid makes the panel show the binding dialog at once. With no TV
		// saved, tv_text is shown, and add leads to the device list carrying the box's id.
		Intent saved = intent(RemotePannelMainActivity.class).putExtra("issave", 1).putExtra("uid", box._id);
		RemotePannelMainActivity panel = open(RemotePannelMainActivity.class, saved);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_text).getVisibility());
		dialog.findViewById(R.id.tv_add).performClick();
		Intent add = nextStarted(panel);
		assertEquals(RemoteDeviceListActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(box._id, add.getIntExtra("uid", 0));

		// Of the three remotes added, the dialog lists the two of type 1. Clicking row 1 binds the
		// box to the second TV and shows that TV's name as the dialog title.
		saveRemote("客厅电视", 1, "{}", 1);
		Userremote tv = saveRemote("卧室电视", 1, "{}", 2);
		saveRemote("空调", 2, "{}", 3);
		panel = open(RemotePannelMainActivity.class, saved);
		ListView tvs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_List);
		assertEquals(2, tvs.getAdapter().getCount());
		tvs.performItemClick(null, 1, 1);
		assertEquals(tv._id, ((Userremote) SqlHelper.readFromDb(Userremote.class, "_id=?",
				new String[] { String.valueOf(box._id) }, null, null).get(0)).tvid);
		assertEquals("卧室电视", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText()
				.toString());

		// Back leads to the list and finishes the panel.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(RemoteMainFragmentActivity.class.getName(), nextStarted(panel).getComponent().getClassName());
		assertTrue(panel.isFinishing());
	}

	@Test
	public void dialTurnsTheTouchAngleClockwiseFromTwelveIntoADegreeWithinMinAndMax() {
		MyCircleView dial = new MyCircleView(app);
		// A 200 by 200 layout puts the centre at (100,100).
		dial.layout(0, 0, 200, 200);
		dial.setMinDegree(16);
		dial.setMaxDegree(30);
		final List<String> changes = new ArrayList<String>();
		dial.setGetDegreeInterface(new MyCircleView.OnDegreeChangeListener() {
			@Override
			public void onDegreeChange(int degree, MotionEvent event) {
				changes.add(event.getAction() + ":" + degree);
			}
		});
		// The touches fall just past twelve, three and six o'clock and at nine, giving 16, 21, 26
		// and then 30, the maximum. Each value is reported with the event's action: 0 down, 2
		// move, 1 up.
		touch(dial, MotionEvent.ACTION_DOWN, 101, 0);
		touch(dial, MotionEvent.ACTION_MOVE, 200, 105);
		touch(dial, MotionEvent.ACTION_MOVE, 99, 200);
		touch(dial, MotionEvent.ACTION_UP, 0, 100);
		assertEquals(Arrays.asList("0:16", "2:21", "2:26", "1:30"), changes);
	}
}

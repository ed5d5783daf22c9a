/*
 * Tests the auto search screen for brand 1 and the loader behind it. The screen sweeps the brand's
 * codes at a chosen speed, rewinds, pauses, steps with next and previous, then opens the tip,
 * pairing or panel screens. ShadowConsumerIrManager records each frame. load() calls requestSearch
 * directly and waits on the main looper for its callback.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.activity.RemoteAutoSearchActivity;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.IrSender;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubs.ShadowConsumerIrManager;

/** Auto search of a brand's codes; and the IR code loader it rests on. */
public class AutoSearchTest extends AppTestBase {

	/**
	 * The wait polls first and then asserts, so a timeout fails showing the expected and actual
	 * text.
	 */
	private static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		});
		assertEquals(text, view.getText().toString());
	}

	private Intent press(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		return nextStarted(screen);
	}

	@Test
	public void sweepsTheBrandsCodesStepsThroughThemAndTestsOrAddsOne() throws Exception {
		Activity screen = open(RemoteAutoSearchActivity.class,
				intent(RemoteAutoSearchActivity.class).putExtra("did", 2).putExtra("bid", 1));
		// The 3 in the title matches the number of the brand's codes that the sweep goes through.
		waitForText((TextView) screen.findViewById(R.id.tv_title), "格力空调遥控器-搜索(3)");

		// The sweep sends each of 格力's codes (101 v3, 102 v3, 105 v1) as power on (on plus the
		// state after it) and off, then rewinds to 1.
		screen.findViewById(R.id.rbtn_Hspeed).performClick();
		screen.findViewById(R.id.btn_seach_ll).performClick();
		TextView current = (TextView) screen.findViewById(R.id.tv_current_count);
		// The counter passes 2 mid-sweep; waiting for 9 frames and then for 1 shows that all three
		// codes were sent and the sweep rewound.
		waitForText(current, "2");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowConsumerIrManager.transmitted.size() == 9;
			}
		});
		waitForText(current, "1");
		// Frame i pairs codes[i / 3] with keys[i % 3]. For example, frame 4 is codes[1] = 620 with
		// keys[1] = 640; both arrays hold the same values in another order.
		int[] codes = { 600, 620, 640 };
		int[] keys = { 600, 640, 620 };
		assertEquals(9, ShadowConsumerIrManager.transmitted.size());
		for (int i = 0; i < 9; i++) {
			assertArrayEquals(new int[] { 38000, 9000, 4500, codes[i / 3], keys[i % 3], 560 },
					ShadowConsumerIrManager.transmitted.get(i));
		}

		// A second sweep, at the slow speed, starts again at code 1: pause it there.
		screen.findViewById(R.id.rbtn_Lspeed).performClick();
		screen.findViewById(R.id.btn_seach_ll).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowConsumerIrManager.transmitted.size() == 12;
			}
		});
		// This third click pauses the slow sweep after code 1's frames 9 to 11, whose first frame
		// repeats the first sweep's opening frame.
		screen.findViewById(R.id.btn_seach_ll).performClick();
		assertArrayEquals(ShadowConsumerIrManager.transmitted.get(0), ShadowConsumerIrManager.transmitted.get(9));
		assertEquals("1", current.getText().toString());

		// Next stops at 3, the last code, and previous steps back, so the screen rests on code 2.
		int[] steps = { R.id.btn_next, R.id.btn_next, R.id.btn_next, R.id.btn_previous };
		String[] shown = { "2", "3", "3", "2" };
		for (int i = 0; i < steps.length; i++) {
			screen.findViewById(steps[i]).performClick();
			assertEquals(shown[i], current.getText().toString());
		}

		// "test": the tip the first time, the pairing screen afterwards, at code 102.
		Intent tip = press(screen, R.id.btn_test);
		assertEquals(ShowTip.class.getName(), tip.getComponent().getClassName());
		assertEquals(0, tip.getIntExtra("whichtip", -1));
		Intent pair = press(screen, R.id.btn_test);
		assertEquals(RemotePannelPairActivity.class.getName(), pair.getComponent().getClassName());
		// Both screens get the id before the current code: position 2 carries 101, the id that
		// code 102 is loaded after.
		for (Intent next : new Intent[] { tip, pair }) {
			assertEquals(2, next.getIntExtra("did", 0));
			assertEquals(1, next.getIntExtra("bid", 0));
			assertEquals(3, next.getIntExtra("mTotalPairCount", 0));
			assertEquals(2, next.getIntExtra("currentcount", 0));
			assertEquals(101, next.getIntExtra("previousItem_NextId", 0));
		}

		Intent panel = press(screen, R.id.btn_add);
		assertEquals(RemotePannelMainActivity.class.getName(), panel.getComponent().getClassName());
		// Adding saves exactly one remote with the reply for the code after 101, plus one AC state
		// row for its _id.
		List<Base> saved = SqlHelper.readFromDb(Userremote.class);
		assertEquals(1, saved.size());
		Userremote remote = (Userremote) saved.get(0);
		assertEquals(remote._id, panel.getIntExtra("_id", 0));
		assertEquals("格力空调", remote.name);
		assertEquals(2, remote.did);
		assertEquals(codeJson("格力", 101), remote.json);
		assertEquals(1, SqlHelper.readFromDb(Airstatus.class, "uid=?",
				new String[] { String.valueOf(remote._id) }, null, null).size());

		// A version-1 code without the state after "on" sends just its "on" frame.
		((RemoteAutoSearchActivity) screen).sendIrCode("100", screen, new JSONObject().put("v", 1)
				.put("rc_command", "{\"on\":{\"src\":\"38000,1\"}}"));
		// This is frame index 12, after the twelve frames the sweeps sent.
		assertArrayEquals(new int[] { 38000, 1 }, ShadowConsumerIrManager.transmitted.get(12));
	}

	/** Asks the app's loader for a brand's code after id; returns {msg.obj, IrSender.result}. */
	private Object[] load(String brand, int id) throws Exception {
		// Slot 2 is a done flag, because slots 0 and 1 may legitimately be null.
		final Object[] got = new Object[3];
		RemoteAutoSearchActivity.requestSearch(app, brand, id, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				got[0] = msg.obj;
				got[1] = IrSender.result;
				got[2] = Boolean.TRUE;
				return true;
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[2] != null;
			}
		});
		assertTrue("no answer for " + brand + " " + id, got[2] != null);
		return got;
	}

	@Test
	public void loaderAnswersCountsCodesTheEndAnUnreachableServerAndFromItsCache() throws Exception {
		// Id 0 yields the brand's first code, parsed here as id 301, version 3.
		Object[] code = load("海尔", 0);
		assertEquals(codeJson("海尔", 0), code[0]);
		assertEquals(301, ((JSONObject) code[1]).getInt("id"));
		assertEquals(3, ((JSONObject) code[1]).getInt("v"));

		// Past the brand's last code the callback still gets a reply, but IrSender.result is null.
		Object[] end = load("奥克斯", 401);
		assertTrue(end[0] != null);
		assertNull(end[1]);

		// Id -1 asks for the count: the reply holds count 2 and no code is parsed.
		Object[] count = load("海尔", -1);
		assertEquals(2, new JSONObject((String) count[0]).getInt("count"));
		assertNull(count[1]);

		serverUnreachable();
		// With the server gone, the same brand and id are answered from the earlier reply.
		Object[] cached = load("海尔", 0);
		assertEquals(code[0], cached[0]);
		assertEquals(301, ((JSONObject) cached[1]).getInt("id"));

		// An id no screen asks for, so no earlier reply is cached.
		Object[] unreachable = load("大金", 999);
		assertNull(unreachable[0]);
		assertNull(unreachable[1]);
	}
}

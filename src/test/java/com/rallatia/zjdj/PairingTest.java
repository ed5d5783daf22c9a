package com.rallatia.zjdj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import stubs.ShadowConsumerIrManager;

/** Pairing an AC remote, stepping through the brand's codes and saving the chosen one. */
public class PairingTest extends AppTestBase {

	/** Pairing for 格力 (codes 101, 102, 105) as auto search opens it at its first code. */
	private RemotePannelPairActivity pair(int uid) {
		return open(RemotePannelPairActivity.class, intent(RemotePannelPairActivity.class).putExtra("did", 2)
				.putExtra("bid", 1).putExtra("uid", uid).putExtra("mTotalPairCount", 3)
				.putExtra("currentcount", 1).putExtra("previousItem_NextId", 0));
	}

	/** Waits until the screen shows step n of 3 with the code id loaded and "change" usable again. */
	private static void waitForStep(final RemotePannelPairActivity screen, int n, final int id) throws Exception {
		final TextView title = (TextView) screen.findViewById(R.id.title);
		final String text = "格力空调(" + n + "/3)";
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				JSONObject code = RemotePannelPairActivity.jsonResult;
				return title.getText().toString().equals(text) && code != null && code.optInt("id") == id
						&& screen.findViewById(R.id.btn_change).isEnabled();
			}
		});
		assertEquals(text, title.getText().toString());
		assertEquals(id, RemotePannelPairActivity.jsonResult.optInt("id"));
	}

	private static Userremote remote(int id) {
		return (Userremote) SqlHelper.readFromDb(Userremote.class, "_id=?",
				new String[] { String.valueOf(id) }, null, null).get(0);
	}

	/** Confirms and returns the remote saved, checking the panel is opened with it. */
	private Userremote confirm(RemotePannelPairActivity screen) throws Exception {
		screen.findViewById(R.id.confirm).performClick();
		Intent panel = nextStarted(screen);
		assertEquals(RemotePannelMainActivity.class.getName(), panel.getComponent().getClassName());
		return remote(panel.getIntExtra("_id", 0));
	}

	@Test
	public void panelSendsTheCurrentCodeChangeStepsAndConfirmSavesAndBinds() throws Exception {
		Userremote tv = saveRemote("电视", 1, "{}", 0);
		RemotePannelPairActivity screen = pair(tv._id);
		waitForStep(screen, 1, 101);

		// Power on with the first code: its "on" frame and the state after it.
		screen.findViewById(R.id.btn_ac_power).performClick();
		assertEquals(2, ShadowConsumerIrManager.transmitted.size());
		assertArrayEquals(new int[] { 38000, 9000, 4500, 600, 600, 560 }, ShadowConsumerIrManager.transmitted.get(0));

		screen.findViewById(R.id.btn_change).performClick();
		waitForStep(screen, 2, 102);
		// Power off now goes out with the second code.
		screen.findViewById(R.id.btn_ac_power).performClick();
		assertEquals(3, ShadowConsumerIrManager.transmitted.size());
		assertArrayEquals(new int[] { 38000, 9000, 4500, 620, 620, 560 }, ShadowConsumerIrManager.transmitted.get(2));

		// Past the last code, "change" comes back to the first, and power on sends its frame.
		screen.findViewById(R.id.btn_change).performClick();
		waitForStep(screen, 3, 105);
		screen.findViewById(R.id.btn_change).performClick();
		waitForStep(screen, 1, 101);
		screen.findViewById(R.id.btn_ac_power).performClick();
		assertArrayEquals(ShadowConsumerIrManager.transmitted.get(0), ShadowConsumerIrManager.transmitted.get(3));

		Userremote saved = confirm(screen);
		assertEquals("格力空调", saved.name);
		assertEquals(2, saved.did);
		assertEquals(codeJson("格力", 0), saved.json);
		assertEquals(saved._id, remote(tv._id).tvid);
		assertEquals(1, SqlHelper.readFromDb(Airstatus.class, "uid=?",
				new String[] { String.valueOf(saved._id) }, null, null).size());
	}

	@Test
	public void earlierScreensCodeAndBrandAreNotTakenForThisPairing() throws Exception {
		// A panel left 美的's code and an earlier pairing 美的's name; change on a set-top box
		// pairing for 海尔 loads 海尔's first code.
		String midea = codeJson("美的", 0);
		RemotePannelPairActivity.jsonResult = new JSONObject(midea);
		RemotePannelPairActivity.brandName = "美的";
		RemotePannelPairActivity box = open(RemotePannelPairActivity.class,
				intent(RemotePannelPairActivity.class).putExtra("did", 3).putExtra("bid", 3));
		box.findViewById(R.id.btn_change).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RemotePannelPairActivity.jsonResult != null;
			}
		});
		assertEquals(301, RemotePannelPairActivity.jsonResult.optInt("id"));

		// With no code loaded (the server can't be reached), confirm saves no other brand's code.
		serverUnreachable();
		RemotePannelPairActivity.jsonResult = new JSONObject(midea);
		RemotePannelPairActivity ac = open(RemotePannelPairActivity.class,
				intent(RemotePannelPairActivity.class).putExtra("did", 2).putExtra("bid", 8));
		assertEquals("{}", confirm(ac).json);
	}
}

package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The pairing tip, leading on to pairing with did, uid, bid and the code auto search chose. */
public class ShowTipTest extends AppTestBase {

	@Test
	public void pairingTipLeadsOnToPairing() throws Exception {
		ShowTip tip = open(ShowTip.class, intent(ShowTip.class).putExtra("whichtip", 0)
				.putExtra("did", 2).putExtra("uid", 5).putExtra("bid", 3).putExtra("mTotalPairCount", 2)
				.putExtra("currentcount", 2).putExtra("previousItem_NextId", 301));
		assertEquals(View.VISIBLE, tip.findViewById(R.id.txt_tip6).getVisibility());
		assertEquals(View.GONE, tip.findViewById(R.id.txt_tip4).getVisibility());

		tip.findViewById(R.id.btn_know).performClick();
		Intent next = nextStarted(tip);
		assertEquals(RemotePannelPairActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("did", 0));
		assertEquals(5, next.getIntExtra("uid", 0));
		assertEquals(3, next.getIntExtra("bid", 0));
		// Pairing starts at code 2 of 2, as auto search left it.
		final TextView title = (TextView) open(next).findViewById(R.id.title);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return title.getText().toString().equals("海尔空调(2/2)");
			}
		});
		assertEquals("海尔空调(2/2)", title.getText().toString());
		assertEquals(302, RemotePannelPairActivity.jsonResult.optInt("id"));

		// A tip with nowhere to lead on just closes.
		ShowTip other = open(ShowTip.class, intent(ShowTip.class).putExtra("whichtip", 2));
		other.findViewById(R.id.btn_know).performClick();
		assertTrue(other.isFinishing());
	}
}

/*
 * Tests the checks behind the list screen's add button. With a network and an emitter it starts
 * the brand list. With no active network it shows a toast and starts nothing. At ten saved remotes
 * it shows the full dialog. Without a built-in emitter it asks for a headset transmitter. add()
 * clicks the button and returns the started screen's class name, or null.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lengjing.ktyaokong2.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowConsumerIrManager;

/** The list's add button and the checks before the brand list. */
public class AddRemoteTest extends AppTestBase {

	/** A phone without a built-in IR emitter. */
	@Implements(ConsumerIrManager.class)
	public static class ShadowNoIrEmitter extends ShadowConsumerIrManager {
		@Implementation
		@Override
		protected boolean hasIrEmitter() {
			return false;
		}
	}

	private RemoteMainFragmentActivity list;

	/**
	 * Each call takes the next started intent off the shadow's queue, so it sees only what its own
	 * click started.
	 */
	private String add() {
		list.findViewById(R.id.add).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void addOpensTheBrandList() throws Exception {
		list = open(RemoteMainFragmentActivity.class, intent(RemoteMainFragmentActivity.class));
		list.findViewById(R.id.add).performClick();
		Intent next = nextStarted(list);
		assertEquals(RemoteDeviceListActivity.class, open(next).getClass());
	}

	@Test
	public void refusedWithoutNetworkAndAtTenRemotes() throws Exception {
		// Nine remotes leave room for one more, so the add after the network returns still passes;
		// saving the tenth below hits the limit.
		for (int i = 0; i < 9; i++) {
			saveRemote("空调" + i, 2, "{}", i);
		}
		list = open(RemoteMainFragmentActivity.class, intent(RemoteMainFragmentActivity.class));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The old network info is kept and put back, so only the first add sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(add());
		assertEquals(app.getString(R.string.need_to_network_connectivity), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		assertEquals(RemoteDeviceListActivity.class.getName(), add());
		saveRemote("空调9", 2, "{}", 9);
		assertNull(add());
		assertEquals(app.getString(R.string.remotefull), dialogTitle());
	}

	@Test
	@Config(shadows = ShadowNoIrEmitter.class)
	public void withoutAnEmitterAskForAHeadsetTransmitter() throws Exception {
		list = open(RemoteMainFragmentActivity.class, intent(RemoteMainFragmentActivity.class));
		String insert = app.getString(R.string.need_to_insert_infrared_transmitter);
		assertNull(add());
		assertEquals(insert, dialogTitle());

		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		assertNull(add());
		// With the headset on, the negative button starts nothing, and the next add still stops at
		// the same dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(insert, dialogTitle());
		assertNull(add());
		// Only the positive button, with a headset plugged in, leads on to the brand list; idle
		// runs the work it posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(RemoteDeviceListActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}

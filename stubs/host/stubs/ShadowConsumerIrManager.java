/*
 * Stand-in for the device's IR emitter (hardware that can't be had here): a Robolectric shadow of
 * android.hardware.ConsumerIrManager. Robolectric has no consumer_ir service, so the real
 * constructor (which looks it up) is skipped; the emitter is always there and every frame
 * transmitted is kept in `transmitted` as {carrier frequency, pattern...} for tests to read back.
 * Registered in src/test/resources/robolectric.properties (shadows=stubs.ShadowConsumerIrManager).
 */
package stubs;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
	/** Frames transmitted, oldest first: frequency, then the on/off durations. */
	public static final List<int[]> transmitted = Collections.synchronizedList(new ArrayList<int[]>());

	@Implementation
	protected void __constructor__(Context context) {
	}

	@Implementation
	protected boolean hasIrEmitter() {
		return true;
	}

	@Implementation
	protected void transmit(int carrierFrequency, int[] pattern) {
		int[] frame = new int[pattern.length + 1];
		frame[0] = carrierFrequency;
		System.arraycopy(pattern, 0, frame, 1, pattern.length);
		transmitted.add(frame);
	}
}

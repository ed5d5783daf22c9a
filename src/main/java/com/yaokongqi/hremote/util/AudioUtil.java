package com.yaokongqi.hremote.util;

import android.content.Context;
import android.media.AudioManager;

import com.yaokongqi.hremote.data.ContextWrap;

/**
 * Audio output for an IR transmitter plugged into the headset jack.
 */
public class AudioUtil {

	/** Sets the music stream to its maximum volume, which the transmitter needs to emit. */
	public static void prepare() {
		AudioManager audioManager = (AudioManager) ContextWrap.getContext().getSystemService(
				Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	}
}

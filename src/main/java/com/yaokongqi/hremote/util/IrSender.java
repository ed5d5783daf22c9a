package com.yaokongqi.hremote.util;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yaokongqi.hremote.data.GlobalVar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends IR frames through the device's emitter and asks the IR code server for code tables.
 */
public class IrSender {
	/** The last code received: {"id", "v", "rc_command"}, or null when the last reply held no code. */
	public static JSONObject result;

	/** Replies received, by brand name and id, for ActivityNavigator.fetchFromCache. */
	static final Map<String, String> replies = new HashMap<String, String>();

	/**
	 * Transmits one frame. src is "carrierHz,on,off,on,off,..." with the durations in microseconds.
	 */
	public static void send(Context context, String src) {
		String[] parts = src.split(",");
		int[] pattern = new int[parts.length - 1];
		for (int i = 0; i < pattern.length; i++) {
			pattern[i] = Integer.parseInt(parts[i + 1].trim());
		}
		ConsumerIrManager irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
		irManager.transmit(Integer.parseInt(parts[0].trim()), pattern);
	}

	/**
	 * Asks the code server for the brand's code after id (its code count when id is -1). Runs on the
	 * calling (worker) thread; the callback gets the reply text as msg.obj (null when the server
	 * can't be reached) on the handler's thread.
	 */
	public static void sendRequest(Context context, String brandName, String type, String id, Handler handler, Handler.Callback callback) {
		String reply = null;
		try {
			URL url = new URL(GlobalVar.IR_SERVER + "/code?brand=" + URLEncoder.encode(brandName, "UTF-8")
					+ "&type=" + type + "&id=" + id);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				reply = readText(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.w("IrSender", "code server not reachable: " + e);
		}
		if (reply != null) {
			synchronized (replies) {
				replies.put(brandName + "/" + id, reply);
			}
		}
		answer(reply, handler, callback);
	}

	/** Sets result from the reply and hands the reply to the callback on the handler's thread. */
	static void answer(String reply, Handler handler, final Handler.Callback callback) {
		result = null;
		if (reply != null) {
			try {
				JSONObject json = new JSONObject(reply);
				if (json.has("rc_command")) {
					result = json;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final Message msg = Message.obtain();
		msg.obj = reply;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}

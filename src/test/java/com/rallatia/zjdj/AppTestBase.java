package com.rallatia.zjdj;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.library.CodeLibraryCopier;
import com.yaokongqi.hremote.views.ActivityStack;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.IrCodeServer;
import stubs.ShadowConsumerIrManager;

/**
 * What every screen test needs: the bundled code library copied, the IR code server stand-in on a
 * free local port, an empty activity stack and emitter record, and ways to open screens and wait
 * for what their worker threads hand to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static HttpServer server;

	protected Application app;

	@Before
	public void setUpApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (server == null) {
			server = IrCodeServer.start(0, new File("stubs/ircodes.tsv"));
		}
		GlobalVar.IR_SERVER = "http://localhost:" + server.getAddress().getPort();
		new CodeLibraryCopier(app).copy();
		ActivityStack.getInstance().activities.clear();
		ShadowConsumerIrManager.transmitted.clear();
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that an intent names, as the system would. */
	protected Activity open(Intent intent) throws Exception {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	protected Intent intent(Class<?> type) {
		return new Intent(app, type);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (worker threads, timers), at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** The next screen the activity started, waiting for worker threads that start it. */
	protected Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertNotNull("no screen started", next[0]);
		return next[0];
	}

	/** Saves a remote as the add flows do, with its AC state row when did is 2. */
	protected Userremote saveRemote(String name, int did, String json, int sort) throws Exception {
		Userremote remote = new Userremote();
		remote.name = name;
		remote.did = did;
		remote.json = json;
		remote.sort = sort;
		List<Base> rows = new ArrayList<Base>();
		rows.add(remote);
		SqlHelper.insertToDb(rows);
		List<Base> saved = SqlHelper.readFromDb(Userremote.class, null, null, null, "_id ASC");
		remote = (Userremote) saved.get(saved.size() - 1);
		if (did == 2) {
			Airstatus status = new Airstatus();
			status.uid = remote._id;
			status.onoff = "off";
			status.mode = "r";
			status.temperature = "25";
			status.speed = "0";
			status.swing = "0";
			status.direction = "0";
			rows.clear();
			rows.add(status);
			SqlHelper.insertToDb(rows);
		}
		return remote;
	}

	/** Points the app at a local port that nothing listens on, as when the code server can't be reached. */
	protected static void serverUnreachable() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		GlobalVar.IR_SERVER = "http://localhost:" + closed.getLocalPort();
	}

	/** The code server's reply for a brand's code after id, as the app stores it in Userremote.json. */
	protected static String codeJson(String brand, int after) throws Exception {
		URL url = new URL(GlobalVar.IR_SERVER + "/code?type=7&id=" + after + "&brand="
				+ URLEncoder.encode(brand, "UTF-8"));
		Scanner in = new Scanner(url.openStream(), "UTF-8");
		try {
			return in.useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}

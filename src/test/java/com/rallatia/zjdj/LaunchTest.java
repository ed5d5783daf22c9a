/*
 * Starts the launcher entry three times and checks which screen each start leads to and when the
 * brand library is copied in. A remote saved beforehand must survive the copy. The library version
 * stored in the settings must also equal the app's constant.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Brand;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import org.junit.Test;

/** The launcher's splash, its first-start setup and the screen it leads to. */
public class LaunchTest extends AppTestBase {

	/**
	 * Starts the package's launch intent and returns the intent of the screen it starts next.
	 */
	private Intent launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return nextStarted(open(launcher));
	}

	@Test
	public void firstTwoLaunchesCopyTheLibraryKeepRemotesAndShowTheGuideThenTheList() throws Exception {
		Userremote saved = saveRemote("客厅空调", 2, "{}", 0);
		// Empties the brand table, so the count after the first launch shows the library was
		// copied in.
		SqlHelper.deleteFromDb(SqlHelper.readFromDb(Brand.class));

		Intent next = launch();
		assertEquals(RemoteStartWelcome.class.getName(), next.getComponent().getClassName());
		assertEquals(12, SqlHelper.readFromDb(Brand.class).size());
		assertEquals("客厅空调", ((Userremote) SqlHelper.readFromDb(Userremote.class, "_id=?",
				new String[] { String.valueOf(saved._id) }, null, null).get(0)).name);
		assertEquals(GlobalVar.HREMOTE_LIB_VERSION, ContextWrap.getSettings().versionlib);

		// The second start still leads to the guide.
		assertEquals(RemoteStartWelcome.class.getName(), launch().getComponent().getClassName());

		// Emptied again before the third start, which goes to the list with updatecheck set to 1.
		SqlHelper.deleteFromDb(SqlHelper.readFromDb(Brand.class));
		next = launch();
		assertEquals(RemoteMainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("updatecheck", 0));
		// Past the first starts the library is left as it is.
		assertEquals(0, SqlHelper.readFromDb(Brand.class).size());
	}
}

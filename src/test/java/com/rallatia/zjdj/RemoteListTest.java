/*
 * Exercises the main grid of saved remotes through its activity controller. It covers order by the
 * sort column, opening a remote's panel, the context menu's edit and delete, the delete button and
 * the settings button. It also covers a two-press back exit that finishes an open guide screen
 * too. Other tests check the empty-list and first-remote tips, and that delete asks first and
 * unbinds a box from the deleted TV. They also check that pausing writes the new order, the tip
 * offered only when a matching receiver exists until it is accepted, and the reversed portrait
 * setting. openList builds a fresh activity each call, so a test can reopen the list to see what
 * was stored.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The grid of saved remotes, its tips, menus and buttons. */
public class RemoteListTest extends AppTestBase {

	/**
	 * Kept so a test can pause the open list.
	 */
	private ActivityController<RemoteMainFragmentActivity> controller;
	private RemoteMainFragmentActivity list;

	private void openList() {
		controller = Robolectric.buildActivity(RemoteMainFragmentActivity.class).setup();
		list = controller.get();
		idle();
	}

	private GridView grid() {
		return (GridView) list.findViewById(R.id.list);
	}

	private String title(int position) {
		// Reads a laid-out child of the grid, so it works only for cells on screen.
		return ((TextView) grid().getChildAt(position).findViewById(R.id.ItemTitle)).getText().toString();
	}

	/** Long-presses a cell and picks an item of its context menu (0 edit, 1 delete). */
	private void menu(int position, int item) {
		grid().showContextMenuForChild(grid().getChildAt(position));
		// The context menu is shown as an alert dialog, so its items are clicked through the
		// dialog's shadow.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static List<Base> saved() {
		return SqlHelper.readFromDb(Userremote.class, null, null, null, "sort ASC");
	}

	private String started() {
		// Returns the class name of the next started activity, or null when none was started.
		Intent next = shadowOf(list).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private View tip(int id) {
		return list.findViewById(id);
	}

	/** The Dolby tip is offered once per process: as a new process would, allow it again. */
	private static void newProcess() throws Exception {
		// dialogShown is private and static, so it is reached by reflection, with null as the
		// receiver.
		Field shown = RemoteMainFragmentActivity.class.getDeclaredField("dialogShown");
		shown.setAccessible(true);
		shown.setBoolean(null, true);
	}

	@Test
	public void showsSavedRemotesInOrderOpensEditsDeletesAndExits() throws Exception {
		// Saved out of order (sort 1, then 0), so the grid must order them by sort.
		Userremote second = saveRemote("客厅空调", 2, "{}", 1);
		Userremote first = saveRemote("卧室空调", 2, "{}", 0);
		openList();
		assertEquals("卧室空调", title(0));
		assertEquals("客厅空调", title(1));

		// The click passes the remote's _id as the item id, and the panel intent carries that id.
		grid().performItemClick(grid().getChildAt(1), 1, second._id);
		Intent panel = shadowOf(list).getNextStartedActivity();
		assertEquals(RemotePannelMainActivity.class.getName(), panel.getComponent().getClassName());
		assertEquals(second._id, panel.getIntExtra("_id", 0));

		menu(0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(RemoteNameActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(first._id, edit.getIntExtra("_id", 0));

		// The cell's delete image also asks first. The positive answer removes the remote from
		// both the table and the grid.
		grid().getChildAt(0).findViewById(R.id.DelImage).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, saved().size());
		assertEquals(1, grid().getCount());
		assertEquals(second._id, grid().getItemIdAtPosition(0));

		list.findViewById(R.id.menu).performClick();
		assertEquals(SettingActivity.class.getName(), started());

		// A guide screen is opened so the test can see that leaving the list also finishes it.
		Activity guide = open(RemoteStartWelcome.class, intent(RemoteStartWelcome.class));
		// The first back only shows a toast; the second finishes the list.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.onemoretoexit), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void tipsForAnEmptyListAndOnceForTheFirstRemote() throws Exception {
		openList();
		assertEquals(View.VISIBLE, tip(R.id.txt_info).getVisibility());
		assertEquals(View.INVISIBLE, tip(R.id.info_tip2).getVisibility());
		// Touching the empty list leads to the brand list.
		grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(RemoteDeviceListActivity.class.getName(), started());
		assertEquals(View.INVISIBLE, tip(R.id.txt_info).getVisibility());

		saveRemote("客厅空调", 2, "{}", 0);
		// With one remote, the second tip shows instead. Once a long press hides it, a later open
		// keeps it hidden.
		openList();
		assertEquals(View.INVISIBLE, tip(R.id.txt_info).getVisibility());
		assertEquals(View.VISIBLE, tip(R.id.info_tip2).getVisibility());
		// The long press it teaches hides it.
		grid().showContextMenuForChild(grid().getChildAt(0));
		assertEquals(View.INVISIBLE, tip(R.id.info_tip2).getVisibility());
		openList();
		assertEquals(View.INVISIBLE, tip(R.id.info_tip2).getVisibility());
	}

	@Test
	public void deleteAsksFirstUnbindsSetTopBoxesAndPauseSavesTheOrder() throws Exception {
		Userremote tv = saveRemote("电视", 1, "{}", 7);
		Userremote box = saveRemote("机顶盒", 3, "{}", 5);
		box.tvid = tv._id;
		List<Base> rows = saved();
		// Read by sort, the box (5) comes before the TV (7), so the box, now bound, is written
		// back in its own place.
		rows.set(0, box);
		SqlHelper.updateDb(rows);
		Userremote ac = saveRemote("客厅的格力变频空调遥控器", 2, "{}", 9);
		openList();
		assertEquals(tv._id, grid().getItemIdAtPosition(1));
		// The AC's cell with its long name, reused for the TV, looks as a new TV cell does.
		ListAdapter cells = grid().getAdapter();
		// Cell 1 is the TV (sort 7, between 5 and 9). Reusing the AC's cell from position 2 must
		// give the same text size and background colour as a fresh TV cell.
		View fresh = cells.getView(1, null, grid()), reused = cells.getView(1, cells.getView(2, null, grid()), grid());
		assertEquals(((TextView) fresh.findViewById(R.id.ItemTitle)).getTextSize(),
				((TextView) reused.findViewById(R.id.ItemTitle)).getTextSize(), 0);
		assertEquals(((ColorDrawable) fresh.getBackground()).getColor(), ((ColorDrawable) reused.getBackground()).getColor());

		// Item 1 is delete. The negative answer keeps all three rows, and the positive one removes
		// the TV.
		menu(1, 1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, saved().size());
		menu(1, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, grid().getCount());
		// After pausing, the box and the AC are stored with sort 0 and 1, and the box's tvid is 0
		// because its TV was deleted.
		controller.pause();
		rows = saved();
		assertEquals(2, rows.size());
		assertEquals(box._id, ((Userremote) rows.get(0))._id);
		assertEquals(0, ((Userremote) rows.get(0)).sort);
		assertEquals(0, ((Userremote) rows.get(0)).tvid);
		assertEquals(ac._id, ((Userremote) rows.get(1))._id);
		assertEquals(1, ((Userremote) rows.get(1)).sort);
	}

	@Test
	public void dolbyTipOnlyWithADolbyReceiverUntilNeverShow() throws Exception {
		// Without a receiver for the update action, no tip appears.
		newProcess();
		openList();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ResolveInfo dolby = new ResolveInfo();
		dolby.activityInfo = new ActivityInfo();
		dolby.activityInfo.packageName = "com.xiaomi.dolby";
		dolby.activityInfo.name = "com.xiaomi.dolby.UpdateReceiver";
		// Registers a receiver for that action so the package manager resolves it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.xiaomi.action_dolby_update"), dolby);
		newProcess();
		openList();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.isdobi), shadowOf(tip).getMessage().toString());
		// The positive answer stores 1 under dobi. The next open shows no new dialog, so the
		// latest is still the same one.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, app.getSharedPreferences("isFirstStart", 0).getInt("dobi", 0));

		newProcess();
		openList();
		assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void reverseSettingTurnsTheListUpsideDown() throws Exception {
		// A value of 0 for screenPORTRAIT makes the list request reverse portrait.
		ContextWrap.updateSetting("screenPORTRAIT", 0);
		openList();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, list.getRequestedOrientation());
	}
}

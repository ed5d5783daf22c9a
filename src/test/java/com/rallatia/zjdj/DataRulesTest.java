/*
 * Checks two rules the panel and list rest on, each test on its own. The first runs SqlHelper's
 * read, insert, update and delete over two model tables and checks how keys are given and rows
 * matched. The second builds a SortableCursorAdapter over a three-row in-memory cursor, removes a
 * row, and then swaps in a fresh cursor to see which rows and ids each state shows.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.dslv.SortableCursorAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Rules of the data layer and the grid's adapter that the panel and the list rest on. */
public class DataRulesTest extends AppTestBase {

	/**
	 * Builds an unsaved status row for a remote id and mode; insertToDb below is what stores it.
	 */
	private static Airstatus status(int uid, String mode) {
		Airstatus status = new Airstatus();
		status.uid = uid;
		status.mode = mode;
		return status;
	}

	@Test
	public void sqlHelperReadsNothingAsAnEmptyListAndKeysRowsByTheModelsKey() throws Exception {
		// A query that matches no row gives an empty list, so size() is 0.
		assertEquals(0, SqlHelper.readFromDb(Userremote.class, "name=?", new String[] { "无" }, null, null).size());

		Userremote restored = new Userremote();
		restored._id = 40;
		Userremote added = new Userremote();
		// restored keeps its set key 40, while added has none. Ordered by _id, the rows come back
		// as 40 and then 41, so the unset row is keyed after the largest key.
		SqlHelper.insertToDb(Arrays.asList(restored, added));
		List<Base> remotes = SqlHelper.readFromDb(Userremote.class, null, null, null, "_id ASC");
		assertEquals(40, ((Userremote) remotes.get(0))._id);
		assertEquals(41, ((Userremote) remotes.get(1))._id);

		// The update changes only kept's row, to mode h, and the delete removes only gone's row.
		// That leaves one row, uid 41 with mode h.
		Airstatus kept = status(41, "r");
		Airstatus gone = status(40, "r");
		SqlHelper.insertToDb(Arrays.asList(gone, kept));
		kept.mode = "h";
		SqlHelper.updateDb(Arrays.asList(kept));
		SqlHelper.deleteFromDb(Arrays.asList(gone));
		// With only a class given, every row of that table is read.
		List<Base> states = SqlHelper.readFromDb(Airstatus.class);
		assertEquals(1, states.size());
		assertEquals(41, ((Airstatus) states.get(0)).uid);
		assertEquals("h", ((Airstatus) states.get(0)).mode);
	}

	/**
	 * A new cursor is built on each call, so the second half of the test starts again from all
	 * three rows (ids 7, 8, 9).
	 */
	private static MatrixCursor cursor() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
		cursor.addRow(new Object[] { 7, "客厅" });
		cursor.addRow(new Object[] { 8, "卧室" });
		cursor.addRow(new Object[] { 9, "书房" });
		return cursor;
	}

	@Test
	public void removedRowLeavesTheShownRowsWithTheirIdsUntilANewCursor() {
		SortableCursorAdapter adapter = new SortableCursorAdapter(app, android.R.layout.simple_list_item_1,
				cursor(), new String[] { "name" }, new int[] { android.R.id.text1 }, 0);
		// Removing position 1 (id 8) shifts the later row down: position 1 now reports id 9 and
		// shows its name.
		adapter.removeItem(1);
		assertEquals(2, adapter.getCount());
		assertEquals(9, adapter.getItemId(1));
		assertEquals("书房", ((TextView) adapter.getView(1, null, new FrameLayout(app))).getText().toString());

		// A new cursor drops the removal: all three rows come back, and position 1 is id 8 again.
		adapter.changeCursor(cursor());
		assertEquals(3, adapter.getCount());
		assertEquals(8, adapter.getItemId(1));
		adapter.getCursor().close();
	}
}

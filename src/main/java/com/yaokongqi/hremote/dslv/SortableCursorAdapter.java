package com.yaokongqi.hremote.dslv;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * SimpleCursorAdapter whose rows can be taken out of what is shown without a new cursor. Positions
 * given to the adapter are positions in the shown list; each maps to a cursor position.
 */
public class SortableCursorAdapter extends SimpleCursorAdapter {

	/** Cursor positions, in shown order. */
	private final List<Integer> shown = new ArrayList<Integer>();

	public SortableCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			int flags) {
		super(context, layout, c, from, to, flags);
		resetShown(c);
	}

	/** changeCursor goes through here too: a new cursor shows all its rows again. */
	@Override
	public Cursor swapCursor(Cursor c) {
		Cursor old = super.swapCursor(c);
		resetShown(c);
		return old;
	}

	private void resetShown(Cursor c) {
		shown.clear();
		int count = c == null ? 0 : c.getCount();
		for (int i = 0; i < count; i++) {
			shown.add(i);
		}
	}

	/** Takes the row at this shown position out of the list (call notifyDataSetChanged after). */
	public void removeItem(int position) {
		shown.remove(position);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(shown.get(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(shown.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(shown.get(position), convertView, parent);
	}
}

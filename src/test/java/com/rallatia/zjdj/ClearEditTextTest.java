package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.widget.ClearEditText;

import org.junit.Test;

/** The brand list's search box shows a clear icon while it has text; tapping it empties the box. */
public class ClearEditTextTest extends AppTestBase {

	private static void tapAt(ClearEditText box, float x) {
		float y = box.getHeight() / 2f;
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void clearIconShowsWhileThereIsTextAndTappingItEmptiesTheBox() throws Exception {
		RemoteDeviceListActivity brands = open(RemoteDeviceListActivity.class, intent(RemoteDeviceListActivity.class));
		ClearEditText box = (ClearEditText) brands.findViewById(R.id.search_edit);
		assertNull(box.getCompoundDrawables()[2]);
		// The user types into the focused box.
		box.requestFocus();
		box.setText("格");
		Drawable icon = box.getCompoundDrawables()[2];
		assertNotNull(icon);

		// A tap on the text itself keeps it.
		tapAt(box, box.getPaddingLeft() + 1);
		assertEquals("格", box.getText().toString());
		tapAt(box, box.getWidth() - box.getPaddingRight() - icon.getIntrinsicWidth() / 2f);
		assertEquals("", box.getText().toString());
		assertNull(box.getCompoundDrawables()[2]);
	}
}

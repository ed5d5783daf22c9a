/*
 * Drives the brand picker. Clicking a brand starts auto search with did 2, the brand's bid and the
 * uid passed in. Typed text hides the index and shows brands whose Chinese name or pinyin starts
 * with the text, in any case. An empty result shows the no-result label. Clearing the text brings
 * the index back.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.activity.RemoteAutoSearchActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The brand list under index letters, its search box, and a brand leading to auto search. */
public class BrandListTest extends AppTestBase {

	/**
	 * Rows are read as TextViews, so each header and brand row must be a bare TextView at that
	 * child index; only laid-out children are seen.
	 */
	private static String row(RecyclerView list, int i) {
		return ((TextView) list.getChildAt(i)).getText().toString();
	}

	/** The brand names a search shows, comma-separated. */
	private static String shown(RecyclerView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.append(i > 0 ? "," : "").append(row(list, i));
		}
		return names.toString();
	}

	private static void assertOpensAutoSearch(RemoteDeviceListActivity screen, int bid) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RemoteAutoSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("did", 0));
		assertEquals(bid, next.getIntExtra("bid", 0));
		assertEquals(7, next.getIntExtra("uid", 0));
	}

	@Test
	public void brandsUnderIndexLettersAndSearchByNameOrPinyinPrefixOpenAutoSearch() throws Exception {
		RemoteDeviceListActivity screen = open(RemoteDeviceListActivity.class,
				intent(RemoteDeviceListActivity.class).putExtra("uid", 7));
		RecyclerView index = (RecyclerView) screen.findViewById(R.id.index_list);
		// 12 brands under 10 letters: A 奥克斯, C 长虹, D 大金, G 格力 格兰仕, ...
		assertEquals(22, index.getAdapter().getItemCount());
		assertEquals("A", row(index, 0));
		assertEquals("奥克斯", row(index, 1));
		assertEquals("G", row(index, 6));
		assertEquals("格力", row(index, 7));
		index.getChildAt(7).performClick();
		assertOpensAutoSearch(screen, 1);

		EditText search = (EditText) screen.findViewById(R.id.search_edit);
		final View results = screen.findViewById(R.id.search_container);
		final RecyclerView found = (RecyclerView) results.findViewById(R.id.recy);
		final TextView none = (TextView) results.findViewById(R.id.tv_no_result);
		String[][] cases = { { "MEI", "美的" }, { "海", "海尔,海信" }, { "ge", "格力,格兰仕" }, { "eli", "" } };
		for (final String[] c : cases) {
			search.setText(c[0]);
			// The filter may apply on a later looper pass, so each case waits for its expected
			// names before checking visibilities.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return shown(found).equals(c[1]);
				}
			});
			assertEquals(View.VISIBLE, results.getVisibility());
			assertEquals(View.GONE, index.getVisibility());
			// The query serves as the assertion message, naming the case that failed.
			assertEquals(c[0], c[1], shown(found));
			// "eli" finds nothing, since matching is by prefix only.
			assertEquals(c[1].isEmpty() ? View.VISIBLE : View.INVISIBLE, none.getVisibility());
		}
		search.setText("meidi");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(found).equals("美的");
			}
		});
		found.getChildAt(0).performClick();
		assertOpensAutoSearch(screen, 2);

		// Empty text restores the index at once, with no wait.
		search.setText("");
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, index.getVisibility());
	}
}

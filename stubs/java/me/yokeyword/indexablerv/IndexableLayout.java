package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the indexablerv library's list view: a vertical RecyclerView that shows a
 * {@link IndexableAdapter}.
 */
public class IndexableLayout extends RecyclerView {

	public IndexableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}
}

package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the indexablerv library's indexed adapter, written from adapter.BrandAdapter: the
 * items sorted by index letter, each group under a title row. Title rows come from
 * onCreateTitleViewHolder and onBindTitleViewHolder, item rows from onCreateContentViewHolder and
 * onBindContentViewHolder; a tapped item goes to the OnItemClickListener.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;

	public interface OnItemClickListener<T> {
		void onItemClick(T item);
	}

	/** The shown rows in order: a String for a title row, a T for an item row. */
	private final List<Object> rows = new ArrayList<Object>();
	private OnItemClickListener<T> listener;

	/** Title row holder. */
	public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

	/** Item row holder. */
	public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

	/** Binds an item row. */
	public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T item);

	/** Binds a title row. */
	public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String index);

	/** Shows the items, sorted by index letter (the given order is kept within a letter). */
	public void setDatas(List<T> items) {
		List<T> sorted = new ArrayList<T>(items);
		Collections.sort(sorted, new Comparator<T>() {
			@Override
			public int compare(T x, T y) {
				return x.getIndex().compareTo(y.getIndex());
			}
		});
		rows.clear();
		String index = null;
		for (T item : sorted) {
			if (!item.getIndex().equals(index)) {
				index = item.getIndex();
				rows.add(index);
			}
			rows.add(item);
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_TITLE) {
			return onCreateTitleViewHolder(parent);
		}
		final RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				listener.onItemClick((T) rows.get(holder.getAdapterPosition()));
			}
		});
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Object row = rows.get(position);
		if (row instanceof String) {
			onBindTitleViewHolder(holder, (String) row);
		} else {
			onBindContentViewHolder(holder, (T) row);
		}
	}
}

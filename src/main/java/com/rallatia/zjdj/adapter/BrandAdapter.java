/*
 * Supplies an IndexableAdapter with two kinds of rows for a list of Brand2 items: index-title rows
 * showing a section string, and content rows showing a brand's name. The library calls the create
 * methods to build holders and the bind methods to fill them, so each create/bind pair must agree
 * on the holder class.
 */
package com.rallatia.zjdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.bean.Brand2;

import me.yokeyword.indexablerv.IndexableAdapter;

/*
 * 品牌索引列表适配器
 */
public class BrandAdapter extends IndexableAdapter<Brand2> {
    private LayoutInflater mInflater;

    /**
     * The inflater is taken once from the given context and reused for every holder, so the
     * context must be able to inflate these layouts.
     */
    public BrandAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
    	
        // The holder made here is an IndexHolder, which onBindTitleViewHolder casts to. Keep the
        // two paired, or binding throws ClassCastException.
        View v = mInflater.inflate(R.layout.item_index_brand, parent, false);
        return new IndexHolder(v);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Brand2 brand) {
        ((NameHolder) holder).tv.setText(brand.getName());		
    }

    /**
     * The index string comes from the library's grouping of the Brand2 items and is shown as is.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String index) {
        ((IndexHolder) holder).tv.setText(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // This NameHolder is what onBindContentViewHolder casts to, so item_brand must contain
        // tv_name.
        View v = mInflater.inflate(R.layout.item_brand, parent, false);
        return new NameHolder(v);
    }

    /**
     * Holds the tv_index TextView of item_index_brand, so the lookup runs once per holder rather
     * than on every bind.
     */
    private class IndexHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_index);
        }
    }

    /**
     * Holds tv_name from item_brand for content rows; a layout without that id leaves tv null and
     * binding fails.
     */
    private class NameHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public NameHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_name);
        }
    }

}

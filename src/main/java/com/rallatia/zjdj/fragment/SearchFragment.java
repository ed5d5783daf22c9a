/*
 * Shows a searchable list of Brand2 items and reports the id of the tapped brand to a listener.
 * The view must be created before setBrands builds the adapter. Queries that arrive before any
 * brands are set are stored lowercased in pendingQuery and applied when setBrands runs. Later
 * queries go straight to the adapter's Filter, which replaces filteredBrands and toggles the
 * empty-result view.
 */
package com.rallatia.zjdj.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.bean.Brand2;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    private TextView emptyView;
    private RecyclerView recyclerView;

    private List<Brand2> brands;
    private SearchAdapter adapter;

    //品牌列表设置之前暂存用户输入的查询
    private String pendingQuery = null;

    /**
     * Called from the row click handler; it must be set before a row is tapped.
     */
    private OnBrandSelectedListener listener;

    public interface OnBrandSelectedListener {
        void onBrandSelected(int brandId);
    }

    /**
     * 品牌选择时调用
     *
     * @param listener
     */
    public void setBrandSelectedListener(OnBrandSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 根据输入的值筛选品牌
     *
     * @param query
     */
    public void filterBrands(String query) {
        // A null brands list means setBrands has not run yet, so the adapter does not exist and
        // the query can only be stored.
        if (brands== null) {
            pendingQuery = query.toLowerCase();
            return;
        }else{
            // An empty query is not passed on, so the list keeps showing the result of the last
            // non-empty filter.
            if (!TextUtils.isEmpty(query)){
            	adapter.getFilter().filter(query.toLowerCase());
            	}
        }
    }

    /**
     * recyclerView is assigned in onCreateView, so this must be called after the view exists.
     * brands is assigned before the adapter is built because the SearchAdapter constructor copies
     * it.
     */
    public void setBrands(List<Brand2> brands) {
        this.brands = brands;
        adapter = new SearchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Replays a query typed before the data arrived, so the first list shown already matches
        // it.
        if (pendingQuery != null) {
            adapter.getFilter().filter(pendingQuery);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_brand, container, false);
        emptyView = (TextView) v.findViewById(R.id.tv_no_result);
        recyclerView = (RecyclerView) v.findViewById(R.id.recy);
        return v;
    }

    private class SearchAdapter extends RecyclerView.Adapter implements Filterable {

        /**
         * The rows currently shown. It starts as a full copy of brands, and each publishResults
         * replaces its contents.
         */
        private List<Brand2> filteredBrands = new ArrayList<>();

        public SearchAdapter() {
            filteredBrands.clear();
            filteredBrands.addAll(brands);
        }

        @Override
        public int getItemCount() {
            return filteredBrands.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBrandHolder( parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBrand((BrandHolder) holder, position) ;
        }

        public void bindBrand(BrandHolder holder, final int position) {
            holder.nameView.setText(filteredBrands.get(position).getName());
        }

        public BrandHolder createBrandHolder(ViewGroup parent,  int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_brand, parent, false);
            final BrandHolder holder = new BrandHolder(v);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position is read at click time, because the
                    // same holder is reused for different rows as filtering changes the list.
                    final int position = holder.getAdapterPosition();
                    final Brand2 brand = filteredBrands.get(position);

                    listener.onBrandSelected(brand.getId());
                }
            });

            return holder;
        }

        @Override
        public Filter getFilter() {
            // Android's Filter runs performFiltering off the main thread and publishResults on it,
            // which is why the list and views are only touched in publishResults.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    ArrayList<Brand2> filteredList = new ArrayList<>();

                    for (Brand2 brand : brands) {
                        // A brand matches when its pinyin starts with the lowercased query or its
                        // name contains it. For example, the query "bj" keeps a brand whose pinyin
                        // begins "bj". The query is lowercased before this, so pinyin is matched
                        // against lowercase text.
                        if (brand.getPinyin().startsWith(constraint.toString())
                                || brand.getName().contains(constraint)) {
                            filteredList.add(brand);
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    ArrayList<Brand2> filterList = (ArrayList<Brand2>) results.values;
                    filteredBrands.clear();
                    filteredBrands.addAll(filterList);
                    // INVISIBLE rather than GONE keeps the empty-result view's space in the
                    // layout.
                    if (results.count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        class BrandHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            public BrandHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.tv_name);
            }
        }

    }
}

package com.rallatia.zjdj;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.activity.RemoteAutoSearchActivity;
import com.rallatia.zjdj.adapter.BrandAdapter;
import com.rallatia.zjdj.bean.Brand2;
import com.rallatia.zjdj.fragment.SearchFragment;
import com.rallatia.zjdj.widget.ClearEditText;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Brand;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.SuperActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 空调品牌列表: the code library's brands grouped under their index letters, and a search box whose
 * text filters them in SearchFragment. A chosen brand opens the auto search with did 2, the brand's
 * bid and the "uid" extra this screen was given (0 when adding a new remote).
 */
public class RemoteDeviceListActivity extends SuperActivity {

	private IndexableLayout indexList;
	private View searchContainer;
	private SearchFragment searchFragment;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		// The save path of the auto search finishes this screen by its class name.
		ActivityStack.getInstance().activities.add(this);
		uid = getIntent().getIntExtra("uid", 0);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		indexList = (IndexableLayout) findViewById(R.id.index_list);
		searchContainer = findViewById(R.id.search_container);
		// SearchFragment is a platform Fragment declared in the layout, so its view (and the
		// RecyclerView setBrands needs) exists once setContentView returns.
		searchFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.search_fragment);

		List<Brand2> brands = new ArrayList<Brand2>();
		for (Base base : SqlHelper.readFromDb(Brand.class)) {
			Brand brand = (Brand) base;
			brands.add(new Brand2(brand.bid, brand.name, brand.pinyin));
		}

		BrandAdapter adapter = new BrandAdapter(this);
		adapter.setDatas(brands);
		adapter.setOnItemClickListener(new IndexableAdapter.OnItemClickListener<Brand2>() {
			@Override
			public void onItemClick(Brand2 brand) {
				openAutoSearch(brand.getId());
			}
		});
		indexList.setAdapter(adapter);

		searchFragment.setBrands(brands);
		searchFragment.setBrandSelectedListener(new SearchFragment.OnBrandSelectedListener() {
			@Override
			public void onBrandSelected(int brandId) {
				openAutoSearch(brandId);
			}
		});

		ClearEditText searchEdit = (ClearEditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(new SearchWatcher());
	}

	/** Typing shows the search results in place of the list; an empty box shows the list again. */
	class SearchWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				searchContainer.setVisibility(View.GONE);
				indexList.setVisibility(View.VISIBLE);
			} else {
				indexList.setVisibility(View.GONE);
				searchContainer.setVisibility(View.VISIBLE);
				searchFragment.filterBrands(s.toString());
			}
		}
	}

	private void openAutoSearch(int bid) {
		ActivityIntent intent = new ActivityIntent(this, RemoteAutoSearchActivity.class);
		intent.putExtra("did", 2);
		intent.putExtra("bid", bid);
		intent.putExtra("uid", uid);
		intent.start();
	}
}

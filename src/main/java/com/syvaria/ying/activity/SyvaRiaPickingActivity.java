/*
 * Shows a pickable list of logistics entries taken from DYJXmlData. The list is chosen by the
 * EXTRA_GZ_TYPE and EXTRA_COUNTER_TYPE extras. Each edit of the keyword box starts a background
 * filter over the full list, and the matches replace the adapter. Tapping an entry returns it to
 * the caller as EXTRA_SEARCH_DATA with RESULT_OK and closes the screen.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.xml.DYJXmlData;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning for the locale-less toUpperCase calls in the filter.
 */
@SuppressLint("DefaultLocale")
public class SyvaRiaPickingActivity extends SyvaRiaBaseActivity implements AdapterView.OnItemClickListener {

	private ListView mLstPickView;
	/**
	 * The full unfiltered list; every filter runs against it, so deleting characters widens the
	 * results again.
	 */
	private List<LogisticsEntity> mlstData;
	private ArrayAdapter<Parcelable> mAdapter;
	private EditText edtKeyword;
	private SearchKeyWordTask mSearchKeyWordTask;
	private int category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_da_ying_home_picking);

		mLstPickView = (ListView) findViewById(R.id.lstPick);
		mLstPickView.setOnItemClickListener(this);

		loadData();
		initTitle();
		// Search Keyword
		edtKeyword = (EditText) findViewById(R.id.edtKeyword);
		edtKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable keyword) {
				mSearchKeyWordTask = new SearchKeyWordTask();
				// A new task starts on every edit; whichever task finishes last sets the list
				// shown.
				mSearchKeyWordTask.execute(keyword.toString());
			}
		});
	}
	/**
	 * Load data form XML
	 */
	private void loadData() {
		// gzType 1–5 selects one of five maps, and the category number, turned into a string, is
		// the key within that map.
		int gzType = getIntent().getIntExtra("EXTRA_GZ_TYPE", -1);
		category = getIntent().getIntExtra("EXTRA_COUNTER_TYPE", -1);
		switch (gzType) {
		case 1:
			mlstData = DYJXmlData.getInstance(getApplicationContext()).
						getMapZg().get(String.valueOf(category));
			break;
		case 2:
			mlstData = DYJXmlData.getInstance(getApplicationContext()).
			getMapTz().get(String.valueOf(category));
			break;
		case 3:
			mlstData = DYJXmlData.getInstance(getApplicationContext()).
			getMapPg().get(String.valueOf(category));
			break;
		case 4:
			mlstData = DYJXmlData.getInstance(getApplicationContext()).
			getMapKy().get(String.valueOf(category));
			break;
		case 5:
			mlstData = DYJXmlData.getInstance(getApplicationContext()).
			getMapTk().get(String.valueOf(category));
			break;
		}
		// 绑定数据到视图
		onDataLoaded(mlstData);
	}

	/**
	 * Set title
	 */
	private void initTitle() {

		// Titles exist for gzType 1–4; any other value, 5 included, leaves the title empty.
		TextView tv = (TextView) findViewById(R.id.title);
		String strTitle = "";
		int gzType = getIntent().getIntExtra("EXTRA_GZ_TYPE", -1);
		switch (gzType) {
		case 1:
			strTitle = getString(R.string.home_counter_zg_title);
			break;
		case 2:
			strTitle = getString(R.string.home_counter_tz_title);
			break;
		case 3:
			strTitle = getString(R.string.home_counter_pg_title);
			break;
		case 4:
			strTitle = getString(R.string.home_counter_ky_title);
			break;
		}
		tv.setText(strTitle);
	}

	@Override
	public void onBackPressed() {
		// Closes the screen without setting a result.
		finish();

		super.onBackPressed();
	}

	/**
	 * 绑定数据到列表
	 * @param data
	 */
	private void onDataLoaded(List<? extends Parcelable> data) {
		// A new adapter is built on every call and replaces the old one, so filter results never
		// add to earlier ones.
		mAdapter = new ArrayAdapter<Parcelable>(this,
				R.layout.activity_da_ying_home_picking_item, R.id.item);
		for (Parcelable p : data) {
			mAdapter.add(p);
		}
		mLstPickView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Object o = parent.getItemAtPosition(position);

		Intent data = new Intent();
		// Every item came from the adapter filled with Parcelable entries, so the cast holds.
		data.putExtra("EXTRA_SEARCH_DATA", (Parcelable) o);
		setResult(RESULT_OK, data);

		finish();
	}

	private class SearchKeyWordTask extends AsyncTask<String, Void, List<LogisticsEntity>> {
		
		@Override
		protected List<LogisticsEntity> doInBackground(String... params) {
			List<LogisticsEntity> lstData = new ArrayList<LogisticsEntity>();

			for (int i = 0; i < mlstData.size(); i++) {
				LogisticsEntity entity = mlstData.get(i);
				// The keyword is upper-cased, then an entry matches if cname contains it, ename
				// starts with it, or a non-null key3 code contains it. An empty keyword matches
				// every entry, because indexOf("") is 0, and this restores the full list.
				if (entity.getCname().indexOf(params[0].toUpperCase()) != -1
						|| entity.getEname().startsWith(params[0].toUpperCase())
						|| (entity.getKey3Code() != null && entity.getKey3Code().indexOf(params[0].toUpperCase()) != -1)) {
					lstData.add(entity);
				}
			}

			return lstData;
		}

		@Override
		protected void onPostExecute(List<LogisticsEntity> result) {
			onDataLoaded(result);
		}
	}

}

/*
 * Lists the cities from DYJXmlData and filters them as the user types. A tapped city name is
 * returned to the caller. searchCity loads the full list once on a background thread. Each
 * keystroke runs a SearchKeyWordTask that rebuilds a filtered list. Both paths go through
 * onLoadData, which refills the one list instance the CityAdapter was built with. The result code
 * is the launch extra "DA_REN_CHILD_ITEM_VALUE", defaulting to 0.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.adpater.CityAdapter;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.xml.DYJXmlData;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市查询和选择
 */
@SuppressLint("DefaultLocale")
public class SyvaRiaCityActivity extends SyvaRiaBaseFragActivity implements
		AdapterView.OnItemClickListener {

	private ListView lstCity;
	private List<LogisticsEntity> mCityBean;
	private CityAdapter mCityAdapter;
	private EditText edtSearch;
	
	private SearchKeyWordTask mSearchKeyWordTask;
	/**
	 * Result code for setResult, copied from the launch intent.
	 */
	int value=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_city);
		lstCity = (ListView) findViewById(R.id.lstHomeMain);
		lstCity.setOnItemClickListener(this);
		edtSearch = (EditText)findViewById(R.id.edtHomeSearch);
		mCityBean = new ArrayList<LogisticsEntity>();
		mCityAdapter = new CityAdapter(this,
				R.layout.activity_da_ying_home_city_item, mCityBean);
		value = getIntent().getIntExtra("DA_REN_CHILD_ITEM_VALUE", 0);
		lstCity.setAdapter(mCityAdapter);
		// Runs before the text watcher is attached, so the initial full load never competes with a
		// typed search.
		searchCity();
		
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
						
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}
						
			@Override
			public void afterTextChanged(Editable keyword) {
				// Each edit starts a new task without cancelling earlier ones. Each task builds
				// its own list of matches.
				mSearchKeyWordTask = new SearchKeyWordTask();
				mSearchKeyWordTask.execute(keyword.toString());
			}
		});
	}

	private void searchCity() {
		ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, List<LogisticsEntity>> aTask = new AsyncTask<Void, Void, List<LogisticsEntity>>() {

			@Override
			protected List<LogisticsEntity> doInBackground(Void... params) {
				return DYJXmlData.getInstance(
						SyvaRiaCityActivity.this.getApplicationContext())
						.getMapCity();
			}

			@Override
			protected void onPostExecute(List<LogisticsEntity> result) {
				// A null list shows the server toast, an empty list shows last_page, and the
				// progress dialog is hidden in every case.
				if (result == null)
					showToast(R.string.error_server_not_response);
				else if (result.size() > 0) {
					onLoadData(result);
				} else if (result.size() == 0)
					showToast(R.string.last_page);
				hideProgress(pd);
			}
		};
		aTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long arg3) {
		// Reads the name from the row view rather than from mCityBean by position.
		TextView cityName = (TextView) v.findViewById(R.id.txtCityName);
		Intent data = new Intent();
		data.putExtra("EXTRA_SEARCH_DATA", cityName.getText().toString());
		setResult(value,data);
		finish();
	}
	
	/**
	 * Copies into the existing list because the adapter holds that exact instance. Assigning a new
	 * list to mCityBean would leave the adapter showing stale rows.
	 */
	private void onLoadData(List<LogisticsEntity> result) {
		mCityBean.clear();
		for (LogisticsEntity entity : result) {
			mCityBean.add(entity);
		}
		mCityAdapter.notifyDataSetChanged();
	}
	
	private class SearchKeyWordTask extends AsyncTask<String, Void, List<LogisticsEntity>> {
		
		@Override
		protected List<LogisticsEntity> doInBackground(String... params) {
			List<LogisticsEntity> allData = DYJXmlData.getInstance(getApplicationContext()).getMapCity();
			List<LogisticsEntity> lstData = new ArrayList<LogisticsEntity>();
			
			for (int i=0; i<allData.size(); i++) {
				LogisticsEntity entity = allData.get(i);
				// The id match ignores case, so keyword "ab" matches id "xAbc" as "AB" in "XABC".
				// Cname is compared as stored against the upper-cased keyword. An empty keyword
				// matches every entity, since indexOf("") is 0.
				if(entity.getEntityId().toUpperCase().indexOf(params[0].toUpperCase())!=-1 || entity.getCname().indexOf(params[0].toUpperCase())!=-1)
					lstData.add(entity);
				else if ( params[0].equals("") ) {
					lstData.add(entity);
				}
			}
			
			return lstData;
		}
		
		@Override
		protected void onPostExecute(List<LogisticsEntity> lstData) {
			// Whichever task finishes last decides the rows shown.
			onLoadData(lstData);
			
		}
	}
	
	
}

/*
 * Lets the user pick a carrier from the list that DYJXmlData provides, with a search box to narrow
 * it. searchCarrier loads the whole list once while a progress dialog shows. Each text change runs
 * SearchKeyWordTask, which reads the whole list again and filters it. Both results go through
 * onLoadData, which refills mCarrierBean in place and notifies the adapter. Tapping a row returns
 * the row's name and id through setResult, using the number received in the intent as the result
 * code, then closes the screen.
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

import com.syvaria.ying.adpater.CarrierAdapter;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.xml.DYJXmlData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SyvaRiaSelectCarriesActivity extends SyvaRiaBaseFragActivity implements AdapterView.OnItemClickListener {
	private ListView lstCarrier;
	/** 承运人适配器 */
	private CarrierAdapter mCarrierAdapter;
	/** 所有承运人集合 */
	private List<LogisticsEntity> mCarrierBean;
	/** 搜索栏 */
	private EditText edtSearch;

	private SearchKeyWordTask mSearchKeyWordTask;

	private int value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_sub_carrier);
		lstCarrier = (ListView) findViewById(R.id.lstHomeMain);
		lstCarrier.setOnItemClickListener(this);
		edtSearch = (EditText) findViewById(R.id.edtHomeSearch);
		
		mCarrierBean = new ArrayList<LogisticsEntity>();
		mCarrierAdapter = new CarrierAdapter(this, R.layout.activity_da_ying_home_city_item, mCarrierBean);
		lstCarrier.setAdapter(mCarrierAdapter);
		// If the extra is missing this is -1. It is returned unchanged as the result code in
		// onItemClick.
		value = getIntent().getIntExtra("RESULT_ROUTE_TITLE_VALUE", -1);
		searchCarrier();

		// 搜索文本框变化事件响应
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable keyword) {
				// Every text change starts a new filter task over the full carrier list. Each task
				// builds its own list of matches.
				mSearchKeyWordTask = new SearchKeyWordTask();
				mSearchKeyWordTask.execute(keyword.toString());
			}
		});
	}

	private void searchCarrier() {
		ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, List<LogisticsEntity>> aTask = new AsyncTask<Void, Void, List<LogisticsEntity>>() {
			@Override
			protected List<LogisticsEntity> doInBackground(Void... params) {
				return DYJXmlData.getInstance(getApplicationContext()).getMapCarrier();
			}

			@Override
			protected void onPostExecute(List<LogisticsEntity> result) {
				if (result == null) {
					showToast(R.string.error_server_not_response);
				} else {
					// A null list shows the server error toast and an empty list shows last_page.
					// In both cases the list stays empty, and the progress dialog is hidden
					// whatever the result.
					if (result.size() > 0) {
						onLoadData(result);
					} else if (result.size() == 0) {
						showToast(R.string.last_page);
					}
				}
				hideProgress(pd);
			}
		};
		aTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
		// The name and id are read from the tapped row's own TextViews, not from the adapter data,
		// so the item layout must contain txtCityName and txtId.
		TextView cityName = (TextView) v.findViewById(R.id.txtCityName);
		TextView id = (TextView) v.findViewById(R.id.txtId);
		Intent data = new Intent();
		data.putExtra("RESULT_ROUTE_CHILD_VALUE", cityName.getText().toString());
		data.putExtra("RESULT_ROUTE_CHILD_ID", id.getText().toString());
		setResult(value, data);
		finish();
	}

	private void onLoadData(List<LogisticsEntity> result) {
		// This keeps the same list object that was given to the adapter in onCreate, replaces its
		// contents, then notifies the adapter.
		mCarrierBean.clear();
		for (LogisticsEntity entity : result) {
			mCarrierBean.add(entity);
		}
		mCarrierAdapter.notifyDataSetChanged();
	}

	/**
	 * 搜索关键字筛选
	 */
	private class SearchKeyWordTask extends AsyncTask<String, Void, List<LogisticsEntity>> {

		@Override
		protected List<LogisticsEntity> doInBackground(String... params) {
			List<LogisticsEntity> lstCarrier = DYJXmlData.getInstance(getApplicationContext()).getMapCarrier();
			List<LogisticsEntity> lstData = new ArrayList<LogisticsEntity>();
			for (int i = 0; i < lstCarrier.size(); i++) {
				LogisticsEntity entity = lstCarrier.get(i);
				// Ename is upper-cased and searched for the upper-cased keyword, so "abc" matches
				// Ename "xABCy". Cname is searched for the upper-cased keyword as stored. An empty
				// keyword gives indexOf 0, so every carrier matches and the full list comes back.
				if ((entity.getEname().toUpperCase().indexOf(params[0].toUpperCase()) != -1) ||
						entity.getCname().indexOf(params[0].toUpperCase()) != -1) {
					lstData.add(entity);
				} else if(params[0].equals("")){
					lstData.add(entity);
				}
			}
			return lstData;
		}

		@Override
		protected void onPostExecute(List<LogisticsEntity> lstData) {
			// Runs on the UI thread, which is where the adapter's list may be changed.
			onLoadData(lstData);
		}
	}
}

/*
 * Lets the logged-in user change their city by picking it from a searchable list. Loading and
 * keyword filtering work as in the city picker: a background load, then a SearchKeyWordTask per
 * edit, both refilling the adapter's list through onLoadData. A tap sends the city to the server
 * through modPerInfo. On success the activity finishes with result code 2.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DYJXmlData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SyvaRiaCorrectCityActivity extends SyvaRiaBaseFragActivity implements
		AdapterView.OnItemClickListener {

	private ListView lstCity;
	private List<LogisticsEntity> mCityBean;
	private CityAdapter mCityAdapter;
	private EditText edtSearch;
	
	/**
	 * Holds only the latest task; earlier ones keep running.
	 */
	private SearchKeyWordTask mSearchKeyWordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_city);
		lstCity = (ListView) findViewById(R.id.lstHomeMain);
		lstCity.setOnItemClickListener(this);
		edtSearch = (EditText)findViewById(R.id.edtHomeSearch);
		mCityBean = new ArrayList<LogisticsEntity>();
		mCityAdapter = new CityAdapter(this, R.layout.activity_da_ying_home_city_item, mCityBean);
		lstCity.setAdapter(mCityAdapter);
		// Initial full load, done before the text watcher exists.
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
				mSearchKeyWordTask = new SearchKeyWordTask();
				// Each edit starts a new task without cancelling earlier ones. Each task builds
				// its own list of matches.
				mSearchKeyWordTask.execute(keyword.toString());
			}
		});
	}

	private void searchCity() {
		ProgressDialog pd = showProgress(R.string.title_waiting,R.string.msg_waiting);
		AsyncTask<Void, Void, List<LogisticsEntity>> aTask = new AsyncTask<Void, Void, List<LogisticsEntity>>() {

			@Override
			protected List<LogisticsEntity> doInBackground(Void... params) {
				return DYJXmlData.getInstance(SyvaRiaCorrectCityActivity.this.getApplicationContext()).getMapCity();
			}

			@Override
			protected void onPostExecute(List<LogisticsEntity> result) {
				// Null shows a server error, empty shows last_page, and the dialog is hidden
				// either way.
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
	public void onItemClick(AdapterView<?> parent, View v, int position,long arg3) {
		TextView cityName = (TextView) v.findViewById(R.id.txtCityName);
		// Uses the row's displayed name as the value sent to the server.
		doCorrectCity(cityName.getText().toString());
	}
	
	/**
	 * Mutates the list instance shared with mCityAdapter, so the adapter sees the new rows without
	 * being rebuilt.
	 */
	private void onLoadData(List<LogisticsEntity> result) {
		mCityBean.clear();
		for (LogisticsEntity entity : result) {
			mCityBean.add(entity);
		}
		mCityAdapter.notifyDataSetChanged();
	}
	private  void doCorrectCity(final String city){
		 ProgressDialog pd = showProgress(R.string.title_waiting,R.string.msg_waiting);
			AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					// The user bean is read on the background thread at send time.
					UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
					int result = 0;
					try {
						// The city is passed as the fifth argument, and every other field except
						// the user id is "-1". Any exception leaves result at 0.
						result = DyjBussinessLogic.getInstance().modPerInfo(String.valueOf(bean.getId()), "-1", "-1", "-1", city, "-1", "-1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(Integer result) {
					hideProgress(pd);
					// Only a return of 1 finishes the screen; anything else keeps it open with a
					// failure toast, so the user can pick again.
					if (result.intValue() == 1) {
						// Fixed result code 2, unlike the picker, which echoes its launch value.
						setResult(2);
						finish();
					} else {
						showToast(R.string.correct_failed);
					}
				}
			};
			aTask.execute();
			
	}
	private class SearchKeyWordTask extends AsyncTask<String, Void, List<LogisticsEntity>> {
		
		@Override
		protected List<LogisticsEntity> doInBackground(String... params) {
			List<LogisticsEntity> allData = DYJXmlData.getInstance(getApplicationContext()).getMapCity();
			List<LogisticsEntity> lstData = new ArrayList<LogisticsEntity>();
			
			for (int i=0; i<allData.size(); i++) {
				LogisticsEntity entity = allData.get(i);
				// Case-insensitive substring match on the entity id; the Cname test compares the
				// stored name against the upper-cased keyword. An empty keyword matches all
				// entities, since indexOf("") is 0.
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
			// Overwrites the list shown, so a slower earlier task can replace a newer result.
			onLoadData(lstData);
			
		}
	}
	
	
}

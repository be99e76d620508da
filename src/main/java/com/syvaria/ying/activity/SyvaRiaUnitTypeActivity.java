/*
 * Picker screen that lists unit types loaded from DYJXmlData, filters them as the user types, and
 * acts on the tapped row according to the mode passed in UNIT_TYPE_ITEM_VALUE. onCreate binds the
 * adapter to mUnitType and starts the first load. That load and every filter task end in
 * onLoadData, which refills the list in place. A tap in mode 2 returns the row's name to the
 * caller, while mode 7 sends it to the server through doCorrectTrade and finishes only on success.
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
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DYJXmlData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SyvaRiaUnitTypeActivity extends SyvaRiaBaseFragActivity
		implements AdapterView.OnItemClickListener {
	public static final String UNIT_TYPE_ITEM_VALUE = "UNIT_TYPE_ITEM_VALUE";
	private ListView lstUnitType;
	private EditText edtSearch;
	private List<LogisticsEntity> mUnitType;
	private CityAdapter mUnitTypeAdapter;
	private SearchKeyWordTask mSearchKeyWordTask;
	/**2返回所选行业，7从纠错界面进入**/
	int value = 2;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home_unit_type);
        lstUnitType = (ListView) findViewById(R.id.lstHomeMain);
        lstUnitType.setOnItemClickListener(this);
        edtSearch = (EditText) findViewById(R.id.edtHomeSearch);
		mUnitType = new ArrayList<LogisticsEntity>();
		mUnitTypeAdapter = new CityAdapter(this,
				R.layout.activity_da_ying_home_city_item,
				mUnitType);
		// Defaults to 2 when the caller sets no mode. The same number later serves as the result
		// code passed to setResult.
		value = getIntent().getIntExtra(UNIT_TYPE_ITEM_VALUE, 2);
		lstUnitType.setAdapter(mUnitTypeAdapter);
		searchUnitType();
        edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable keyword) {
				// Every edit starts its own filter task. Earlier ones are not cancelled, and each
				// builds its own list of matches.
				mSearchKeyWordTask = new SearchKeyWordTask();
				mSearchKeyWordTask.execute(keyword.toString());
			}
		});
	}

	private void searchUnitType() {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, List<LogisticsEntity>> aTask = new AsyncTask<Void, Void, List<LogisticsEntity>>() {

			@Override
			protected List<LogisticsEntity> doInBackground(Void... params) {
				return DYJXmlData
						.getInstance(getApplicationContext()).getMapUnitType();
			}

			@Override
			protected void onPostExecute(List<LogisticsEntity> result) {
				if (result == null) {
					showToast(R.string.error_server_not_response);
				} else {
					if (result.size() > 0) {
						onLoadData(result);
					} else if (result.size() == 0) {
						// An empty list shows the last_page message and leaves the current rows as
						// they are.
						showToast(R.string.last_page);
					}
				}
				hideProgress(pd);
			}
		};
		aTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long arg3) {
		// The name is read from the tapped row's view, not from mUnitType by position. A mode
		// other than 2 or 7 ignores the tap.
		TextView tradeName = (TextView) v.findViewById(R.id.txtCityName);
		Intent data = new Intent();
		if(value == 7){
			doCorrectTrade(tradeName.getText().toString());
		}else if(value == 2){
			data.putExtra("EXTRA_SEARCH_DATA", tradeName.getText().toString());
			setResult(value, data);
			finish();
		}
	}

	private void onLoadData(final List<LogisticsEntity> result) {
		// The adapter was built on this same list object, which is why refilling it and then
		// calling notifyDataSetChanged shows the new rows. Assigning a new list to the field would
		// not.
		mUnitType.clear();
		for (LogisticsEntity entity : result) {
			mUnitType.add(entity);
		}
		mUnitTypeAdapter.notifyDataSetChanged();
	}

	private class SearchKeyWordTask extends AsyncTask<String, Void, List<LogisticsEntity>> {

		@Override
		protected List<LogisticsEntity> doInBackground(String... params) {
			List<LogisticsEntity> allData = DYJXmlData.getInstance(
					getApplicationContext()).getMapUnitType();
			List<LogisticsEntity> lstData = new ArrayList<LogisticsEntity>();
			for (int i = 0; i < allData.size(); ++i) {
				LogisticsEntity entity = allData.get(i);
				// The id is matched case-insensitively, but the raw Cname is compared against the
				// upper-cased keyword. For keyword "ab", the id "xAbc" becomes "XABC", contains
				// "AB" and is kept. An empty keyword matches every entity, since indexOf of an
				// empty string is 0.
				if (entity.getEntityId().toUpperCase()
						.indexOf(params[0].toUpperCase()) != -1
						|| entity.getCname().indexOf(
								params[0].toUpperCase()) != -1) {
					lstData.add(entity);
				} else {
					if (params[0].equals("")) {
						lstData.add(entity);
					}
				}
			}
			return lstData;
		}

		@Override
		protected void onPostExecute(List<LogisticsEntity> lstData) {
			// Each finished task replaces the whole list, so when tasks overlap, the one that
			// finishes last decides what is shown.
			onLoadData(lstData);
		}
	}
	private void doCorrectTrade(final String trade) {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				UserInfoBean bean = DyjBussinessLogic.getInstance()
						.getmUserInfoBean();
				try {
					// The trade name is mapped to its numeric value. A value that does not parse
					// as an int throws and ends in the return of 0 below.
					String strTrade = DyjBussinessLogic.getInstance().getTradeValue(getApplicationContext(), trade);
					int tradeValue = Integer.parseInt(strTrade);
					int business = DyjBussinessLogic.getInstance().getDefaultBusiness(tradeValue);
					// Sends the user id, four "-1" values, the default business for the trade and
					// the trade value. The returned code goes straight to onPostExecute.
					return DyjBussinessLogic.getInstance().modPerInfo(String.valueOf(bean.getId()),
							"-1", "-1", "-1", "-1",String.valueOf(business),strTrade);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				// Only a result of 1 counts as success, and the caller then gets result code 7
				// with no data. Any other value, including the 0 from an exception, shows
				// correct_failed and keeps the screen open.
				if(result == 1){
					setResult(value);
					finish();
				}else{
					showToast(R.string.correct_failed);
				}
			}
		};
		aTask.execute();
	}
}

/*
 * Edits a single transport-line slot chosen in SyvaRiaRouteActivity. onCreate sets the title from
 * the slot number (1–3) and hides the carrier row for business type 2. It also prefills the
 * carrier and route from the parent's "---" label and "carrierId,routeId" pair. Picker screens
 * return a name and id, which onActivityResult stores by result code. Save validates the fields
 * and calls setUserAdv in the background, then returns the new label to the parent and finishes.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

public class SyvaRiaRouteChildActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener {

	private TextView txtYsRouteTitle;
	private TextView txtCarr1;
	private TextView txtCarr2;

	private String carrierId;
	private String routeId;
	
	private String id;
	/**
	 * The slot number from the parent, -1 if absent. It is reused as the request code for both
	 * pickers and as the result code sent back to the parent.
	 */
	private int value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_view_route_child);
		findViewById(R.id.releativeYs1).setOnClickListener(this);
		findViewById(R.id.releativeYs2).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		txtCarr1 = (TextView) findViewById(R.id.txtCarr1);
		txtCarr2 = (TextView) findViewById(R.id.txtCarr2);
		txtYsRouteTitle = (TextView) findViewById(R.id.txtYsRouteTitle);
		value = getIntent().getIntExtra(RESULT_ROUTE_TITLE_VALUE, -1);
		if (value == 1) {
			txtYsRouteTitle.setText(getString(R.string.setting_ys_route_1));
		} else if (value == 2) {
			txtYsRouteTitle.setText(getString(R.string.setting_ys_route_2));
		} else if (value == 3) {
			txtYsRouteTitle.setText(getString(R.string.setting_ys_route_3));
		}
		
		UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		if (bean.getPbusiness() == 2) {
			RelativeLayout releativeYs1 = (RelativeLayout) findViewById(R.id.releativeYs1);
			releativeYs1.setVisibility(View.GONE);
		}
		
		String text = getIntent().getStringExtra(SyvaRiaRouteActivity.CHILD_CARRIER_TEXT);
		String textId = getIntent().getStringExtra(SyvaRiaRouteActivity.CHILD_CARRIER_ID);
		if (!TextUtils.isEmpty(text)) {
			// A label "A---B" fills the carrier "A" and route "B"; a label with no separator fills
			// only the route.
			String[] array = text.split("---");
			// textId is read only when the label is non-empty, and needs a comma. For example,
			// "5,7" gives carrierId "5" and routeId "7".
			String[] arrayId = textId.split(",");
			if (array.length > 1) {
				txtCarr1.setText(array[0]);
				txtCarr2.setText(array[1]);
			} else {
				txtCarr2.setText(array[0]);
			}
			carrierId = arrayId[0];
			routeId = arrayId[1];
		}
		
		id = getIntent().getStringExtra(SyvaRiaRouteActivity.CHILD_ID_TEXT);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.releativeYs1:
			Intent intent = new Intent(SyvaRiaRouteChildActivity.this, SyvaRiaSelectCarriesActivity.class);
			intent.putExtra(RESULT_ROUTE_TITLE_VALUE, 1);
			// Both pickers share the same request code (the slot number), so onActivityResult
			// relies on the picker's result code, 1 for carrier or 2 for route.
			startActivityForResult(intent, value);
			break;
		case R.id.releativeYs2:
			Intent routeIntent = new Intent(SyvaRiaRouteChildActivity.this, SyvaRiaSelectRouteActivity.class);
			routeIntent.putExtra(RESULT_ROUTE_TITLE_VALUE, 2);
			startActivityForResult(routeIntent, value);
			break;
		case R.id.btnSave:
			
			UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
			if (bean.getPbusiness() == 2) {
				// For business type 2 the carrier is forced to "-1" and only the route text is
				// required. Other types need both carrier and route text.
				carrierId = "-1";
				if (TextUtils.isEmpty(txtCarr2.getText().toString())) {
					showToast(R.string.input_route);
					return;
				}
			} else {
				if (TextUtils.isEmpty(txtCarr1.getText().toString()) ||
						TextUtils.isEmpty(txtCarr2.getText().toString())) {
					showToast(R.string.input_carrier);
					return;
				}
			}
			
			// Passes copies of the current id, carrierId and routeId. Picker results that arrive
			// while the task runs do not change this request.
			doInsertUserAdv(id, carrierId, routeId);
			break;
		}
		
	}
	
	public static final String RESULT_ROUTE_CHILD_VALUE = "RESULT_ROUTE_CHILD_VALUE";
	public static final String RESULT_ROUTE_CHILD_ID = "RESULT_ROUTE_CHILD_ID";
	public static final String RESULT_ROUTE_TITLE_VALUE = "RESULT_ROUTE_TITLE_VALUE";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			String text = data.getStringExtra(RESULT_ROUTE_CHILD_VALUE);
			String id = data.getStringExtra(RESULT_ROUTE_CHILD_ID);
			// A missing name is shown as blank text, while the id is stored even if it is null.
			if (text == null) {
				text = "";
			}
			if (resultCode == 1) {
				txtCarr1.setText(text);
				carrierId = id;
			} else if (resultCode == 2) {
				txtCarr2.setText(text);
				routeId = id;
			}
		}
	}
	
	/**
	 * 新增或修改运输线路
	 * @param id
	 * @param carrierId
	 * @param routeId
	 */
	private void doInsertUserAdv(final String id, final String carrierId, final String routeId) {
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {				
				UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
				// Stays 0 when setUserAdv throws, which onPostExecute reports as a failed save.
				int result = 0;
				try {
					result = DyjBussinessLogic.getInstance().setUserAdv(id, String.valueOf(bean.getId()), 
							carrierId, routeId
							, String.valueOf(DyjBussinessLogic.getInstance().getmUserInfoBean().getPbusiness()));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				// Both 1 and 2 count as success. The returned label joins carrier and route with
				// the carr_spec string, or holds the route alone for business type 2. The parent
				// reloads from the server on any returned data.
				if (result == 1 || result == 2) {
					Intent data = new Intent();
					UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
					String strValue = txtCarr1.getText().toString() + getString(R.string.carr_spec) + txtCarr2.getText().toString();
					if (bean.getPbusiness() == 2) {
						strValue = txtCarr2.getText().toString();
					}
					data.putExtra(SyvaRiaRouteActivity.RESULT_ROUTE_VALUE, strValue);
					// The result code is the slot number given by the parent.
					setResult(value, data);
					finish();
				} else {
					showToast(R.string.insert_failed);
				}
			}
		};
		aTask.execute();
	}

}

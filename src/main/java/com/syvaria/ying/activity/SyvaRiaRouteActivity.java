/*
 * Shows up to three transport-line slots for the current user and opens SyvaRiaRouteChildActivity
 * to edit one. searchUserAdv fetches the user's entries in the background by user id and business
 * type. It fills the slots in list order and records, for each slot, the entry id and a
 * "carrierId,routeId" pair. A slot click sends that slot's label, id pair and record id to the
 * child, with the slot number as both request code and title value. Any returned result reloads
 * the list.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.ResultAdvBean;
import com.syvaria.ying.bean.UserAdvBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DYJXmlData;

import java.util.List;

public class SyvaRiaRouteActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener{

	private TextView txtCarr1;
	private TextView txtCarr2;
	private TextView txtCarr3;
	
	/**
	 * Per-slot record ids; "-1" stays in any slot that loading has not filled, and the child
	 * receives it as the record id.
	 */
	private String[] id = {"-1","-1","-1"};
	/**
	 * Per-slot "carrierId,routeId" text, for example "5,7". The child splits it on the comma, so
	 * the comma format must match.
	 */
	private String[] carrierId = {"","",""};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_view_route);
		findViewById(R.id.releativeYs1).setOnClickListener(this);
		findViewById(R.id.releativeYs2).setOnClickListener(this);
		findViewById(R.id.releativeYs3).setOnClickListener(this);
		txtCarr1 = (TextView) findViewById(R.id.txtCarr1);
		txtCarr2 = (TextView) findViewById(R.id.txtCarr2);
		txtCarr3 = (TextView) findViewById(R.id.txtCarr3);
		searchUserAdv();
	}
	
	@Override
	public void onClick(View v) {
		// One intent serves all three slots; only the extras and request code differ by slot (1, 2
		// or 3).
		Intent intent = new Intent(SyvaRiaRouteActivity.this, SyvaRiaRouteChildActivity.class);
		switch (v.getId()) {
		case R.id.releativeYs1:
			intent.putExtra(CHILD_CARRIER_TEXT, txtCarr1.getText().toString());
			intent.putExtra(CHILD_CARRIER_ID, carrierId[0]);
			intent.putExtra(CHILD_ID_TEXT, id[0]);
			intent.putExtra(SyvaRiaRouteChildActivity.RESULT_ROUTE_TITLE_VALUE, 1);
			startActivityForResult(intent, 1);
			break;
		case R.id.releativeYs2:
			intent.putExtra(CHILD_CARRIER_TEXT, txtCarr2.getText().toString());
			intent.putExtra(CHILD_CARRIER_ID, carrierId[1]);
			intent.putExtra(CHILD_ID_TEXT, id[1]);
			intent.putExtra(SyvaRiaRouteChildActivity.RESULT_ROUTE_TITLE_VALUE, 2);
			startActivityForResult(intent, 2);
			break;
		case R.id.releativeYs3:
			intent.putExtra(CHILD_CARRIER_TEXT, txtCarr3.getText().toString());
			intent.putExtra(CHILD_CARRIER_ID, carrierId[2]);
			intent.putExtra(CHILD_ID_TEXT, id[2]);
			intent.putExtra(SyvaRiaRouteChildActivity.RESULT_ROUTE_TITLE_VALUE, 3);
			startActivityForResult(intent, 3);
			break;
		}
		
	}
	
	
	public static final String RESULT_ROUTE_VALUE = "RESULT_ROUTE_VALUE";
	public static final String CHILD_CARRIER_TEXT = "CHILD_CARRIER_TEXT";
	public static final String CHILD_CARRIER_ID = "CHILD_CARRIER_ID";
	public static final String CHILD_ID_TEXT = "CHILD_ID_TEXT";
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whenever the child returns data, whatever the request or result code, so the
		// slot labels are always rebuilt from the server.
		if (null != data) {
			searchUserAdv();
		}
	}

	/**
	 * 加载用户运输线路
	 */
	private void searchUserAdv() {
		
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		// The user bean is read once on the UI thread and captured for both the request and the
		// business-type checks in onPostExecute.
		final UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		AsyncTask<Void, Void, ResultAdvBean> aTask = new AsyncTask<Void, Void, ResultAdvBean>() {

			@Override
			protected ResultAdvBean doInBackground(Void... params) {
				
				ResultAdvBean resultBean = null;
				try {
					resultBean = DyjBussinessLogic.getInstance().getUserAdv(String.valueOf(bean.getId()), String.valueOf(DyjBussinessLogic.getInstance().getmUserInfoBean().getPbusiness()));					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				// Null when the request threw; onPostExecute then leaves the slots unchanged.
				return resultBean;
			}

			@Override
			protected void onPostExecute(ResultAdvBean result) {
				hideProgress(pd);
				if (result != null && 1 == result.getResult()) {
					List<LogisticsEntity> lstCarrier = DYJXmlData.getInstance(getApplicationContext()).getMapCarrier();
					List<LogisticsEntity> lstRoute = DYJXmlData.getInstance(getApplicationContext()).getMapRoute();
					// Only the first three entries are shown; later ones are skipped. If fewer
					// than three come back, the remaining slots keep their earlier text and ids.
					for (int i = 0; i < result.getUserAdvList().size(); i++) {
						UserAdvBean advBean = result.getUserAdvList().get(i);
						String carrierText = "";
						// For business type 2 no carrier text is looked up, so the slot shows the
						// route name alone.
						if (bean.getPbusiness() != 2) {
							carrierText = DyjBussinessLogic.getInstance().getText(advBean.getCarrierId(), lstCarrier);
						}
						String routeText = DyjBussinessLogic.getInstance().getText(advBean.getRouteId(), lstRoute);
						if (i == 0) {
							if (TextUtils.isEmpty(carrierText)) {
								txtCarr1.setText(routeText);
							} else {
								// A carrier "A" and route "B" give the label "A---B". The child
								// splits on the same "---" separator.
								txtCarr1.setText(carrierText + "---" + routeText);
							}
							id[0] = String.valueOf(advBean.getId());
							carrierId[0] = String.valueOf(advBean.getCarrierId()) + "," + String.valueOf(advBean.getRouteId());
						} else if (i == 1) {
							if (TextUtils.isEmpty(carrierText)) {
								txtCarr2.setText(routeText);
							} else {
								txtCarr2.setText(carrierText + "---" + routeText);
							}
							id[1] = String.valueOf(advBean.getId());
							carrierId[1] = String.valueOf(advBean.getCarrierId()) + "," + String.valueOf(advBean.getRouteId());
						} else if (i == 2) {
							if (TextUtils.isEmpty(carrierText)) {
								txtCarr3.setText(routeText);
							} else {
								txtCarr3.setText(carrierText + "---" + routeText);
							}
							id[2] = String.valueOf(advBean.getId());
							carrierId[2] = String.valueOf(advBean.getCarrierId()) + "," + String.valueOf(advBean.getRouteId());
						}
					}
				}
			}

		};
		aTask.execute();
		
	}
	
}

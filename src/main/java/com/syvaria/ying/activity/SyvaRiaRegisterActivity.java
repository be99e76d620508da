/*
 * Collects a new account's mobile number, user name, password, city and unit type, plus an
 * optional code, and registers it with the server off the UI thread. City and unit type come back
 * from picker screens through onActivityResult. A register click runs isValid first and then
 * submitRequest. The background task registers the six values, and on success also saves a default
 * business and trade for the new user. onRegisterResult then sends the user to authorisation,
 * shows a toast or opens the failure screen, depending on the numeric result.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.MsgCountTools;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.io.UnsupportedEncodingException;

public class SyvaRiaRegisterActivity extends SyvaRiaBaseActivity implements View.OnClickListener{

	private TextView txtArea;
	private TextView txtRegisterUnitType;
	private EditText edtMobile;
	private EditText edtUser;
	private EditText edtPass;
	private EditText edtConfirmPass;
	private EditText edtCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_register);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		edtMobile = (EditText) findViewById(R.id.edtRegisterMobile);
		edtUser = (EditText) findViewById(R.id.edtRegisterUser);
		edtPass = (EditText) findViewById(R.id.edtRegisterPass);
		edtConfirmPass = (EditText) findViewById(R.id.edtRegisterConfirmPass);
		txtArea = (TextView) findViewById(R.id.txtRegisterArea);
		txtArea.setOnClickListener(this);
		txtRegisterUnitType = (TextView) findViewById(R.id.txtRegisterUnitType);
		txtRegisterUnitType.setOnClickListener(this);
		edtCode = (EditText) findViewById(R.id.edtRegisterCode);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The city picker is started with request code 0. Its returned text is matched in
		// onActivityResult by result code 0.
		case R.id.txtRegisterArea:
			Intent itt = new Intent(SyvaRiaRegisterActivity.this, SyvaRiaCityActivity.class);
			startActivityForResult(itt, 0);
			break;
		case R.id.txtRegisterUnitType:
			Intent unit = new Intent(SyvaRiaRegisterActivity.this, SyvaRiaUnitTypeActivity.class);
			// The unit-type picker gets 2 as its item value and request code 2. onActivityResult
			// tells its reply apart by result code 2.
			unit.putExtra("UNIT_TYPE_ITEM_VALUE", 2);
			startActivityForResult(unit, 2);
			break;
		case R.id.btnRegister:
			if (isValid()) {
				submitRequest();
			}
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is chosen by resultCode, not requestCode, so each picker must finish with 0
		// (city) or 2 (unit type). Both replies carry the chosen text under "EXTRA_SEARCH_DATA".
		if (0 == resultCode && null != data) {
			String strCityName = data.getExtras().getString("EXTRA_SEARCH_DATA");
			txtArea.setText(strCityName);
		} else if (2 == resultCode && null != data) {
			String strUnitType = data.getExtras().getString("EXTRA_SEARCH_DATA");
			txtRegisterUnitType.setText(strUnitType);
		}
	}
	
	/**
	 * Builds the value array in the same order as the key array in submitRequest (Mobile, Name,
	 * Pass, Pcity, Recode, Trade); reordering either one breaks the pairing. It is called from
	 * doInBackground, so it reads whatever text the widgets hold at that moment.
	 */
	private String[] initData() throws UnsupportedEncodingException {
		String[] strValue = new String[6];
		strValue[0] = edtMobile.getText().toString();
		strValue[1] = edtUser.getText().toString();
		strValue[2] = edtPass.getText().toString();
		strValue[3] = txtArea.getText().toString();
		String code = edtCode.getText().toString();
		// An empty code field is sent as "-3" rather than as an empty string.
		if (code.equals("")) {
			code = "-3";
		}
		strValue[4] = code;
		// The unit-type label is turned into a trade value by getTradeValue; the displayed text
		// itself is not sent.
		String trade = DyjBussinessLogic.getInstance().getTradeValue(getApplicationContext(), txtRegisterUnitType.getText().toString());
		strValue[5] = trade;
		
		return strValue;
	}
	
	/**
	 * Checks the fields in screen order and stops at the first failure, showing only that field's
	 * toast. The mobile must be exactly 11 digits: "13800000000" passes, while a 10-digit entry or
	 * one containing a space fails.
	 */
	private boolean isValid() {
		Editable mobile = edtMobile.getText();
		if (TextUtils.isEmpty(mobile) || !mobile.toString().matches("^[0-9]{11}$")) {
			showToast(R.string.incorrect_mobile);
			return false;
		}
		
		Editable username = edtUser.getText();
		if (TextUtils.isEmpty(username)) {
			showToast(R.string.incorrect_username);
			return false;
		}
		
		Editable password = edtPass.getText();
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.incorrect_password);
			return false;
		}
		
		Editable confirmPass = edtConfirmPass.getText();
		// TextUtils.equals compares the typed contents, so any difference between the confirmation
		// and the password fails, including case or extra spaces.
		if (!TextUtils.equals(confirmPass, password)) {
			showToast(R.string.incorrect_ensure_password);
			return false;
		}
		
		String area = txtArea.getText().toString();
		if (TextUtils.isEmpty(area)) {
			showToast(R.string.incorrect_area);
			return false;
		}
		
		String unitType = txtRegisterUnitType.getText().toString();
		if (TextUtils.isEmpty(unitType)) {
			showToast(R.string.incorrect_type);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 提交新用户注册请求
	 */
	private void submitRequest() {
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... ps) {
				String[] key = {"Mobile","Name","Pass","Pcity","Recode","Trade"};
				// Starts at -1, so an exception thrown before register returns sends
				// onRegisterResult to its default branch. If register already returned 1 and a
				// later step throws, 1 is still returned.
				int result = -1;
				try {
					result = DyjBussinessLogic.getInstance().register(key, initData());
					if (result == 1) {
						UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
						String strTrade = DyjBussinessLogic.getInstance().getTradeValue(getApplicationContext(), txtRegisterUnitType.getText().toString());
						// parseInt throws if getTradeValue returns non-numeric text; the catch
						// below then skips modPerInfo and resetCount.
						int tradeValue = Integer.parseInt(strTrade);
						int business = DyjBussinessLogic.getInstance().getDefaultBusiness(tradeValue);
						DyjBussinessLogic.getInstance().modPerInfo(String.valueOf(bean.getId()), "-1", "-1", "-1", "-1", String.valueOf(business), strTrade);
					}
					// Runs after any result that was not interrupted by an exception, not only
					// after success.
					MsgCountTools.resetCount(getApplicationContext(), edtMobile.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				// Runs on the UI thread after the dialog is hidden, so the toasts and screen
				// changes in onRegisterResult are allowed here.
				onRegisterResult(result);
			}
		};
		aTask.execute();
	}
	
	/**
	 * 针对注册请求的不同返回值进行后续业务处理
	 * @param result
	 */
	private void onRegisterResult(int result) {
		switch (result) {
		case 1: // 注册成功
			// Saves the mobile and password as currently shown in the fields, then passes the
			// mobile to the auth screen under "AUTH_MOBILE".
			DyjBussinessLogic.getInstance().persistentAccount(getApplicationContext(), edtMobile.getText().toString(), edtPass.getText().toString(), "1");
			startIntent(getApplicationContext(), SyvaRiaAuthActivity.class, "AUTH_MOBILE", edtMobile.getText().toString());
			break;
			
		case 0: // 手机号码已存在
			showToast(R.string.user_is_exists);
			break;
			
		// Covers every value other than 1 and 0, including the -1 left by an exception.
		default: // 其他处理
			startIntent(this, SyvaRiaRegisterFailedActivity.class);
			break;
		}
	}


}

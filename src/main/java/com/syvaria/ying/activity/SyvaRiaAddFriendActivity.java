/*
 * Lets the user type a mobile number, checks it on the device, then asks
 * DyjBussinessLogic.checkFriend on a background thread whether the number can be added. The
 * returned result picks the next step: 0 opens SyvaRiaAddFriendFailedActivity, 1 reports an
 * existing friend, and 2 opens SyvaRiaAddFriendOkActivity for a result. A result code of 1 coming
 * back from that screen is passed on and closes this one.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvaria.ying.bean.CheckFriendBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

/**
 * Adds a friend by mobile number
 * @className SyvaRiaAddFriendActivity
 */
public class SyvaRiaAddFriendActivity extends SyvaRiaBaseFragActivity
							implements View.OnClickListener{
	/**
	 * Intent extra keys; ADD_FRINED_MOBILE is also read by SyvaRiaAddFriendFailedActivity.
	 */
	public static final String DAREN_OR_FRIEND_FLG = "DAREN_OR_FRIEND_FLG";
	public static final String ADD_FRINED_MOBILE = "ADD_FRINED_MOBILE";
	public static final String ADD_FRINED_MOBILE_RESULT = "ADD_FRINED_MOBILE_RESULT";
	
	private EditText edtMobile;
	private UserInfoBean userBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home_add_friend);
        
        findViewById(R.id.btnNext).setOnClickListener(this);
        edtMobile = (EditText)findViewById(R.id.edtMobile);
        // userBean must be non-null, since onClick and doCheckFriend call its getters.
        userBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			// Checks run in this order: empty, not exactly 11 characters, equal to the user's own
			// login name. For example, a 10-character entry stops at the length toast and never
			// reaches the server.
			if (TextUtils.isEmpty(edtMobile.getText().toString())){
				showToast(R.string.not_null_mobile);
			} else if (edtMobile.getText().toString().length() != 11){
				showToast(R.string.mobile_length);
			} else if (edtMobile.getText().toString().equals(userBean.getLname())){
				showToast(R.string.not_input_sample_mobile);
			} else {
				doCheckFriend();
			}
			
			break;
		default:
			break;
		}
	}
	
	private void doCheckFriend(){
		// The dialog is hidden first thing in onPostExecute, on every path including a null
		// result.
		final ProgressDialog pd = showProgress(
				R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, CheckFriendBean> checkTask = new AsyncTask<Void, Void, CheckFriendBean>() {
			@Override
			protected CheckFriendBean doInBackground(Void... params) {
				CheckFriendBean checkBean = null;
				
				try{
					checkBean = 
							DyjBussinessLogic.getInstance().checkFriend(edtMobile.getText().toString(),
																	String.valueOf(userBean.getId()));
				} catch (Exception e){
					e.printStackTrace();
				}
				
				return checkBean;
			}

			@Override
			protected void onPostExecute(CheckFriendBean result) {
				hideProgress(pd);
				// A null result, which comes from a caught exception, tells that the server did not
				// answer.
				if (result == null){
					showToast(R.string.error_server_not_response);
					return;
				}
				// Results other than 0, 1 and 2 only close the dialog.
				if (result.getResult() == 0){
					startIntent(getApplicationContext(), SyvaRiaAddFriendFailedActivity.class, ADD_FRINED_MOBILE, edtMobile.getText().toString());
				} else if (result.getResult() == 1){
					showToast(R.string.friend_exists);
				} else if (result.getResult() == 2){
					Intent intent = new Intent(getApplicationContext(), SyvaRiaAddFriendOkActivity.class);
					
					intent.putExtra(ADD_FRINED_MOBILE, edtMobile.getText().toString());
					intent.putExtra(ADD_FRINED_MOBILE_RESULT, result);
					intent.putExtra(DAREN_OR_FRIEND_FLG, "2");
					
					// The request code is 1, but onActivityResult checks only resultCode.
					startActivityForResult(intent, 1);
				}
			}
		};
		checkTask.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is passed up to this activity's caller; cancel and other codes leave
		// this screen open.
		if (resultCode == 1){
			setResult(1);
			finish();
		}
	}
}

/*
 * Shows the mobile number passed in ADD_FRINED_MOBILE and offers two actions. The SMS button calls
 * DyjBussinessLogic.sendNotifyMsg in the background with that number and the user's own mobile,
 * and the phone button opens a CallPopup built for the same number.
 */
package com.syvaria.ying.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.CallPopup;

/**
 * Offers to notify the entered mobile number by SMS or to call it
 * @className SyvaRiaAddFriendFailedActivity
 */
public class SyvaRiaAddFriendFailedActivity extends SyvaRiaBaseFragActivity
							implements View.OnClickListener{
	private TextView txtMobile;
	private CallPopup callPopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home_add_friend_failed);
        
        findViewById(R.id.btnSms).setOnClickListener(this);
        findViewById(R.id.btnPhone).setOnClickListener(this);
        
        txtMobile = (TextView)findViewById(R.id.txtMobile);
        
        // Expects the starting intent to carry extras, since getExtras() is used without a null
        // check.
        String mobile = getIntent().getExtras().getString(SyvaRiaAddFriendActivity.ADD_FRINED_MOBILE);
        
        // When the extra is absent, txtMobile keeps whatever the layout set, and the SMS button
        // sends that text instead.
        if (mobile != null){
        	txtMobile.setText(mobile);
        }
        
        callPopup = new CallPopup(getApplicationContext(), 
				getString(R.string.friend_phone), mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSms:
			// The user's own mobile goes in as the msg argument of sendNotifyMsg.
			doSendNotifyMsg(txtMobile.getText().toString(), 
						DyjBussinessLogic.getInstance().getmUserInfoBean().getMobile());
			break;
		case R.id.btnPhone:
			if (callPopup != null){
				callPopup.show(v);
			}
			
			break;
		default:
			break;
		}
	}
	
	private void doSendNotifyMsg(final String mobile,final String msg) {
		AsyncTask<Void, Void, Integer> sendTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Stays -1 when sendNotifyMsg throws, so the failure toast shows.
				int result = -1;

				try {
					result = DyjBussinessLogic.getInstance().sendNotifyMsg(mobile, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Only 1 counts as success; -1 or any other value shows the failure toast.
				if (result == 1){
					showToast(R.string.send_notify_success);
				} else {
					showToast(R.string.send_notify_failed);
				}
			}
		};
		sendTask.execute();
	}
}

/*
 * Sends an SMS from a form whose message box is pre-filled from the SEND_MSG_KEY extra. On tapping
 * send, an empty phone or message shows a toast and stops. Otherwise the text goes through the
 * default SmsManager, and a success toast follows.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.List;

/**
 * 发送短信
 */
@SuppressLint("DefaultLocale")
public class SyvaRiaConverSendActivity extends SyvaRiaBaseFragActivity
		implements View.OnClickListener {

	/**
	 * Extra key callers use to pass the initial message text.
	 */
	public static final String SEND_MSG_KEY = "SEND_MSG_KEY";

	private EditText edtPhone;
	private EditText edtMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_convert_send);
		findViewById(R.id.btnSend).setOnClickListener(this);
		setData();
	}

	private void setData() {
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtMsg = (EditText) findViewById(R.id.edtMsg);
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		String strMsg = getIntent().getExtras().getString(SEND_MSG_KEY);
		edtMsg.setText(strMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			String strPhone = edtPhone.getText().toString();
			String strMsg = edtMsg.getText().toString();
			if (TextUtils.isEmpty(strPhone)) {
				showToast(R.string.input_mobile_info);
				break;
			}
			if (TextUtils.isEmpty(strMsg)) {
				showToast(R.string.input_msg_info);
				break;
			}
			SmsManager smsManager = SmsManager.getDefault();
			// One broadcast PendingIntent, wrapping an empty Intent, serves as the sent callback
			// for every part.
			PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
					new Intent(), 0);
			// A message of 70 or more characters is split by divideMessage, and each part is sent
			// with its own sendTextMessage call. A 150-character text thus goes out as several
			// separate messages.
			if(strMsg.length()>=70){
				List<String> parts = smsManager.divideMessage(strMsg);
				for (String str : parts) {
					smsManager.sendTextMessage(strPhone, null, str, sentIntent,
						null);
				}
			}else{
			
				smsManager
					.sendTextMessage(strPhone, null, strMsg, sentIntent, null);
			}
			// Shown as soon as the send calls return; the outcome of the sent intent is not
			// checked here.
			showToast(R.string.send_success);
			break;
		}
	}
}

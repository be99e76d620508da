/*
 * Takes a mobile number and, in the background, asks DyjBussinessLogic to send a
 * forgotten-password message to it. The screen then reports the outcome in a toast. An empty field
 * is rejected before any request is made. Only a result of 1 counts as success, and it also clears
 * the field.
 */
package com.syvaria.ying.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.logic.DyjBussinessLogic;

public class SyvaRiaForgetPassActivity extends SyvaRiaBaseActivity implements
		View.OnClickListener {

	private EditText edtMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_forget);
		edtMobile = (EditText) findViewById(R.id.edtMobile);
		findViewById(R.id.btnPopupCall).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPopupCall:
			// getText() is never null for an EditText, so only an empty string has to be checked
			// here; whitespace-only input passes the check and is sent.
			String strMobile = edtMobile.getText().toString();
			if (TextUtils.isEmpty(strMobile)) {
				Toast.makeText(getApplicationContext(), getString(R.string.not_null_mobile), Toast.LENGTH_SHORT).show();
			} else {
				doForgetPassMsg(strMobile);
			}
			break;
		}
	}
	
	private void doForgetPassMsg(final String mobile) {
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// The flag stays -1 if sendForgetPassMsg throws, so a network or parsing failure
				// shows the same failure toast as any non-1 reply.
				int iFlag = -1;
				try {
					iFlag = DyjBussinessLogic.getInstance().sendForgetPassMsg(mobile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return iFlag;
			}
			@Override
			protected void onPostExecute(Integer integer) {
				// Any value other than 1 is treated as failure, for example -1 from an exception
				// or 0 from the server. The field is kept then, so the user can retry without
				// retyping.
				if (integer == 1) {
					edtMobile.setText("");
					Toast.makeText(getApplicationContext(), getString(R.string.send_notify_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.send_notify_failed), Toast.LENGTH_SHORT).show();
				}
			}
		};
		aTask.execute();
	}
	
}

/*
 * Changes the user's password. isValid checks the fields in order and shows one toast for the
 * first problem it finds. doCorrectPass then sends the new password through modPerInfo on a
 * background task, using the cached user's id. On result 1 the new password is passed to
 * persistentAccount, result 1 is set and the screen closes. Any other outcome shows a failure
 * toast.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

public class SyvaRiaPassActivity extends SyvaRiaBaseFragActivity
		implements View.OnClickListener {
	private EditText edtOldPass;
	private EditText edtNewPass;
	private EditText edtConfrimPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_my_pass);

		edtOldPass = (EditText) findViewById(R.id.edtOldPass);
		edtNewPass = (EditText) findViewById(R.id.edtNewPass);
		edtConfrimPass = (EditText) findViewById(R.id.edtConfrimPass);

		findViewById(R.id.btnSave).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			if (isValid()) {
				doCorrectPass(edtNewPass.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	private boolean isValid() {
		boolean isValid = false;
		// For example, old "a", new "b", confirm "c": all three are non-empty, but new and confirm
		// differ, so only incorrect_ensure_password is shown and the stored password is never
		// read.
		if (TextUtils.isEmpty(edtOldPass.getText().toString())) {
			showToast(R.string.input_old_pass);
		} else if (TextUtils.isEmpty(edtNewPass.getText().toString())) {
			showToast(R.string.input_new_pass);
		} else if (TextUtils.isEmpty(edtConfrimPass.getText().toString())) {
			showToast(R.string.input_confrim_pass);
		} else if (!edtNewPass.getText().toString()
				.equals(edtConfrimPass.getText().toString())) {
			showToast(R.string.incorrect_ensure_password);
		} else {
			// the old password is checked against the locally stored login data
			String pass = DyjBussinessLogic.getInstance().getLoginData(
					getApplicationContext())[1];
			// Both sides are compared exactly, so a difference in case or spaces rejects the old
			// password.
			if (!pass.equals(edtOldPass.getText().toString())) {
				showToast(R.string.input_ok_old_pass);
			} else {
				isValid = true;
			}

		}
		return isValid;
	}

	private void doCorrectPass(final String pass) {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// Starting at 0 means an exception in modPerInfo falls through to the failure
				// toast.
				int result = 0;
				UserInfoBean bean = DyjBussinessLogic.getInstance()
						.getmUserInfoBean();
				try {
					// "-1" leaves the other profile fields unchanged
					result = DyjBussinessLogic.getInstance().modPerInfo(
							String.valueOf(bean.getId()), "-1", pass, "-1",
							"-1", "-1", "-1");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				if (result == 1) {
					// persistentAccount is only reached when the server returned 1, and null is
					// passed in the username slot.
					DyjBussinessLogic.getInstance().persistentAccount(getApplicationContext(), null, pass, "1");
					setResult(1);
					finish();
				} else {
					showToast(R.string.correct_failed);
				}
			}

		};

		aTask.execute();
	}

}

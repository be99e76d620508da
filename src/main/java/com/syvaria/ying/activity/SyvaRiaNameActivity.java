/*
 * Lets the user edit their real name. The field is prefilled from the cached user bean, and on
 * save a non-empty check runs before modPerInfo is called on a background task with the bean's id
 * and the new name. A result of 1 sets activity result 1 and closes the screen. Any other result
 * shows a failure toast, including one caused by an exception caught in the background.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

public class SyvaRiaNameActivity extends SyvaRiaBaseFragActivity
		implements View.OnClickListener {
	private EditText edtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_my_name);

		UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		String name = bean.getRname();

		edtName = (EditText) findViewById(R.id.edtName);
		// A null name leaves the field empty.
		if (name != null) {
			edtName.setText(name);
		}

		findViewById(R.id.btnSave).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			if (isValid()) {
				doCorrectName(edtName.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	private boolean isValid() {
		boolean isValid = true;

		if ("".equals(edtName.getText().toString())) {
			isValid = false;
			showToast(R.string.correct_name_must_input);
		}
		return isValid;
	}

	private void doCorrectName(final String name) {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// Starting at 0 means a thrown exception falls through to the failure toast.
				int result = 0;
				UserInfoBean bean = DyjBussinessLogic.getInstance()
						.getmUserInfoBean();
				try {
					// "-1" leaves the other profile fields unchanged
					result = DyjBussinessLogic.getInstance().modPerInfo(
							String.valueOf(bean.getId()), name, "-1", "-1",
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
					// Result code 1 is set only when the server call returned 1.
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

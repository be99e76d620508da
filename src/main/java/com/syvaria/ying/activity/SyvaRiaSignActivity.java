/*
 * Edits the user's signature: onCreate fills the field from the cached user bean, and save sends
 * the text with modSign on a background task. A blank or whitespace-only entry is sent as "-1".
 * Result 1 returns result code 5, closes the screen and shows the saved toast; any other result
 * shows the failure toast.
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

/******************************************
 * 类名称：SyvaRiaSignActivity
 * 类描述： 修改签名
 *****************************************/
public class SyvaRiaSignActivity extends SyvaRiaBaseFragActivity implements
		View.OnClickListener
{
	private EditText edtSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_my_sign);
		edtSign = (EditText) findViewById(R.id.edtSign);
		UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		edtSign.setText(bean.getSign());
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			String strSign = edtSign.getText().toString();
			// Only the trimmed copy is tested; a non-blank value is sent untrimmed, surrounding
			// spaces included.
			if(TextUtils.isEmpty(strSign.trim())){
				strSign = "-1";
			}
			doCorrectSign(strSign);
			break;
		default:
			break;
		}
	}

	private void doCorrectSign(final String sign) {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				UserInfoBean bean = DyjBussinessLogic.getInstance()
						.getmUserInfoBean();
				// Stays 0 if modSign throws, which onPostExecute shows as a failure.
				int result = 0;
				try {
					result = DyjBussinessLogic.getInstance().modSign(
							String.valueOf(bean.getId()), sign);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				if (result == 1) {
					setResult(5);
					finish();
					showToast(R.string.my_save_msg);
				} else {
					showToast(R.string.correct_failed);
				}
			}

		};
		aTask.execute();
	}
}

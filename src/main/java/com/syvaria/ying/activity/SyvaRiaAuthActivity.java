/*
 * Verifies a mobile number with an SMS code. btnGetAuth requests a code only when authMinute finds
 * at least two whole minutes since the time stored in AuthTimeTable. btnSubmit sends the typed
 * code and, on result 1, shows RegisterPopup. The popup's callback opens SyvaRiaActivity on a
 * chosen tab and then calls close(), which broadcasts the clear-all action and finishes this page.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvaria.ying.callback.IRegisterCallBack;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.RegisterPopup;
import com.syvaria.ying.table.AuthTimeTable;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SyvaRiaAuthActivity
 * @Description: 手机验证码认证
 */
@SuppressLint("HandlerLeak")
public class SyvaRiaAuthActivity extends SyvaRiaBaseActivity implements View.OnClickListener {
	// 认证时间
	private AuthTimeTable timeTable;

	/**
	 * Reloaded on each authMinute call; each row is a list of strings with the id at index 0 and
	 * the time in milliseconds at index 1.
	 */
	private List<List<String>> lstTime; // 时间
	private EditText edtAuthCode;
	private TextView txtMobile;
	private RegisterPopup registerPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_auth);
		// Opened in onCreate because authMinute reads it on the first click.
		timeTable = AuthTimeTable.init(getApplicationContext());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 强制隐藏键盘
		findViewById(R.id.btnGetAuth).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		edtAuthCode = (EditText) findViewById(R.id.edtAuthCode);
		String strMobile = getIntent().getStringExtra("AUTH_MOBILE");
		txtMobile.setText(strMobile);
		// registerCallBack is a field initializer, so it is already set when the popup is built
		// here.
		registerPopup = new RegisterPopup(getApplicationContext(), registerCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetAuth: // 获取验证码
			// authMinute stores the current time whenever it returns true, so the two-minute wait
			// restarts even if the request then fails.
			if (authMinute()) { // 时间超过两分钟
				getYZM(txtMobile.getText().toString());
			} else { // 发送验证码间隔必须大于2分钟
				showToast(R.string.send_code_time);
			}
			break;
		case R.id.btnSubmit: // 提交
			if (TextUtils.isEmpty(edtAuthCode.getText().toString())) {
				showToast(R.string.auth_code_not_null);
			} else {
				sendYZM(txtMobile.getText().toString(), edtAuthCode.getText().toString(), v);
			}
			break;
		}
	}

	private void getYZM(final String mobile) {
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... ps) {
				int result = -1;
				try {
					result = DyjBussinessLogic.getInstance().getYZM(mobile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				// Only -1, meaning an exception, counts as a failure, so any returned code,
				// including 0, shows the success toast.
				if ((result == -1)) { // 获取异常
					showToast(R.string.get_yzm_failed);
				} else { // 验证码发送成功
					showToast(R.string.auth_code_send_success);
				}
			}
		};
		aTask.execute();
	}

	private void sendYZM(final String mobile, final String syspass, final View v) {
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... ps) {
				int result = -1;
				try {
					result = DyjBussinessLogic.getInstance().sendYZM(mobile, syspass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				// 0 is a failure and 1 opens the register popup. -1 after an exception shows that
				// the server did not respond. Other values show nothing.
				if ((result == 0)) { // 发送失败
					showToast(R.string.send_yzm_failed);
				} else if (result == 1) { // 发送成功
					registerPopup.show(v);
				} else if (result == -1) {
					showToast(R.string.error_server_not_response);
				}
			}
		};
		aTask.execute();
	}

	/**
	 * @Title: getTime
	 * @Description: 获取时间的毫秒
	 */
	private long getTime() {
		return (System.currentTimeMillis());
	}

	/**
	 * @Title: getSubTime
	 * @Description: 获取两个时间的分钟
	 */
	private int getSubTime(final long afterTime, final long beforeTime) {
		// Integer division truncates to whole minutes: 119,999 ms gives 1 and 120,000 ms gives 2.
		return (int) ((afterTime - beforeTime) / (1000 * 60)); // 两个时间的间隔分钟
	}

	/**
	 * @Title: authMinute
	 * @Description: 验证是否时间超过2分钟
	 */
	private boolean authMinute() {
		long beforeMinute; // 之前的时间
		long afterMinute; // 之后的时间

		boolean flg = false; // 默认没有超过2分钟

		lstTime = timeTable.queryAll();
		// The first request ever stores the current time and is allowed.
		if (lstTime.size() == 0) { // 首次插入数据库
			List<String> minute = new ArrayList<String>();
			minute.add(String.valueOf(getTime()));
			timeTable.insertSingleData(minute);
			flg = true;
		} else { // 之前已经点击获取验证码
			// 获取之前的时间
			beforeMinute = Long.parseLong(lstTime.get(0).get(1));
			// 获取当前的时间
			afterMinute = getTime();
			// With 1,000,000 stored and now at 1,125,000, the gap is 125,000 / 60,000 = 2, so the
			// request is allowed and the row is set to now. At 1,100,000 the gap is 1, so it is
			// refused and the stored time stays unchanged.
			if (getSubTime(afterMinute, beforeMinute) >= 2) { // 时间超过两分钟

				final String id = lstTime.get(0).get(0);
				// 更新当前的值
				timeTable.updateValues(new int[] { 1 }, new String[] { String.valueOf(afterMinute) }, id);
				flg = true;
			}
		}

		return flg;
	}

	/**
	 * ok opens tab "2" and cancel opens tab "0". Both then call close(), which broadcasts to every
	 * resumed base activity and finishes this one.
	 */
	IRegisterCallBack registerCallBack = new IRegisterCallBack() {
		@Override
		public void ok() {
			startIntent(getApplicationContext(), SyvaRiaActivity.class, "SELECT_WHICH_TAB", "2");
			close();
		}

		@Override
		public void cancel() {
			startIntent(getApplicationContext(), SyvaRiaActivity.class, "SELECT_WHICH_TAB", "0");
			close();
		}

	};
}

/*
 * Shows a login form prefilled from stored login data and runs the login call on an AsyncTask
 * behind a progress dialog once both fields are non-empty. The integer from
 * DyjBussinessLogic.login goes to onLoginResult, which shows a toast or navigates. On success with
 * user status 1, the typed credentials are persisted and the main activity opens with the
 * username; otherwise the auth activity opens with the bean's mobile. The call popup is built in a
 * separate background task, so taps on callLayout do nothing until that task has assigned it.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.MsgCountTools;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.CallPopup;
import com.syvaria.ying.popup.ForgetPassPopup;

public class SyvaRiaLoginActivity extends SyvaRiaBaseActivity implements
		View.OnClickListener {

	private EditText edtUser;
	private EditText edtPass;

	private TextView btnForgetPass;
	private TextView btnRegister;
	private Button btnLogin;
	private Button btnClose;

	private LinearLayout callLayout;

	private CallPopup callPopup;
	private ForgetPassPopup forgetPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_login);
		edtUser = (EditText) findViewById(R.id.edtLoginUser);
		edtPass = (EditText) findViewById(R.id.edtLoginPass);
		btnRegister = (TextView) findViewById(R.id.btnLoginRegister);
		btnRegister.setOnClickListener(this);

		btnForgetPass = (TextView) findViewById(R.id.btnLoginForgetPass);
		btnForgetPass.setOnClickListener(this);

		btnClose = (Button) findViewById(R.id.btnLoginClose);
		btnClose.setOnClickListener(this);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		callLayout = (LinearLayout) findViewById(R.id.callLayout);
		callLayout.setOnClickListener(this);

		// Runs after edtUser and edtPass are looked up, because it writes the stored credentials
		// into them.
		initXmlData();

		forgetPopup = new ForgetPassPopup(getApplicationContext());
		initPopup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoginRegister:
			startIntent(this, SyvaRiaRegisterActivity.class);
			break;

		case R.id.btnLoginForgetPass:
			startIntent(this, SyvaRiaForgetPassActivity.class);
			break;
		case R.id.callLayout:
			// callPopup stays null until initPopup's background task assigns it, so an early tap
			// is simply ignored.
			if (callPopup != null) {
				callPopup.show(v);
			}
			break;
		case R.id.btnLoginClose:
			finish();
			// System.exit(0) ends the whole process, not only this screen.
			System.exit(0);
			break;

		case R.id.btnLogin:
			if (isValid()) {
				doLogin(edtUser.getText().toString(), edtPass.getText()
						.toString());
			}
			break;
		default:
			break;
		}
	}

	private boolean isValid() {
		boolean isValid = false;

		// Only an exactly empty string fails, so input made only of spaces still counts as filled
		// in.
		if (!"".equals(edtUser.getText().toString())
				&& !"".equals(edtPass.getText().toString())) {
			isValid = true;
		} else {
			showToast(R.string.login_check_msg);
		}

		return isValid;
	}

	private void doLogin(final String username, final String password) {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aLoginTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				DyjBussinessLogic bll = DyjBussinessLogic.getInstance();
				int result = bll.login(username, password);
				// The message count for the typed username is reset on every login attempt,
				// whatever result login returned.
				MsgCountTools.resetCount(getApplicationContext(), username);
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				// onPostExecute runs on the UI thread, so onLoginResult may show toasts and start
				// activities.
				onLoginResult(result);
			}

		};

		aLoginTask.execute();
	}

	private void initPopup() {
		AsyncTask<Void, Void, Void> aTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				callPopup = new CallPopup(getApplicationContext(),
						getString(R.string.login_edit_custom),
						getString(R.string.login_edit_custom_phone));
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}

		};

		aTask.execute();
	}

	private void initXmlData() {
		// Index 0 is used as the username and index 1 as the password; a null result leaves both
		// fields as laid out.
		String[] userInfo = DyjBussinessLogic.getInstance().getLoginData(this);

		if (userInfo != null) {
			edtUser.setText(userInfo[0]);
			edtPass.setText(userInfo[1]);
		}
	}

	// 0: login failed, 1: success, 2: account stopped, other: no server response
	private void onLoginResult(int loginResult) {
		switch (loginResult) {
		case 0:
			showToast(R.string.error_login_faild);
			break;

		case 1:
			UserInfoBean bean = DyjBussinessLogic.getInstance()
					.getmUserInfoBean();
			// Only status 1 saves the credentials with flag "1", opens the main activity and
			// closes this one. Any other status opens the auth activity with the bean's mobile,
			// and this screen stays in the back stack.
			if (bean!=null&&bean.getStatus() == 1) {
				DyjBussinessLogic.getInstance().persistentAccount(
						getApplicationContext(), edtUser.getText().toString(),
						edtPass.getText().toString(), "1");
				startIntent(this, SyvaRiaActivity.class, "AUTH_MOBILE",
						edtUser.getText().toString());
				close();
			} else {
				startIntent(this, SyvaRiaAuthActivity.class, "AUTH_MOBILE",
						bean.getMobile());
			}

			break;

		case 2:
			showToast(R.string.error_stop_login_faild);
			break;

		default:
			showToast(R.string.error_server_not_response);
			break;
		}
	}

}

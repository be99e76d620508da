package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * @ClassName: SyvaRiaBaseActivity
 * @Description: 页面公用功能处理
 */
@SuppressLint("HandlerLeak")
public class SyvaRiaBaseActivity extends Activity {

	// 事件处理
	protected Handler mHandler = new Handler() {
	};

	/**
	 * It finishes the activity that registered the receiver (the outer context, which a host such as
	 * Robolectric does not hand in). It unregisters itself before finishing.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			unregisterReceiver(broadcastReceiver);
			receiverRegistered = false;
			SyvaRiaBaseActivity.this.finish();
		};
	};

	private boolean receiverRegistered = false;

	@Override
	public void onResume() {
		super.onResume();

		// Registered at the first resume, so only activities that have reached onResume react to the
		// clear-all broadcast. It stays registered until the broadcast or onDestroy.
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("clear.all.activity");
			registerReceiver(broadcastReceiver, filter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(broadcastReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * The broadcast also reaches this activity's own receiver if it is registered. Every resumed
	 * SyvaRiaBaseActivity finishes.
	 */
	protected void close() {
		Intent intent = new Intent();
		intent.setAction("clear.all.activity");
		sendBroadcast(intent);
		finish();

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 强制隐藏键盘
	}

	/**
	 * @Title: onBack
	 * @Description: 返回上一级
	 */
	public void onBack(View v) {
		finish();
	}

	/**
	 * @Title: onFinish
	 * @Description: 结束All
	 */
	public void onFinish(View v) {
		close();
	}

	/**
	 * @Title: showToast
	 * @Description: 显示消息
	 */
	protected void showToast(final int txtId) {
		Toast.makeText(getApplicationContext(), getString(txtId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * @Title: startIntent
	 * @Description: 跳转页面
	 */
	protected void startIntent(final Context context, final Class<?> className) {
		Intent intent = new Intent();
		intent.setClass(context, className);
		startActivity(intent);
	}

	/**
	 * @Title: startClearTopIntent
	 * @Description: 跳转新的页面，该页面不保留在历史栈中
	 */
	protected void startClearTopIntent(final Context context, final Class<?> className) {
		Intent intent = new Intent(context, className);
		// The opened page leaves the back stack as soon as the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**
	 * @Title: showProgress
	 * @Description: 显示进度条
	 */
	protected ProgressDialog showProgress(final int titleId, final int msgId) {
		return showProgress(getString(titleId), getString(msgId));
	}

	protected ProgressDialog showProgress(final String title, final String msg) {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setTitle(title);
		pd.setMessage(msg);
		pd.show();
		return pd;
	}

	protected void hideProgress(final ProgressDialog pd) {
		// pd must be non-null. Pass the dialog returned by showProgress.
		pd.dismiss();
		pd.cancel();
	}

	/**
	 * Stored as a String[] extra; the receiver must read it with getStringArrayExtra.
	 */
	protected void startIntent(final Context context, final Class<?> className, final String name, final String value[]) {
		Intent intent = new Intent();
		intent.putExtra(name, value);
		intent.setClass(context, className);
		startActivity(intent);
	}

	protected void startIntent(final Context context, final Class<?> className, final String name, final String value) {
		Intent intent = new Intent();
		intent.putExtra(name, value);
		intent.setClass(context, className);
		startActivity(intent);
	}
}

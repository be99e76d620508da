package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.Serializable;

/**
 * @ClassName: SyvaRiaBaseFragActivity
 * @Description: 页面公用功能处理
 */
@SuppressLint("HandlerLeak")
public class SyvaRiaBaseFragActivity extends Activity {
	/**
	 * Filled in onCreate; it holds no values until super.onCreate has run.
	 */
	protected DisplayMetrics dm = new DisplayMetrics(); // 屏幕分辨率

	// 事件处理
	protected Handler mHandler = new Handler() {
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 强制隐藏键盘
		// Takes the metrics of the default display at creation; they are not refreshed later.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * @Title: onBack
	 * @Description: 返回上一级
	 */
	public void onBack(View v) {
		finish();
	}

	/**
	 * @Title: onResultBack
	 * @Description: 返回上一级,带回result
	 */
	public void onResultBack(View v) {
		// Result code 1 is the same value SyvaRiaAddFriendOkActivity sets after adding a
		// friend.
		setResult(1);
		finish();
	}

	/**
	 * @Title: onFinish
	 * @Description: 结束当前页面
	 */
	public void onFinish(View v) {
		// Unlike SyvaRiaBaseActivity.close(), this sends no clear-all broadcast. This class
		// registers no receiver, so the broadcast does not close these pages.
		finish();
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
		pd.dismiss();
		pd.cancel();
	}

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

	/**
	 * A String argument still picks the String overload. The receiver reads this one with
	 * getSerializableExtra.
	 */
	protected void startIntent(final Context context, final Class<?> className, final String name, final Serializable obj) {
		Intent intent = new Intent();
		intent.putExtra(name, obj);
		intent.setClass(context, className);
		startActivity(intent);
	}
}

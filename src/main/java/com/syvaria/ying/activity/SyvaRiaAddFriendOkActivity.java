/*
 * Shows the profile of a user found by mobile number and lets the current user add them as a
 * friend, message them, call them or open a comment popup. onCreate binds the views, then setData
 * fills them from the mobile number and CheckFriendBean in the launching intent's extras.
 * friendBean is stored there and later read by onClick, doAddFriend and the avatar download.
 * Network calls run in AsyncTasks: doAddFriend sends the add request and, on code 3, starts
 * doSendNotifyMsg, sets result 1 and finishes, while getPhoto loads the avatar and falls back to a
 * business icon.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.ying.bean.CheckFriendBean;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.AddCommentPopup;
import com.syvaria.ying.popup.CallPopup;
import com.syvaria.ying.xml.DYJXmlData;

import java.io.File;
import java.util.List;

/**
 * @ClassName: SyvaRiaAddFriendOkActivity
 * @Description: 添加好友OK
 */
public class SyvaRiaAddFriendOkActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener {
	private TextView txtMobile;
	/**
	 * Set once in setData during onCreate, before any click or async callback can read it.
	 */
	private CheckFriendBean friendBean;
	private TextView txtName;
	private ImageView imgPerson;
	private TextView txtRightName;
	private ImageView imgIcon;
	private TextView txtCity;
	private TextView txtYs;
	private TextView txtYs2;
	private TextView txtYs3;

	private TextView txtYe;

	// 电话号码弹出窗口
	private CallPopup callPopup;

	private ImageView imgUtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_add_friend_ok);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.txtSend).setOnClickListener(this);
		findViewById(R.id.imgPhone).setOnClickListener(this);
		txtName = (TextView) findViewById(R.id.txtName);
		imgPerson = (ImageView) findViewById(R.id.imgPerson);
		imgUtype = (ImageView) findViewById(R.id.imgUtype);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		txtRightName = (TextView) findViewById(R.id.txtRightName);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtYs = (TextView) findViewById(R.id.txtYs);
		txtYs2 = (TextView) findViewById(R.id.txtYs2);
		txtYs3 = (TextView) findViewById(R.id.txtYs3);
		txtYe = (TextView) findViewById(R.id.txtYe);

		findViewById(R.id.txtViewYe).setOnClickListener(this);

		// 设置数据
		setData();
	}

	// 设置数据
	private void setData() {
		// The intent must carry extras; a missing mobile leaves txtMobile with its layout text,
		// which the call popup and notify message later read.
		String mobile = getIntent().getExtras().getString("ADD_FRINED_MOBILE");
		if (mobile != null) {
			txtMobile.setText(mobile);
		}
		// This extra is required, because its fields are read below with no null check.
		friendBean = (CheckFriendBean) getIntent().getExtras().getSerializable("ADD_FRINED_MOBILE_RESULT");
		txtName.setText(friendBean.getRname());
		txtCity.setText(friendBean.getPcity());
		String carrierText = "";
		String carrierText2 = "";
		String carrierText3 = "";
		// Carrier names are looked up only for a positive business type other than 2. Otherwise
		// the three carrier strings stay empty and each row is built from an empty carrier plus
		// its route text.
		if (friendBean.getPbussiness() > 0 && friendBean.getPbussiness() != 2) {
			List<LogisticsEntity> lstCarrier = DYJXmlData.getInstance(getApplicationContext()).getMapCarrier();
			carrierText = DyjBussinessLogic.getInstance().getText(friendBean.getCarrierId(), lstCarrier);
			carrierText2 = DyjBussinessLogic.getInstance().getText(friendBean.getCarrierId2(), lstCarrier);
			carrierText3 = DyjBussinessLogic.getInstance().getText(friendBean.getCarrierId3(), lstCarrier);
		}
		List<LogisticsEntity> lstRoute = DYJXmlData.getInstance(getApplicationContext()).getMapRoute();
		String routeText = DyjBussinessLogic.getInstance().getText(friendBean.getRouteId(), lstRoute);
		String routeText2 = DyjBussinessLogic.getInstance().getText(friendBean.getRouteId2(), lstRoute);
		String routeText3 = DyjBussinessLogic.getInstance().getText(friendBean.getRouteId3(), lstRoute);
		// Row N pairs carrier N with route N, for example carrierText2 with routeText2 on txtYs2.
		txtYs.setText(DyjBussinessLogic.getInstance().getText(carrierText, routeText));
		txtYs2.setText(DyjBussinessLogic.getInstance().getText(carrierText2, routeText2));
		txtYs3.setText(DyjBussinessLogic.getInstance().getText(carrierText3, routeText3));
		// Only utype 50 shows the badge; INVISIBLE still keeps its space in the layout.
		if (friendBean.getUtype() == 50) {
			imgUtype.setVisibility(View.VISIBLE);
		} else {
			imgUtype.setVisibility(View.INVISIBLE);
		}
		// Appending "" turns the count into text, because setText(int) would treat the number as a
		// string resource id.
		txtYe.setText(friendBean.getFriendsQ() + "");
		// 首先尝试取用户上传的头像
		String photoName = friendBean.getPhotoName();
		// The uploaded avatar arrives asynchronously, and getPhoto sets the big business icon
		// itself if the download fails.
		if (photoName != null) {
			getPhoto(photoName, String.valueOf(friendBean.getId()), imgPerson);
		} else {
			imgPerson.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(friendBean.getPbussiness()));
		}
		imgIcon.setBackgroundResource(DyjBussinessLogic.getInstance().getLittleIcon(friendBean.getPbussiness()));
		this.txtRightName.setText(DyjBussinessLogic.getInstance().getLittleText(friendBean.getPbussiness()));
		imgIcon.setBackgroundResource(DyjBussinessLogic.getInstance().getLittleIcon(friendBean.getTrade()));
		String strUnitType = DyjBussinessLogic.getInstance().getLittleText(friendBean.getTrade());
		this.txtRightName.setText(strUnitType == null ? "" : strUnitType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtViewYe:
			final AddCommentPopup commentPopup = new AddCommentPopup(getApplicationContext());
			commentPopup.show(v);
			break;
		case R.id.txtSend: // 发送信息
			String strFlg = getIntent().getExtras().getString("DAREN_OR_FRIEND_FLG");
			// Flag "2" stays on this page and sends a notify message with the current user's
			// mobile. Any other value, including no flag, opens the message page.
			if (strFlg != null && strFlg.equals("2")) { // 仅添加好友
				doSendNotifyMsg(txtMobile.getText().toString(), DyjBussinessLogic.getInstance().getmUserInfoBean().getMobile());
			} else { // 跳转消息页面

				Intent intent = new Intent(getApplicationContext(), SyvaRiaSendMessageActivity.class);
				MessageBean bean = new MessageBean();
				// The MessageBean has the friend as sender and the current user as receiver.
				bean.setFromUid(friendBean.getId());
				bean.setToUid(DyjBussinessLogic.getInstance().getmUserInfoBean().getId());
				bean.setRname(friendBean.getRname());
				bean.setPbusiness(friendBean.getPbussiness());
				intent.putExtra("SEND_MESSAGE_KEY", bean);
				startActivity(intent);
			}
			break;
		case R.id.imgPhone: // 打电话
			// The number comes from txtMobile, so it is the intent's mobile or the layout's
			// default text.
			callPopup = new CallPopup(getApplicationContext(), getString(R.string.friend_phone), txtMobile.getText().toString());
			callPopup.show(v);
			break;
		case R.id.btnAdd: // 加为好友
			doAddFriend();
			break;
		default:
			break;
		}
	}

	private void doAddFriend() {
		// The dialog is shown on the UI thread before the task starts, and onPostExecute dismisses
		// it on every outcome.
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, CheckFriendBean> addTask = new AsyncTask<Void, Void, CheckFriendBean>() {
			@Override
			protected CheckFriendBean doInBackground(Void... params) {
				CheckFriendBean resultBean = null;
				UserInfoBean userBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
				try {
					// Any exception leaves the bean null, and onPostExecute then tells that the
					// server did not answer.
					resultBean = DyjBussinessLogic.getInstance().addFriendInfo(String.valueOf(userBean.getId()), String.valueOf(friendBean.getId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultBean;
			}

			// Runs on the UI thread, so it may touch views and finish the activity.
			protected void onPostExecute(CheckFriendBean result) {
				hideProgress(pd);
				// Codes: 1 already friends, 2 conditions not met, 3 added. Code 0 or any other
				// value shows no message, and no result shows that the server did not answer.
				if (result == null) {
					showToast(R.string.error_server_not_response);
				} else if (result.getResult() != 0) {
					if (result.getResult() == 1) { // 已成为好友
						showToast(R.string.friend_exists);
					} else if (result.getResult() == 2) { // 条件不足
						showToast(R.string.friend_count_not_enough);
					} else if (result.getResult() == 3) { // 加好友成功
						// The notify message runs as its own task, and its toast appears after
						// this page has closed.
						doSendNotifyMsg(txtMobile.getText().toString(), DyjBussinessLogic.getInstance().getmUserInfoBean().getRname());

						// Result 1 tells the caller that a friend was added.
						setResult(1);
						finish();
						// The toast still shows after finish() because showToast uses the
						// application context.
						showToast(R.string.add_friend_success);
					}
				}
			}
		};
		addTask.execute();
	}

	// 加好友发送通知
	private void doSendNotifyMsg(final String mobile, final String msg) {

		AsyncTask<Void, Void, Integer> sendTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Stays -1 if the call throws, so only a returned 1 counts as sent and every other
				// value shows the failure toast.
				int result = -1;
				try {
					result = DyjBussinessLogic.getInstance().sendNotifyMsg(mobile, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(Integer result) {
				if (result == 1) {
					showToast(R.string.send_notify_success);
				} else {
					showToast(R.string.send_notify_failed);
				}
			}
		};
		sendTask.execute();
	}

	// 得到头像
	private void getPhoto(final String photoName, final String id, final ImageView imgView) {
		AsyncTask<Void, Void, Drawable> aTask = new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				Drawable bm = null;
				// The URL is built as host/photo/<user id>/<photo name>, and File.separator is "/"
				// on Android.
				final String strUrl = "http://app.example:80/photo/" + id + File.separator + photoName;
				try {
					// Any exception in opening or reading the stream leaves bm null, which
					// onPostExecute turns into the fallback icon.
					bm = StringTools.readStream(NetTool.getInputStreamFromUrl(strUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bm;
			}

			protected void onPostExecute(Drawable bm) {
				// When the download fails bm is null, and the large icon for the business type is
				// shown.
				if (bm == null) {
					imgView.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(friendBean.getPbussiness()));
				} else {
					imgView.setBackgroundDrawable(bm);
				}
			}
		};
		aTask.execute();
	}
}

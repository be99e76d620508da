/*
 * Shows the details of one DaRenBean passed in through the intent: profile fields, up to three
 * transport rows and an add-friend button. The transport rows are filled from a default string for
 * the entry's trade when one exists; otherwise getUserAdv is queried in the background and its
 * entries are mapped to text through the carrier and route lists from DYJXmlData. Each row's spec
 * label is visible only when that row has carrier text. The photo is downloaded on a separate
 * background task. Pressing add-friend first checks that the entry has a mobile number, then calls
 * checkFriend, and the result code selects the next screen or a toast.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.ying.bean.CheckFriendBean;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.ResultAdvBean;
import com.syvaria.ying.bean.UserAdvBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DYJXmlData;

import java.io.File;
import java.util.List;

/**
 * 大人 运输 子界面。
 */
public class SyvaRiaBossYsActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener{
	/**
	 * Key under which SyvaRiaBossActivity passes the displayed entry.
	 */
	public static final String BOSS_YS_DETAIL_VALUE = "BOSS_YS_DETAIL_VALUE";

	private DaRenBean bean;
	/**
	 * The logged-in user. It is compared by id with the entry to hide the add-friend button, and
	 * it supplies the requester id in checkFriend.
	 */
	private UserInfoBean userBean;

	private TextView txtName;
	private ImageView imgPerson;
	private ImageView imgUtype;
	private TextView txtCity;
	private ImageView imgIcon;
	private TextView txtRightName;
	private TextView txtBussiness;

	private TextView txtYsCarrier1;
	private TextView txtYsRoute1;
	private TextView txtYsSpec1;
	private TextView txtYsCarrier2;
	private TextView txtYsRoute2;
	private TextView txtYsSpec2;
	private TextView txtYsCarrier3;
	private TextView txtYsRoute3;
	private TextView txtYsSpec3;

	private Button btnAddFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_boss_ys);
		userBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		bean = (DaRenBean) getIntent().getExtras().getSerializable(BOSS_YS_DETAIL_VALUE);
		// initView must run first because the code below uses the view fields it assigns.
		initView();

		// 获取 默认的 业务数据
		String strYs = DyjBussinessLogic.getInstance().getDefaultYs(bean.getTrade());
		// When the user is viewing their own entry, the button is hidden; INVISIBLE keeps its
		// layout space.
		if (userBean.getId() == bean.getId()) {
			btnAddFriend.setVisibility(View.INVISIBLE);
		}
		else {
			btnAddFriend.setVisibility(View.VISIBLE);
		}
		// 如果 没有 默认数据，则 查询 用户 业务 信息
		if (TextUtils.isEmpty(strYs)) {
			searchUserAdv();
		}
		else {
			txtYsRoute1.setText(strYs);
			txtYsCarrier1.setText("");
			txtYsRoute2.setText("");
			txtYsCarrier2.setText("");
			txtYsRoute3.setText("");
			txtYsCarrier3.setText("");
			txtYsSpec1.setVisibility(View.INVISIBLE);
			txtYsSpec2.setVisibility(View.INVISIBLE);
			txtYsSpec3.setVisibility(View.INVISIBLE);
		}

		// 设置默认数据。
		if (bean != null) {
			setData();
		}
	}

	private void initView() {
		txtName = (TextView) findViewById(R.id.txtName);
		imgPerson = (ImageView) findViewById(R.id.imgPerson);
		imgUtype = (ImageView) findViewById(R.id.imgUtype);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtRightName = (TextView) findViewById(R.id.txtRightName);
		txtBussiness = (TextView) findViewById(R.id.txtBussiness);

		txtYsCarrier1 = (TextView) findViewById(R.id.txtYsCarrier1);
		txtYsRoute1 = (TextView) findViewById(R.id.txtYsRoute1);
		txtYsSpec1 = (TextView) findViewById(R.id.txtYsSpec1);
		txtYsCarrier2 = (TextView) findViewById(R.id.txtYsCarrier2);
		txtYsRoute2 = (TextView) findViewById(R.id.txtYsRoute2);
		txtYsSpec2 = (TextView) findViewById(R.id.txtYsSpec2);
		txtYsCarrier3 = (TextView) findViewById(R.id.txtYsCarrier3);
		txtYsRoute3 = (TextView) findViewById(R.id.txtYsRoute3);
		txtYsSpec3 = (TextView) findViewById(R.id.txtYsSpec3);

		btnAddFriend = (Button) findViewById(R.id.btnAddFriend);
		btnAddFriend.setOnClickListener(this);
	}

	private void setData() {
		txtName.setText(bean.getRname());
		txtCity.setText(bean.getPcity());

		// Only utype 50 shows the imgUtype badge.
		if (bean.getUtype() == 50) {
			imgUtype.setVisibility(View.VISIBLE);
		}
		else {
			imgUtype.setVisibility(View.INVISIBLE);
		}
		txtBussiness.setText(DyjBussinessLogic.getInstance().getBussinessText(getApplicationContext(), bean.getPbussiness()));

		// A photo name equal to the text "null" is treated like a missing name, so the big icon
		// for the business is used instead.
		if (bean.getPhotoName() != null && !bean.getPhotoName().equals("null")) {
			getPhoto(bean.getPhotoName(), String.valueOf(bean.getId()), imgPerson);
		}
		else {
			imgPerson.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(bean.getPbussiness()));
		}

		TextView txtAccreditation = (TextView) findViewById(R.id.txtAccreditation);
		txtAccreditation.setText(bean.getAcccomment());

		TextView txtUnitType = (TextView) findViewById(R.id.txtUnitType);
		// The same trade text fills both txtUnitType and txtRightName, and a null value becomes an
		// empty string.
		String strUnitType = DyjBussinessLogic.getInstance().getLittleText(bean.getTrade());
		txtUnitType.setText((strUnitType == null ? "" : strUnitType));

		imgIcon.setBackgroundResource(DyjBussinessLogic.getInstance().getLittleIcon(bean.getTrade()));
		txtRightName.setText((strUnitType == null ? "" : strUnitType));

		TextView txtSign = (TextView) findViewById(R.id.txtSign);
		String strSign = bean.getSign();
		txtSign.setText(strSign == null ? "" : strSign);
	}

	/**
	 * 获取 头像。
	 */
	private void getPhoto(final String photoName, final String id, final ImageView imgView) {
		AsyncTask<Void, Void, Drawable> aTask = new AsyncTask<Void, Void, Drawable>() {

			@Override
			protected Drawable doInBackground(Void... params) {
				Drawable bm = null;
				// The path is built from the entry id and then the photo name.
				String strUrl = "http://app.example:80/photo/" + id + File.separator + photoName;

				try {
					// Any exception leaves bm null, and onPostExecute still passes that value to
					// setBackgroundDrawable.
					bm = StringTools.readStream(NetTool.getInputStreamFromUrl(strUrl));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return bm;
			}

			protected void onPostExecute(Drawable bm) {
				imgView.setBackgroundDrawable(bm);
			}
		};
		aTask.execute();
	}

	/**
	 * 查询 用户的 物流信息。（当获取默认值失败时才调用此方法。）
	 */
	private void searchUserAdv() {
		final ProgressDialog pd = super.showProgress(R.string.title_waiting, R.string.msg_waiting);

		AsyncTask<Void, Void, ResultAdvBean> aTask = new AsyncTask<Void, Void, ResultAdvBean>() {

			@Override
			protected ResultAdvBean doInBackground(Void... params) {
				ResultAdvBean resultBean = null;
				try {
					// The query uses the entry's id and business, both converted to strings.
					resultBean = DyjBussinessLogic.getInstance().getUserAdv(String.valueOf(bean.getId()),
							String.valueOf(bean.getPbussiness()));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return resultBean;
			}

			protected void onPostExecute(ResultAdvBean result) {
				hideProgress(pd);

				if (result != null && result.getResult() == 1) {
					List<LogisticsEntity> lstCarrier = DYJXmlData.getInstance(getApplicationContext()).getMapCarrier();
					List<LogisticsEntity> lstRoute = DYJXmlData.getInstance(getApplicationContext()).getMapRoute();

					// Only the first three entries fill rows; for example, with five entries the
					// loop runs five times but entries four and five change nothing.
					for (int i = 0; i < result.getUserAdvList().size(); i++) {
						UserAdvBean advBean = result.getUserAdvList().get(i);

						String carrierText = "";
						// For business 4 the carrier stays empty, so the spec labels for those
						// rows end up hidden.
						if (bean.getPbussiness() != 4) {
							carrierText = DyjBussinessLogic.getInstance().getText(advBean.getCarrierId(), lstCarrier);
						}
						String routeText = DyjBussinessLogic.getInstance().getText(advBean.getRouteId(), lstRoute);

						if (i == 0) {
							txtYsRoute1.setText(routeText);
							txtYsCarrier1.setText(carrierText);
						}
						else if (i == 1) {
							txtYsRoute2.setText(routeText);
							txtYsCarrier2.setText(carrierText);
						}
						else if (i == 2) {
							txtYsRoute3.setText(routeText);
							txtYsCarrier3.setText(carrierText);
						}
					}
				}
				else {
					// A null result or a result code other than 1 clears all three rows.
					txtYsRoute1.setText("");
					txtYsCarrier1.setText("");
					txtYsRoute2.setText("");
					txtYsCarrier2.setText("");
					txtYsRoute3.setText("");
					txtYsCarrier3.setText("");
				}

				// 控制 规格 按钮。
				if (TextUtils.isEmpty(txtYsCarrier1.getText().toString())) {
					txtYsSpec1.setVisibility(View.INVISIBLE);
				}
				else {
					txtYsSpec1.setVisibility(View.VISIBLE);
				}

				if (TextUtils.isEmpty(txtYsCarrier2.getText().toString())) {
					txtYsSpec2.setVisibility(View.INVISIBLE);
				}
				else {
					txtYsSpec2.setVisibility(View.VISIBLE);
				}

				if (TextUtils.isEmpty(txtYsCarrier3.getText().toString())) {
					txtYsSpec3.setVisibility(View.INVISIBLE);
				}
				else {
					txtYsSpec3.setVisibility(View.VISIBLE);
				}
			}
		};
		aTask.execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddFriend:
			// A null, empty or "0" mobile number shows a toast instead of running the network
			// check.
			if (bean.getMobile() == null || TextUtils.isEmpty(bean.getMobile()) || bean.getMobile().equals("0")) {
				showToast(R.string.not_input_mobile);
			}
			else {
				doCheckFriend();
			}
			break;

		default:
			break;
		}
	}

	private void doCheckFriend() {
		final ProgressDialog pd = super.showProgress(R.string.title_waiting, R.string.msg_waiting);

		AsyncTask<Void, Void, CheckFriendBean> checkTask = new AsyncTask<Void, Void, CheckFriendBean>() {

			protected CheckFriendBean doInBackground(Void... params) {
				CheckFriendBean checkBean = null;
				try {
					checkBean = DyjBussinessLogic.getInstance().checkFriend(bean.getMobile(), String.valueOf(userBean.getId()));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return checkBean;
			}

			protected void onPostExecute(CheckFriendBean result) {
				hideProgress(pd);
				// The result is null when the request threw; the dialog is already dismissed, and
				// nothing else is shown.
				if (result == null) {
					return;
				}
				// Result codes 0, 1 and 2 are handled; any other value leaves the screen
				// unchanged.
				if (result.getResult() == 0) {
					// 跳转到 添加好友失败 页面。
					startIntent(getApplicationContext(), SyvaRiaAddFriendFailedActivity.class, "ADD_FRINED_MOBILE", bean.getMobile());
				}
				else if (result.getResult() == 1) {
					// 该 好友 已经是 好友关系。
					showToast(R.string.friend_exists);
				}
				else if (result.getResult() == 2) {
					// 该 好友 已经注册（需要 添加 好友 关系）。
					Intent intent = new Intent(getApplicationContext(), SyvaRiaAddFriendOkActivity.class);
					intent.putExtra("ADD_FRINED_MOBILE", bean.getMobile());
					// The whole check result travels with the mobile number, and flag "1" is sent
					// to the next screen.
					intent.putExtra("ADD_FRINED_MOBILE_RESULT", result);
					intent.putExtra("DAREN_OR_FRIEND_FLG", "1");
					startActivityForResult(intent, 1);
				}
			}
		};
		checkTask.execute();
	}
}

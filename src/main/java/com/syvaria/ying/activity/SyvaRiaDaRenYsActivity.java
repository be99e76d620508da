/*
 * Shows one person's profile, passed in as a serialized DaRenBean, together with up to three
 * transport-specialty rows of route, carrier and a marker. A title extra of "1" selects the friend
 * title and hides the add-friend button. Otherwise the button is hidden only when the profile
 * belongs to the logged-in user. The specialty rows come from a default text for the person's
 * trade when one exists, and otherwise from a background server call. The portrait is downloaded
 * in the background. Add-friend first checks that a mobile number is present, then asks the server
 * and opens a failure or success screen, or shows a toast, depending on the answer.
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
 * 大人(和朋友) 运输专业页面
 */
public class SyvaRiaDaRenYsActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener {

	public static final String DA_REN_YS_TITLE_VALUE = "DA_REN_YS_TITLE_VALUE";

	/**
	 * Callers must put the bean under this constant, because the key's text differs from the
	 * constant's name.
	 */
	public static final String DA_REN_YS_DETAIL_VALUE = "DA_REN_YS_DETIAL_VALUE";

	private DaRenBean bean;
	private Button btnAddFriend;
	private TextView txtTitle;
	private TextView txtName;
	private ImageView imgPerson;// 头像
	private ImageView imgUtype; // 实名认证标志
	private ImageView imgIcon; // 业务分类小图标
	private TextView txtCity; // 城市
	private TextView txtRightName; // 右侧名称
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
	private UserInfoBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_da_ren_ys);
		// The logged-in user, used to hide the button on one's own profile and as the requester in
		// the friend check.
		userBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		// 取得跳转参数及主菜单标题
		Bundle bundle = this.getIntent().getExtras();
		bean = (DaRenBean) bundle.getSerializable(DA_REN_YS_DETAIL_VALUE);

		initView();

		String title = bundle.getString(DA_REN_YS_TITLE_VALUE);

		// Only the exact string "1" counts as the friend view. A missing title or any other value
		// gets the 大人 title and the id comparison.
		if (null != title && title.equals("1")) {
			txtTitle.setText(getString(R.string.friend_ys_title));
			btnAddFriend.setVisibility(View.INVISIBLE);
		} else {
			if (userBean.getId() == bean.getId()) {
				btnAddFriend.setVisibility(View.INVISIBLE);
			} else {
				btnAddFriend.setVisibility(View.VISIBLE);
			}
			txtTitle.setText(getString(R.string.da_ren_ys_title));

		}
		// 首先查询默认运输专业
		String strYs = DyjBussinessLogic.getInstance().getDefaultYs(bean.getTrade());
		// A non-empty default text goes on route row 1 alone. The other rows are blanked and all
		// three markers hidden, so no server call is made.
		if (TextUtils.isEmpty(strYs)) {
			// 调用接口取得用户数据
			searchUserAdv();
		} else {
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
		if (bean != null) {
			setData();
		}
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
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
		//姓名
		txtName.setText(bean.getRname());
		//城市
		txtCity.setText(bean.getPcity());
		// 认证标志
		if (bean.getUtype() == 50) {
			imgUtype.setVisibility(View.VISIBLE);
		} else {
			imgUtype.setVisibility(View.INVISIBLE);
		}
		//业务性质
		txtBussiness.setText(DyjBussinessLogic.getInstance().getBussinessText(getApplicationContext(), bean.getPbussiness()));

		// 个人图标
		if (null != bean.getPhotoName() && !bean.getPhotoName().equals("null")) {
			getPhoto(bean.getPhotoName(), String.valueOf(bean.getId()), imgPerson);
		} else {
			imgPerson.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(bean.getPbussiness()));
		}
		//认证
		TextView txtAccreditation = (TextView) findViewById(R.id.txtAccreditation);
		// Accreditation 0 shows the fixed no-accreditation text. Any other value shows the bean's
		// own comment.
		if (bean.getAccreditation() == 0) {
			txtAccreditation.setText(getString(R.string.no_accreditation));
		} else {
			txtAccreditation.setText(bean.getAcccomment());
		}
		// 业务分类
		TextView txtUnitType = (TextView) findViewById(R.id.txtUnitType);
		// The same trade label fills both the unit-type and the right-hand name views, with null
		// shown as empty text.
		String strUnitType = DyjBussinessLogic.getInstance().getLittleText(bean.getTrade());
		txtUnitType.setText((strUnitType == null ? "" : strUnitType));
		//业务分类小图标
		imgIcon.setBackgroundResource(DyjBussinessLogic.getInstance().getLittleIcon(bean.getTrade()));
		txtRightName.setText((strUnitType == null ? "" : strUnitType));
		//个性签名
		TextView txtSign = (TextView) findViewById(R.id.txtSign);
		String strSign = bean.getSign();
		txtSign.setText((strSign == null ? "" : strSign));
	}

	private void searchUserAdv() {
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, ResultAdvBean> aTask = new AsyncTask<Void, Void, ResultAdvBean>() {
			@Override
			protected ResultAdvBean doInBackground(Void... params) {
				ResultAdvBean resultBean = null;
				try {
					resultBean = DyjBussinessLogic.getInstance().getUserAdv(String.valueOf(bean.getId()),
							String.valueOf(bean.getPbussiness()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultBean;
			}

			@Override
			protected void onPostExecute(ResultAdvBean result) {
				hideProgress(pd);
				if (null != result && result.getResult() == 1) {
					List<LogisticsEntity> lstCarrier = DYJXmlData.getInstance(getApplicationContext())
							.getMapCarrier();
					List<LogisticsEntity> lstRoute = DYJXmlData.getInstance(getApplicationContext()).getMapRoute();
					// Only the first three entries reach the screen, and extra entries are
					// ignored. When fewer come back, the remaining rows keep whatever text they
					// already held.
					for (int i = 0; i < result.getUserAdvList().size(); i++) {
						UserAdvBean advBean = result.getUserAdvList().get(i);
						// 取得运输商
						String carrierText = "";
						// For business 4 the carrier text stays empty, which later also hides that
						// row's marker. For example, two entries under business 4 show two routes
						// with markers 1 and 2 hidden.
						if (bean.getPbussiness() != 4) { // 非运输类 运输商不显示
							// Carrier and route ids are turned into names through the lists loaded
							// from DYJXmlData.
							carrierText = DyjBussinessLogic.getInstance().getText(advBean.getCarrierId(), lstCarrier);
						}
						// 取得运输路线
						String routeText = DyjBussinessLogic.getInstance().getText(advBean.getRouteId(), lstRoute);
						if (i == 0) {
							txtYsRoute1.setText(routeText);
							txtYsCarrier1.setText(carrierText);
						} else if (i == 1) {
							txtYsRoute2.setText(routeText);
							txtYsCarrier2.setText(carrierText);
						} else if (i == 2) {
							txtYsRoute3.setText(routeText);
							txtYsCarrier3.setText(carrierText);
						}
					}
				} else {
					txtYsRoute1.setText("");
					txtYsCarrier1.setText("");
					txtYsRoute2.setText("");
					txtYsCarrier2.setText("");
					txtYsRoute3.setText("");
					txtYsCarrier3.setText("");
				}
				//专业标志
				if (TextUtils.isEmpty(txtYsCarrier1.getText().toString())) {
					txtYsSpec1.setVisibility(View.INVISIBLE);
				} else {
					txtYsSpec1.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(txtYsCarrier2.getText().toString())) {
					txtYsSpec2.setVisibility(View.INVISIBLE);
				} else {
					txtYsSpec2.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(txtYsCarrier3.getText().toString())) {
					txtYsSpec3.setVisibility(View.INVISIBLE);
				} else {
					txtYsSpec3.setVisibility(View.VISIBLE);
				}
			}

		};
		aTask.execute();
	}

	private void getPhoto(final String photoName, final String id, final ImageView imgView) {
		AsyncTask<Void, Void, Drawable> aTask = new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				Drawable bm = null;
				// The address joins the user id and the photo name under a fixed base path.
				String strUrl = "http://images.example:80/photo/" + id + File.separator + photoName;
				try {
					bm = StringTools.readStream(NetTool.getInputStreamFromUrl(strUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bm;
			}

			@Override
			protected void onPostExecute(Drawable bm) {
				// If the download threw, bm is null and the view is left with no background
				// drawable.
				imgView.setBackgroundDrawable(bm);
			}

		};
		aTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnAddFriend:
				// A null, empty or "0" mobile counts as missing, and no server check is made.
				if (bean.getMobile() == null || TextUtils.isEmpty(bean.getMobile()) || bean.getMobile().equals("0")) {
					showToast(R.string.not_input_mobile);
				} else {
					// 进行验证
					doCheckFriend();
				}
				break;

			default:
				break;
		}
	}

	private void doCheckFriend() {
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, CheckFriendBean> checkTask = new AsyncTask<Void, Void, CheckFriendBean>() {
			@Override
			protected CheckFriendBean doInBackground(Void... params) {
				CheckFriendBean checkBean = null;
				try {
					// Asks whether the profile's mobile can be added as a friend of the logged-in
					// user's id.
					checkBean = DyjBussinessLogic.getInstance().checkFriend(bean.getMobile(), String.valueOf(userBean.getId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return checkBean;
			}

			@Override
			protected void onPostExecute(CheckFriendBean result) {
				hideProgress(pd);
				// A failed call gives null and only the dialog is closed, with no message shown.
				if (null == result) {
					return;
				}
				// Code 0 opens the failure screen with the mobile number. Code 1 means already
				// friends. Code 2 opens the success screen with the check result and flag "1". Any
				// other code does nothing.
				if (result.getResult() == 0) {// 验证结果否定
					startIntent(getApplicationContext(), SyvaRiaAddFriendFailedActivity.class, "ADD_FRINED_MOBILE", bean.getMobile());
				} else if (result.getResult() == 1) { // 已经是好友
					showToast(R.string.friend_exists);
				} else if (result.getResult() == 2) {// 验证结果肯定
					Intent intent = new Intent(getApplicationContext(), SyvaRiaAddFriendOkActivity.class);
					intent.putExtra("ADD_FRINED_MOBILE", bean.getMobile());
					intent.putExtra("ADD_FRINED_MOBILE_RESULT", result);
					intent.putExtra("DAREN_OR_FRIEND_FLG", "1");
					startActivityForResult(intent, 1);
				}
			}

		};
		checkTask.execute();
	}

}

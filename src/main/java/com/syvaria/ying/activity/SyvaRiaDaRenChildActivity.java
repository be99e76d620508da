/*
 * Lets the user build a search from an area and a business type, which are required, plus an
 * optional carrier and route, each chosen on a picker screen opened for a result. Picker answers
 * fill the four text views and the three id fields, which start at "-1" and return to it when the
 * carrier or route is cleared. The search button checks the two required fields and then runs one
 * background query, either the 大人 or the boss variant as chosen by mType. On success the result
 * and a dash-joined summary go back to the calling screen, and this one closes.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.ResultDRBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DYJXmlData;

import java.util.List;

/**
 * 大人(和 老板)查询
 */
public class SyvaRiaDaRenChildActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener {
	/** item value 跳转时采用 */
	public static final String DA_REN_CHILD_ITEM_VALUE = "DA_REN_CHILD_ITEM_VALUE";
	/** 大人 或 老板的标志 */
	public static final String DA_REN_CHILD_FLG_VALUE = "DA_REN_CHILD_FLG_VALUE";
	/** 业务性质 */
	public static final String DA_REN_CHILD_BUSSINESS_VALUE = "DA_REN_CHILD_BUSSINESS_VALUE";
	private TextView txtCarr1;
	private TextView txtCarr2;
	private TextView txtCarr3;
	private TextView txtCarr4;

	/**
	 * "-1" marks "not chosen"; these ids are sent to the query as they are, so an unchosen field
	 * still goes out as "-1".
	 */
	private String bussinessId = "-1";
	private String carrierId = "-1";
	private String routeId = "-1";

	// 大人 或 老板的标志
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_da_ren_child);

		this.findViewById(R.id.releativeYs1).setOnClickListener(this);
		this.findViewById(R.id.releativeYs2).setOnClickListener(this);
		this.findViewById(R.id.releativeYs3).setOnClickListener(this);
		this.findViewById(R.id.releativeYs4).setOnClickListener(this);

		txtCarr1 = (TextView) this.findViewById(R.id.txtCarr1);
		txtCarr2 = (TextView) this.findViewById(R.id.txtCarr2);
		txtCarr3 = (TextView) this.findViewById(R.id.txtCarr3);
		txtCarr4 = (TextView) this.findViewById(R.id.txtCarr4);

		this.findViewById(R.id.btnSearch).setOnClickListener(this);

		this.findViewById(R.id.imgCarr3).setOnClickListener(this);
		this.findViewById(R.id.imgCarr4).setOnClickListener(this);

		// 取得跳转参数
		Bundle bundle = this.getIntent().getExtras();
		// With no flag extra the default -1 is not 0, so the search takes the boss branch.
		mType = bundle.getInt(DA_REN_CHILD_FLG_VALUE, -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker is opened with its own request code (1 to 4), but onActivityResult
		// dispatches on the result code the picker returns.
		case R.id.releativeYs1:// 通用城市页面
			Intent intent1 = new Intent(this, SyvaRiaCityActivity.class);
			intent1.putExtra(DA_REN_CHILD_ITEM_VALUE, 1);
			this.startActivityForResult(intent1, 1);
			break;

		case R.id.releativeYs2:// 通用业务性质页面
			Intent intent2 = new Intent(this, SyvaRiaBussinessTypeActivity.class);
			intent2.putExtra(DA_REN_CHILD_BUSSINESS_VALUE, txtCarr2.getText().toString());
			intent2.putExtra(DA_REN_CHILD_ITEM_VALUE, 2);
			this.startActivityForResult(intent2, 2);
			break;

		case R.id.releativeYs3:// 通用运输商页面
			Intent intent3 = new Intent(this, SyvaRiaSelectCarriesActivity.class);
			intent3.putExtra("RESULT_ROUTE_TITLE_VALUE", 3);
			startActivityForResult(intent3, 3);
			break;

		// Clears both the shown carrier name and its id, so the next search sends "-1" again.
		case R.id.imgCarr3:
			carrierId = "-1";
			txtCarr3.setText("");
			break;

		case R.id.releativeYs4:// 通用运输路线页面
			Intent intent4 = new Intent(this, SyvaRiaSelectRouteActivity.class);
			intent4.putExtra("RESULT_ROUTE_TITLE_VALUE", 4);
			startActivityForResult(intent4, 4);
			break;

		case R.id.imgCarr4:
			routeId = "-1";
			txtCarr4.setText("");
			break;
		case R.id.btnSearch:
			if (!isNull()) {
				// 进行查询
				doSearch();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true when a required field is empty, after showing a toast for it. Area is checked
	 * before business type, so at most one toast appears per tap.
	 */
	private boolean isNull() {
		boolean bln = true;
		if (TextUtils.isEmpty(txtCarr1.getText().toString())) { // 必须输入 ：区域
			showToast(R.string.not_null_area);

		} else if (TextUtils.isEmpty(txtCarr2.getText().toString())) {// 必须输入 ：业务性质
			showToast(R.string.not_null_type);
		} else {
			bln = false;
		}
		return bln;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != data) {
			// Result code 1 only sets the area text. No id is stored, because the query takes the
			// area text itself.
			if (resultCode == 1) {
				String searchValue = data.getStringExtra("EXTRA_SEARCH_DATA");
				txtCarr1.setText(searchValue);

			} else if (resultCode == 2) {
				String searchValue = data.getStringExtra("EXTRA_SEARCH_DATA");
				// 取得 bussinessId
				List<LogisticsEntity> lstBussiness = DYJXmlData.getInstance(getApplicationContext()).getMapBusiness();
				// Looks up the chosen business name in the business list to get its id. If no name
				// matches, bussinessId keeps its previous value, initially "-1".
				for (LogisticsEntity buss : lstBussiness) {
					if (buss.getCname().equals(searchValue)) {
						bussinessId = buss.getEntityId();
						break;
					}
				}
				txtCarr2.setText(searchValue);
			} else if (resultCode == 3) {
				String searchValue = data.getStringExtra("RESULT_ROUTE_CHILD_VALUE");
				carrierId = data.getStringExtra("RESULT_ROUTE_CHILD_ID");
				txtCarr3.setText(searchValue);
			} else if (resultCode == 4) {
				String searchValue = data.getStringExtra("RESULT_ROUTE_CHILD_VALUE");
				routeId = data.getStringExtra("RESULT_ROUTE_CHILD_ID");
				txtCarr4.setText(searchValue);
			}
		}
	}

	// 进行查询
	private void doSearch() {
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<Void, Void, ResultDRBean> daRenTask = new AsyncTask<Void, Void, ResultDRBean>() {
			@Override
			protected ResultDRBean doInBackground(Void... params) {
				ResultDRBean drBean = null;
				UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
				try {
					// mType 0 calls getDRInfo and any other value calls getBossInfo. Both take the
					// same arguments, including the logged-in user's type and id.
					if (mType == 0) {// 大神查询
						drBean = DyjBussinessLogic.getInstance().getDRInfo("100000", txtCarr1.getText().toString(),
								bussinessId, carrierId, routeId, String.valueOf(bean.getUtype()),
								String.valueOf(bean.getId()));
					} else {// 老板查询
						drBean = DyjBussinessLogic.getInstance().getBossInfo("100000", txtCarr1.getText().toString(),
								bussinessId, carrierId, routeId, String.valueOf(bean.getUtype()),
								String.valueOf(bean.getId()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return drBean;
			}

			@Override
			protected void onPostExecute(ResultDRBean result) {
				// The dialog is hidden before the result is checked, so it closes on failure too.
				hideProgress(pd);
				// Only a non-null result whose result code is 1 counts as success. Anything else
				// shows the no-result toast and keeps the screen open.
				if (null != result && result.getResult() == 1) {
					Intent intent = new Intent();
					if (mType == 0) {// 大神查询结果
						intent.putExtra("DA_REN_RESULT_VALUE", result);
						intent.putExtra("DA_REN_SEARCH_VALUE", getSearchText());
					} else {// 老板查询结果
						intent.putExtra("BOSS_RESULT_VALUE", result);
						intent.putExtra("BOSS_SEARCH_VALUE", getSearchText());
					}
					// Returns result code 1 to the caller, under keys that depend on mType.
					setResult(1, intent);
					finish();
				} else {
					showToast(R.string.no_result_found);
				}
			}

		};
		daRenTask.execute();
	}

	// 取得搜索的文字信息
	private String getSearchText() {
		// Area and type are always included, and carrier and route only when not empty. For
		// example, area A, type B, no carrier and route R give "A-B-R".
		StringBuilder bu = new StringBuilder();
		bu.append(txtCarr1.getText().toString()).append("-").append(txtCarr2.getText().toString());
		if (!TextUtils.isEmpty(txtCarr3.getText().toString())) {
			bu.append("-").append(txtCarr3.getText().toString());
		}
		if (!TextUtils.isEmpty(txtCarr4.getText().toString())) {
			bu.append("-").append(txtCarr4.getText().toString());
		}
		return bu.toString();
	}

}

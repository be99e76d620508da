/*
 * Shows a list of DaRenBean entries that is loaded in the background when the screen opens, and
 * lets the user open a search screen whose result replaces that list. bossList is the same list
 * object the BossAdapter displays, so every update clears and refills it in place and then calls
 * notifyDataSetChanged. onScroll stores 1 or 0 as the list view's tag, and onScrollStateChanged
 * reads that tag when scrolling stops to slide a refresh bar in or out. The adapter's two
 * callbacks open either the detail screen for a row or the send-message screen.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.adpater.BossAdapter;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.ResultDRBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.callback.ICallback;
import com.syvaria.ying.callback.ISendCallback;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 大人 子界面。
 */
public class SyvaRiaBossActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Extra key for the ResultDRBean that the search screen returns; onActivityResult reads it.
	 */
	public static final String BOSS_RESULT_VALUE = "BOSS_RESULT_VALUE";
	public static final String BOSS_SEARCH_VALUE = "BOSS_SEARCH_VALUE";

	private ListView lstDaRenSub;
	private BossAdapter bossAdapter;
	private TextView txtHomeSearch;
	private View refreshView;//刷新页面
	/**
	 * The adapter holds this exact instance, so the list is never reassigned, only cleared and
	 * refilled.
	 */
	private List<DaRenBean> bossList = new ArrayList<DaRenBean>();

	/**
	 * 运输 回调处理。
	 */
	private ICallback ysCallBack = new ICallback() {
		public void onClick(int index) {
			// The index is checked against the current size, so a stale click is ignored instead
			// of throwing; for example, index 3 with 3 entries does nothing.
			if ((bossList != null) && (bossList.size() > index)) {
				Intent intent = new Intent(getApplicationContext(), SyvaRiaBossYsActivity.class);
				// The chosen entry is passed under the key that SyvaRiaBossYsActivity reads in
				// onCreate.
				intent.putExtra(SyvaRiaBossYsActivity.BOSS_YS_DETAIL_VALUE,
						bossList.get(index));
				startActivity(intent);
			}
		}
	};

	private ISendCallback sendMsgCallBack = new ISendCallback() {
		public void onClick(int uid, String rname, int pbussiness) {
			Intent intent = new Intent(getApplicationContext(), SyvaRiaSendMessageActivity.class);
			MessageBean bean = new MessageBean();
			// The tapped entry's uid becomes the sender, and the logged-in user's id becomes the
			// receiver.
			bean.setFromUid(uid);
			bean.setToUid(DyjBussinessLogic.getInstance().getmUserInfoBean().getId());
			bean.setRname(rname);
			bean.setPbusiness(pbussiness);
			intent.putExtra("SEND_MESSAGE_KEY", bean);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_boss_sub);

		// The adapter is created before doSearch, so the background result has a target to fill;
		// dm is inherited from the base activity.
		bossAdapter = new BossAdapter(
				this.getApplicationContext(), R.layout.activity_da_ying_home_boss_sub_item,bossList, ysCallBack, sendMsgCallBack,dm);
		lstDaRenSub = (ListView) findViewById(R.id.lstDaRenSub);
		lstDaRenSub.setAdapter(bossAdapter);

		// 设置 title。
		txtHomeSearch = (TextView) findViewById(R.id.edtHomeSearch);
		txtHomeSearch.setOnClickListener(this);

		refreshView = findViewById(R.id.tv_refresh);
		
		// Tapping the bar only slides it away; it does not reload the list.
		refreshView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				refreshViewOut();
			}
		});

		doSearch();
		
		lstDaRenSub.setOnScrollListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edtHomeSearch:
			Intent intent = new Intent(this, SyvaRiaDaRenChildActivity.class);
			// The search screen is opened with flag 1 and request code 1; onActivityResult acts
			// only on result code 1.
			intent.putExtra("DA_REN_CHILD_FLG_VALUE", 1);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 更新 当前 Intent。
		setIntent(intent);
	}

	/**
	 * 接收 查询 页面的 返回值。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search title is shown even when the returned result is not 1, but in that case the
		// list is left unchanged.
		if (resultCode == 1 && data != null) {
			ResultDRBean bean = (ResultDRBean) data.getExtras().getSerializable(BOSS_RESULT_VALUE);
			String title = data.getExtras().getString(BOSS_SEARCH_VALUE);
			if (bean.getResult() == 1) {
				bossList.clear();
				for (DaRenBean daBean : bean.getDaRenList()) {
					bossList.add(daBean);
				}
				bossAdapter.notifyDataSetChanged();
			}
			txtHomeSearch.setText(title);
		}
	}

	/**
	 * 查询 大人 信息。
	 */
	private void doSearch() {
		// The dialog is dismissed in onPostExecute on every outcome.
		final ProgressDialog pd = super.showProgress(R.string.title_waiting, R.string.msg_waiting);

		AsyncTask<Void, Void, ResultDRBean> daRenTask = new AsyncTask<Void, Void, ResultDRBean>() {

			protected ResultDRBean doInBackground(Void... params) {
				UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();

				ResultDRBean drBean = null;
				try {
					// Fixed filter arguments are sent together with the logged-in user's id.
					drBean = DyjBussinessLogic.getInstance().getBossInfo("100", "-1", "-1", "-1",
							"-1", "-1", String.valueOf(bean.getId()));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return drBean;
			}

			protected void onPostExecute(ResultDRBean result) {
				hideProgress(pd);
				if (result != null && result.getResult() == 1) {
					bossList.clear();
					for (DaRenBean daBean : result.getDaRenList()) {
						bossList.add(daBean);
					}
					bossAdapter.notifyDataSetChanged();
				}
				else {
					showToast(R.string.no_result_found);
				}
			}
		};
		daRenTask.execute();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
		// The tag comes from onScroll: 1 means the last item is visible, so the bar slides in;
		// otherwise a visible bar slides out.
		if (Integer.parseInt(view.getTag().toString()) == 1) {
			
			if(refreshView.getVisibility() == View.GONE) {
				refreshViewIn();
			}
		} else {
			if(refreshView.getVisibility()== View.VISIBLE){
				refreshViewOut();
			}
		}
		bossAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with first item 10, 5 visible and 15 in total, 10 + 5 >= 15, so the tag
		// becomes 1.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {// 判断 listview 是否 已滑到 最后一项
			view.setTag(1);
		} else {
			view.setTag(0);
		}
	}

	void refreshViewIn() {
		refreshView.setVisibility(View.VISIBLE);
		// The bar slides up from 100 px below to its place in 200 ms, and fillAfter keeps it at
		// the end position.
		TranslateAnimation anima = new TranslateAnimation(0, 0, 100, 0);
		anima.setDuration(200);
		anima.setFillAfter(true);
		refreshView.startAnimation(anima);	
	}

	void refreshViewOut() {
		// This is the reverse motion, sliding the bar down by 100 px.
		TranslateAnimation anima = new TranslateAnimation(0, 0, 0, 100);
		anima.setDuration(200);
		anima.setFillAfter(true);
		refreshView.startAnimation(anima);
		refreshView.setVisibility(View.GONE);
	}
}

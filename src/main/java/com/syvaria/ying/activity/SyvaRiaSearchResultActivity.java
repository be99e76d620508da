/*
 * Shows the search results handed over in the intent and adds more pages as the user scrolls to
 * the bottom. onScroll records in the list view's tag whether the last row is on screen. When
 * scrolling stops, onScrollStateChanged reads that tag, raises currentPage and calls loadNextPage.
 * loadNextPage writes the page into the shared mFilter, searches in the background and appends the
 * hits to mSearchResult, the list behind the adapter. If a user is logged in, tapping a row
 * fetches that row's detail price and opens the detail screen with it.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.adpater.SearchResultAdapter;
import com.syvaria.ying.bean.SearchFilterBean;
import com.syvaria.ying.bean.SearchResult;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 */
public class SyvaRiaSearchResultActivity extends SyvaRiaBaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * 传递给当前页面的搜索结果参数
	 */
	public static final String EXTRA_DATA = "data";

	/**
	 * 前一页面传递过来的搜索条件参数
	 */
	public static final String EXTRA_SEARCH_FILTER = "filter";

	/**
	 * 获取到的数据源,存放所有页面数据
	 */
	private List<SearchResult> mSearchResult = new ArrayList<SearchResult>();
	/**
	 * 显示结果的列表
	 */
	private ListView lvResultList;
	/**
	 * 结果显示的adapter
	 */
	private SearchResultAdapter mResultAdapter;

	private TextView txtConditionTitle;

	private SearchFilterBean mFilter;

	private View refreshView;

	/**
	 * 当前加载页
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_search_result);
		lvResultList = (ListView) findViewById(R.id.lv_result_list);
		refreshView = findViewById(R.id.tv_refresh);
		lvResultList.setOnItemClickListener(this);
		lvResultList.setOnScrollListener(this);
		mFilter = getIntent().getParcelableExtra(EXTRA_SEARCH_FILTER);
		mSearchResult = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.txtTitleName);
		txtConditionTitle = (TextView) findViewById(R.id.txtConditionTitle);
		TextView txtGzTitle = (TextView) findViewById(R.id.txtGzTitle);
		TextView txtGz = (TextView) findViewById(R.id.txtGz);
		String strName = "";
		// Flags "1" to "4" each pick a title string, and flag "2" also hides the Gz label and
		// value. Any other flag leaves the title empty. A flag that is not a number makes
		// Integer.parseInt below throw.
		if (mFilter.getGzFlg().equals("1")){
			strName = getString(R.string.zg_price_name);
		} else if(mFilter.getGzFlg().equals("2")) {
			strName = getString(R.string.tzg_price_name);
			txtGzTitle.setVisibility(View.INVISIBLE);
			txtGz.setVisibility(View.INVISIBLE);
		} else if(mFilter.getGzFlg().equals("3")) {
			strName = getString(R.string.pg_price_name);
		}else if(mFilter.getGzFlg().equals("4")) {
			strName = getString(R.string.ky_price_name);
		}
		title.setText(strName);
		// The Cname of getPolId and the Cname of getPodId are joined with "----". onItemClick
		// passes this same text on to the detail screen.
		txtConditionTitle.setText(mFilter.getPolId().getCname() + "----" + mFilter.getPodId().getCname());
		
		// 为显示结果提供adapter
		mResultAdapter = new SearchResultAdapter(this, mSearchResult, Integer.parseInt(mFilter.getGzFlg()));
		lvResultList.setAdapter(mResultAdapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: if firstVisibleItem is 12, visibleItemCount is 8 and totalItemCount is 20, then
		// 12 + 8 >= 20 and the tag becomes 1. The tag is the only link between this callback and
		// onScrollStateChanged.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			view.setTag(1);
		} else {
			view.setTag(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (Integer.parseInt(view.getTag().toString()) == 1) {
				// A new page loads only while refreshView is GONE. refreshViewIn and
				// refreshViewOut change that visibility, so a visible refresh view stops loading.
				if (refreshView.getVisibility() == View.GONE) {
					// The page number goes up before the request is sent. loadNextPage lowers it
					// again on a null or empty result, so the same page is asked for next time.
					currentPage += 1;
					loadNextPage();
				}
			} else {
				if (refreshView.getVisibility() == View.VISIBLE) {
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 登录信息判断
		if(DyjBussinessLogic.getInstance().getmUserInfoBean() != null) {
			/* 获取选中项详细数据 */
			final SearchResult srBaseInfo = (SearchResult) parent.getItemAtPosition(position);
			// The filter is read again from the intent here rather than taken from mFilter.
			final SearchFilterBean filter = getIntent().getParcelableExtra(EXTRA_SEARCH_FILTER);
			ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
			AsyncTask<SearchResult, Void, SearchResult> aTask = new AsyncTask<SearchResult, Void, SearchResult>() {
				@Override
				protected SearchResult doInBackground(SearchResult... params) {
					final SearchResult sr = params[0];
					// The detail lookup uses the "Id" entry of the row's detail map.
					String id = sr.getDetailInfo().get("Id");
					return DyjBussinessLogic.getInstance().searchDetailPrice(filter, id);
				}

				@Override
				protected void onPostExecute(SearchResult result) {
					hideProgress(pd);
					// A null result counts as no reply from the server. A toast is shown and the
					// user stays on this list.
					if (result == null) {
						showToast(R.string.error_server_not_response);
					} else {
						// 跳转到详情界面
						Intent itt = new Intent(SyvaRiaSearchResultActivity.this, SyvaRiaSearchDetailActivity.class);
						itt.putExtra("RESULT_DETAIL_DATA", result);
						itt.putExtra("SEARCH_GZ_TYPE", filter.getGzFlg());
						itt.putExtra("SEARCH_CONDITION_DATA", txtConditionTitle.getText().toString());
						startActivity(itt);
					}
				}
			};
			aTask.execute(srBaseInfo);
		} else{
			showToast(R.string.msg_no_login);
		}
	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		AsyncTask<SearchFilterBean, Void, List<SearchResult>> aTask = new AsyncTask<SearchFilterBean, Void, List<SearchResult>>() {
			@Override
			protected List<SearchResult> doInBackground(SearchFilterBean... params) {
				// currentPage is read when the task runs, not when it was created. The page index
				// is stored as a string on the shared mFilter, which the later searches reuse.
				mFilter.setPageIndex(String.valueOf(currentPage));
				return DyjBussinessLogic.getInstance().search(mFilter);
			}

			@Override
			protected void onPostExecute(List<SearchResult> result) {
				hideProgress(pd);
				if (result == null) {
					currentPage -= 1;
					showToast(R.string.error_server_not_response);
				} else {
					// New rows are added to the same list the adapter was built with, then the
					// adapter is notified.
					if (result.size() > 0) {
						for (SearchResult sr : result) {
							mSearchResult.add(sr);
						}
						mResultAdapter.notifyDataSetChanged();
						// Example: with 20 old rows and 10 new ones the count is 30, so position
						// 25 is selected and the list jumps close to its new end.
						lvResultList.setSelection(mResultAdapter.getCount() - 5);
					} else if (result.size() == 0) {
						// An empty page means there is nothing more. The page number is set back
						// and the last_page toast is shown.
						currentPage -= 1;
						showToast(R.string.last_page);
					}
				}
			}
		};
		aTask.execute();
	}

	void refreshViewIn() {
		refreshView.setVisibility(View.VISIBLE);
		// The view slides up from 100 px below into place over 200 ms. Fill-after keeps it at its
		// end position.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 100, 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		refreshView.startAnimation(anim);
	}

	void refreshViewOut() {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 100);
		anim.setDuration(200);
		anim.setFillAfter(true);
		refreshView.startAnimation(anim);
		// The view becomes GONE as soon as the slide-out starts, so loading is allowed again
		// straight away.
		refreshView.setVisibility(View.GONE);
	}
}

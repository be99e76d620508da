/*
 * Lists saved search history rows, each a List<String>, loaded from SearchHistoryTable by a
 * background AsyncTask. The rows fill mSearchResult, the list the adapter is bound to. Tapping a
 * row rebuilds mSearchFilterBean from fixed positions in that row and runs the search in the
 * background. A non-empty result opens SyvaRiaSearchResultActivity with the filter and the
 * results. A long press deletes one row and the clean button clears the table; after either,
 * searchHistory reloads the list.
 */
package com.syvaria.ying.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.adpater.SearchHistoryAdapter;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.SearchFilterBean;
import com.syvaria.ying.bean.SearchResult;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.SearchHistoryTable;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName：SyvaRiaSearchHistoryActivity
 * @Description：搜索历史界面
 */

public class SyvaRiaSearchHistoryActivity extends SyvaRiaBaseActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private ListView lvResultList;
	private SearchHistoryAdapter mResultAdapter;

	/**
	 * The adapter holds this list, so it must be changed in place, never reassigned.
	 */
	private List<List<String>> mSearchResult = new ArrayList<List<String>>();
	private SearchHistoryTable mSearchHistoryTable;

	/**
	 * One bean is reused and overwritten by every tapped search.
	 */
	private SearchFilterBean mSearchFilterBean = new SearchFilterBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_search_histroy);
		lvResultList = (ListView) findViewById(R.id.lstSearchHistory);
		initView();
		searchHistory();
	}

	private void initView() {
		// The table must be ready before onCreate calls searchHistory, which is why initView runs
		// first.
		mSearchHistoryTable = SearchHistoryTable.init(getApplicationContext());

		mResultAdapter = new SearchHistoryAdapter(this,
				R.layout.activity_da_ying_home_search_histroy_item, mSearchResult);
		lvResultList.setAdapter(mResultAdapter);
		lvResultList.setOnItemClickListener(this);

		lvResultList.setOnItemLongClickListener(this);

		findViewById(R.id.btnCleanData).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		@SuppressWarnings("unchecked")
		List<String> lstItem = (List<String>) lvResultList.getItemAtPosition(position);
		executeSearch(lstItem);
	}

	private void searchHistory() {
		// Shown before the task starts and hidden in onPostExecute once the list is refilled.
		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);

		AsyncTask<Void, Void, List<List<String>>> aTask = new AsyncTask<Void, Void, List<List<String>>>() {

			@Override
			protected List<List<String>> doInBackground(Void... params) {
				return mSearchHistoryTable.queryAll();
			}

			@Override
			protected void onPostExecute(List<List<String>> lstData) {
				// The list is cleared and refilled on the UI thread rather than replaced, so the
				// adapter keeps pointing at the shown data.
				mSearchResult.clear();
				for (List<String> data : lstData) {
					mSearchResult.add(data);
				}
				mResultAdapter.notifyDataSetChanged();
				// An empty history still refreshes the list, then shows a toast.
				if (mSearchResult.size() <= 0) {
					showToast(R.string.no_result_found);
				}
				hideProgress(pd);
			}
		};
		aTask.execute();
	}

	/**
	 * Row positions used here: 1 is the gz flag, 3 the search type, 4 to 8 the pol, pod, route,
	 * carrier and tz type ids, and 9 the two names. The delete dialog uses position 0 as the key.
	 */
	private void executeSearch(final List<String> lstItem) {

		final ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);

		AsyncTask<SearchFilterBean, Void, List<SearchResult>> aSearchTask = new AsyncTask<SearchFilterBean, Void, List<SearchResult>>() {

			@Override
			protected List<SearchResult> doInBackground(SearchFilterBean... params) {

				// The name field must contain the "----" separator: "A----B" gives ["A", "B"],
				// which become the pol and pod names. Without it, strName[1] throws.
				String[] strName = lstItem.get(9).split("----");

				LogisticsEntity polid = new LogisticsEntity();
				polid.setEntityId(lstItem.get(4));
				polid.setCname(strName[0]);

				mSearchFilterBean.setPolId(polid);

				LogisticsEntity podid = new LogisticsEntity();
				podid.setEntityId(lstItem.get(5));
				podid.setCname(strName[1]);

				mSearchFilterBean.setPodId(podid);

				LogisticsEntity routeid = new LogisticsEntity();
				routeid.setEntityId(lstItem.get(6));
				mSearchFilterBean.setRoute(routeid);

				LogisticsEntity carrierid = new LogisticsEntity();
				carrierid.setEntityId(lstItem.get(7));
				mSearchFilterBean.setCarrier(carrierid);

				LogisticsEntity tzGuiId = new LogisticsEntity();
				tzGuiId.setEntityId(lstItem.get(8));
				mSearchFilterBean.setTzType(tzGuiId);

				mSearchFilterBean.setGzFlg(lstItem.get(1));
				mSearchFilterBean.setSearchType(lstItem.get(3));
				// History searches always use sort "0", whatever sort was stored.
				mSearchFilterBean.setSort("0");
				return DyjBussinessLogic.getInstance()
						.search(mSearchFilterBean);
			}

			@Override
			protected void onPostExecute(List<SearchResult> result) {

				// A null result is reported as no server response, and an empty list as no result
				// found.
				if (result != null) {
					if (result.size() == 0) {
						showToast(R.string.no_result_found);
					} else {
						Intent itt = new Intent(SyvaRiaSearchHistoryActivity.this,
								SyvaRiaSearchResultActivity.class);
						itt.putExtra("filter", mSearchFilterBean);
						// The cast requires the search to return an ArrayList.
						itt.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) result);
						startActivity(itt);
					}
				} else {
					showToast(R.string.error_server_not_response);
				}

				hideProgress(pd);
			}
		};

		aSearchTask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCleanData: {
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle("确定删除？").setMessage("您确定所有历史信息吗？").setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Recreates the table, emptying all history, then reloads so the
								// list shows empty.
								mSearchHistoryTable.reCreat();
								searchHistory();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				alertDialog.show();
				break;
			}

			default:
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("确定删除？").setMessage("您确定删除该条信息吗？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						@SuppressWarnings("unchecked")
						List<String> lstItem = (List<String>) lvResultList.getItemAtPosition(position);
						// Deletes by the row's position-0 value, passing 0 as the column argument.
						mSearchHistoryTable.deleteOne(0, lstItem.get(0));
						searchHistory();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}

/*
 * Screen that runs one search for the text passed in EXTRA_SEARCH_PARAMS and lists the matching
 * StorageBean records. onCreate reads the text, initView shows it as the title and binds the
 * adapter to mSearchResult, and executeSearch then fetches results off the UI thread behind a
 * progress dialog. Results are copied into mSearchResult in place, so the adapter, which holds
 * that same list, only needs notifyDataSetChanged.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.adpater.TkSearchAdapter;
import com.syvaria.ying.bean.StorageBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SyvaRiaTkSearchActivity extends SyvaRiaBaseActivity {

	public static final String EXTRA_SEARCH_PARAMS = "EXTRA_SEARCH_PARAMS";
	private ListView lvResultList;
	private String strParam;
	private List<StorageBean> mSearchResult = new ArrayList<StorageBean>();
	private TkSearchAdapter mResultAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_tk_search);
		lvResultList = (ListView) findViewById(R.id.lv_result_list);
		// Expects the launching Intent to carry extras holding EXTRA_SEARCH_PARAMS. initView and
		// executeSearch both read strParam, so this must run before them.
		strParam = getIntent().getExtras().getString(EXTRA_SEARCH_PARAMS);
		
		initView();
		executeSearch();
	}
	
	private void initView() {
		TextView title = (TextView) findViewById(R.id.txtTitleName);
		title.setText(strParam);
		mResultAdapter = new TkSearchAdapter(this,
				R.layout.activity_da_ying_home_tk_search_item, mSearchResult);
		lvResultList.setAdapter(mResultAdapter);
	}

	private void executeSearch() {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, List<StorageBean>> aSearchTask = new AsyncTask<Void, Void, List<StorageBean>>() {

			@Override
			protected List<StorageBean> doInBackground(Void... arg0) {
				try {
					// The raw text is URL-encoded as UTF-8 before it reaches the query, so a space
					// becomes "+". Any exception from encoding or fetching becomes null.
					String query = URLEncoder.encode(strParam, "UTF-8");
					return DyjBussinessLogic.getInstance()
							.getStorageInfo(query);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<StorageBean> result) {
				// A null result means an exception or a null list from the server. An empty list
				// means no matches. Any other list refills the shown list on the UI thread.
				if (result != null) {
					if (result.size() == 0){
						showToast(R.string.no_result_found);
					} else {
						mSearchResult.clear();
						for (StorageBean bean : result) {
							mSearchResult.add(bean);
						}
						mResultAdapter.notifyDataSetChanged();
					}
				} else {
					showToast(R.string.error_server_not_response);
				}
				// Runs after every branch, so the dialog closes on success, on no match and on
				// failure alike.
				hideProgress(pd);
			}
		};
		aSearchTask.execute();
	}
}

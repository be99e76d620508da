/*
 * Shows the stored messages between the two users of the MessageBean passed in the intent, with
 * text search and deletion of ticked rows. Each load runs the table query on an AsyncTask, turns
 * the rows into MessageBeans with getLocalData, and swaps them into the adapter's list on the UI
 * thread with showLocalData. The adapter reports ticks through delCallBack into lstDeleteData, and
 * deleteHistory removes those ids, then reruns the search with the current text.
 */
package com.syvaria.ying.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.syvaria.ying.adpater.HistoryMsgAdapter;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.callback.IDelHistoryMsgCallback;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.MessageTable;

import java.util.ArrayList;
import java.util.List;

public class SyvaRiaHistoryMsgActivity extends SyvaRiaBaseFragActivity
		implements View.OnClickListener {

	/**
	 * Extra key for the MessageBean whose fromUid and toUid select the conversation.
	 */
	public static final String HISTORY_MSG_KEY = "HISTORY_MSG_KEY";

	private Button btnDelFriend;
	private ListView lstHistoryMsg;
	private MessageTable msgTable;
	private EditText edtHomeSearch;

	private HistoryMsgAdapter messageAdapter;
	private List<MessageBean> lstMsgBean = new ArrayList<MessageBean>();
	/**
	 * Ids, as strings, of rows ticked for deletion; delCallBack keeps them free of duplicates and
	 * doLocalMsgSearch clears them.
	 */
	private List<String> lstDeleteData = new ArrayList<String>();

	private UserInfoBean mUserBean;
	private MessageBean mBean;
	/**
	 * Latest search task; earlier ones are not cancelled, so each finished search replaces the
	 * list in turn.
	 */
	private SearchKeyWordTask mSearchKeyWordTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_history_msg);

		mUserBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		msgTable = MessageTable.init(getApplicationContext());
		mBean = (MessageBean) getIntent().getExtras().getSerializable(
				HISTORY_MSG_KEY);
		initView();
		// Initial unfiltered load; later loads go through SearchKeyWordTask.
		doLocalMsgSearch();
	}

	private void initView() {
		messageAdapter = new HistoryMsgAdapter(getApplicationContext(),
				R.layout.activity_da_ying_home_history_msg_item, lstMsgBean,
				delCallBack);

		btnDelFriend = (Button) findViewById(R.id.btnDelFriend);
		btnDelFriend.setOnClickListener(this);

		findViewById(R.id.btnRegisterBack).setOnClickListener(this);

		lstHistoryMsg = (ListView) findViewById(R.id.lstHistoryMsg);
		edtHomeSearch = (EditText) findViewById(R.id.edtHomeSearch);

		lstHistoryMsg.setAdapter(messageAdapter);
		edtHomeSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable keyword) {
				// A new query starts on every edit, including clearing the box.
				mSearchKeyWordTask = new SearchKeyWordTask();
				mSearchKeyWordTask.execute(keyword.toString());
			}
		});

	}

	private void doLocalMsgSearch() {
		lstDeleteData.clear();
		AsyncTask<Void, Void, List<MessageBean>> localMsgTask = new AsyncTask<Void, Void, List<MessageBean>>() {
			@Override
			protected List<MessageBean> doInBackground(Void... params) {
				// In the row layout, columns 1, 2, 9 and 10 hold sender id, receiver id, read flag
				// and login; the eight values give the pair, "0" and this login twice.
				List<List<String>> lstReaded = msgTable.querySendMsg(new int[] { 1, 2 , 9 , 10},
						new String[] { String.valueOf(mBean.getFromUid()),
								String.valueOf(mBean.getToUid()),"0",mUserBean.getLname(),
								String.valueOf(mBean.getFromUid()),
								String.valueOf(mBean.getToUid()),"0",mUserBean.getLname()}, false);
				return getLocalData(lstReaded);
			}

			@Override
			protected void onPostExecute(List<MessageBean> rows) {
				showLocalData(rows);
			}
		};
		localMsgTask.execute();
	}

	/**
	 * Builds new rows on the background thread; showLocalData puts them into lstMsgBean, the list
	 * the adapter holds, on the UI thread, so an empty result leaves it empty. Row layout runs from
	 * 0 = id to 10 = sender login, and parseInt throws on a non-numeric cell.
	 */
	private List<MessageBean> getLocalData(List<List<String>> lstData){
		List<MessageBean> rows = new ArrayList<MessageBean>();
		int iSize = lstData.size();
		if (iSize > 0) {
			for (int i = 0; i < iSize; i++) {
				List<String> detail = lstData.get(i);
				MessageBean bean = new MessageBean();
				bean.setId(Integer.parseInt(detail.get(0)));
				bean.setFromUid(Integer.parseInt(detail.get(1)));
				bean.setToUid(Integer.parseInt(detail.get(2)));
				bean.setRname(detail.get(3));
				bean.setPbusiness(Integer.parseInt(detail.get(4)));
				bean.setMcount(Integer.parseInt(detail.get(5)));
				bean.setMessage(detail.get(6));
				bean.setUtype(Integer.parseInt(detail.get(7)));
				bean.setUpdateTime(detail.get(8));
				bean.setIsReaded(Integer.parseInt(detail.get(9)));
				bean.setSendMobile(detail.get(10));
				rows.add(bean);
			}
		}
		return rows;
	}

	private void showLocalData(List<MessageBean> rows) {
		// Cleared and refilled in place because the adapter holds this list object; assigning a
		// new list to the field would leave the adapter on the old one.
		lstMsgBean.clear();
		lstMsgBean.addAll(rows);
		messageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegisterBack:
			// Unlike the back key, this button sets no result before closing.
			finish();
			break;
		case R.id.btnDelFriend:
			deleteHistory();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}

	/**
	 * 删除好友历史纪录
	 * */
	private void deleteHistory() {
		AsyncTask<Void, Void, Void> deleteMsgTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				// Runs on the task thread over the ids ticked so far; each deleteOne matches
				// column 0, the row id.
				int iSize = lstDeleteData.size();
				for (int i = 0; i < iSize; i++) {
					msgTable.deleteOne(0, lstDeleteData.get(i));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Reloads with the current search text so the list matches what the box shows.
				mSearchKeyWordTask = new SearchKeyWordTask();
				mSearchKeyWordTask.execute(edtHomeSearch.getText().toString());
			}
		};
		deleteMsgTask.execute();
	}

	private IDelHistoryMsgCallback delCallBack = new IDelHistoryMsgCallback() {

		@Override
		public void onClick(int id, boolean bFlg) {
			String strId = String.valueOf(id);
			if (bFlg) {
				// Ticking an id twice keeps one entry, so unticking with remove(Object) clears it
				// fully.
				if (!lstDeleteData.contains(strId)) {
					lstDeleteData.add(strId);
				}
			} else {
				lstDeleteData.remove(strId);
			}
		}
	};

	
	private class SearchKeyWordTask extends AsyncTask<String, Void, List<MessageBean>>{

		@Override
		protected List<MessageBean> doInBackground(String... params) {
			// Same pair filter as the first load plus column 6, the message text in the row
			// layout, with the keyword passed last.
			List<List<String>> lstMsg = msgTable.queryHistoryMsg(new int[] { 1, 2 , 9 , 10, 6},
					new String[] { String.valueOf(mBean.getFromUid()),
							String.valueOf(mBean.getToUid()),"0",mUserBean.getLname(),
							String.valueOf(mBean.getFromUid()),
							String.valueOf(mBean.getToUid()),"0",mUserBean.getLname()}, false,params[0]);
			return getLocalData(lstMsg);
		}
		
		@Override
		protected void onPostExecute(List<MessageBean> rows) {
			showLocalData(rows);
		}
		
	}
	
}

/*
 * Lists notification messages stored in MessageTable and lets the user open or delete them.
 * doLocalMsgSearch runs querySomeByPid(1, "1") on a background thread, and getLocalData maps each
 * row to a MessageBean. onPostExecute then refills mlstMsgNotify, the same list the adapter was
 * built over. Tapping an item marks it read and shows its text in a NotifyPopup. Long-pressing
 * asks for confirmation, deletes the row and reloads the list. Leaving through the back key or the
 * back view sets result 1.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.ying.adpater.NotifyMessageAdapter;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.popup.NotifyPopup;
import com.syvaria.ying.table.MessageTable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SyvaRiaNotifyActivity extends SyvaRiaBaseFragActivity
		implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private ListView lstMsgView;

	/**
	 * The adapter holds this same list, so it must be changed in place with clear and addAll,
	 * never reassigned, or the ListView would stop seeing updates.
	 */
	private List<MessageBean> mlstMsgNotify = new ArrayList<MessageBean>();
	private NotifyMessageAdapter mNotifyAdapter;

	private MessageTable msgTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_msg_notify);
		msgTable = MessageTable.init(getApplicationContext());
		initView();
		doLocalMsgSearch();
	}

	private void initView() {
		this.lstMsgView = (ListView) findViewById(R.id.lstMsgNotify);

		findViewById(R.id.back).setOnClickListener(this);

		mNotifyAdapter = new NotifyMessageAdapter(getApplicationContext(),
				R.layout.activity_da_ying_home_msg_notify_item, mlstMsgNotify);
		this.lstMsgView.setOnItemClickListener(this);
		this.lstMsgView.setOnItemLongClickListener(this);
		this.lstMsgView.setAdapter(mNotifyAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {

		// mark the message as read (column 9 set to "0")
		TextView txtId = (TextView) v.findViewById(R.id.txtId);
		msgTable.updateValues(new int[] { 9 }, new String[] { "0" }, txtId
				.getText().toString());

		// Text and time are read back from the row's own views, so position and mlstMsgNotify are
		// not consulted.
		TextView txtInfo = (TextView) v.findViewById(R.id.txtMsg);
		TextView txtUpdateTime = (TextView) v.findViewById(R.id.txtUpdateTime);
		NotifyPopup notify = new NotifyPopup(this, txtInfo.getText()
				.toString(), txtUpdateTime.getText().toString());
		notify.show(v);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		// Declared final so the dialog's positive-button listener can read the id later.
		final TextView txtId = (TextView) v.findViewById(R.id.txtId);

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("确定删除？")
				.setMessage("您确定删除该条信息吗？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						msgTable.deleteOne(0, txtId.getText().toString());
						// The whole list is queried again so the deleted row disappears from the
						// adapter.
						doLocalMsgSearch();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	private void doLocalMsgSearch() {
		AsyncTask<Void, Void, List<MessageBean>> localMsgTask = new AsyncTask<Void, Void, List<MessageBean>>() {

			@Override
			protected List<MessageBean> doInBackground(Void... params) {

				List<List<String>> lstMsg = msgTable.querySomeByPid(1, "1");
				return getLocalData(lstMsg);
			}

			@Override
			protected void onPostExecute(List<MessageBean> rows) {
				mlstMsgNotify.clear();
				// rows is never null, because getLocalData always returns a list, empty when the
				// query found nothing.
				mlstMsgNotify.addAll(rows);
				mNotifyAdapter.notifyDataSetChanged();
			}
		};
		localMsgTask.execute();
	}

	private List<MessageBean> getLocalData(List<List<String>> lstData) {

		List<MessageBean> rows = new ArrayList<MessageBean>();

		int iSize = lstData.size();
		// Every row must have at least nine columns and a numeric column 0, since indexes 0, 6 and
		// 8 are read and column 0 is parsed as an int.
		if (iSize > 0) {
			for (int i = 0; i < iSize; i++) {
				List<String> detail = lstData.get(i);
				MessageBean bean = new MessageBean();
				bean.setId(Integer.parseInt(detail.get(0)));
				bean.setMessage(detail.get(6));
				bean.setUpdateTime(detail.get(8));
				rows.add(bean);
			}
		}
		return rows;
	}

	@Override
	public void onBackPressed() {
		// Same result code as the back view, so either way out reports 1 to the caller.
		setResult(1);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(1);
			finish();
			break;

		default:
			break;
		}
	}
}

/*
 * Lists the signed-in user's friends from a local FriendTable that is refreshed from the server,
 * and lets the user open, delete, message or group-message them. On start, doServerSearch fetches
 * the friend list and upserts each friend into the table under the current login name.
 * doLocalSearch then reads those rows back on a background thread, and showLocalData swaps them
 * into friendList, the list the adapter displays. Keyword edits, the adapter's update callback,
 * deletions and results from launched screens all end in one of these reloads. Table rows are
 * plain string lists, so insert, update and getLocalData must agree on column positions.
 */
package com.syvaria.ying.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syvaria.ying.adpater.FriendAdapter;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.GroupSendBean;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.ResultDRBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.callback.ICallback;
import com.syvaria.ying.callback.ISendCallback;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.PersonCorrectPopup;
import com.syvaria.ying.table.FriendTable;
import com.syvaria.ying.table.GroupSendTable;

import java.util.ArrayList;
import java.util.List;

public class SyvaRiaFriendActivity extends SyvaRiaBaseFragActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

	private EditText edtHomeSearch;

	private FriendTable friendTable;
	private GroupSendTable groupSendTable;

	private ListView lstFriend;
	private List<DaRenBean> friendList = new ArrayList<DaRenBean>();
	private FriendAdapter friendAdapter;

	private PersonCorrectPopup personPopup;

	private SearchKeyWordTask mSearchKeyWordTask;

	/**
	 * Handed to the adapter. It builds a MessageBean with the tapped friend as sender (fromUid)
	 * and the current user as receiver (toUid), then opens the send-message screen with it under
	 * "SEND_MESSAGE_KEY".
	 */
	private ISendCallback sendMsgCallBack = new ISendCallback() {
		@Override
		public void onClick(int uid, String rname, int pbussiness) {
			Intent intent = new Intent(SyvaRiaFriendActivity.this
					.getApplicationContext(),
					SyvaRiaSendMessageActivity.class);
			MessageBean bean = new MessageBean();
			bean.setFromUid(uid);
			bean.setToUid(DyjBussinessLogic.getInstance().getmUserInfoBean()
					.getId());
			bean.setRname(rname);
			bean.setPbusiness(pbussiness);
			intent.putExtra("SEND_MESSAGE_KEY",
					bean);
			SyvaRiaFriendActivity.this.startActivity(intent);
		}
	};

	/**
	 * Handed to the adapter so that a change made from a row can trigger a re-read of the local
	 * table; the index it receives is ignored.
	 */
	private ICallback updateCallBack = new ICallback() {
		@Override
		public void onClick(int index) {
			doLocalSearch();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_friend_sub);

		edtHomeSearch = (EditText) findViewById(R.id.edtHomeSearch);
		findViewById(R.id.btnAllSend).setOnClickListener(this);

		friendTable = FriendTable.init(getApplicationContext());
		groupSendTable = GroupSendTable.init(getApplicationContext());

		lstFriend = (ListView) findViewById(R.id.lstFriendSub);
		findViewById(R.id.btnAddFriend).setOnClickListener(this);

		personPopup = new PersonCorrectPopup(getApplicationContext());

		// friendList is passed by reference, so the clear and addAll in showLocalData are what the
		// adapter shows; the list must never be reassigned to a new instance.
		friendAdapter = new FriendAdapter(this,
				getApplicationContext(),
				R.layout.activity_da_ying_home_friend_sub_item,
				friendList,
				sendMsgCallBack,
				personPopup,
				updateCallBack,
				dm);
		lstFriend.setAdapter(friendAdapter);
		lstFriend.setOnItemClickListener(this);
		lstFriend.setOnItemLongClickListener(this);

		// The server fetch runs once per onCreate, and its onPostExecute starts the first local
		// read, so the list stays empty until both tasks finish.
		doServerSearch();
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
				// A task starts on every edit. mSearchKeyWordTask references only the newest one,
				// and earlier tasks still run and refill friendList.
				mSearchKeyWordTask = new SearchKeyWordTask();
				mSearchKeyWordTask.execute(keyword.toString());
			}
		});
	}

	private void doServerSearch() {
		// The dialog is opened before the task starts and is closed in onPostExecute whether or
		// not the fetch worked.
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, ResultDRBean> daRenTask = new AsyncTask<Void, Void, ResultDRBean>() {

			@Override
			protected ResultDRBean doInBackground(Void... params) {
				UserInfoBean bean = DyjBussinessLogic.getInstance()
						.getmUserInfoBean();
				// Stays null if getFriendInfo throws, which onPostExecute handles the same way as
				// a reply whose result is not 1.
				ResultDRBean drBean = null;
				try {
					drBean = DyjBussinessLogic.getInstance().getFriendInfo(
							String.valueOf(bean.getId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return drBean;
			}

			@Override
			protected void onPostExecute(ResultDRBean result) {
				hideProgress(pd);
				// Only result code 1 counts as success. On any failure the table is left as it
				// was, and the local read below still shows the friends cached earlier.
				if (result != null && result.getResult() == 1) {
					for (DaRenBean daBean : result.getDaRenList()) {
						save(daBean);
					}
				}
				doLocalSearch();
			}
		};
		daRenTask.execute();
	}

	private void doLocalSearch() {
		AsyncTask<Void, Void, List<DaRenBean>> daRenTask = new AsyncTask<Void, Void, List<DaRenBean>>() {

			@Override
			protected List<DaRenBean> doInBackground(Void... params) {
				// column 14 holds the login name of the owning user
				List<List<String>> lstFriend = friendTable.querySomeByPid(
						14,
						DyjBussinessLogic.getInstance().getmUserInfoBean()
								.getLname());
				return getLocalData(lstFriend);
			}

			@Override
			protected void onPostExecute(List<DaRenBean> rows) {
				showLocalData(rows);
			}
		};
		daRenTask.execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnAddFriend:
			intent = new Intent(getApplicationContext(),
					SyvaRiaAddFriendActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btnAllSend:
			// The number of sends is taken from groupSendTable rows whose column 1 equals the user
			// id and whose column 3 equals the string returned by getDateTime.
			String strDate = DyjBussinessLogic.getInstance().getDateTime();
			int uid = DyjBussinessLogic.getInstance().getmUserInfoBean()
					.getId();
			int accreditation=DyjBussinessLogic.getInstance().getmUserInfoBean()
			        .getAccreditation();

			List<List<String>> lstGroupSend = groupSendTable.querySomeByPid(
					new int[] { 1,
							3 },
					new String[] { String.valueOf(uid), strDate }, false);
			System.out.println("scount ==== group size = " + lstGroupSend.size());

			// The limit depends on accreditation. With 0, a count of 5 is refused (5 > 4) while 4
			// proceeds; with 1, a count of 10 is refused while 9 proceeds. Any other accreditation
			// value skips both checks.
			if (accreditation==0&&lstGroupSend.size() > 4) {
				showToast(R.string.send_all_user_msg_first);
			}else if(accreditation==1&&lstGroupSend.size()>9){//认证
				showToast(R.string.send_all_user_msg_two);
			} else {
				intent = new Intent(getApplicationContext(),
						SyvaRiaGrounpSendMessageActivity.class);
				GroupSendBean groupBean = new GroupSendBean();
				// The recipients are the current contents of friendList, so an active keyword
				// filter narrows the group to the matching friends.
				groupBean.setLstDaRen(friendList);
				intent.putExtra(
						"SEND_GOUNP_MESSAGE_KEY",
						groupBean);
				startActivityForResult(intent, 1);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 re-fetches from the server, and code 2 only re-reads the local table. Any
		// other code, including the default of a screen closed without a result, changes nothing;
		// requestCode is not checked.
		if (resultCode == 1) {
			doServerSearch();
		} else if (resultCode == 2) {
			doLocalSearch();
		}
	}

	/**
	 * Upsert keyed on the friend id (column 1) plus the owner login name (column 14), so fetching
	 * the same friend again updates its row instead of duplicating it. If several rows match, only
	 * the first row's local id (index 0) is updated.
	 */
	private void save(DaRenBean daRenBean) {
		List<List<String>> lstFriend = friendTable.querySomeByPid(
				new int[] { 1,
						14 }, new String[] {
						String.valueOf(daRenBean.getId()),
						DyjBussinessLogic.getInstance().getmUserInfoBean()
								.getLname() }, false);
		if (lstFriend.size() > 0) {
			String strId = lstFriend.get(0).get(0);
			update(daRenBean, strId);
		} else {
			insert(daRenBean);
		}
	}

	/**
	 * The 19 values fill columns 1 to 19 in this order. The owner login name is the 14th value and
	 * lands in column 14, which save, doLocalSearch and the keyword search filter on.
	 */
	private void insert(DaRenBean daRenBean) {
		List<String> lstFriend = new ArrayList<String>();
		lstFriend.add(String.valueOf((daRenBean.getId())));
		lstFriend.add((daRenBean.getRname()));
		lstFriend.add((daRenBean.getPcity()));
		lstFriend.add(String.valueOf((daRenBean.getCarrierId())));
		lstFriend.add(String.valueOf((daRenBean.getRouteId())));
		lstFriend.add(String.valueOf((daRenBean.getCarrierId2())));
		lstFriend.add(String.valueOf((daRenBean.getRouteId2())));
		lstFriend.add(String.valueOf((daRenBean.getCarrierId3())));
		lstFriend.add(String.valueOf((daRenBean.getRouteId3())));
		lstFriend.add(String.valueOf((daRenBean.getPbussiness())));
		lstFriend.add(String.valueOf((daRenBean.getUtype())));
		lstFriend.add(String.valueOf((daRenBean.getPhascharge())));
		lstFriend.add(String.valueOf((daRenBean.getMobile())));
		lstFriend.add(DyjBussinessLogic.getInstance().getmUserInfoBean()
				.getLname());
		lstFriend.add(String.valueOf((daRenBean.getAccreditation())));
		lstFriend.add(String.valueOf((daRenBean.getAcccomment())));
		lstFriend.add(String.valueOf((daRenBean.getSign())));
		lstFriend.add(String.valueOf((daRenBean.getTrade())));
		lstFriend.add(daRenBean.getPhotoName());
		friendTable.insertSingleData(lstFriend);
	}

	/**
	 * Rewrites every column from 2 to 19 except 14, for the row whose local id is id. Columns 1
	 * and 14 are the lookup key and stay as they are. The two arrays are paired by position, so a
	 * new field must be added to both at the same index.
	 */
	private void update(DaRenBean daRenBean, String id) {
		friendTable.updateValues(new int[] { 2,
				3, 4,
				5, 6,
				7, 8,
				9, 10,
				11, 12,
				13, 15,
				16, 17,
				18, 19 },

		new String[] { (daRenBean.getRname()), (daRenBean.getPcity()),
				String.valueOf(daRenBean.getCarrierId()),
				String.valueOf(daRenBean.getRouteId()),
				String.valueOf(daRenBean.getCarrierId2()),
				String.valueOf(daRenBean.getRouteId2()),
				String.valueOf(daRenBean.getCarrierId3()),
				String.valueOf(daRenBean.getRouteId3()),
				String.valueOf(daRenBean.getPbussiness()),
				String.valueOf(daRenBean.getUtype()),
				String.valueOf(daRenBean.getPhascharge()),
				String.valueOf(daRenBean.getMobile()),
				String.valueOf(daRenBean.getAccreditation()),
				String.valueOf(daRenBean.getAcccomment()),
				String.valueOf(daRenBean.getSign()),
				String.valueOf(daRenBean.getTrade()),
				daRenBean.getPhotoName() }, id);
	}

	/**
	 * Row layout: index 0 is the local row id, and indexes 1 to 19 hold the values in insert()
	 * order. Index 14, the owner login name, is skipped. This runs on a background thread and
	 * builds new rows; showLocalData puts them into friendList, the list the adapter holds, on
	 * the UI thread.
	 */
	private List<DaRenBean> getLocalData(List<List<String>> lstFriend) {
		List<DaRenBean> rows = new ArrayList<DaRenBean>();
		int iSize = lstFriend.size();
		if (iSize > 0) {
			for (int i = 0; i < iSize; i++) {
				List<String> detail = lstFriend.get(i);
				DaRenBean bean = new DaRenBean();
				// Numeric columns go through Integer.parseInt, so a stored value that is not an
				// integer string throws NumberFormatException on the background thread.
				bean.setId(Integer.parseInt(detail.get(1)));
				bean.setRname(detail.get(2));
				bean.setPcity(detail.get(3));
				bean.setCarrierId(Integer.parseInt(detail
						.get(4)));
				bean.setRouteId(Integer.parseInt(detail
						.get(5)));
				bean.setCarrierId2(Integer.parseInt(detail
						.get(6)));
				bean.setRouteId2(Integer.parseInt(detail
						.get(7)));
				bean.setCarrierId3(Integer.parseInt(detail
						.get(8)));
				bean.setRouteId3(Integer.parseInt(detail
						.get(9)));
				bean.setPbussiness(Integer.parseInt(detail
						.get(10)));
				bean.setUtype(Integer.parseInt(detail
						.get(11)));
				bean.setPhascharge(Integer.parseInt(detail
						.get(12)));
				bean.setMobile(detail.get(13));
				bean.setAccreditation(Integer.parseInt(detail
						.get(15)));
				bean.setAcccomment(detail.get(16));
				bean.setSign(detail.get(17));
				bean.setTrade(Integer.parseInt(detail
						.get(18)));
				bean.setPhotoName(detail.get(19));
				rows.add(bean);
			}
		}
		return rows;
	}

	/**
	 * Runs on the UI thread because it mutates the adapter's own list and notifies it. Refilling
	 * the list in place keeps the adapter's reference valid.
	 */
	private void showLocalData(List<DaRenBean> rows) {
		friendList.clear();
		friendList.addAll(rows);
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		// The id is captured now because the dialog callback runs later, after friendList may have
		// been refilled.
		final String keyId = String.valueOf(friendList.get(position).getId());
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("确定删除？").setMessage("您确定删除该好友吗？")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDeleteUserReleation(keyId);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
		// Returning true consumes the long press, so onItemClick is not also delivered for the
		// same touch.
		return true;
	}

	private void doDeleteUserReleation(final String keyId) {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, Boolean> doDelete = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The return value of deleteUserReleation is ignored; only a thrown exception
					// marks the delete as failed.
					DyjBussinessLogic.getInstance().deleteUserReleation(
							String.valueOf(DyjBussinessLogic.getInstance()
									.getmUserInfoBean().getId()), keyId);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean deleted) {
				// The local row is removed only when the server call succeeded.
				hideProgress(pd);
				if (!deleted) {
					showToast(R.string.error_server_not_response);
					return;
				}
				List<List<String>> friendData = friendTable
						.querySomeByPid(
								new int[] { 1,
										14 },
								new String[] {
										keyId,
										DyjBussinessLogic.getInstance()
												.getmUserInfoBean().getLname() },
								false);
				// The local row is looked up again by friend id and owner, then deleted by its
				// local id in column 0. If no row matches, only the reload below runs.
				if (friendData.size() > 0) {
					String id = friendData.get(0).get(0);
					friendTable.deleteOne(0, id);
				}
				doLocalSearch();
			}
		};
		doDelete.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// A refresh can shorten friendList, so the position is checked against its current
		// size.
		if (friendList != null && friendList.size() > position) {
			Intent intent = new Intent(getApplicationContext(),
					SyvaRiaDaRenYsActivity.class);
			intent.putExtra("DA_REN_YS_DETIAL_VALUE",
					friendList.get(position));
			intent.putExtra("DA_REN_YS_TITLE_VALUE", "1");
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			friendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Filters the local table by the typed keyword. queryLikeAll receives column 14 with the owner
	 * login name, and column 2 (filled by insert with getRname) with the keyword. The result goes
	 * through the same getLocalData and showLocalData path as doLocalSearch.
	 */
	private class SearchKeyWordTask extends AsyncTask<String, Void, List<DaRenBean>> {
		@Override
		protected List<DaRenBean> doInBackground(String... params) {
			// An empty keyword after clearing the field is passed through as well, so what that
			// shows depends on how queryLikeAll treats an empty string.
			List<List<String>> lstFriend = friendTable
					.queryLikeAll(
							14,
							DyjBussinessLogic.getInstance().getmUserInfoBean()
									.getLname(), 2,
							params[0], null);
			return getLocalData(lstFriend);
		}

		@Override
		protected void onPostExecute(List<DaRenBean> rows) {
			showLocalData(rows);
		}
	}

}

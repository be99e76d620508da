/*
 * Shows one conversation, polls the local message table every 3 seconds and sends replies while
 * enforcing counters kept in a count table. onCreate posts viewMsg, which runs doViewMsg; that
 * marks as many unread messages read as the receive allowance permits, then doLocalMsgSearch
 * reloads the list and the unread banner. doSendMsg checks the recipient limit in the place table
 * and the send allowance, saves the message locally and runs SendRun. SendRun raises the send
 * count, calls the server and records the pair, and rolls the count and the sent flag back on
 * failure. Results reach the views only in onPostExecute, on the UI thread.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.ying.adpater.MessageAdapter;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.CountNewTable;
import com.syvaria.ying.table.MessageTable;
import com.syvaria.ying.table.PlaceTable;

import java.util.ArrayList;
import java.util.List;

/******************************************
 * 类名称：SyvaRiaSendMessageActivity
 * 类描述：发推屏面
 *****************************************/
@SuppressLint("HandlerLeak") 
public class SyvaRiaSendMessageActivity extends SyvaRiaBaseFragActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Extras key under which the caller puts the serializable MessageBean; its fromUid and toUid
	 * pair scopes every query in this screen.
	 */
	public static final String SEND_MESSAGE_KEY = "SEND_MESSAGE_KEY";

	private TextView txtTitleName, txtNotViewMsgCount;

	private Button btnSend;

	private EditText edtMessage;

	private ListView lstMsg;

	/**
	 * Backing list shared with messageAdapter; it is only replaced in onPostExecute, on the UI
	 * thread, and each replacement is followed by notifyDataSetChanged.
	 */
	private List<MessageBean> lstMsgBean = new ArrayList<MessageBean>();

	private MessageBean mBean;

	private MessageTable msgTable;

	private UserInfoBean mUserBean;

	private MessageAdapter messageAdapter;

	private CountNewTable countTable;

	private PlaceTable placeTable;

	/**
	 * True only for the first poll, so the first load scrolls to the last row and later polls
	 * leave the scroll position alone.
	 */
	private boolean bFirst = true;

	/**
	 * Banner holding txtNotViewMsgCount; visible only while some rows of this conversation still
	 * have the unread flag.
	 */
	private RelativeLayout relativeMiddle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_send_message);
		mUserBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		msgTable = MessageTable.init(getApplicationContext());
		countTable = CountNewTable.init(getApplicationContext());
		placeTable = PlaceTable.init(getApplicationContext());
		mBean = (MessageBean) getIntent().getExtras().getSerializable(
				SEND_MESSAGE_KEY);
		initView();

		// Delay 0 starts the first poll right after the views exist; viewMsg then reposts itself
		// every 3000 ms.
		mHandler.postDelayed(viewMsg, 0);
	}

	private void initView() {
		messageAdapter = new MessageAdapter(getApplicationContext(),
				R.layout.activity_da_ying_home_send_message_item, lstMsgBean);
		relativeMiddle = (RelativeLayout) findViewById(R.id.relativeMiddle);
		relativeMiddle.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		findViewById(R.id.btnHistory).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		txtTitleName = (TextView) findViewById(R.id.txtTitleName);
		txtTitleName.setText(mBean.getRname());
		txtNotViewMsgCount = (TextView) findViewById(R.id.txtNotViewMsgCount);
		lstMsg = (ListView) findViewById(R.id.lstMsg);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
		lstMsg.setAdapter(messageAdapter);
		lstMsg.setOnItemLongClickListener(this);
	}

	/*******************************************
	 * 函数名称：doLocalMsgSearch
	 * 功能说明：从本地数据库加载数据
	 * 参             数：bFlg 是否滚动到最后一条
	 * 返  回  值：void
	 *****************************************/
	private void doLocalMsgSearch(final boolean bFlg) {
		AsyncTask<Void, Void, Integer> localMsgTask = new AsyncTask<Void, Void, Integer>() {

			private List<MessageBean> rows;

			@Override
			protected Integer doInBackground(Void... params) {

				// Rows of this conversation whose column 9 (read flag) is still "1"; only their
				// count is used, for the banner.
				List<List<String>> lstNotRead = msgTable
						.querySomeByPid(new int[] { 1, 2, 9 },
								new String[] {
										String.valueOf(mBean.getFromUid()),
										String.valueOf(mBean.getToUid()),
										"1" }, false);
				// Rows shown in the list, filtered on columns 1, 2, 9 and 10 with read flag "0"
				// and the user's login name; the same four values appear twice in the argument
				// array.
				List<List<String>> lstReaded = msgTable
						.querySendMsg(
								new int[] { 1, 2, 9, 10 },
								new String[] {
										String.valueOf(mBean.getFromUid()),
										String.valueOf(mBean.getToUid()),
										"0", mUserBean.getLname(),
										String.valueOf(mBean.getFromUid()),
										String.valueOf(mBean.getToUid()),
										"0", mUserBean.getLname() }, false);
				// Builds new rows in the background thread; onPostExecute puts them into
				// lstMsgBean and tells the adapter.
				rows = getLocalData(lstReaded);
				return lstNotRead.size();
			}

			@Override
			protected void onPostExecute(Integer count) {
				if (count > 0) {
					txtNotViewMsgCount.setText("" + count);
					relativeMiddle.setVisibility(View.VISIBLE);
				} else {
					relativeMiddle.setVisibility(View.GONE);
				}
				lstMsgBean.clear();
				lstMsgBean.addAll(rows);
				messageAdapter.notifyDataSetChanged();
				if (bFlg) {
					lstMsg.setSelection(lstMsgBean.size() - 1);
				}

			}

		};
		localMsgTask.execute();
	}

	/**
	 * Maps each row to a MessageBean by column position, 0 id through 11 sendSuccess; numeric
	 * columns go through Integer.parseInt, so a non-numeric value throws NumberFormatException out
	 * of the background task. Empty input gives an empty list.
	 */
	private List<MessageBean> getLocalData(List<List<String>> lstData) {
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
				bean.setSendSuccess(detail.get(11));
				rows.add(bean);
			}
		}
		return rows;
	}

	/**
	 * Sets column 9 to "0" for the first loopSize rows, using each row's id from column 0;
	 * loopSize must not exceed lstData.size(), which doViewMsg ensures by taking the smaller
	 * value.
	 */
	private void updateStatus(List<List<String>> lstData, int loopSize) {
		int iSize = lstData.size();
		if (iSize > 0) {
			for (int i = 0; i < loopSize; i++) {
				List<String> detail = lstData.get(i);
				String id = detail.get(0);
				msgTable.updateValues(new int[] { 9 },
						new String[] { "0" }, id);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		// The list is not refreshed after deletion here, so the row disappears on the next
		// 3-second poll.
		final String keyId = String.valueOf(lstMsgBean.get(position).getId());
		Dialog alertDialog = new AlertDialog.Builder(SyvaRiaSendMessageActivity.this)
				.setTitle("确定删除？")
				.setMessage("您确定删除该条信息吗？")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						msgTable.deleteOne(0, keyId);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			if (TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
				showToast(R.string.send_message_not_null);
			} else {
				doSendMsg();
			}
			break;
		case R.id.back:
			// Result code 1 is returned on both exits, this button and the system back key.
			setResult(1);
			finish();
			break;
		case R.id.btnHistory:
			Intent intent = new Intent(this,
					SyvaRiaHistoryMsgActivity.class);
			intent.putExtra("HISTORY_MSG_KEY",
					mBean);
			startActivity(intent);
			break;
		case R.id.relativeMiddle:
			showToast(R.string.today_rec_count_max);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}

	/*******************************************
	 * 函数名称：doViewMsg
	 * 功能说明：按可接收数更新未查看消息的状态，再从本地加载消息
	 * 参             数：@param bFlg
	 * 返  回  值：void
	 *****************************************/
	private void doViewMsg(final boolean bFlg) {
		AsyncTask<Void, Void, Integer> viewMsgTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int result = 0;
				// prcount is the limit compared with column 2 of the user's count row; for example
				// prcount 10 and a stored 7 give difCount 3.
				int count = mUserBean.getPrcount();
				List<List<String>> lstCount = countTable.querySomeByPid(
						1, mUserBean.getLname());
				int rcount = Integer.parseInt(lstCount.get(0).get(2));
				if (count > rcount) {
					int difCount = count - rcount;
					List<List<String>> lstViewMsg = msgTable
							.querySomeByPid(new int[] { 1, 2, 9 },
									new String[] {
											String.valueOf(mBean.getFromUid()),
											String.valueOf(mBean.getToUid()),
											"1" }, false);
					int loopSize = 0;
					int iSize = lstViewMsg.size();
					// loopSize is the smaller of difCount and the unread count: with difCount 3
					// and 5 unread, 3 are marked read and the count becomes 10; with 2 unread,
					// both are marked and it becomes 9.
					if (difCount >= iSize) {
						loopSize = iSize;
					} else {
						loopSize = difCount;
					}
					String id = lstCount.get(0).get(0);
					String rNewcount = lstCount.get(0).get(2);
					// Column 2 grows by exactly the number of rows updateStatus marks read.
					countTable.updateValues(
							new int[] { 2 },
							new String[] { String.valueOf(Integer
									.parseInt(rNewcount) + loopSize) }, id);
					updateStatus(lstViewMsg, loopSize);
					result = 1;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The reload runs whether or not anything was marked read, so the list and banner
				// refresh on every poll.
				doLocalMsgSearch(bFlg);
			}
		};
		viewMsgTask.execute();
	}

	/*******************************************
	 * 函数名称：doSendMsg
	 * 功能说明：发送消息
	 * 参             数：
	 * 返  回  值：void
	 *****************************************/
	private void doSendMsg() {
		// Disabled until onPostExecute, so a second tap cannot start another send that reads the
		// same count.
		btnSend.setEnabled(false);
		AsyncTask<Void, Void, Integer> sendMsgTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int result = 0;
				int count = mUserBean.getPscount();
				List<List<String>> lstCount = countTable.querySomeByPid(
						1, mUserBean.getLname());
				// Column 3 of the count row holds the messages sent so far; pscount is the limit
				// it is compared with.
				int scount = Integer.parseInt(lstCount.get(0).get(3));
				// 先判断之前是否有相同的接收发送人，再判断是否超过人数上限，超过提示人数
				List<List<String>> lstPlaceOne = placeTable
						.querySomeByPid(
								new int[] { 1, 2 }, new String[] {
										String.valueOf(mBean.getFromUid()),
										String.valueOf(mBean.getToUid()) },
								false);
				// 有则，则不累加，没有累加
				if (lstPlaceOne.size() == 0) {
					// New pair only: counts the place rows for this toUid, and at or above the
					// user's place value the send is refused with -1 (place 5 and 5 rows give -1).
					// An existing pair skips this limit.
					List<List<String>> lstPlaceAll = placeTable
							.querySomeByPid(
									new int[] { 2 },
									new String[] {
											String.valueOf(mBean.getToUid()) },
											false);
					int iPlaceAllCount = lstPlaceAll.size();
					if (iPlaceAllCount >= mUserBean.getPlace()) {
						return -1;
					}
				}

				System.out.println("scount ==== " + scount + " count = "
						+ count);
				// Sends only while below the limit: pscount 20 with scount 19 sends and SendRun
				// writes 20; scount 20 leaves result 0, shown as the send-limit toast.
				if (count > scount) {
					SendRun mRunnable = null;
					try {
						String[] key = { "fromUid", "message", "toUid" };
						// The request's fromUid carries the bean's toUid, and its toUid the bean's
						// fromUid.
						String[] value = {
								String.valueOf(mBean.getToUid()),
								edtMessage.getText().toString(),
								String.valueOf(mBean.getFromUid()) };
						String id = lstCount.get(0).get(0);
						String millsTime = DyjBussinessLogic.getInstance()
								.getGenDateMillsTime();
						// Saved locally before the network call, so it stays when the send fails.
						// millsTime is later used to find this row again.
						insert(mBean, edtMessage.getText().toString(),
								millsTime);
						result = 1;
						mRunnable = new SendRun(key, value, id, scount,
								millsTime);
						// Sends before the task returns, so the next send reads the count this
						// one raised.
						mRunnable.run();
					} catch (Exception e) {
						// SendRun catches its own exceptions, so a failed server call still yields
						// 1; -2 comes only from failures before it, such as the local insert.
						result = -2;
						e.printStackTrace();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 1) {
					edtMessage.setText("");
					doLocalMsgSearch(true);
				} else if (result == -1) {
					showToast(R.string.today_place_count_max);
				} else if (result == 0) {
					showToast(R.string.today_send_count_max);
				} else if (result == -2) {
					showToast(R.string.send_notify_failed);
				}
				// Reached for every result code, so the button is always re-enabled.
				btnSend.setEnabled(true);
			}

		};
		sendMsgTask.execute();
	}

	/**
	 * Holds the request and counter state for one send; it runs on whichever thread calls run,
	 * here directly inside doSendMsg's background task.
	 */
	class SendRun implements Runnable
	{
		private String[] mKey;

		private String[] mValue;

		private String mId;

		/**
		 * Send count read before this send; written back if the send fails.
		 */
		private int mScount;
		
		/**
		 * Time stamp stored in column 8 of the inserted message row, used to find that row again
		 * on failure.
		 */
		private String millsTime;

		public SendRun(String[] key, String[] value, String id, int scount, String millsTime) {
			this.mKey = key;
			this.mValue = value;
			this.mId = id;
			this.mScount = scount;
			this.millsTime = millsTime;
		}

		@Override
		public void run() {
			try {
				System.out.println("scount ==== " + mScount
						+ " mScount + 1 = " + (mScount + 1));
				// The count is raised before the server call; the catch writes mScount back.
				countTable.updateValues(new int[] { 3 },
						new String[] { String.valueOf(mScount + 1) }, mId);
				DyjBussinessLogic.getInstance().sendMessage(mKey, mValue);
				insertPlace();
			} catch (Exception e) {
				// Any exception from the three steps, including insertPlace after the server call
				// returned, restores the count and clears the sent flag.
				countTable.updateValues(new int[] { 3 },
						new String[] { String.valueOf(mScount) }, mId);
				// Finds the first message row whose column 8 equals the time stamp and sets its
				// column 11 to "0"; if no row matches, only the count is restored.
				List<List<String>> lstLastData = msgTable.querySomeByPid(8, millsTime);
				if(lstLastData.size() > 0){
					String strId =  lstLastData.get(0).get(0);
					msgTable.updateValues(new int[]{11}, new String[]{"0"}, strId);
				}
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes columns 1 to 11 in the order getLocalData reads them: read flag "0" so the unread
	 * query never counts it, the login name in column 10 so querySendMsg finds it, and "1" in
	 * column 11, which SendRun resets to "0" on failure.
	 */
	private void insert(MessageBean msgBean, String message, String millsTime) {
		List<String> lstInsertMsg = new ArrayList<String>();
		lstInsertMsg.add(String.valueOf(msgBean.getFromUid()));
		lstInsertMsg.add(String.valueOf(msgBean.getToUid()));
		lstInsertMsg.add(msgBean.getRname());
		lstInsertMsg.add(String.valueOf(msgBean.getPbusiness()));
		lstInsertMsg.add(String.valueOf(msgBean.getMcount()));
		lstInsertMsg.add(message);
		lstInsertMsg.add(String.valueOf(msgBean.getUtype()));
		lstInsertMsg.add(millsTime);
		lstInsertMsg.add("0");
		lstInsertMsg.add(mUserBean.getLname());
		lstInsertMsg.add("1");
		msgTable.insertSingleData(lstInsertMsg);
	}

	/**
	 * Used only to schedule viewMsg; nothing sends it messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/*******************************************
	 * 函数名称：insertPlace
	 * 功能说明：插入地点跟人的对应关系表
	 * 参             数：
	 * 返  回  值：void
	 *****************************************/
	private void insertPlace() {
		// Adds a fromUid, toUid and date row only for a pair not yet present, so each pair counts
		// once toward the place limit that doSendMsg checks.
		List<List<String>> lstPlaceOne = placeTable.querySomeByPid(
				new int[] { 1, 2 },
				new String[] { String.valueOf(mBean.getFromUid()),
						String.valueOf(mBean.getToUid()) }, false);
		// 有则，则不累加，没有累加
		if (lstPlaceOne.size() == 0) {
			List<String> place = new ArrayList<String>();
			place.add(String.valueOf(mBean.getFromUid()));
			place.add(String.valueOf(mBean.getToUid()));
			place.add(DyjBussinessLogic.getInstance().getDateTime());
			placeTable.insertSingleData(place);
		}
	}

	/**
	 * Each run starts one doViewMsg task and reschedules itself 3000 ms later, whether or not
	 * earlier tasks have finished.
	 */
	private Runnable viewMsg = new Runnable() {
		@Override
		public void run() {
			doViewMsg(bFirst);
			bFirst = false;
			mHandler.postDelayed(viewMsg, 3000);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops further polls; tasks already executing still finish.
		mHandler.removeCallbacks(viewMsg);
		super.onDestroy();
	}

}

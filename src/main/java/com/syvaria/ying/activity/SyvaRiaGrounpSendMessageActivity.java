/*
 * Sends one typed message to every member of the group passed in the intent, storing a local
 * message row for each recipient and calling the server for each one. doSendMsg runs the loop on
 * an AsyncTask. For each recipient it re-reads the stored sent count, checks the place limit for a
 * new pair, inserts the row, then runs SendRun inline; SendRun raises the count, sends, and
 * records place and group rows, or rolls back on failure. The loop's result code picks a toast or
 * closes the screen in onPostExecute. lstMsgBean is the adapter's list and grows only on the UI
 * thread.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.ying.adpater.GroupMessageAdapter;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.GroupSendBean;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.table.CountNewTable;
import com.syvaria.ying.table.GroupSendTable;
import com.syvaria.ying.table.MessageTable;
import com.syvaria.ying.table.PlaceTable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SyvaRiaGrounpSendMessageActivity extends SyvaRiaBaseFragActivity
		implements View.OnClickListener {

	/**
	 * Intent extra key under which the caller must put the GroupSendBean read in onCreate.
	 */
	public static final String SEND_GOUNP_MESSAGE_KEY = "SEND_GOUNP_MESSAGE_KEY";

	private Button btnSend;
	private ListView lstMsg;
	private RelativeLayout relativeMiddle;
	private TextView txtTitleName;
	private EditText edtMessage;

	private MessageTable msgTable;
	private CountNewTable countTable;
	private PlaceTable placeTable;
	private GroupSendTable groupSendTable;

	private GroupMessageAdapter messageAdapter;
	/**
	 * Backing list shared with messageAdapter; SendRun adds to it through runOnUiThread, and
	 * onPostExecute then calls notifyDataSetChanged.
	 */
	private List<MessageBean> lstMsgBean = new ArrayList<MessageBean>();

	private UserInfoBean mUserBean;
	/**
	 * Group whose getLstDaRen() gives the recipients, walked in order by the send loop.
	 */
	private GroupSendBean mBean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_group_send_message);

		mUserBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		msgTable = MessageTable.init(getApplicationContext());
		countTable = CountNewTable.init(getApplicationContext());
		placeTable = PlaceTable.init(getApplicationContext());
		groupSendTable = GroupSendTable.init(getApplicationContext());
		mBean = (GroupSendBean) getIntent().getExtras().getSerializable(
				SEND_GOUNP_MESSAGE_KEY);
		initView();
	}

	private void initView() {
		messageAdapter = new GroupMessageAdapter(getApplicationContext(),
				R.layout.activity_da_ying_home_send_message_item, lstMsgBean);

		relativeMiddle = (RelativeLayout) findViewById(R.id.relativeMiddle);
		relativeMiddle.setOnClickListener(this);

		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		Button btnHistory = (Button) findViewById(R.id.btnHistory);
		btnHistory.setVisibility(View.INVISIBLE);

		findViewById(R.id.back).setOnClickListener(this);

		txtTitleName = (TextView) findViewById(R.id.txtTitleName);
		txtTitleName.setText(getString(R.string.send_all_user_msg));

		lstMsg = (ListView) findViewById(R.id.lstMsg);
		edtMessage = (EditText) findViewById(R.id.edtMessage);
		lstMsg.setAdapter(messageAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			// Whitespace-only text counts as empty, but the untrimmed text is what gets sent and
			// stored.
			if (TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
				showToast(R.string.send_message_not_null);
			} else {
				doSendMsg();
			}
			break;
		case R.id.relativeMiddle:
			showToast(R.string.today_rec_count_max);
			break;
		case R.id.back:
			// Result code 1 is returned both here and from the back key.
			setResult(1);
			finish();
			break;
		case R.id.btnHistory:
			Intent intent = new Intent(SyvaRiaGrounpSendMessageActivity.this,
					SyvaRiaHistoryMsgActivity.class);
			intent.putExtra(SyvaRiaHistoryMsgActivity.HISTORY_MSG_KEY, mBean);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(1);
		finish();
	}

	private void doSendMsg() {
		final ProgressDialog pd = showProgress(R.string.title_send_waiting,
				R.string.send_waiting);
		// Disabling the button stops a second tap from starting a parallel run; onPostExecute
		// re-enables it whatever the result.
		btnSend.setEnabled(false);
		AsyncTask<Void, Void, Integer> sendMsgTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
					// Stays 0 if no recipient passes the count check, which onPostExecute shows as
					// the send-limit toast.
					int result = 0;
					// The limit is read once per run, while the stored count it is compared
					// against is re-read on each iteration.
					int count = mUserBean.getPscount();
					int iGroupSize = mBean.getLstDaRen().size();
					// One timestamp for the whole run; each recipient gets it with its own index
					// appended below.
					String millsTime = DyjBussinessLogic.getInstance()
							.getGenDateTime();
					for (int i = 0; i < iGroupSize; i++) {
						DaRenBean daRenBean = mBean.getLstDaRen().get(i);
						// The sender is always the logged-in user; the local row stores the
						// recipient as fromUid and the user as toUid, and the server key/value
						// arrays below swap them back.
						int toUid = DyjBussinessLogic.getInstance()
								.getmUserInfoBean().getId();
						MessageBean bean = new MessageBean();
						bean.setFromUid(daRenBean.getId());
						bean.setToUid(toUid);
						bean.setRname(daRenBean.getRname());
						bean.setPbusiness(daRenBean.getPbussiness());

						List<List<String>> lstCount = countTable
								.querySomeByPid(1, mUserBean.getLname());

						// Column 3 of the first count row for this login is the stored sent count,
						// and SendRun raises it by one, so the next iteration sees the new value.
						// Example: limit 5, stored 3, four recipients: the first two are sent (3
						// and 4 are below 5), the last two are skipped, and the result is 1.
						int scount = Integer.parseInt(lstCount.get(0).get(3));
						List<List<String>> lstPlaceOne = placeTable
								.querySomeByPid(
										new int[] { 1, 2 },
										new String[] {
												String.valueOf(bean.getFromUid()),
												String.valueOf(bean.getToUid()) },
										false);
						// Only a recipient with no place row yet counts against getPlace(). Once
						// this user's rows reach that limit, the whole run returns -1, and
						// recipients already sent stay sent.
						if (lstPlaceOne.size() == 0) {
							List<List<String>> lstPlaceAll = placeTable
									.querySomeByPid(
											new int[] { 2 },
											new String[] { String.valueOf(bean
													.getToUid()) }, false);
							int iPlaceAllCount = lstPlaceAll.size();
							if (iPlaceAllCount >= mUserBean.getPlace()) {
								return -1;
							}
						}

						// A recipient at or over the limit is skipped rather than failed, so
						// earlier sends keep result 1.
						if (count > scount) {
							try {
									String[] key = { "fromUid", "message",
											"toUid" };
									String[] value = {
											String.valueOf(bean.getToUid()),
											edtMessage.getText().toString(),
											String.valueOf(bean.getFromUid()) };
									String id = lstCount.get(0).get(0);
									// The zero-padded index makes each row's time unique within
									// the run, e.g. index 7 gives the base time plus ".007";
									// SendRun's failure path finds the row by this exact value in
									// column 8.
									String rightMillTime = String.format("%03d", i);
									String strMillTime = millsTime + "." + rightMillTime;
									System.out.println("time ===== " + strMillTime);
									// The row is written before the server call, with its last
									// field set to "1"; SendRun sets that field (column 11) to "0"
									// if the send throws.
									insert(bean,edtMessage.getText().toString(),strMillTime);
									result = 1;
									// Each recipient is sent before the next one reads the count,
									// so result 1 means tried; SendRun flags a failed row.
									new SendRun(key,value,id,scount
													, bean,i,strMillTime,edtMessage.getText().toString())
									.run();
									
									} catch (Exception e) {
										// Only exceptions thrown before SendRun reach here, since
										// SendRun catches its own; a later recipient that goes
										// through sets result back to 1.
										result = -2;
										e.printStackTrace();
									}
								}
							}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				// The four codes checked here are all the values doInBackground can return.
				if (result == 1) {
					messageAdapter.notifyDataSetChanged();
					edtMessage.setText("");
					finish();
				} else if (result == -1) {
					showToast(R.string.today_place_count_max);
				} else if (result == 0) {
					showToast(R.string.today_send_count_max);
				} else if (result == -2) {
					showToast(R.string.send_notify_failed);
				}
				btnSend.setEnabled(true);
			}
		};
		sendMsgTask.execute();
	}

	/**
	 * Builds a row in column order 1 to 11: both ids, name, business, mcount, text, utype,
	 * timestamp, read flag "0", this login and the flag "1". getLocalData in the history screen
	 * reads the same layout back.
	 */
	private void insert(MessageBean msgBean,String message,String millsTime) {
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
	 * Keeps at most one place row per recipient/user pair, so the limit check in doSendMsg counts
	 * distinct recipients.
	 */
	private void insertPlace(MessageBean bean) {
		List<List<String>> lstPlaceOne = placeTable.querySomeByPid(new int[] {
				1, 2 },
				new String[] { String.valueOf(bean.getFromUid()),
						String.valueOf(bean.getToUid()) }, false);
		if (lstPlaceOne.size() == 0) {
			List<String> place = new ArrayList<String>();
			place.add(String.valueOf(bean.getFromUid()));
			place.add(String.valueOf(bean.getToUid()));
			place.add(DyjBussinessLogic.getInstance().getDateTime());
			placeTable.insertSingleData(place);
		}
	}

	/**
	 * 这里就存一个数，意思是今天发送一次群里面，不区分到底是那个好友
	 * */
	private void insertGroup() {
		// Called only from the SendRun for index 0, so one run adds at most one row: user id, "1"
		// and the date.
		String strDate = DyjBussinessLogic.getInstance().getDateTime();
		int uid = DyjBussinessLogic.getInstance().getmUserInfoBean().getId();
		List<String> groupSend = new ArrayList<String>();
		groupSend.add(String.valueOf(uid));
		groupSend.add("1");
		groupSend.add(strDate);
		groupSendTable.insertSingleData(groupSend);
		System.out.println("scount ====== insertGroup");
	}

	/**
	 * Runs one recipient's send on the task thread. It raises the stored sent count, calls the
	 * server, and on any exception restores the count and flags the local row.
	 */
	class SendRun implements Runnable {
		private String[] mKey;
		private String[] mValue;
		private String mId;
		/**
		 * Count read before this send; the failure path writes this value back instead of
		 * decrementing.
		 */
		private int mScount;
		/**
		 * The recipient's MessageBean, not the activity's GroupSendBean field of the same name.
		 */
		private MessageBean mBean;
		private int mIndex;
		private String message;
		private String millsTime;

		public SendRun(String[] key, String[] value, String id, int scount,
				MessageBean bean,int index,String millsTime,String msg) {
			this.mKey = key;
			this.mValue = value;
			this.mId = id;
			this.mScount = scount;
			this.mBean = bean;
			this.mIndex = index;
			this.message = msg;
			this.millsTime = millsTime;
		}

		@Override
		public void run() {
			try {
				// The count is raised before the network call so that a throw anywhere after it
				// can be undone in the catch.
				countTable.updateValues(new int[] { 3 },
						new String[] { String.valueOf(mScount + 1) }, mId);
				DyjBussinessLogic.getInstance().sendMessage(mKey, mValue);
				// Only index 0 adds an entry to the list and a group row, so a run shows at most
				// one entry however many recipients it has.
				if (mIndex == 0) {
					mBean.setMessage(message);
					mBean.setUpdateTime(millsTime);
					mBean.setIsReaded(0);
					mBean.setSendMobile(mUserBean.getLname());
					// The adapter's list is changed on the UI thread, before onPostExecute.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lstMsgBean.add(mBean);
						}
					});
					insertGroup();
				}
				// Reached only if sendMessage returned, so a failed recipient does not use up
				// place quota.
				insertPlace(mBean);
			} catch (Exception e) {
				countTable.updateValues(new int[] { 3 },
						new String[] { String.valueOf(mScount) }, mId);
				// Finds this recipient's local row by its unique timestamp in column 8 and sets
				// column 11 to "0"; if no row matches, only the count is restored.
				List<List<String>> lstLastData = msgTable.querySomeByPid(8, millsTime);
				if(lstLastData.size() > 0){
					String strId = lstLastData.get(0).get(0);
					msgTable.updateValues(new int[]{11}, new String[]{"0"}, strId);
				}
				e.printStackTrace();
			}
		}
	}

}

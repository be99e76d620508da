/*
 * Keeps a repeating connection cycle to a message server through MinaClient and stores incoming
 * messages in the local message table, alerting the user for each new one. onStart opens the
 * tables and a ringtone player once, then calls connect. connect's AsyncTask sends the uid, or "1"
 * when the socket field is already set, and on completion hands a message to mTimeHandler.
 * mTimeHandler schedules runTime to call connect again eight seconds later, until onDestroy sets
 * mDestroyed. Byte arrays reaching mHandler, the handler given to MinaClient, are parsed into
 * MessageBean objects. Each one is inserted if search finds no matching row, or passed to
 * doUpdateMsgStatus otherwise.
 */
package com.syvaria.ying.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.syvaria.ying.activity.SyvaRiaActivity;
import com.syvaria.ying.activity.SyvaRiaInitActivity;
import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.InfoBean;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.mina.MinaClient;
import com.syvaria.ying.table.MessageTable;
import com.syvaria.ying.table.UidTable;
import com.syvaria.ying.xml.DXWXmlNode;
import com.syvaria.ying.xml.DXWXmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Both handlers are created on the thread that builds the service, so their handleMessage runs on
 * the main thread alongside the AsyncTask callbacks.
 */
@SuppressLint("HandlerLeak")
public class MsgInitService extends Service {
	/**
	 * Null until the first onStart; onStart checks it to see whether setup already ran.
	 */
	private MessageTable msgTable;
	private UidTable uidTable;
	private MediaPlayer mMediaPlayer;// 系统铃声播放
	private MediaPlayer mMediaPlayer2;// 自定义铃声播放
	/**
	 * Set only in onDestroy and checked before each reschedule.
	 */
	private boolean mDestroyed;

	/*********** 计时器 **************/
	private Handler mTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			System.out.println("handlemessage connect ======================= ");
			if (!mDestroyed) {
				// Each tick reschedules runTime 8000 ms out, so one cycle lasts eight seconds plus
				// the connect task's own time; the loop goes on only because connect's
				// onPostExecute sends here again.
				mTimeHandler.postDelayed(runTime, 1000L * 8);
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String xml = null;
			if (null != msg.obj) {
				try {
					xml = new String((byte[]) msg.obj, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The parser is given the single tag name ListMsgInfo; setMsgInfo turns the
				// returned nodes into MessageBean objects in the passed list.
				DXWXmlParser dxwp = new DXWXmlParser(
						new String[] { "ListMsgInfo" });
				try {
					List<DXWXmlNode> nodes = dxwp
							.parse(new ByteArrayInputStream(xml.getBytes()));
					List<MessageBean> beans = new ArrayList<MessageBean>();
					DyjBussinessLogic.getInstance().setMsgInfo(beans, nodes);
					if (beans.size() > 0) {
						// Unmatched beans are stored and alert the user; matched ones only get a
						// background status update.
						for (MessageBean msgBean : beans) {
							// 判断是否存在，不存在则插入记录表
							if (!search(msgBean)) {
								insert(msgBean);
							} else {
								doUpdateMsgStatus(msgBean);
							}
						}
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// A failure partway through ends this batch, and the remaining beans are not
					// handled; the timer is untouched, so the cycle continues.
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A repeated start command finds the players made and the connect loop running.
		if (msgTable != null) {
			return;
		}
		// Assigning msgTable here is what makes later start commands return early above.
		msgTable = MessageTable.init(getApplicationContext());
		uidTable = UidTable.init(getApplicationContext());

		// The asset player is prepared when create throws or returns null.
		try {
			// 获取系统默认铃声
			mMediaPlayer = MediaPlayer.create(getApplicationContext(),
					RingtoneManager.getActualDefaultRingtoneUri(
							getApplicationContext(),
							RingtoneManager.TYPE_NOTIFICATION));
			// create returns null when the URI cannot be played, for example when no default
			// notification sound is set; throwing sends that case into the asset fallback below.
			if (mMediaPlayer == null) {
				throw new IllegalStateException("no default notification sound");
			}
		} catch (Exception e) {
			try {
				mMediaPlayer2 = new MediaPlayer();
				// 获取自定义铃声
				AssetFileDescriptor assetFileDescriptor = getApplicationContext()
						.getAssets().openFd("ring.mp3");
				mMediaPlayer2.setDataSource(
						assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());
				// prepare is synchronous, so on success the asset player is ready for playRing; if
				// a step fails, the empty catch leaves mMediaPlayer2 set, and playRing wraps its
				// start in a try.
				mMediaPlayer2.prepare();
			} catch (Exception ie) {
			}
			e.printStackTrace();
		}

		// Reached only on the first start; later cycles come from runTime.
		connect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base call runs onStart, which sets up only on the first start command.
		super.onStartCommand(intent, flags, startId);
		// If the process is killed, the system restarts the service and delivers the last intent
		// again; the new instance has msgTable null, so setup runs again.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		System.out.println("destroy ========== ");
		// Ends the connect loop, the socket it keeps and the players.
		mDestroyed = true;
		// Drops a pending tick; a connect task still running would post again, which mDestroyed
		// blocks.
		mTimeHandler.removeCallbacks(runTime);
		MinaClient.close();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		if (mMediaPlayer2 != null) {
			mMediaPlayer2.release();
		}
	}

	/**
	 * 链接服务器
	 */
	private void connect() {
		// Socket writes run in doInBackground, off the main thread; only onPostExecute, on the
		// main thread, feeds the timer.
		AsyncTask<Void, Void, Void> doConnectTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					System.out.println("connect ======== "
							+ MinaClient.mSocketConnect);
					// A null shared socket field means no session, so the uid is sent; otherwise
					// "1" is written, and any result other than 1 clears the field so the next
					// cycle sends the uid again.
					if (null == MinaClient.mSocketConnect) {
						/** 发送uid **/
						InfoBean infoBean = new InfoBean();
						System.out.println("uid talbe ======== "
								+ uidTable.queryAll().get(0).get(1));
						// The uid is the second column of the first row of the uid table; an empty
						// table throws here and lands in the catch, which clears the socket field.
						infoBean.setUid(uidTable.queryAll().get(0).get(1));

						MinaClient client = MinaClient.getInstance();
						// mHandler is handed to the client before the first write; it is the
						// handler that turns byte arrays into stored messages.
						client.setHandler(mHandler);
						int result = client.write(infoBean);
						System.out.println("result ======== " + result);
						if (result != 1) {
							MinaClient.mSocketConnect = null;
						}
					} else {
						int result = MinaClient.getInstance().write("1");
						System.out.println("else result ======== " + result);
						if (result != 1) {
							MinaClient.mSocketConnect = null;
						}
					}
				} catch (Exception ie) {
					System.out.println("connect exception =====");
					// Whatever failed, clearing the field makes the next cycle start with a fresh
					// uid send.
					MinaClient.mSocketConnect = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 链接服务器后将计时器启动
				android.os.Message msg = mHandler.obtainMessage();
				// Sent even after a failed write, so the cycle retries every eight seconds instead
				// of stopping.
				mTimeHandler.sendMessage(msg);
			}
		};

		doConnectTask.execute();
	}

	/**
	 * 判断是否存在
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean search(MessageBean msgBean) throws Exception {
		// Defaults to found; only an empty query result makes it false.
		boolean result = true;
		String strMsg = "";

		// For toUid 1, a message that is blank after trimming counts as already stored, so such a
		// bean goes to the status update and never to insert.
		if (msgBean.getToUid() == 1) {
			if (null != msgBean.getMessage()
					&& TextUtils.isEmpty(msgBean.getMessage().toString().trim())) {
				return true;
			}
		}

		if (null != msgBean.getMessage()
				&& !TextUtils.isEmpty(msgBean.getMessage().toString().trim())) {
			// Decoded the same way insert stores text: "Hello+world" becomes "Hello world", and
			// "%2520" decodes to "%20", which replaceAll also turns into a space.
			strMsg = URLDecoder.decode(msgBean.getMessage(), "UTF-8")
					.replaceAll("%20", " ");
		}

		// 按发送者、接收者、消息内容和更新时间查询
		List<List<String>> lstMessage = msgTable.querySomeByPid(new int[] {
				1, 2, 6, 8 }, new String[] {
				String.valueOf(msgBean.getFromUid()),
				String.valueOf(msgBean.getToUid()),
				strMsg,
				msgBean.getUpdateTime() }, false);

		// One matching row is enough for the bean to count as found.
		if (lstMessage.size() <= 0) {
			result = false;
		}
		return result;
	}

	private void insert(MessageBean msgBean) {
		try {
			// Values are added in column order; the ids 1, 2, 6 and 8 in search are the 1st, 2nd,
			// 6th and 8th values here: sender, receiver, decoded text and update time.
			List<String> lstInsertMsg = new ArrayList<String>();
			lstInsertMsg.add(String.valueOf(msgBean.getFromUid()));
			lstInsertMsg.add(String.valueOf(msgBean.getToUid()));
			lstInsertMsg.add(msgBean.getRname());
			lstInsertMsg.add(String.valueOf(msgBean.getPbusiness()));
			lstInsertMsg.add(String.valueOf(msgBean.getMcount()));
			lstInsertMsg.add(URLDecoder.decode(msgBean.getMessage(), "UTF-8")
					.replaceAll("%20", " "));
			lstInsertMsg.add(String.valueOf(msgBean.getUtype()));
			lstInsertMsg.add(msgBean.getUpdateTime());
			lstInsertMsg.add(String.valueOf(msgBean.getIsReaded()));
			lstInsertMsg.add("");
			msgTable.insertSingleData(lstInsertMsg);
			// Alerts follow only a completed insert: a ring when an app activity is in front,
			// otherwise a notification.
			if (!isHomeActivity()) {
				createNotification();
			} else {
				playRing();
			}
		} catch (Exception e) {
			// An exception from decoding or from the table insert is printed and swallowed; the
			// bean is skipped with no alert.
			System.out.println("service insert error ====================");
			e.printStackTrace();
		}
	}

	/**
	 * 更新消息发送状态
	 * 
	 * @param msgBean
	 */
	private void doUpdateMsgStatus(final MessageBean msgBean) {
		AsyncTask<Void, Void, Integer> updateStatusTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... param) {
				int result = -1;
				try {
					// Keys and values pair by index; for example, key "toUid" at index 2 goes with
					// the receiver uid string.
					String[] key = { "fromUid", "message", "toUid", "updatetime" };
					String[] value = { String.valueOf(msgBean.getFromUid()),
							msgBean.getMessage(),
							String.valueOf(msgBean.getToUid()),
							msgBean.getUpdateTime() };
					DyjBussinessLogic.getInstance().updateMessageStatus(key,
							value);
					result = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		};
		updateStatusTask.execute();
	}

	/**
	 * 显示Notification
	 */
	private void createNotification() {
		AsyncTask<Void, Void, Void> doNotifiTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... param) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// 定义Notification的各种属性
				int icon = R.drawable.ic_launcher; // 通知图标
				CharSequence tickerText = "大赢家"; // 通知首次出现在通知栏，带上升动画效果的
				long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
				Notification notification = new Notification(icon, tickerText,
						when);
				// 用上面的属性初始化 Notification对象
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				// Lights, sound and vibration all come from the system defaults, so the system
				// plays this sound, not this service's players.
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.defaults |= Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;

				Context context = MsgInitService.this.getApplicationContext(); // 上下文
				CharSequence contentTitle = "大赢家"; // 通知栏标题
				CharSequence contentText = "您有未读消息!"; // 通知栏内容

				Intent notificationIntent = null;
				// A tap opens SyvaRiaActivity when any task's top activity is an app activity,
				// otherwise SyvaRiaInitActivity.
				if (hasHomeActivity()) {
					notificationIntent = new Intent(getApplicationContext(),
							SyvaRiaActivity.class);
				} else {
					notificationIntent = new Intent(getApplicationContext(),
							SyvaRiaInitActivity.class);
				}

				// NEW_TASK lets a service context start an activity; CLEAR_TOP reuses a running
				// instance by removing the activities above it.
				notificationIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP); // 将Intent封装到PendingIntent中
				// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so
				// the newly chosen target activity is used.
				PendingIntent contentIntent = PendingIntent.getActivity(
						MsgInitService.this, 0, notificationIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				// The notification is posted with id 0, so each new message replaces the previous
				// notice instead of adding another.
				notification.setLatestEventInfo(context, contentTitle,
						contentText, contentIntent);
				// 把Notification传递给NotificationManager
				notificationManager.notify(0, notification);
				return null;
			}
		};
		doNotifiTask.execute();
	}

	/**
	 * 判断是大赢家是否在界面
	 * 
	 */
	private boolean isHomeActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks lists the most recently active task first, so element 0 is the
		// foreground task; the check is a substring match on the class name of its top activity.
		List<RunningTaskInfo> rti = am.getRunningTasks(Integer.MAX_VALUE);
		ComponentName cn = rti.get(0).topActivity;
		return cn.getClassName().indexOf("com.syvaria.ying.activity") != -1;
	}

	/**
	 * 判断大赢家是否在任务堆栈之中
	 * 
	 * @return
	 */
	private boolean hasHomeActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> lstRunTaskInfo = am
				.getRunningTasks(Integer.MAX_VALUE);
		// Unlike isHomeActivity, this counts any task, not just the one in front.
		for (RunningTaskInfo taskinfo : lstRunTaskInfo) {
			if (taskinfo.topActivity.getClassName().indexOf(
					"com.syvaria.ying.activity") != -1) {
				return true;
			}
		}

		return false;
	}

	/***
	 * 播放铃声
	 */
	private void playRing() {
		if (null != mMediaPlayer) {
			// Rewinding lets the same prepared system player replay for every new message.
			mMediaPlayer.seekTo(0);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.start();
		} else if (null != mMediaPlayer2) {
			try {
				mMediaPlayer2.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**** 检测网络 ******/
	private boolean isConnectingToInternet() {
		// Returns true as soon as any network reports CONNECTED; a missing manager or list gives
		// false.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**************** 计时 *****************/
	private Runnable runTime = new Runnable() {

		@Override
		public void run() {
			// Each tick starts a new connect task; the next tick is scheduled only when that
			// task's onPostExecute reaches mTimeHandler.
			connect();
		}
	};
}

/*
 * Binds chat messages to two-sided rows. Messages whose sender number equals the logged-in user's
 * lname appear on the right with the user's own avatar and a send-status marker; all others appear
 * on the left with the sender's avatar loaded in the background. For each incoming row, getView
 * tags the left ImageView with the sender id and starts an AsyncAddImage. That task looks up the
 * sender's profile, loads the photo through a soft-reference cache keyed by URL, and writes the
 * result only if the view still carries that tag. Tapping a left avatar opens the sender's profile
 * screen, and long-pressing either text opens a copy/delete popup.
 */
package com.syvaria.ying.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.ying.activity.SyvaRiaPersonInfoActivity;
import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.PhotoCache;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.CopyDeletePopup;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MessageAdapter extends BaseAdapter{
	private int mResouceId;
	private LayoutInflater mInflater;
	private List<MessageBean> mMessageBean;
	/**
	 * Read once in the constructor and used both for choosing the side of a row and for the
	 * right-side avatar.
	 */
	private UserInfoBean userBean;
	private Context mContext;
	/**
	 * Keyed by the photo's URL (id plus name). Soft references let the collector clear drawables
	 * under memory pressure, so a present key can still yield null.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	public MessageAdapter(Context context, int resouceId,  
            List<MessageBean> messages) {
		mContext = context;
		userBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		mMessageBean = messages;
		mResouceId = resouceId;
		mInflater = (LayoutInflater) context  
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		imageCache = new HashMap<>();
	}
	
	public int getCount() {
		return mMessageBean.size();
	}

	public Object getItem(int position) {
		return mMessageBean.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id, so ids change when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.txtLeftMsg = (TextView)convertView.findViewById(R.id.txtLeftMsg);
			viewHolder.txtRightMsg = (TextView)convertView.findViewById(R.id.txtRightMsg);
			viewHolder.txtUpdateTime = (TextView)convertView.findViewById(R.id.txtUpdateTime);
			viewHolder.imgLeftLogo = (ImageView)convertView.findViewById(R.id.imgLeftLogo);
			viewHolder.imgRightLogo = (ImageView)convertView.findViewById(R.id.imgRightLogo);
			viewHolder.relativeLeft = (RelativeLayout)convertView.findViewById(R.id.relativeLeft);
			viewHolder.relativeRight = (RelativeLayout)convertView.findViewById(R.id.relativeRight);
			viewHolder.imgRightSuccess = (ImageView)convertView.findViewById(R.id.imgRightSuccess);
			convertView.setTag(viewHolder); 
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();  
		}
		
		// Binding happens only for positions inside the list; otherwise the recycled view is
		// returned unchanged.
		if (mMessageBean.size() > position) {
			MessageBean bean = mMessageBean.get(position);
			viewHolder.txtUpdateTime.setText(convertDate(bean.getUpdateTime()));
			// getSendMobile must be non-null. Equality with the user's lname puts the row on the
			// right side.
			if (bean.getSendMobile().equals(userBean.getLname())) {
				viewHolder.relativeLeft.setVisibility(View.GONE);
				viewHolder.relativeRight.setVisibility(View.VISIBLE);
				String photoName = userBean.getPhotoName();
				//显示头像
				if (photoName != null)
				{
					viewHolder.imgRightLogo.setBackgroundDrawable(PhotoCache.getInstance().getDrawable(photoName));
				}
				else
				{
					viewHolder.imgRightLogo.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(userBean.getPbusiness()));
				}
				viewHolder.txtRightMsg.setText(bean.getMessage());
			}
			else {
				viewHolder.relativeLeft.setVisibility(View.VISIBLE);
				viewHolder.relativeRight.setVisibility(View.GONE);
				
				// A new task starts on every bind of an incoming row. It writes to this ImageView
				// when it finishes, unless the view has been bound to another sender by then.
				viewHolder.imgLeftLogo.setTag(String.valueOf(bean.getFromUid()));
				// execute() uses AsyncTask's default serial executor, so avatar loads for many
				// rows finish one after another.
				new AsyncAddImage(String.valueOf(bean.getFromUid()), bean.getPbusiness(), viewHolder.imgLeftLogo).execute();
				
				viewHolder.txtLeftMsg.setText(bean.getMessage());
				// The listener captures this row's sender uid and business code, which become the
				// profile screen's extras.
				viewHolder.imgLeftLogo.setOnClickListener(new OnImageListener(bean.getFromUid(), bean.getPbusiness()));
			}
			
			// Both long-press listeners are set on every bind. Each captures the text its TextView
			// holds at this moment, which is the current message's text for the visible side.
			viewHolder.txtLeftMsg.setOnLongClickListener(new CopyAndDeleteListener(viewHolder.txtLeftMsg.getText().toString(), bean.getId()));
			viewHolder.txtRightMsg.setOnLongClickListener(new CopyAndDeleteListener(viewHolder.txtRightMsg.getText().toString(), bean.getId()));
			
			// Only the exact string "1" hides the marker; null or any other value shows it.
			if (bean.getSendSuccess() != null && bean.getSendSuccess().equals("1")) {
				viewHolder.imgRightSuccess.setVisibility(View.GONE);
			}
			else {
				viewHolder.imgRightSuccess.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Parses and reformats with the same pattern, which drops trailing characters after a matching
	 * prefix and lets lenient parsing roll over out-of-range fields (a minute field of 60 becomes
	 * the next hour). A parse failure prints a stack trace and returns an empty string.
	 */
	private String convertDate(String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = "";
		try
		{
			Date date = sdf.parse(dateTime);
			strDate = sdf.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return strDate;
	}
	
	class CopyAndDeleteListener implements View.OnLongClickListener {
		private String mMsg;
		private int mId;
		public CopyAndDeleteListener(String msg, int id) {
			mMsg = msg;
			mId = id;
		}
		@Override
		public boolean onLongClick(View v) {
			CopyDeletePopup popup = new CopyDeletePopup(mContext);
			popup.show(v, mMsg, mId);
			// Returning false leaves the long press unconsumed.
			return false;
		}
		
	}
	
	class OnImageListener implements View.OnClickListener {

		private int mId;
		private int mBusiness;
		public OnImageListener(int id, int business) {
			mId = id;
			mBusiness = business;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SyvaRiaPersonInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PERSON_INFO_BASE_ID_KEY", mId);
			intent.putExtra("PERSON_INFO_BUSINESS_KEY", mBusiness);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Holds the subviews of both sides, looked up once per inflated row and kept as the view's
	 * tag.
	 */
	class ViewHolder {
		TextView txtLeftMsg;
		TextView txtRightMsg;
		TextView txtUpdateTime;
		ImageView imgRightSuccess;
		ImageView imgLeftLogo;
		ImageView imgRightLogo;
		RelativeLayout relativeLeft;
		RelativeLayout relativeRight;
	}
	
	/**
	 * Loads one sender's avatar off the UI thread. The varargs passed to doInBackground are
	 * ignored, and every input comes from the constructor.
	 */
	class AsyncAddImage extends AsyncTask<String, Object, Drawable> {
		private ImageView imgView;
		private int mPbussiness;
		private String mId;
		public AsyncAddImage(String id, int pbussiness, ImageView imgView) {
			this.imgView = imgView;
			mPbussiness = pbussiness;
			mId = id;
		}

		/**
		 * 获取用户信息并加载其头像（带软引用缓存）
		 */
		@Override
		protected Drawable doInBackground(String... params) {
			// Runs on a background thread. Only a non-null profile with getResult() == 1 and a
			// non-empty photo name leads to a download; any other case returns null, and the
			// business icon is shown instead.
			UserInfoBean userInfo = DyjBussinessLogic.getInstance().getUserInfo(mId);
			Drawable bm = null;
			if(userInfo != null && userInfo.getResult() == 1) {
				String photoName = userInfo.getPhotoName();
				if (photoName != null && !TextUtils.isEmpty(photoName)) {
					// The URL joins the photo base, the sender id and the photo name, so the cache
					// holds one entry per sender and name, and a new photo name makes a new key.
					String strUrl = "http://photos.example:80/photo/" + mId + File.separator + photoName;
					if (imageCache.containsKey(strUrl)) {
						SoftReference<Drawable> softReference = imageCache.get(strUrl);
						// A key can be present while its referent has been cleared by the
						// collector; a null here triggers a fresh download that replaces the
						// entry.
						bm = softReference.get();
						if (bm == null) {
							try {
								bm = StringTools.readStream(NetTool.getInputStreamFromUrl(strUrl));
								// If readStream returns null, a reference to null is stored, and
								// the next lookup for this URL downloads again.
								imageCache.put(strUrl, new SoftReference<Drawable>(bm));
							} catch (Exception e) {
								
								e.printStackTrace();
							}
						}
					}
					else {
						try {
							bm = StringTools.readStream(NetTool.getInputStreamFromUrl(strUrl));
							imageCache.put(strUrl, new SoftReference<Drawable>(bm));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			
			return bm;
		}

		@Override
		protected void onPostExecute(Drawable bm) {
			// Runs on the UI thread. The tag was set to the same String form of the sender id, so
			// a mismatch means the view now belongs to another sender and the result is dropped.
			if (!mId.equals(imgView.getTag())) {
				return;
			}
			if (bm != null) {
				imgView.setBackgroundDrawable(bm);
			}
			else {
				// Used when no photo could be obtained, keyed by the business code passed to the
				// constructor.
				imgView.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(mPbussiness));
			}
		}

	}

}

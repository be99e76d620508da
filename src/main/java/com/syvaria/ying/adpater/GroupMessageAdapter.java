/*
 * Binds a list of message beans to rows of one layout for a group chat. Rows sent by the logged-in
 * user show a reformatted timestamp, the user's business icon and the text on the right side. For
 * rows from any other sender, only the time is set and the right panel is hidden. getView inflates
 * a row once, keeps its subviews in a ViewHolder stored as the view's tag, and rebinds them
 * whenever the view is reused. Long-pressing the right text opens a copy/delete popup for that
 * message's id.
 */
package com.syvaria.ying.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.CopyDeletePopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GroupMessageAdapter extends BaseAdapter{
	private int mResouceId;
	private LayoutInflater mInflater;
	private List<MessageBean> mMessageBean;
	private Context mContext;
	/**
	 * Read once in the constructor. Each row compares its sender number with this user's lname to
	 * decide whether the message is the user's own, so a user change made after construction is
	 * not seen here.
	 */
	private UserInfoBean userBean;
	public GroupMessageAdapter(Context context, int resouceId,  
            List<MessageBean> messages) {  
		mContext = context;
		userBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		mMessageBean = messages;  
		mResouceId = resouceId;  
		mInflater = (LayoutInflater) context  
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	public int getCount() {
		return mMessageBean.size();
	}

	public Object getItem(int position) {
		return mMessageBean.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the row root's layout params are not resolved
			// against the list.
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.txtRightMsg = (TextView)convertView.findViewById(R.id.txtRightMsg);
			viewHolder.txtUpdateTime = (TextView)convertView.findViewById(R.id.txtUpdateTime);
			viewHolder.imgRightLogo = (ImageView)convertView.findViewById(R.id.imgRightLogo);
			viewHolder.relativeLeft = (RelativeLayout)convertView.findViewById(R.id.relativeLeft);
			viewHolder.relativeRight = (RelativeLayout)convertView.findViewById(R.id.relativeRight);
			convertView.setTag(viewHolder); 
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();  
		}
		
		// Binding happens only for positions inside the list; otherwise the view is returned with
		// whatever it last showed.
		if (mMessageBean.size() > position) {
			MessageBean bean = mMessageBean.get(position);
			viewHolder.txtUpdateTime.setText(convertDate(bean.getUpdateTime()));
			// getSendMobile must be non-null here, because equals is called on it.
			if (bean.getSendMobile().equals(userBean.getLname())) {
				viewHolder.relativeLeft.setVisibility(View.GONE);
				viewHolder.relativeRight.setVisibility(View.VISIBLE);
				viewHolder.imgRightLogo.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(userBean.getPbusiness()));
				viewHolder.txtRightMsg.setText(bean.getMessage());
			}
			else {
				viewHolder.relativeRight.setVisibility(View.GONE);
			}
			
			// The text is read back from the view after setText, so on an own row the popup
			// receives this message's text together with this message's id.
			viewHolder.txtRightMsg.setOnLongClickListener(new CopyAndDeleteListener(viewHolder.txtRightMsg.getText().toString(), bean.getId()));
		}
		
		return convertView;
	}
	
	/**
	 * Parses with the pattern and formats the Date back with the same pattern, which normalizes
	 * the value. Trailing characters after a matching prefix are dropped, and lenient parsing
	 * rolls fields over, so a seconds field of 60 becomes :00 of the next minute. Input that fails
	 * to parse prints a stack trace and yields an empty string. A new formatter is built per call
	 * because SimpleDateFormat holds mutable parse state.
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
			// Returning false reports the long press as not consumed.
			return false;
		}
		
	}
	
	/**
	 * Opens SyvaRiaPersonInfoActivity for the user id and business code given to the constructor.
	 */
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
			// NEW_TASK is needed when mContext is not an Activity. The two extra keys must match
			// what SyvaRiaPersonInfoActivity reads.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PERSON_INFO_BASE_ID_KEY", mId);
			intent.putExtra("PERSON_INFO_BUSINESS_KEY", mBusiness);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Holds the subviews looked up once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView txtUpdateTime;
		TextView txtRightMsg;
		ImageView imgRightLogo;
		RelativeLayout relativeLeft;
		RelativeLayout relativeRight;
	}

}

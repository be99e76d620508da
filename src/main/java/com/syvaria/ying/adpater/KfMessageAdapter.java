/*
 * Binds message beans to rows that each show the stored update time, the message text and the
 * logged-in user's avatar. The avatar comes from PhotoCache when the user has a photo name, and
 * otherwise from the business icon for the user's business code. Rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.PhotoCache;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.util.List;

public class KfMessageAdapter extends BaseAdapter{
	private int mResouceId;
	private LayoutInflater mInflater;
	private List<MessageBean> mMessageBean;
	/**
	 * Read once in the constructor. Every row shows this user's avatar, whoever sent the message.
	 */
	private UserInfoBean userBean;
	public KfMessageAdapter(Context context, int resouceId,  
            List<MessageBean> messages) {  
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
		// The position is used as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.txtRightMsg = (TextView)convertView.findViewById(R.id.txtRightMsg);
			viewHolder.txtUpdateTime = (TextView)convertView.findViewById(R.id.txtUpdateTime);
			viewHolder.imgRightLogo = (ImageView)convertView.findViewById(R.id.imgRightLogo);
			convertView.setTag(viewHolder); 
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();  
		}
		
		// There is no bounds check here, so position must be below the list size or get throws.
		MessageBean bean = mMessageBean.get(position);
		// The time string is shown as stored, without parsing or reformatting.
		viewHolder.txtUpdateTime.setText(bean.getUpdateTime());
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
		return convertView;
	}
	
	class ViewHolder {
		TextView txtUpdateTime;
		TextView txtRightMsg;
		ImageView imgRightLogo;
	}

}

/*
 * Binds MessageBean rows into views that show the id, the message and the update time, with the
 * time rewritten through a fixed pattern. Each row's child views are reused through a ViewHolder
 * kept in the view tag.
 */
package com.syvaria.ying.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.MessageBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class NotifyMessageAdapter extends BaseAdapter {
	private List<MessageBean> mMessageBean;
	private LayoutInflater mInflater;
	private int mResouceId;

	public NotifyMessageAdapter(Context context, int resouceId, List<MessageBean> messages) {
		mMessageBean = messages;
		mResouceId = resouceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {

		return mMessageBean.size();
	}

	@Override
	public Object getItem(int position) {

		return mMessageBean.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row index serves as the id, so ids change when items before a row are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();

			viewHolder.txtId = (TextView) convertView.findViewById(R.id.txtId);
			viewHolder.txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
			viewHolder.txtUpdateTime = (TextView) convertView.findViewById(R.id.txtUpdateTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position must be a valid index into the constructor's list; the bean's values go
		// straight to the views.
		MessageBean bean = mMessageBean.get(position);
		viewHolder.txtId.setText(String.valueOf(bean.getId()));
		viewHolder.txtMsg.setText(bean.getMessage());
		viewHolder.txtUpdateTime.setText(convertDate(bean.getUpdateTime()));
		return convertView;
	}

	/**
	 * Parses with the pattern and formats back with the same pattern. Any text after the seconds
	 * is dropped, and because the format is lenient by default, out-of-range fields roll over: a
	 * minute of 75 becomes the next hour plus 15. A string that fails to parse yields an empty
	 * string.
	 */
	private String convertDate(String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = "";
		try {
			Date date = sdf.parse(dateTime);
			strDate = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strDate;
	}

	class ViewHolder {
		TextView txtId, txtMsg, txtUpdateTime;
	}

}

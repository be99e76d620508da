/*
 * Binds message beans to checkable rows that show the message text and a colored direction label.
 * The checked state is kept per message id in a SparseBooleanArray, so it follows the message
 * rather than the recycled row view. Each toggle is recorded there and then forwarded to the
 * callback with the id and the new state. Rows are reused through a ViewHolder stored as the
 * view's tag.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.callback.IDelHistoryMsgCallback;

import java.util.List;

public class HistoryMsgAdapter extends BaseAdapter{

	private int mResouceId;
	private LayoutInflater mInflater;
	private List<MessageBean> mMessageBean;
	private IDelHistoryMsgCallback mCallBack;
	/**
	 * Maps message id to checked. SparseBooleanArray.get returns false for ids never toggled, so
	 * every row starts unchecked.
	 */
	private SparseBooleanArray mChecked = new SparseBooleanArray();
	public HistoryMsgAdapter(Context context, int resouceId,  
            List<MessageBean> messages, IDelHistoryMsgCallback callBack) {  
		mMessageBean = messages;  
		mResouceId = resouceId;  
		mCallBack = callBack;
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
		// The position is used as the id, so ids are not stable across list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.chkSelect = (CheckBox)convertView.findViewById(R.id.chkSelect);
			viewHolder.txtMsg = (TextView)convertView.findViewById(R.id.txtMsg);
			viewHolder.txtMsgTitle = (TextView)convertView.findViewById(R.id.txtMsgTitle);
			convertView.setTag(viewHolder); 
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();  
		}
		
		MessageBean bean = null;
		// Text and label are set only for positions inside the list.
		if (mMessageBean.size() > position) {
			bean = mMessageBean.get(position);
			viewHolder.txtMsg.setText(bean.getMessage());
			// TextUtils.isEmpty is true for both null and "", so a missing sender number gets the
			// "收:" label in red, and any other value gets "发:" in blue.
			if (TextUtils.isEmpty(bean.getSendMobile())) {
				viewHolder.txtMsgTitle.setText("收:");
				viewHolder.txtMsgTitle.setTextColor(Color.RED);
			}
			else {
				viewHolder.txtMsgTitle.setText("发:");
				viewHolder.txtMsgTitle.setTextColor(Color.BLUE);
			}
		}
		
		// The previous bind's listener is detached first, so a recycled row reports nothing for
		// the previous id, and the box shows the state kept for this row's message.
		viewHolder.chkSelect.setOnCheckedChangeListener(null);
		viewHolder.chkSelect.setChecked(mChecked.get(bean.getId()));
		// A fresh listener on each bind ties later toggles to this row's message id.
		viewHolder.chkSelect.setOnCheckedChangeListener(new CheckBoxSelectListener(bean.getId()));
		return convertView;
	}
	
	class ViewHolder {
		CheckBox chkSelect;
		TextView txtMsg;
		TextView txtMsgTitle;
	}
	
	class CheckBoxSelectListener implements CompoundButton.OnCheckedChangeListener {

		private int mId;
		public CheckBoxSelectListener(int id) {
			mId = id;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The state is stored before the callback runs, so a rebind triggered from the
			// callback already reads the new value.
			mChecked.put(mId, isChecked);
			mCallBack.onClick(mId, isChecked);
		}
		
	}

}

/*
 * Lists StorageBean entries as rows that show the company name, phone, the getCompadv text and the
 * contact. Child views are cached in a ViewHolder stored as the view tag.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.StorageBean;

import java.util.List;

public class TkSearchAdapter extends BaseAdapter {
	private List<StorageBean> mLstResult;
	private LayoutInflater mInflater;
	private int mResouceId;

	public TkSearchAdapter(Context context, int resouceId, List<StorageBean> lstResult) {
		mLstResult = lstResult;
		mResouceId = resouceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return mLstResult.size();
	}

	@Override
	public Object getItem(int position) {

		return mLstResult.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row index serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A view is inflated only when there is none to recycle, and later calls reuse its
			// tagged holder, so the layout given as mResouceId must contain all four ids.
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			
			viewHolder.txtCompany = (TextView) convertView.findViewById(R.id.txtCompany);
			viewHolder.txtPhone = (TextView) convertView.findViewById(R.id.txtPhone);
			viewHolder.txtYs = (TextView) convertView.findViewById(R.id.txtYs);
			viewHolder.txtContact = (TextView) convertView.findViewById(R.id.txtContact);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position must index into the constructor's list; each bean value is set exactly as the
		// getter returns it.
		StorageBean reuslt=mLstResult.get(position);
		viewHolder.txtCompany.setText(reuslt.getCname());
		viewHolder.txtPhone.setText(reuslt.getCTel());
		viewHolder.txtYs.setText(reuslt.getCompadv());
		viewHolder.txtContact.setText(reuslt.getRelater());
		return convertView;
	}

	class ViewHolder {
		TextView txtCompany, txtPhone, txtYs, txtContact;
	}
}

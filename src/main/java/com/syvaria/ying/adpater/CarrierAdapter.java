/*
 * Adapts a list of LogisticsEntity carriers to rows that show each carrier's two names joined by a
 * slash and its entity id. getView inflates resouceId only when no recycled row is given and
 * otherwise reuses the ViewHolder kept in the row's tag, so the layout must contain txtCityName
 * and txtId.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.LogisticsEntity;

import java.util.List;

public class CarrierAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getView read it on each call, so changes appear
	 * once notifyDataSetChanged is called.
	 */
	private List<LogisticsEntity> mCarriers;
	private int mResouceId;
	private LayoutInflater mInflater;

	public CarrierAdapter(Context context, int resouceId,
			List<LogisticsEntity> filterBean) {
		mCarriers = filterBean;
		mResouceId = resouceId;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCarriers.size();
	}

	@Override
	public Object getItem(int position) {
		return mCarriers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.txtCityName = (TextView) convertView
					.findViewById(R.id.txtCityName);
			viewHolder.txtId = (TextView) convertView.findViewById(R.id.txtId);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LogisticsEntity carrier = mCarriers.get(position);

		// Cname and ename are joined with a slash, so A and B give A/B; a null name prints as the
		// text null.
		viewHolder.txtCityName.setText(carrier.getCname() + "/" + carrier.getEname());
		viewHolder.txtId.setText(carrier.getEntityId());

		return convertView;
	}

	class ViewHolder {
		TextView txtCityName;
		TextView txtId;
	}
}

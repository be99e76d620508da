/*
 * Shows each search history entry, a list of strings, as one row with two text fields, reusing
 * child views through a ViewHolder kept in the view tag.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvaria.ying.activity.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private List<List<String>> mLstResult;
	private LayoutInflater mInflater;
	private int mResouceId;

	public SearchHistoryAdapter(Context context, int resouceId, List<List<String>> lstResult) {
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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflating with a null parent means the root layout params of the row layout are not
		// applied.
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			
			viewHolder.txtHistoryTime = (TextView) convertView.findViewById(R.id.txtHistoryTime);
			viewHolder.txtHistoryPort = (TextView) convertView.findViewById(R.id.txtHistoryPort);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each entry must hold at least 11 strings: element 10 goes to the time field and element
		// 9 to the port field, and a shorter list throws IndexOutOfBoundsException.
		List<String> reuslt=mLstResult.get(position);
		viewHolder.txtHistoryTime.setText(reuslt.get(10));
		viewHolder.txtHistoryPort.setText(reuslt.get(9));
		return convertView;
	}

	class ViewHolder {
		TextView txtHistoryTime,txtHistoryPort;
	}
}

/*
 * Renders search results in one of three row layouts, chosen by the gzFlg given at construction.
 * The ZG and TZ tabs share ViewZgHolder but inflate different layouts, PG uses ViewPgHolder and KY
 * uses ViewKyHolder. getView either inflates and tags a new view or casts the tag of a recycled
 * one. It then reads every field it may need from the result's detail map through getValue and
 * writes only the subset the current layout shows. Because the holder type follows from mGzFlg
 * alone, recycled views must come from this same adapter.
 */
package com.syvaria.ying.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.SearchResult;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class SearchResultAdapter extends BaseAdapter {
	private List<SearchResult> mLstResult;
	/**
	 * mGzFlg picks both the layout and the holder. It is read on every getView call and must stay
	 * the value the recycled views were inflated with.
	 */
	private int mResouceId, mGzFlg;
	private Context mContext;
	private LayoutInflater mInflater;

	public SearchResultAdapter(Context context, List<SearchResult> lstResult, int gzFlg) {
		mContext = context;
		mLstResult = lstResult;
		mGzFlg = gzFlg;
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
		ViewKyHolder viewKyHolder = null;
		ViewPgHolder viewPgHolder = null;
		ViewZgHolder viewZgHolder = null;
		if (convertView == null) {
			// ZG and TZ differ only in the inflated layout. Both fill the same eleven views, so
			// both layouts need all of these ids.
			if (mGzFlg == DyjBussinessLogic.TAB_SELECT_ZG || mGzFlg == DyjBussinessLogic.TAB_SELECT_TZ) {
				if (mGzFlg == DyjBussinessLogic.TAB_SELECT_TZ) {
					convertView = mInflater.inflate(R.layout.activity_da_ying_home_search_result_tzg_item, null);
				} else if (mGzFlg == DyjBussinessLogic.TAB_SELECT_ZG) {
					convertView = mInflater.inflate(R.layout.activity_da_ying_home_search_result_zg_item, null);
				}
				viewZgHolder = new ViewZgHolder();
				viewZgHolder.txt20GP = (TextView) convertView.findViewById(R.id.txt20GP);
				viewZgHolder.txt40GP = (TextView) convertView.findViewById(R.id.txt40GP);
				viewZgHolder.txt40HQ = (TextView) convertView.findViewById(R.id.txt40HQ);
				viewZgHolder.txtCgs = (TextView) convertView.findViewById(R.id.txtCgs);
				viewZgHolder.txtDock = (TextView) convertView.findViewById(R.id.txtDock);
				viewZgHolder.txtJg = (TextView) convertView.findViewById(R.id.txtJg);
				viewZgHolder.txtKc = (TextView) convertView.findViewById(R.id.txtKc);
				viewZgHolder.txtHc = (TextView) convertView.findViewById(R.id.txtHc);
				viewZgHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				viewZgHolder.txtGz = (TextView) convertView.findViewById(R.id.txtGz);
				viewZgHolder.txtMt = (TextView) convertView.findViewById(R.id.txtMt);
				convertView.setTag(viewZgHolder);
			} else if (mGzFlg == DyjBussinessLogic.TAB_SELECT_PG) {
				convertView = mInflater.inflate(R.layout.activity_da_ying_home_search_result_pg_item, null);

				viewPgHolder = new ViewPgHolder();
				viewPgHolder.txtLea = (TextView) convertView.findViewById(R.id.txtLea);
				viewPgHolder.txtHea = (TextView) convertView.findViewById(R.id.txtHea);
				viewPgHolder.txtKcJg = (TextView) convertView.findViewById(R.id.txtKcJg);
				viewPgHolder.txtHc = (TextView) convertView.findViewById(R.id.txtHc);
				viewPgHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				convertView.setTag(viewPgHolder);
			} else if (mGzFlg == DyjBussinessLogic.TAB_SELECT_KY) {
				convertView = mInflater.inflate(R.layout.activity_da_ying_home_search_result_ky_item, null);

				viewKyHolder = new ViewKyHolder();
				viewKyHolder.txt20GP = (TextView) convertView.findViewById(R.id.txt20GP);
				viewKyHolder.txt40GP = (TextView) convertView.findViewById(R.id.txt40GP);
				viewKyHolder.txt40HQ = (TextView) convertView.findViewById(R.id.txt40HQ);
				viewKyHolder.txtLea = (TextView) convertView.findViewById(R.id.txtLea);
				viewKyHolder.txtHea = (TextView) convertView.findViewById(R.id.txtHea);
				viewKyHolder.txtCgs = (TextView) convertView.findViewById(R.id.txtCgs);
				viewKyHolder.txtDock = (TextView) convertView.findViewById(R.id.txtDock);
				viewKyHolder.txtHb = (TextView) convertView.findViewById(R.id.txtHb);
				viewKyHolder.txtHc = (TextView) convertView.findViewById(R.id.txtHc);
				viewKyHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
				convertView.setTag(viewKyHolder);
			}
		} else {
			// The cast trusts that the recycled view was tagged by this adapter under the same
			// flag; a tag of another holder type would throw ClassCastException.
			if (mGzFlg == DyjBussinessLogic.TAB_SELECT_ZG || mGzFlg == DyjBussinessLogic.TAB_SELECT_TZ) {
				viewZgHolder = (ViewZgHolder) convertView.getTag();
			} else if (mGzFlg == DyjBussinessLogic.TAB_SELECT_PG) {
				viewPgHolder = (ViewPgHolder) convertView.getTag();
			} else if (mGzFlg == DyjBussinessLogic.TAB_SELECT_KY) {
				viewKyHolder = (ViewKyHolder) convertView.getTag();
			}
		}
		SearchResult reuslt = mLstResult.get(position);
		// A new builder is made on each call and each branch appends to it only once, so the date
		// range text never carries text over from a previous row.
		StringBuilder strBuild = new StringBuilder();
		// Every value comes through getValue, so a missing or empty key reads as an empty string
		// and the length checks and concatenations below never see null. Keys such as Heavey and
		// dockename are matched exactly as written.
		String C20GP = getValue("C20GP", reuslt.getDetailInfo());
		String C40GP = getValue("C40GP", reuslt.getDetailInfo());
		String C40HQ = getValue("C40HQ", reuslt.getDetailInfo());
		String Light = getValue("Light", reuslt.getDetailInfo());
		String Heavey = getValue("Heavey", reuslt.getDetailInfo());
		String schbeginend = getValue("schbeginend", reuslt.getDetailInfo());
		String carrierename = getValue("carrierename", reuslt.getDetailInfo());
		String Range = getValue("Range", reuslt.getDetailInfo());
		String ValidBegin = getValue("ValidBegin", reuslt.getDetailInfo());
		String ValidEnd = getValue("ValidEnd", reuslt.getDetailInfo());
		String orderType = getValue("orderType", reuslt.getDetailInfo());
		String SchBegin = getValue("SchBegin", reuslt.getDetailInfo());
		String SchEnd = getValue("SchEnd", reuslt.getDetailInfo());
		String VIAename = getValue("VIAename", reuslt.getDetailInfo());
		String vocname = getValue("vocname", reuslt.getDetailInfo());
		String dockName = getValue("dockename", reuslt.getDetailInfo());
		if (mGzFlg == DyjBussinessLogic.TAB_SELECT_ZG || mGzFlg == DyjBussinessLogic.TAB_SELECT_TZ) {
			viewZgHolder.txt20GP.setText(C20GP);
			viewZgHolder.txt40GP.setText(C40GP);
			viewZgHolder.txt40HQ.setText(C40HQ);
			viewZgHolder.txtCgs.setText(carrierename);
			// txtDock shows the VIAename value, while the dockename value goes to txtMt below.
			viewZgHolder.txtDock.setText(VIAename);
			viewZgHolder.txtJg.setText(SchBegin);
			viewZgHolder.txtKc.setText(SchEnd);
			// Range gets the character 天 appended: 7 shows as 7天, and a missing value shows 天
			// alone.
			viewZgHolder.txtHc.setText(new StringBuilder(String.valueOf(Range)).append("天").toString());
			// Each bound is cut to its first 10 characters and the two are joined with ~. A bound
			// shorter than 10 characters, including a missing one, becomes empty, so two missing
			// bounds show just ~.
			viewZgHolder.txtDate.setText(strBuild.append(ValidBegin.length() >= 10 ? ValidBegin.substring(0, 10) : "")
					.append("~").append(ValidEnd.length() >= 10 ? ValidEnd.substring(0, 10) : "").toString());
			viewZgHolder.txtMt.setText(dockName);
			// Only the TZ layout fills txtGz; on ZG rows it keeps whatever the layout gives it.
			if (mGzFlg == DyjBussinessLogic.TAB_SELECT_TZ) {
				viewZgHolder.txtGz.setText(vocname);
			}
		} else if (mGzFlg == DyjBussinessLogic.TAB_SELECT_PG) {
			viewPgHolder.txtLea.setText(Light);
			viewPgHolder.txtHea.setText(Heavey);
			// PG shows the combined schbeginend value instead of separate SchBegin and SchEnd
			// fields.
			viewPgHolder.txtKcJg.setText(schbeginend);
			viewPgHolder.txtHc.setText(new StringBuilder(String.valueOf(Range)).append("天").toString());
			viewPgHolder.txtDate.setText(strBuild.append(ValidBegin.length() >= 10 ? ValidBegin.substring(0, 10) : "")
					.append("~").append(ValidEnd.length() >= 10 ? ValidEnd.substring(0, 10) : "").toString());
		} else if (mGzFlg == DyjBussinessLogic.TAB_SELECT_KY) {
			viewKyHolder.txt20GP.setText(C20GP);
			viewKyHolder.txt40GP.setText(C40GP);
			viewKyHolder.txt40HQ.setText(C40HQ);
			viewKyHolder.txtLea.setText(Light);
			viewKyHolder.txtHea.setText(Heavey);
			// KY shows SchBegin after passing it through StringTools.getDate, while ZG and TZ rows
			// show SchBegin and SchEnd as given.
			viewKyHolder.txtHb.setText(StringTools.getDate(SchBegin));
			viewKyHolder.txtCgs.setText(carrierename);
			viewKyHolder.txtDock.setText(VIAename);
			viewKyHolder.txtHc.setText(new StringBuilder(String.valueOf(Range)).append("天").toString());
			viewKyHolder.txtDate.setText(strBuild.append(ValidBegin.length() >= 10 ? ValidBegin.substring(0, 10) : "")
					.append("~").append(ValidEnd.length() >= 10 ? ValidEnd.substring(0, 10) : "").toString());
		}
		if (orderType == null) {
			orderType = "0";
		}
		if (orderType.equals("1")) {
		} else {
			if (orderType.equals("2")) {
			}
		}
		return convertView;
	}

	/**
	 * Returns the map's value for key, or an empty string when the key is absent or maps to null
	 * or an empty string. The map itself must not be null.
	 */
	private String getValue(String key, Map<String, String> map) {
		String value = map.get(key);
		if (value == null || TextUtils.isEmpty(value)) {
			value = "";
		}
		return value;
	}

	/**
	 * Holder shared by the ZG and TZ layouts; txtGz is written only for TZ.
	 */
	class ViewZgHolder {
		TextView txt20GP, txt40GP, txt40HQ, txtCgs, txtDock, txtJg, txtKc, txtHc, txtDate, txtGz, txtMt;
	}

	class ViewPgHolder {
		TextView txtLea, txtHea, txtKcJg, txtHc, txtDate;
	}

	/**
	 * Holder for KY rows; txtHb gets the processed SchBegin value, and there is no separate SchEnd
	 * field.
	 */
	class ViewKyHolder {
		TextView txt20GP, txt40GP, txt40HQ, txtLea, txtHea, txtCgs, txtDock, txtHb, txtHc, txtDate;
	}

}

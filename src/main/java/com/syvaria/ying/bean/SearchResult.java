package com.syvaria.ying.bean;

import java.util.HashMap;
import java.util.Map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 运价查询结果bean，每个子节点的标签名与内容放在detailInfo里
 * 
 */
public class SearchResult implements Parcelable {

	/**
	 * Never null: the adapter reads it without a check, and an item without child tags never
	 * calls setDetailInfo.
	 */
	private Map<String, String> detailInfo = new HashMap<String, String>();

	public Map<String, String> getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(Map<String, String> detailInfo) {
		this.detailInfo = detailInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeMap keeps null values; createFromParcel reads them back with readHashMap.
		dest.writeMap(detailInfo);
	}

	public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {

		@Override
		public SearchResult[] newArray(int size) {
			return new SearchResult[size];
		}

		@SuppressWarnings("unchecked")
		@Override
		public SearchResult createFromParcel(Parcel in) {
			SearchResult bean = new SearchResult();
			bean.setDetailInfo(in.readHashMap(SearchResult.class.getClassLoader()));
			return bean;
		}
	};

}

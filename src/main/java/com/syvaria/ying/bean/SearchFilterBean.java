/*
 * Holds the filter and paging settings for a search: search type, follow flag, five
 * LogisticsEntity selections (origin, destination, route, carrier and rate type), page index and
 * size, sort field, sort direction and a history time. Every value is a String or a nested entity,
 * and the defaults are set in the field initialisers. It is Parcelable: writeToParcel writes two
 * strings, then the five entities through writeParcelable, then five strings, and CREATOR reads
 * them back in the same order. A new bean sent and read back unchanged gives searchType 0,
 * pageIndex 0, pageSize 5 and dir 1, with gzFlg, sort, historyTime and all five entities null.
 */
package com.syvaria.ying.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索的时候筛选条件bean
 * 
 * 
 */
public class SearchFilterBean implements Parcelable{

	/**
	 * Defaults to 0, but createFromParcel overwrites it with whatever was written, null included.
	 */
	private String searchType = "0";// 0:普通查询 1：查询全部
	private String gzFlg;// 0:取消关注 1：关注
	/**
	 * Each nested entity crosses a parcel through LogisticsEntity's own writer, so only its id,
	 * names and key3Code survive; its order number, category and gzType come back as 0.
	 */
	private LogisticsEntity polId;// 始发港
	private LogisticsEntity podId;// 目的港
	private LogisticsEntity route;// 航线
	private LogisticsEntity carrier;// 公司
	private LogisticsEntity tzType;// 运价类型
	/**
	 * Page index and size are numeric strings with defaults 0 and 5; the bean does no parsing or
	 * range check, so a caller stepping through pages must convert, increment and store the index
	 * back.
	 */
	private String pageIndex = "0";// 数据体中第几组数据
	private String pageSize = "5";// 分页条数
	private String sort;// 排序字段
	/**
	 * Direction defaults to 1, which the existing note gives as ascending; it is stored as text.
	 */
	private String dir = "1";// 排序方式（0，递减 1，递增）
	/**
	 * No default, so it stays null until set and parcels as null.
	 */
	private String historyTime;

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getGzFlg() {
		return gzFlg;
	}

	public void setGzFlg(String gzFlg) {
		this.gzFlg = gzFlg;
	}

	public LogisticsEntity getPolId() {
		return polId;
	}

	public void setPolId(LogisticsEntity polId) {
		this.polId = polId;
	}

	public LogisticsEntity getPodId() {
		return podId;
	}

	public void setPodId(LogisticsEntity podId) {
		this.podId = podId;
	}

	public LogisticsEntity getRoute() {
		return route;
	}

	public void setRoute(LogisticsEntity route) {
		this.route = route;
	}

	public LogisticsEntity getCarrier() {
		return carrier;
	}

	public void setCarrier(LogisticsEntity carrier) {
		this.carrier = carrier;
	}

	public LogisticsEntity getTzType() {
		return tzType;
	}

	public void setTzType(LogisticsEntity tzType) {
		this.tzType = tzType;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(searchType);
		dest.writeString(gzFlg);
		// writeParcelable records the concrete class with each entity and also accepts null, so an
		// unset filter entity comes back as null.
		dest.writeParcelable(polId, flags);
		dest.writeParcelable(podId, flags);
		dest.writeParcelable(route, flags);
		dest.writeParcelable(carrier, flags);
		dest.writeParcelable(tzType, flags);
		dest.writeString(pageIndex);
		dest.writeString(pageSize);
		dest.writeString(sort);
		dest.writeString(dir);
		dest.writeString(historyTime);
	}
	public static final Parcelable.Creator<SearchFilterBean> CREATOR = new Creator<SearchFilterBean>() {
		
		@Override
		public SearchFilterBean[] newArray(int size) {
			return new SearchFilterBean[size];
		}
		
		@Override
		public SearchFilterBean createFromParcel(Parcel in) {
			SearchFilterBean bean = new SearchFilterBean();
			// Reads in the same order as writeToParcel; the five entities must stay between gzFlg
			// and pageIndex.
			bean.setSearchType(in.readString());
			bean.setGzFlg(in.readString());
			// LogisticsEntity's class loader is passed in so readParcelable can find that class's
			// CREATOR when rebuilding each entity.
			bean.setPolId(in.readParcelable(LogisticsEntity.class.getClassLoader()));
			bean.setPodId(in.readParcelable(LogisticsEntity.class.getClassLoader()));
			bean.setRoute(in.readParcelable(LogisticsEntity.class.getClassLoader()));
			bean.setCarrier(in.readParcelable(LogisticsEntity.class.getClassLoader()));
			bean.setTzType(in.readParcelable(LogisticsEntity.class.getClassLoader()));
			bean.setPageIndex(in.readString());
			bean.setPageSize(in.readString());
			bean.setSort(in.readString());
			bean.setDir(in.readString());
			bean.setHistoryTime(in.readString());
			return bean;
		}
	};

}

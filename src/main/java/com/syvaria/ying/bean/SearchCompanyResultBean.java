/*
 * Holds one company search result as eleven String fields, ids and type codes included, so no
 * number parsing happens here. It is Parcelable: writeToParcel writes the fields in declaration
 * order, and CREATOR reads them back in that same order into a new bean through the setters. Null
 * fields pass through writeString and readString as null. Because order is the only link between
 * writer and reader, adding a field means adding it at the same position in both methods.
 */
package com.syvaria.ying.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询公司返回结果bean
 * 
 */
public class SearchCompanyResultBean implements Parcelable {

	/**
	 * Kept as a String, like every other field here, so callers parse it themselves when they need
	 * a number.
	 */
	private String id;
	private String contacts;
	private String cType;
	private String cName;
	private String pCity;
	private String pInfo;
	private String pBussiness;
	private String phone;
	private String pintroduction;
	private String pLogo;
	private String updateTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	/**
	 * Getters and setters for fields beginning with a lower-case letter followed by a capital,
	 * such as cType, keep that lower-case letter after get or set.
	 */
	public String getcType() {
		return cType;
	}
	public void setcType(String cType) {
		this.cType = cType;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}
	public String getpCity() {
		return pCity;
	}
	public void setpCity(String pCity) {
		this.pCity = pCity;
	}
	public String getpInfo() {
		return pInfo;
	}
	public void setpInfo(String pInfo) {
		this.pInfo = pInfo;
	}
	public String getpBussiness() {
		return pBussiness;
	}
	public void setpBussiness(String pBussiness) {
		this.pBussiness = pBussiness;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPintroduction() {
		return pintroduction;
	}
	public void setPintroduction(String pintroduction) {
		this.pintroduction = pintroduction;
	}
	public String getpLogo() {
		return pLogo;
	}
	public void setpLogo(String pLogo) {
		this.pLogo = pLogo;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the contract with createFromParcel; a field written here but not
		// read there shifts every later field.
		dest.writeString(id);
		dest.writeString(contacts);
		dest.writeString(cType);
		dest.writeString(cName);
		dest.writeString(pCity);
		dest.writeString(pInfo);
		dest.writeString(pBussiness);
		dest.writeString(phone);
		dest.writeString(pintroduction);
		dest.writeString(pLogo);
		dest.writeString(updateTime);
	}
	public static final Creator<SearchCompanyResultBean> CREATOR = new Creator<SearchCompanyResultBean>() {
		
		@Override
		public SearchCompanyResultBean[] newArray(int size) {
			// Returns a sized array of nulls, as Android needs when it rebuilds arrays of this
			// type.
			return new SearchCompanyResultBean[size];
		}
		
		@Override
		public SearchCompanyResultBean createFromParcel(Parcel in) {
			// Reads the fields in the same order as writeToParcel: id first, updateTime last.
			SearchCompanyResultBean bean = new SearchCompanyResultBean();
			bean.setId(in.readString());
			bean.setContacts(in.readString());
			bean.setcType(in.readString());
			bean.setcName(in.readString());
			bean.setpCity(in.readString());
			bean.setpInfo(in.readString());
			bean.setpBussiness(in.readString());
			bean.setPhone(in.readString());
			bean.setPintroduction(in.readString());
			bean.setpLogo(in.readString());
			bean.setUpdateTime(in.readString());
			return bean;
		}
	};

}

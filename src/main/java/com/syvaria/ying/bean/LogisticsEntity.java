/*
 * Holds one code-table entry with an id, Chinese and English names, a display order, a category, a
 * unique key and a follow flag, and can cross Android process or component boundaries as a
 * Parcelable. writeToParcel writes the four strings entityId, cname, ename and key3Code in that
 * order, and CREATOR reads them back in the same order into a new instance. toString builds the
 * label used wherever the entity is shown as text. SearchFilterBean nests five of these, so its
 * parcelling goes through the same four-string path.
 */
package com.syvaria.ying.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询码表bean
 * 
 */
public class LogisticsEntity implements Parcelable {
	

	/**
	 * 码表id
	 */
	private String entityId;
	
	/**
	 *  机场或港口，船公司，舱位，运价类型等的中文名字。
	 */
	private String cname;
	
	/**
	 *  机场或港口，船公司，舱位，运价类型等的英文名字
	 */
	private String ename;
	
	/**
	 * 显示顺序 （1,1.2,1.3）
	 */
	private int orderNumber;
	
	/**
	 *  航线还是机场港口管点
	 */
	private int entityCategory;
	
	/**
	 * 全球唯一 唯一的英文键值
	 */
	private String key3Code;
	
	/**
	 * 告诉后台，操作为关注还是取消关注
	 */
	
	private int gzType;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
	
	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getEntityCategory() {
		return entityCategory;
	}

	public void setEntityCategory(int entityCategory) {
		this.entityCategory = entityCategory;
	}

	public String getKey3Code() {
		return key3Code;
	}

	public void setKey3Code(String key3Code) {
		this.key3Code = key3Code;
	}

	public int getGzType() {
		return gzType;
	}

	public void setGzType(int gzType) {
		this.gzType = gzType;
	}
	@Override
	public int describeContents() {		
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these four strings cross the parcel, in this order; orderNumber, entityCategory and
		// gzType are not written, so a copy rebuilt by CREATOR has them at 0.
		dest.writeString(entityId);
		dest.writeString(cname);
		dest.writeString(ename);
		dest.writeString(key3Code);
	}
	
	public static final Parcelable.Creator<LogisticsEntity> CREATOR = new Creator<LogisticsEntity>() {
		@Override
		public LogisticsEntity[] newArray(int size) {
			return null;
		}
		@Override
		public LogisticsEntity createFromParcel(Parcel source) {
			// Reads the strings in exactly the order writeToParcel wrote them; swapping any two
			// lines here or there would put ids into name fields without raising any error.
			LogisticsEntity c = new LogisticsEntity();
			c.setEntityId(source.readString());
			c.setCname(source.readString());
			c.setEname(source.readString());
			c.setKey3Code(source.readString());
			return c;
		}
	};

	@Override
	public String toString() {
		// The initial empty string is always replaced: with both names present the result is
		// cname/ename, so cname X and ename Y give X/Y; otherwise it is cname alone, which is null
		// when cname is null.
		String entityName = "";
		if(cname!=null&&ename!=null){
			entityName = this.cname+"/"+this.ename;
		}else{
			entityName = this.cname;
		}
		return entityName;
	}

}

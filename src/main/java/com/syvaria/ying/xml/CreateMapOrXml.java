/*
 * Turns parallel key/value string arrays into a map or a flat XML request body, and serializes a
 * list of message beans into an Items XML envelope. Both XML builders put the same data-contract
 * namespace on the root and escape element text with TextUtils.htmlEncode, while tag and root
 * names are inserted as given. The isNull overloads turn bean fields into text, mapping a null
 * string to empty and an int to its decimal form, so createTag never receives null.
 */
package com.syvaria.ying.xml;

import android.text.TextUtils;

import com.syvaria.ying.bean.MsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@function:数据转换，将key/value转换为Map或xml类型
 *@param:key,value两个数据都是字符串数组，xml只有标签值，没有属性值
 */
public class CreateMapOrXml{
	
	/**
	 * Tag names for each message, in output order. Index i pairs with the i-th createTag call in
	 * getMsgXml, so reordering here changes which getter fills which tag.
	 */
	private static final String[] MSG_TAB = new String[]{"carriername","cname","connecttype","contact","ctype","datano","fid","fromcid","fromuid","gzname","id","isreaded","keyid","message","phone","podname","polname","plogo","routename","sendtype","tocid","touid","updatetime"};
	
	/**
	 * Pairs key[i] with value[i] by index; the loop runs over key.length, so value needs at least
	 * as many entries. A duplicate key keeps its last value. Returns null, not an empty map, when
	 * either array is null.
	 */
	public static Map<String, String> getMapData(String[] key,String[] value){
		Map<String, String> params = null;
		if (key != null && value != null) {
			params = new HashMap<String, String>();
			for (int i = 0; i < key.length; i++) {
				params.put(key[i], value[i]);
			}
			return params;
		}
		return params;
	}
	
	/**
	 * Builds <xmlName xmlns=...><k>v</k>...</xmlName>, each value escaped. For example, keys {"a"} and
	 * values {"1 & 2"} give one <a>1 &amp; 2</a> element. Returns an empty string when either array is null.
	 */
	public static String getRequestXml(String[] key, String[] value,String xmlName){
		StringBuffer sbXml = new StringBuffer();
		if (key != null && value != null) {
			sbXml.append("<"+xmlName);
			sbXml.append(" xmlns=\"http://schemas.datacontract.org/2004/07/WcfRestService\">");
			for (int i = 0; i < key.length; i++) {
				// String.valueOf turns a null value[i] into the text "null" instead of throwing.
				sbXml.append("<"+key[i]+">"+TextUtils.htmlEncode(String.valueOf(value[i]))+"</"+key[i]+">");
			}
			sbXml.append("</"+xmlName+">");
		}
		return sbXml.toString();
	}
	
	
	/**
	 * Output is <xmlName xmlns=...><Items>, then one subXmlName element per bean holding 23 tags,
	 * then </Items></xmlName>; an empty list gives the envelope with an empty Items element.
	 * msgBean must not be null. Adding a field means adding a name to MSG_TAB and a createTag line
	 * that uses the same index.
	 */
	public static String getMsgXml(List<MsgBean> msgBean,String xmlName,String subXmlName){
		StringBuffer sbXml = new StringBuffer();
		sbXml.append("<"+xmlName);
		sbXml.append(" xmlns=\"http://schemas.datacontract.org/2004/07/WcfRestService\">");
		int iCount = msgBean.size();
		sbXml.append("<Items>");
		for(int i=0;i<iCount;i++){
			MsgBean mBean = msgBean.get(i);
			sbXml.append("<"+subXmlName);
			sbXml.append(">");
			createTag(sbXml,MSG_TAB[0],isNull(mBean.getCarriername()));
			createTag(sbXml,MSG_TAB[1],isNull(mBean.getCname()));
			createTag(sbXml,MSG_TAB[2],isNull(mBean.getConnectType()));
			createTag(sbXml,MSG_TAB[3],isNull(mBean.getContact()));
			createTag(sbXml,MSG_TAB[4],isNull(mBean.getCtype()));
			createTag(sbXml,MSG_TAB[5],isNull(mBean.getDataNo()));
			createTag(sbXml,MSG_TAB[6],isNull(mBean.getFid()));
			createTag(sbXml,MSG_TAB[7],isNull(mBean.getFromCid()));
			createTag(sbXml,MSG_TAB[8],isNull(mBean.getFromuid()));
			createTag(sbXml,MSG_TAB[9],isNull(mBean.getGzname()));
			createTag(sbXml,MSG_TAB[10],isNull(mBean.getId()));
			createTag(sbXml,MSG_TAB[11],isNull(mBean.getIsReaded()));
			createTag(sbXml,MSG_TAB[12],isNull(mBean.getKey()));
			createTag(sbXml,MSG_TAB[13],isNull(mBean.getMessage()));
			createTag(sbXml,MSG_TAB[14],isNull(mBean.getPhone()));
			createTag(sbXml,MSG_TAB[15],isNull(mBean.getPodname()));
			createTag(sbXml,MSG_TAB[16],isNull(mBean.getPolname()));
			createTag(sbXml,MSG_TAB[17],isNull(mBean.getPlogo()));
			createTag(sbXml,MSG_TAB[18],isNull(mBean.getRoutename()));
			createTag(sbXml,MSG_TAB[19],isNull(mBean.getSendType()));
			createTag(sbXml,MSG_TAB[20],isNull(mBean.getToCid()));
			createTag(sbXml,MSG_TAB[21],isNull(mBean.getToUid()));
			createTag(sbXml,MSG_TAB[22],isNull(mBean.getUpdatetime()));
			sbXml.append("</"+subXmlName+">");
		}
		sbXml.append("</Items>");
		sbXml.append("</"+xmlName+">");
		return sbXml.toString();
	}
	
	/**
	 * Only the value is escaped. The value must be non-null, which every call in getMsgXml ensures
	 * by wrapping it in isNull.
	 */
	private static void createTag(StringBuffer sb,String key,String value){
		sb.append("<"+key+">");
		sb.append(TextUtils.htmlEncode(value));
		sb.append("</"+key+">");
	}
	
	/**
	 * Gives the decimal text of any int, for example 0 becomes "0", so an int field never produces
	 * an empty element.
	 */
	public static String isNull(int value){
		return String.valueOf(value);
	}
	
	/**
	 * A null field becomes "", so createTag emits an empty element such as <phone></phone>.
	 */
	public static String isNull(String value){
		if(value==null){
			return "";
		}
		return value;
	}
	
}

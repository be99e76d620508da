/*
 * Mutable tree node filled by DXWXmlParser, holding a tag name, trimmed text content, child nodes
 * in the order they were added, and an attribute map. The child list and attribute map are created
 * on the first add. Reading through getChildNode, getAttributeVal and getAttributeCount gives an
 * empty list, null and 0 for a node that has none.
 */
package com.syvaria.ying.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 解析后的xml节点模型
 * 
 */
public class DXWXmlNode {
	
	private String tagName;
	private String content;
	private List<DXWXmlNode> childNode;
	private Map<String,String> attribute;

	
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The empty list returned for a childless node is immutable, so children must be added through
	 * addChild and not through this list.
	 */
	public List<DXWXmlNode> getChildNode() {
		return childNode == null ? Collections.<DXWXmlNode> emptyList() : childNode;
	}

	public void setChildNode(List<DXWXmlNode> childNode) {
		this.childNode = childNode;
	}

	/** xml解析器使用的方法, 向一个xml节点添加子节点 */
	public void addChild(DXWXmlNode currentNode) {
		if(childNode==null){
			childNode=new ArrayList<DXWXmlNode>();
		}
		childNode.add(currentNode);
	}

	/** xml解析器使用的方法,给节点添加属性 */
	public void addAttribute(String attrName, String attrVal) {
		if(attribute==null){
			attribute=new HashMap<String,String>();
		}
		// A repeated attribute name overwrites the earlier value.
		attribute.put(attrName, attrVal);
	}

	/** 获得该节点某个属性的值 */
	public String getAttributeVal(String attrName) {
		return attribute == null ? null : attribute.get(attrName);
	}
	
	/** 获得属性个数 */
	public int getAttributeCount(){
		return attribute == null ? 0 : attribute.size();
	}
	
}

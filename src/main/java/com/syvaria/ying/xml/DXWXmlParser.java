/*
 * Parses a UTF-8 XML stream with an XmlPullParser into a tree of DXWXmlNode objects. It returns,
 * in document order, every element whose tag name appears in the tags array given to the
 * constructor. A stack of open elements links each new element to its parent, and the returned
 * nodes keep their full subtrees, so callers read nested children from them. Closing the stream is
 * left to the caller, as DYJXmlDetail does.
 */
package com.syvaria.ying.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *@function xml文件解析器
 * 
 * 
 */
public class DXWXmlParser {

	private String[] tags = null;

	/**
	 * @category 构造方法
	 * @param tags
	 *            需要收集的xml标签序列
	 */
	public DXWXmlParser(String[] tags) {
		// tags is checked against every start tag; an empty array makes parse return an empty
		// list.
		if (tags == null)
			throw new NullPointerException("param tags can not be null");
		this.tags = tags;
	}

	/**
	 * 解析输入流，返回标签名属于tags的所有节点
	 * 
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public List<DXWXmlNode> parse(InputStream source) throws XmlPullParserException, IOException {
		// 将所有标签内包含的内容依照标签对应排序
		List<DXWXmlNode> list = new ArrayList<DXWXmlNode>();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(source, "UTF-8");
		String currentTag = null;
		DXWXmlNode currentNode = null;
		Stack<DXWXmlNode> stack = new Stack<DXWXmlNode>();
		
		for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			switch (eventType) {
			case XmlPullParser.START_TAG:// 打开标签
				currentTag = parser.getName();
				
				currentNode = new DXWXmlNode(); 
				currentNode.setTagName(currentTag);
				// The root element finds an empty stack and so gets no parent.
				if(!stack.isEmpty())
				{//将该节点添加到上一个节点中
					DXWXmlNode node = stack.peek();
					node.addChild(currentNode);
				}
				stack.push(currentNode);
				
				// A name listed twice in tags adds the same node to the result twice.
				for (String tag : tags) {
					if (tag.equals(currentTag)) {
						list.add(currentNode);	
					}
				}
				int attrCount = parser.getAttributeCount();
				for(int i=0;i<attrCount;i++){
					currentNode.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				
				break;
			case XmlPullParser.END_TAG:// 关闭标签
				//当节点关闭时弹出
				stack.pop();
				break;
			case XmlPullParser.TEXT:// 标签间的文本数据内容
				// currentNode is the most recently started element, not the innermost open one.
				// For <a><b>x</b>y</a>, b ends with content "xy" and a keeps null content.
				if(currentNode!=null)
				{
					String content=currentNode.getContent();
					// Each text chunk is trimmed before it is appended, so whitespace-only text
					// between tags adds nothing.
					String text=parser.getText().trim();
					if(content==null)
						currentNode.setContent(text);
					else
						currentNode.setContent(content.concat(text));
				}
				break;
			case XmlPullParser.END_DOCUMENT:// 文档结束
				source.close();
				break;
			default:
				break;
			}
		}
		return list;
	}
}

/*
 * Reads an asset XML file, takes the first element whose name is tag, and turns each of its direct
 * children into a DetailItem. Each item takes the child's name, value and sort attributes, in
 * document order. Returns null when the asset cannot be opened or parsed; those errors are printed
 * and then swallowed.
 */
package com.syvaria.ying.xml;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class DYJXmlDetail {
	
	private List<DetailItem> items;
	
	public List<DetailItem> getItems() {
		return items;
	}

	public void setItems(List<DetailItem> items) {
		this.items = items;
	}

	public static class DetailItem {
		public String name;
		public String value;
		public String sortKey;
	}

	public static DYJXmlDetail configFromXml(Context context, String fileName, String tag)
	{
		InputStream is = null;
		List<DXWXmlNode> nodes = null;
		List<DetailItem> items = new ArrayList<DetailItem>();
		//定义解析方案（可以同时解析多个节点）
		DXWXmlParser dxwp = new DXWXmlParser(new String[]{tag});
		try {
			is = context.getAssets().open(fileName);
			//调用解析方法
			nodes = dxwp.parse(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here whether or not parsing succeeded, since parse does not
			// close it.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// nodes stays null only when opening or parsing threw. The file must contain at least one
		// element named tag, because nodes.get(0) is read without a size check.
		if (nodes != null)
		{
			// 第一个匹配节点的子节点属性 name/value/sort 组成明细项
			DXWXmlNode firstNode = nodes.get(0);
			List<DXWXmlNode> childNodes = firstNode.getChildNode();
			DetailItem item = null;
			// Only direct children become items and deeper descendants are ignored; a matching
			// element with no children yields an empty item list, not null.
			for (DXWXmlNode node : childNodes) {
				item = new DetailItem();
				// A missing attribute leaves the field null, since getAttributeVal returns null
				// for absent names.
				item.name = node.getAttributeVal("name");
				item.value = node.getAttributeVal("value");
				item.sortKey = node.getAttributeVal("sort");
				items.add(item);
			}
			DYJXmlDetail config = new DYJXmlDetail();
			config.setItems(items);
			return config;
		}
		return null;
	}
}

// Stand-in for the pay SDK's XML reply data (the billing SDK is not served by any registry): the
// text of each element under the root, by element name.
package com.talvatia.pay.http;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class XmlNodeData {

	private final Map<String, String> values = new HashMap<String, String>();

	/** 无法解析时为空 */
	public static XmlNodeData parse(String xml) {
		XmlNodeData data = new XmlNodeData();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			String name = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					name = parser.getDepth() > 1 ? parser.getName() : null;
					if (name != null) {
						data.values.put(name, "");
					}
				} else if (type == XmlPullParser.TEXT && name != null) {
					data.values.put(name, data.values.get(name) + parser.getText());
				} else if (type == XmlPullParser.END_TAG) {
					name = null;
				}
			}
		} catch (Exception e) {
			data.values.clear();
		}
		return data;
	}

	/** 元素文本，没有该元素时为 null */
	public Object get(String name) {
		return values.get(name);
	}
}

/*
 * Stand-in (stubs/) for the plist parser library the app was written against, which no registry
 * serves. Only the members the app calls are here; the XML parsing is handed on to dd-plist.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.XMLPropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.InputStream;
import java.util.Map;

/**
 * Parses a plist stream and hands its root element to the handler set with setHandler.
 */
public class PListXMLParser {

	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public void parse(InputStream stream) throws Exception {
		handler.setPlist(new PList(convert(XMLPropertyListParser.parse(stream))));
	}

	private static PListObject convert(NSObject object) {
		if (object instanceof NSArray) {
			Array array = new Array();
			for (NSObject element : ((NSArray) object).getArray()) {
				array.add(convert(element));
			}
			return array;
		}
		if (object instanceof NSDictionary) {
			Dict dict = new Dict();
			for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
				dict.getConfigMap().put(entry.getKey(), convert(entry.getValue()));
			}
			return dict;
		}
		String value = object.toJavaObject().toString();
		return new com.longevitysoft.android.xml.plist.domain.String(value.isEmpty() ? null : value);
	}
}

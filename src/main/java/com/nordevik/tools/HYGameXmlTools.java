/*
 * Reads the trimmed text of the first element with a given tag name from an XML file in the app's
 * assets.
 */
package com.nordevik.tools;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * 读取assets中的xml配置
 */
public class HYGameXmlTools {
	/**
	 * @return 元素key的文本，文件或元素不存在时返回null
	 */
	public static String readXmlMsg(Context context, String file, String key) {
		try (InputStream in = context.getAssets().open(file)) {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName(key);
			// Only the first match counts; two elements with the same tag return the first one's
			// text. Any failure, including a missing file, is logged and returns null.
			return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
		} catch (Exception e) {
			Log.e("kxd", "readXmlMsg " + file + ": " + e);
			return null;
		}
	}
}

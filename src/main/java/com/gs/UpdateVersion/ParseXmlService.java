/*
 * Reads an XML stream into a map from the name of each top-level child element to its trimmed
 * text; parse errors are thrown to the caller, and the stream is not closed here.
 */
package com.gs.UpdateVersion;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析服务器上的版本文件：根元素下每个子元素的名字和文字
 * （versionCode、updatetype、loadUrl、fileName）。
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream);
		NodeList childNodes = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			// Whitespace text and comments between elements are skipped, and only element children
			// become keys; nested elements contribute only their text through getTextContent.
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;
				// A repeated name keeps the last value: of two versionCode elements, the second
				// one's text remains, and " 3 " is stored as "3".
				hashMap.put(childElement.getNodeName(), childElement.getTextContent().trim());
			}
		}
		return hashMap;
	}
}

/*
 * Parses an XML string into a DOM and pulls values out of it by tag name. getRootElement builds
 * the document with DOCTYPE declarations refused or, if the parser lacks that feature, with entity
 * references left unexpanded. The two readers then search the returned root. getNodeValue returns
 * the text of the first matching element and lets a missing tag surface as NullPointerException.
 * getNodeUrlValue collects four URL children into a URLInfoVO and returns null on any gap or
 * error.
 */
package com.sec.pcw.device.util;

import android.text.TextUtils;

import com.sec.pcw.device.vo.URLInfoVO;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {
	private static final String TAG = "PCWCLIENTTRACE_XMLUTIL";
	private static final String PARSE_DM = "DM";
	private static final String PARSE_DS = "DS";
	private static final String PARSE_MG = "MG_DR";
	private static final String PARSE_OSP = "OSP";

	public static Element getRootElement(String xml)
			throws ParserConfigurationException, org.xml.sax.SAXException,
			IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep DOCTYPE and external entities out where the parser allows it
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// This fallback only stops entity expansion; the DOCTYPE itself is still accepted.
			factory.setExpandEntityReferences(false);
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource();
		// Reading from a character stream means the XML encoding declaration plays no part, since
		// the String is already decoded.
		inputSource.setCharacterStream(new StringReader(xml));
		Document doc = builder.parse(inputSource);

		/** get rootElement */
		return doc.getDocumentElement();
	}

	public static String getNodeValue(Element root, String name)
			throws NullPointerException {
		NodeList list = root.getElementsByTagName(name);
		// Only the first match and its first child are used, so <a>text</a> yields "text"; a
		// missing tag or an empty element gives a null node and a NullPointerException.
		Node node = list.item(0);
		node = node.getChildNodes().item(0);
		return node.getNodeValue();
	}

	public static URLInfoVO getNodeUrlValue(Element root, String name) {
		String dm = null;
		String ds = null;
		String mg = null;
		String osp = null;
		URLInfoVO vo = null;

		try {
			// A missing tag makes item(0) null, so the call throws into the catch, which returns
			// null.
			NodeList nodeList = root.getElementsByTagName(name).item(0)
					.getChildNodes();
			int nodeLength = nodeList.getLength();

			for (int i = 0; i < nodeLength; i++) {
				Node subName = nodeList.item(i);
				if (subName == null)
					return null;

				// Children with other names, such as whitespace text nodes, are skipped; a
				// repeated tag keeps its last value.
				if (subName.getNodeName().equals(PARSE_DM))
					dm = subName.getTextContent();
				else if (subName.getNodeName().equals(PARSE_DS))
					ds = subName.getTextContent();
				else if (subName.getNodeName().equals(PARSE_MG))
					mg = subName.getTextContent();
				else if (subName.getNodeName().equals(PARSE_OSP))
					osp = subName.getTextContent();
			}

			// All four values must be non-empty; for example an empty <OSP/> yields "", and the
			// whole result is null.
			if (TextUtils.isEmpty(dm) || TextUtils.isEmpty(ds)
					|| TextUtils.isEmpty(mg) || TextUtils.isEmpty(osp)) {
				Log.d(TAG, "PARSE VALUE ERROR");
				return vo;
			} else {
				vo = new URLInfoVO(dm, ds, mg, osp);
				Log.d(TAG, "PARSE SUCCESS - make VO class");
				return vo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "MG have not Elements");
			return vo;
		}
	}

}

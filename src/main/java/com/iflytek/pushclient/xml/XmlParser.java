/*
 * Turns XML text into an XmlDoc tree using Android's pull parser. parse walks the top-level
 * events, creates the root at a start tag and hands it to the recursive parseElement. That method
 * consumes events up to the element's own end tag, so the outer loop resumes after the whole
 * element. The last fully parsed input and its doc sit in a static one-entry cache behind
 * synchronized methods, so parsing identical text again returns the same XmlDoc object.
 */
package com.iflytek.pushclient.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
    /**
     * One-entry cache: parsing a different input replaces both fields.
     */
    private static String cachedInput = null;
    private static XmlDoc cachedDoc = null;


    public static XmlDoc parse(String input) {
        XmlDoc doc = getCached(input);
        if (doc == null) { // 无缓存
            doc = new XmlDoc();
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            try {
                // With null input there is no cache hit, and the NullPointerException thrown here
                // is caught, so an empty doc with a null root comes back.
                ByteArrayInputStream in = new ByteArrayInputStream(input.getBytes());
                parser.setInput(in, "utf-8"); //设置输入流 并指明编码方式

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) { //XmlPullParser.END_DOCUMENT:1
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG: // XmlPullParser.START_TAG:2
                            // Each top-level start tag creates a new root, replacing any earlier
                            // one.
                            doc.createRoot(parser.getName());
                            parseElement(parser, doc.getRoot());
                            break;
                        case XmlPullParser.END_TAG: // XmlPullParser.END_TAG:3
                            break;
                        case XmlPullParser.TEXT: // XmlPullParser.TEXT:4
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next(); //调用next方法继续获取事件-->循环
                }
                // Reached only after the whole document is read, so a doc that failed to parse is
                // never cached.
                cacheDoc(doc, input);
                in.close();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return doc;
    }


    /**
     * 把解析后doc对象解析结果cache
     */
    private static synchronized void cacheDoc(XmlDoc xmlDoc, String inputXml) {
        cachedDoc = xmlDoc;
        cachedInput = inputXml;
    }


    /**
     * 解析元素的属性、文本及子元素，直到该元素结束
     *
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static void parseElement(XmlPullParser parser, XmlElement element) throws IOException, XmlPullParserException {
        parseAttributes(parser, element);
        int eventType = parser.next();
        // Ends at this element's own end tag, because nested end tags are consumed by the
        // recursive calls. For <a><b>1</b></a>, the call for a recurses at b, b reads "1" and its
        // end tag and returns, then a reads its own end tag.
        while (eventType != XmlPullParser.END_TAG) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    XmlElement e = element.addSubElement(parser.getName());
                    parseElement(parser, e);
                    break;
                case XmlPullParser.TEXT:
                    // Every text event overwrites the value, so in mixed content the last text
                    // wins, including any text that comes after the last child.
                    element.setValue(parser.getText());
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }


    /**
     * 获取cache的doc对象
     */
    private static synchronized XmlDoc getCached(String xml) {
        XmlDoc xmlDoc = null;
        // An exact string match is needed for a hit; null input never matches.
        if (cachedInput != null && cachedInput.equals(xml)) {
            xmlDoc = cachedDoc;
        }
        return xmlDoc;
    }


    /**
     * 解析属性
     */
    private static void parseAttributes(XmlPullParser parser, XmlElement element) {
        // Attributes are added in the parser's order under their own names.
        int cnt = parser.getAttributeCount();
        for (int i = 0; i < cnt; i++) {
            element.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
    }

}

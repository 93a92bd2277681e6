/*
 * Wraps the root element of a parsed document; the root stays null until createRoot runs, and each
 * later call replaces it.
 */
package com.iflytek.pushclient.xml;

public class XmlDoc {
	private XmlElement root;
	
	
	public XmlElement getRoot() {
		return root;
	}
	
	/**
	 * 创建根节点
	 */
	public XmlElement createRoot(String name){
		root = new XmlElement(name);
		return root;
	}

	@Override
	public String toString() {
		return "XmlDoc [mRoot=" + root + "]";
	}
	
	
}

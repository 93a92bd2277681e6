/*
 * One node of a parsed XML tree: its name, its text, its attributes by name, and its children
 * grouped by tag name in first-seen order. Children that share a name share one list, so
 * getSubElements(name) returns all of them in document order, or null when there are none.
 */
package com.iflytek.pushclient.xml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlElement {
	private String name;
	private String value;
	/**
	 * Adding an attribute under an existing name replaces the earlier one.
	 */
	private LinkedHashMap<String, XmlAttribute> attributes = new LinkedHashMap<String, XmlAttribute>();
	private LinkedHashMap<String, List<XmlElement>> subElements = new LinkedHashMap<String, List<XmlElement>>();
	
	
	public XmlElement(String name){
		this.name = name;
	}
	
	
	
	public XmlAttribute addAttribute(String name, String value){
		XmlAttribute attribute = new XmlAttribute(name, value);
		attributes.put(name, attribute);
		return attribute;
	}



	public String getValue() {
		return value;
	}



	public void setValue(String value) {
		this.value = value;
	}
	
	public XmlElement addSubElement(String name){
		XmlElement element = new XmlElement(name);
		List<XmlElement> subs = subElements.get(name);
		if (subs == null) {
			subs = new CopyOnWriteArrayList<XmlElement>();
			subs.add(element);
		} else {
			subs.add(element);
		}
		subElements.put(name, subs);
		return element;
	}


	/**
	 * Returns the stored list itself, so callers see children added later.
	 */
	public List<XmlElement> getSubElements(String name) {
		return subElements.get(name);
	}



	@Override
	public String toString() {
		return "XmlElement [mName=" + name + ", mValue=" + value + ", mAttribute=" + attributes + ", mSubElements=" + subElements + "]";
	}

	
	
}

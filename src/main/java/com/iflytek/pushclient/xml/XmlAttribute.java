/*
 * Holds one parsed XML attribute's name and value, set through the constructor or the setters.
 */
package com.iflytek.pushclient.xml;

public class XmlAttribute {
	private String name;
	private String value;
	
	
	public XmlAttribute(String name, String value){
		setName(name);
		setValue(value);
	}
	
	
	
	public void setValue(String value) {
		this.value = value;
	}



	public void setName(String name) {
		this.name = name;
	}

}

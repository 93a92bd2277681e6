/*
 * Serializable public-field holder for one work item's title, content, time and type.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 工务Bean
 *
 */
public class ServiceWorkBean implements Serializable{
	public String content;
	public String time;
	public String title;
	public String type;
}

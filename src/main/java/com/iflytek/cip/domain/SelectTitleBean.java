/*
 * Public-field holder for one sidebar option, with isSelect starting false until a caller sets it.
 */
package com.iflytek.cip.domain;

import java.io.Serializable;

/**
 * 首页侧边栏Bean类
 *
 */
public class SelectTitleBean implements Serializable {
	public String dataType;
	public String dataKey;
	public String dataValue;
	public boolean isSelect = false;
}

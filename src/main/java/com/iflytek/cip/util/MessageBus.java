/*
 * One BasicBus is created when the class loads, and every caller gets that same instance, so all
 * registrations and posts share it.
 */
package com.iflytek.cip.util;

import com.squareup.otto.BasicBus;

/**
 * 全应用共用的消息总线
 */
public class MessageBus {

	private static final BasicBus BUS = new BasicBus();

	private MessageBus() {
	}

	public static BasicBus getBusInstance() {
		return BUS;
	}
}

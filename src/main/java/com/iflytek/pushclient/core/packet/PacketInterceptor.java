/*
 * One-method callback that takes a Packet and returns nothing, so it can act only by changing the
 * packet or by side effects.
 */
package com.iflytek.pushclient.core.packet;

/**
 * 发送前的数据包拦截器
 */
public interface PacketInterceptor {
    void intercept(Packet packet);
}

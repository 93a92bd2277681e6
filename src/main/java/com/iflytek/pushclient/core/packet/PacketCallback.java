package com.iflytek.pushclient.core.packet;

/**
 * 数据包过滤器：返回 true 的包才交给监听者
 */
public interface PacketCallback {
    boolean accept(Packet packet);
}

/*
 * One-method listener that is handed a Packet through handlePacket and returns nothing.
 */
package com.iflytek.pushclient.core.packet;

/**
 * 数据包监听者
 */
public interface PacketRequest {
    void handlePacket(Packet packet);
}

/*
 * Packet with the HEARTBEAT command and no headers, so PacketConverter renders it as a command
 * line followed by a blank line.
 */
package com.iflytek.pushclient.core.packet;

/**
 * 心跳包
 */
public class HeartbeatPacket extends Packet {

    public HeartbeatPacket() {
        super("HEARTBEAT");
    }
}

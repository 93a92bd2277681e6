/*
 * Builds an "ACK" packet whose Sync-Id header holds the acknowledged sync id as decimal text.
 */
package com.iflytek.pushclient.core.packet.request;

import com.iflytek.pushclient.core.packet.Packet;

/**
 * 消息回执包
 */
public class AckPacket extends Packet {

    public AckPacket(long syncId) {
        super("ACK");
        setHeader("Sync-Id", String.valueOf(syncId));
    }
}

/*
 * Carries one push-connection packet. Outgoing packets use the command and ordered headers;
 * incoming ones carry a parsed protobuf push payload.
 */
package com.iflytek.pushclient.core.packet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 长连接数据包
 * <p>
 * 发送的包为文本：命令行与头部（见 PacketConverter.toText）；
 * 收到的包携带服务端下发的推送消息包。
 */
public class Packet {

    private final String command;
    /**
     * LinkedHashMap keeps headers in insertion order, which is the order toText writes them in.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private PushProto.PushPacket pushPacket;

    public Packet(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Protected so that only subclasses add headers, though getHeaders returns the live map, which
     * holders can also change.
     */
    protected void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public PushProto.PushPacket getPushPacket() {
        return pushPacket;
    }

    /**
     * PacketConverter.toPacket sets it on received packets; it stays null unless set.
     */
    public void setPushPacket(PushProto.PushPacket pushPacket) {
        this.pushPacket = pushPacket;
    }
}

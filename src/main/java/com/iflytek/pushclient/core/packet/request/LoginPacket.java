/*
 * Builds a "LOGIN" packet that carries the device id in its Did header.
 */
package com.iflytek.pushclient.core.packet.request;

import com.iflytek.pushclient.core.packet.Packet;

/**
 * 登录包：以设备编号登录长连接
 */
public class LoginPacket extends Packet {

    public LoginPacket(String did) {
        super("LOGIN");
        setHeader("Did", did);
    }
}

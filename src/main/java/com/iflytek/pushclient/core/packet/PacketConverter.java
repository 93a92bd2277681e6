/*
 * Converts between Packet and the wire format. toText renders an outgoing packet as
 * CRLF-terminated text lines, and toPacket parses a received body as a protobuf PushPacket and
 * wraps it in a PUSH packet.
 */
package com.iflytek.pushclient.core.packet;

import com.iflytek.pushclient.core.http.response.ParsedResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 数据包与线路格式的转换
 * <p>
 * 发送：命令行 "LOGIN XPUSH/1.0"，"Key: Value" 头部行，空行结束（CRLF）。<br>
 * 接收：类 HTTP 响应（状态行、头部、Content-Length 字节的包体），包体为 protobuf 的 PushPacket。
 */
public class PacketConverter {

    private static final String CRLF = "\r\n";

    public static Packet toPacket(ParsedResponse response) throws IOException {
        // A missing response or body yields null rather than an empty packet.
        if (response == null || response.getBody() == null) {
            return null;
        }
        Packet packet = new Packet("PUSH");
        // Bytes that are not a valid PushPacket surface as an IOException from parseFrom.
        packet.setPushPacket(PushProto.PushPacket.parseFrom(response.getBody()));
        return packet;
    }

    public static String toText(Packet packet) {
        StringBuilder text = new StringBuilder();
        // For example, command LOGIN with header Did: 42 becomes "LOGIN XPUSH/1.0\r\nDid:
        // 42\r\n\r\n".
        text.append(packet.getCommand()).append(" XPUSH/1.0").append(CRLF);
        for (Map.Entry<String, String> header : packet.getHeaders().entrySet()) {
            text.append(header.getKey()).append(": ").append(header.getValue()).append(CRLF);
        }
        // The empty line marks the end of the packet, as it does for HTTP headers.
        text.append(CRLF);
        return text.toString();
    }
}

/*
 * Resolves a push server address. The constructor reads the last saved host and port from
 * PushSettings. fetchAddress then requests serverUrl over HTTP and reads the addr field of the
 * JSON reply as host:port; on success it updates both the fields and PushSettings. Until a fetch
 * succeeds, getHost and getPort return the saved values, or an empty host and port -1 when none
 * were saved.
 */
package com.iflytek.pushclient.core.connection;

import android.text.TextUtils;

import com.iflytek.pushclient.core.connection.net.HttpUtils;
import com.iflytek.pushclient.util.PushSettings;
import com.iflytek.pushclient.util.PushLog;

import java.util.Map;

import org.json.JSONObject;

public class PayloadManager {

    private final String tag = "PayloadManager";

    private String serverUrl;
    private String host;
    private int port;
    private long lastUpdateTime;

    private PushSettings preferences;

    private final String addrKey = "addr";

    public PayloadManager(String serverUrl) {
        this.serverUrl = serverUrl;
        PushLog.warn(tag, "PayloadManager | url = " + serverUrl);
        this.preferences = PushSettings.getInstance();
        this.loadSavedAddress();
    }

    // 0 on success; -1 empty response, -2 no address, -3 malformed address, -4 parse failure
    private int parseAddress(String content) {

        int ret = 0;

        if (TextUtils.isEmpty(content)) {
            ret = -1;
        } else {
            try {
                JSONObject json = new JSONObject(content);
                String addr = json.optString(addrKey);
                if (TextUtils.isEmpty(addr)) {
                    ret = -2;
                } else {
                    // Exactly one colon is required: {"addr":"h:80"} yields host h, port 80 and
                    // result 0, while "h:80:1" splits into three parts and gives -3.
                    String addrs[] = addr.split(":");
                    if (addrs != null && addrs.length == 2) {
                        host = addrs[0];
                        // A non-numeric port such as "h:x" makes Integer.valueOf throw, and the
                        // catch below turns that into -4. By then the host field has already been
                        // overwritten, but nothing has been saved to settings.
                        port = Integer.valueOf(addrs[1]);
                        PushSettings.getInstance().setStringSetting("com.iflytek.pushclient.ip", host);
                        PushSettings.getInstance().setIntSetting("com.iflytek.pushclient.port", port);
                        lastUpdateTime = System.currentTimeMillis();
                    } else {
                        ret = -3;
                    }
                }
            } catch (Exception e) {
                PushLog.error(tag, "", e);
                ret = -4;
            }
        }

        return ret;
    }

    private void loadSavedAddress() {
        host = preferences.getStringSetting("com.iflytek.pushclient.ip", "");
        port = preferences.getIntSetting("com.iflytek.pushclient.port", -1);
    }

    public int fetchAddress() {
        int ret = 0;
        String content;
        try {
            content = HttpUtils.request(serverUrl, (Map) null);
            ret = parseAddress(content);
        } catch (Exception e) {
            PushLog.error(tag, "", e);
            // A failed request also returns -1, the same code parseAddress uses for an empty
            // reply.
            ret = -1;
        }
        return ret;
    }

    public String getHost() {

        return host;
    }

    public int getPort() {
        return port;
    }
}

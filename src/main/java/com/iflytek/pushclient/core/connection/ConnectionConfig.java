/*
 * Holds the host, port, optional path and session key for one connection. The constructor goes
 * through configure with a null path, and the session key stays null until setSessionKey is
 * called.
 */
package com.iflytek.pushclient.core.connection;

public class ConnectionConfig {

    private final String tag = "ConnectionConfiguration";

    private String host;
    private int port;
    private String path;
    private String sessionKey;


    public ConnectionConfig(String host, int port) {
        this.configure(host, port, null);
    }

    private void configure(String host, int port, String path) {

        this.host = host;
        this.port = port;
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getPort() {
        return port;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}

/*
 * Callbacks for reporting connection closing, a reconnect delay in seconds, errors, success and
 * failure.
 */
package com.iflytek.pushclient.core.connection;

public interface ConnectionListener {
    public void onConnectionClosed();
    public void onReconnectingIn(int seconds);
    public void onError(Exception e);
    public void onConnectionSuccessful();
    public void onFailed(Exception e);
}

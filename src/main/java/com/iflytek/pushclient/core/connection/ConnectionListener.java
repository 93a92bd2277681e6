package com.iflytek.pushclient.core.connection;

public interface ConnectionListener {
    public void onStarted();
    public void onStatusChanged(int connectStatus);
    public void onError(Exception e);
    public void onFinished();
    public void onFailed(Exception e);
}

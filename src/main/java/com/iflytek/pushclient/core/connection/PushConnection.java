/*
 * Keeps one socket connection to a push server and fans its events out to registered listeners.
 * connect() opens the socket, starts the packet writer and reader over its streams, marks the
 * connection live and then logs in with the stored session key. Events from the reader reach the
 * anonymous listener, which forwards them through the notify methods to every registered listener,
 * the ReconnectionManager added in the constructor among them; that manager calls connect() again
 * from its own thread after errors. Sending, heartbeats and acks need connected to be true, and
 * shutdown or disconnect tear the reader, writer, streams and socket down again.
 */
package com.iflytek.pushclient.core.connection;

import android.text.TextUtils;

import com.iflytek.pushclient.core.error.ErrorCode;
import com.iflytek.pushclient.core.error.NestedException;
import com.iflytek.pushclient.core.packet.HeartbeatPacket;
import com.iflytek.pushclient.core.packet.Packet;
import com.iflytek.pushclient.core.packet.PacketCallback;
import com.iflytek.pushclient.core.packet.PacketRequest;
import com.iflytek.pushclient.core.packet.request.AckPacket;
import com.iflytek.pushclient.core.packet.request.LoginPacket;
import com.iflytek.pushclient.util.TimeUtils;
import com.iflytek.pushclient.util.PushLog;
import com.iflytek.pushclient.util.StringUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushConnection {
    protected Socket socket;
    /**
     * Copy-on-write so the notify loops can iterate while other threads add listeners; addListener
     * keeps entries unique.
     */
    protected final Collection<ConnectionListener> listeners;
    protected PacketReader packetReader;
    private final String TAG = "PushConnection";
    private ConnectionConfig serverAddress;
    private final int connectTimeout = 60000;
    private PacketWriter packetWriter;
    /**
     * Volatile because the reconnection thread and callers of the send methods read these flags
     * from different threads; connected turns true only at the end of a successful initConnect.
     */
    private volatile boolean connected;
    private volatile boolean authenticated;
    /**
     * Milliseconds, since it is compared with differences of System.currentTimeMillis values;
     * stays 0 until setHeartbeatInterval is called.
     */
    private int heartbeatInterval;
    private ReconnectionManager reconnectionManager;
    protected InputStream inputStream;
    protected OutputStream outputStream;

    /**
     * Receives the reader's events and routes each to the matching notify method so every
     * registered listener sees it.
     */
    private ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onConnectionClosed() {
            PushConnection.this.notifyConnectionClosed();
        }

        @Override
        public void onReconnectingIn(int seconds) {
            PushConnection.this.notifyReconnectIn(seconds);
        }

        @Override
        public void onError(Exception error) {
            PushConnection.this.notifyError(error);
        }

        @Override
        public void onConnectionSuccessful() {
            PushConnection.this.notifyConnectionSuccessful();
        }

        @Override
        public void onFailed(Exception error) {
            PushConnection.this.notifyReconnectFailed(error);
        }
    };

    public PushConnection(String host, int port, String sessionKey) {
        this.listeners = new CopyOnWriteArrayList<>();
        this.serverAddress = new ConnectionConfig(host, port);
        this.serverAddress.setSessionKey(sessionKey);
        // The manager is registered as an ordinary listener, so reader errors reach its onError
        // and can start reconnection.
        this.reconnectionManager = new ReconnectionManager(this);
        this.addListener(this.reconnectionManager);
    }

    // The heartbeat counts as lost when nothing was received since the last write
    // and the last receive is older than the interval plus two minutes.
    private boolean isHeartUnReach(long currentTime, long lastActiveTime, long lastRecvTime) {
        PushLog.warn("PushConnection", "isHeartUnReach | currentTime: " + currentTime + ", lastActiveTime: " + lastActiveTime + ", lastRecvTime:" + lastRecvTime);
        PushLog.warn("PushConnection", "isHeartUnReach | currentTime:" + TimeUtils.formatDateTime(currentTime) + ", lastActiveTime: " + TimeUtils.formatDateTime(lastActiveTime) + ", lastRecvTime: " + TimeUtils.formatDateTime(lastRecvTime));
        // Example with heartbeatInterval 240000: the limit is 360000 ms, so with a write after the
        // last receive, a receive 400000 ms ago returns true while one 300000 ms ago returns
        // false.
        return lastActiveTime > lastRecvTime && currentTime - lastRecvTime > this.heartbeatInterval + 120000;
    }

    private void createSocket() {
        try {
            String host = this.serverAddress.getHost();
            int port = this.serverAddress.getPort();
            try {
                PushLog.info("PushConnection", "createSocket | connect: " + host + ":" + port);
                // new Socket(host, port) resolves the host and connects synchronously on the
                // calling thread.
                this.socket = new Socket(host, port);
                this.initConnect();
            } catch (UnknownHostException e) {
                String errorMsg = "Could not connect to " + host + ":" + port + ".";
                PushLog.errorIfEnabled("PushConnection", "createSocket | throw UnknownHostException: " + errorMsg);
                throw new NestedException(errorMsg, new ErrorCode(ErrorCode.ErrorType.UNKNOWN_HOST, errorMsg), e);
            } catch (IOException e) {
                String errorMsg = "PushError connecting to " + host + ":" + port + ".";
                PushLog.warn("PushConnection", "createSocket | throw IOException: " + errorMsg);
                throw new NestedException(errorMsg, new ErrorCode(ErrorCode.ErrorType.CONNECTION_ERROR, errorMsg), e);
            } catch (NestedException ex) {
                throw ex;
            }
        } catch (Throwable undeclared) {
            // Any throwable, the NestedException built above or a runtime error alike, leaves
            // unchanged through sneakyThrow, so createSocket needs no throws clause and callers
            // such as ReconnectionManager must catch Exception to see it.
            throw sneakyThrow(undeclared);
        }
    }

    private void initConnect() throws com.iflytek.pushclient.core.error.NestedException {
        // Reader and writer are reused only when both survive from an earlier connection; their
        // threads are then re-created with initThreads instead of building new objects.
        boolean createNew = this.packetReader == null || this.packetWriter == null;

        try {
            this.openStreams();
            if (createNew) {
                this.packetWriter = new PacketWriter(this);
                this.packetReader = new PacketReader(this);
                // Only a newly built reader needs the listener; a reused reader still holds the
                // one set when it was created.
                this.packetReader.setListener(this.listener);
            } else {
                this.packetWriter.initThreads();
                this.packetReader.initThreads();
            }

            this.packetWriter.start();
            this.packetReader.start();
            // Set only after both threads started, so isConnected does not report true before
            // packets can flow.
            this.connected = true;
            this.packetReader.notifyConnectionSuccessful();
            PushLog.warn("PushConnection", "initConnect | connected success!");
        } catch (com.iflytek.pushclient.core.error.NestedException e) {
            PushLog.warn("PushConnection", "initConnect | connected failed!!!!!!!");
            // On failure everything opened so far is closed and the reader and writer fields
            // become null, so the next attempt builds fresh ones; with packetReader null the
            // ReconnectionManager also treats reconnection as not allowed.
            this.closeSender();
            this.closeReceiver();
            this.closeInputStream();
            this.closeOutputStream();
            this.closeSocket();
            this.connected = false;
            this.authenticated = false;
            throw e;
        }
    }

    private void closeSocket() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception ignored) {
                ;
            }

            this.socket = null;
        }

    }

    private void closeReceiver() {
        if (this.packetReader != null) {
            try {
                this.packetReader.shutdown();
            } catch (Throwable ignored) {
                ;
            }
            this.packetReader = null;
        }

    }

    private void closeSender() {
        if (this.packetWriter != null) {
            try {
                this.packetWriter.stop();
            } catch (Throwable ignored) {
                ;
            }
            this.packetWriter = null;
        }

    }

    private void closeOutputStream() {
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Throwable ignored) {
                this.outputStream = null;
            }
        }

    }

    private void closeInputStream() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Throwable ignored) {
                this.inputStream = null;
            }
        }

    }

    private void openStreams() throws com.iflytek.pushclient.core.error.NestedException {
        try {
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        } catch (IOException e) {
            throw new com.iflytek.pushclient.core.error.NestedException("XPushError establishing connection with server.", new ErrorCode(ErrorCode.ErrorType.CONNECTION_ERROR, "XPushError establishing connection with server."), e);
        }
    }

    private void reconnect() {
        if (this.reconnectionManager != null) {
            this.reconnectionManager.reconnect();
        }

    }

    /**
     * Signals a dead heartbeat by handing a CONNECTION_ERROR to the reader's error handling rather
     * than closing anything here.
     */
    private void heartbeatTimeout() {
        com.iflytek.pushclient.core.error.NestedException nestedException = new com.iflytek.pushclient.core.error.NestedException(new com.iflytek.pushclient.core.error.ErrorCode(com.iflytek.pushclient.core.error.ErrorCode.ErrorType.CONNECTION_ERROR, "Heartbeat unreached"));
        if (this.packetReader != null) {
            this.packetReader.handleError(nestedException);
        }
    }

    public void connect() {
        // createSocket throws on failure, so login runs only after initConnect set connected; the
        // key is the one from the constructor, updateDid or the last login.
        this.createSocket();
        if (this.connected) {
            this.login(this.serverAddress.getSessionKey());
        }
    }

    protected void notifyReconnectIn(int seconds) {

        for (ConnectionListener listener : this.listeners) {
            try {
                listener.onReconnectingIn(seconds);
            } catch (Exception e) {
                PushLog.error("PushConnection", "", e);
            }
        }

    }

    public void sendAck(long syncId) {
        PushLog.warn("PushConnection", "setAckMsg | syncId = " + syncId);
        // reconnect only starts the background attempts, which first wait out a delay, so while
        // disconnected sendPacket below normally still throws IllegalStateException.
        if (!this.isConnected()) {
            PushLog.warn("PushConnection", "setAckMsg | connection is closed, re connected");
            this.reconnect();
        }

        Packet ackPacket = new AckPacket(syncId);
        this.sendPacket(ackPacket);
    }

    public void sendPacket(Packet packet) {
        if (!this.isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        } else if (packet == null) {
            throw new NullPointerException("Packet is null");
        } else {
            // The packet is queued for the writer thread; nothing is written on the caller's
            // thread.
            this.packetWriter.enqueue(packet);
        }
    }

    public void sendPacketWithCallback(PacketRequest request, PacketCallback callback) {
        if (!this.isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        } else {
            // Only checks the connection and hands request and callback to the reader's
            // addListener.
            this.packetReader.addListener(request, callback);
        }
    }

    public void addListener(ConnectionListener connectionListener) {
        // Duplicate registrations are ignored, so each listener is called once per event.
        if (!this.listeners.contains(connectionListener)) {
            this.listeners.add(connectionListener);
        }

    }

    protected void notifyError(Exception error) {
        PushLog.error("PushConnection", "", error);

        for (ConnectionListener listener : this.listeners) {
            try {
                listener.onError(error);
            } catch (Exception e) {
                PushLog.error("PushConnection", "", e);
            }
        }

    }

    /**
     * Synchronized so two callers cannot both pass the authenticated check and queue two login
     * packets.
     */
    public synchronized void login(String did) {
        PushLog.warn("PushConnection", "login | did = " + did);
        if (TextUtils.isEmpty(did)) {
            PushLog.debug("PushConnection", "login | did is empty");
        } else if (this.isAuthenticated()) {
            PushLog.warn("PushConnection", "login | it has authenticated!");
        } else {
            this.serverAddress.setSessionKey(did);
            LoginPacket loginPacket = new LoginPacket(did);
            this.sendPacket(loginPacket);
            // Set right after queuing, not on a server reply; if sendPacket threw because the
            // connection is down, this line is skipped and authenticated stays false.
            this.authenticated = true;
        }
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    protected void notifyReconnectFailed(Exception error) {
        for (ConnectionListener listener : this.listeners) {
            try {
                listener.onFailed(error);
            } catch (Exception e) {
                PushLog.error("PushConnection", "", e);
            }
        }

    }

    public void updateDid(String did) {
        // Only stores the key for the next connect; no login packet is sent here.
        if (!StringUtils2.equals(this.serverAddress.getSessionKey(), did)) {
            this.serverAddress.setSessionKey(did);
        }

    }

    public boolean isSocketClosed() {
        // A socket never created counts as closed.
        return this.socket == null || this.socket.isClosed();
    }

    public boolean isInputShutdown() {
        return this.socket == null || this.socket.isInputShutdown();
    }

    /**
     * Precondition: packetReader and packetWriter are non-null, which disconnect checks before
     * calling.
     */
    protected void shutdown() {
        PushLog.warn("PushConnection", "shutdown");
        // The flags drop first so isConnected is already false while the threads stop.
        this.connected = false;
        this.authenticated = false;
        this.packetReader.shutdown();
        this.packetWriter.stop();

        try {
            // Gives the reader and writer threads a short pause to stop before their streams and
            // socket are closed.
            Thread.sleep(150L);
        } catch (Exception ignored) {
        }

        this.closeInputStream();
        this.closeOutputStream();
        this.closeSocket();
    }

    public void disconnect() {
        // Does nothing unless both reader and writer exist, for example after a failed initConnect
        // set them to null.
        if (this.packetReader != null && this.packetWriter != null) {
            this.shutdown();
            if (this.packetWriter != null) {
                this.packetWriter.clearListeners();
                this.packetWriter = null;
            }

            if (this.packetReader != null) {
                this.packetReader.clearListeners();
                // With packetReader null, ReconnectionManager no longer allows reconnection, so a
                // disconnect also ends its retry loop at its next check.
                this.packetReader = null;
            }
        }

    }

    public boolean isConnected() {
        return this.connected;
    }

    public void sendHeartbeat() {
        if (!this.isConnected()) {
            PushLog.warn("PushConnection", "sendHeartbeatMessage | connection is closed, re connected");
            this.reconnect();
        }

        // When the connection is still down, getLastActiveTime throws IllegalStateException, which
        // the catch below only logs, so no heartbeat goes out then.
        try {
            long currentTime = System.currentTimeMillis();
            long lastActiveTime = this.getLastActiveTime();
            long elapsed = currentTime - lastActiveTime;
            long lastRecvTime = this.packetReader.lastReadTime;
            // Integer division: with heartbeatInterval 240000 a write 30000 ms ago is within
            // 60000, so nothing is sent. A negative elapsed, from a clock set back, falls through
            // to the other checks.
            if (elapsed >= 0L && elapsed <= this.heartbeatInterval / 4) {
                PushLog.info("PushConnection", "sendHeartbeatMessage | it is too frequent");
            } else if (this.isHeartUnReach(currentTime, lastActiveTime, lastRecvTime)) {
                this.heartbeatTimeout();
                PushLog.warn("PushConnection", "sendHeartbeatMessage | currentTime - lastRecvTime > 2 * heartbeatInterval, shutdown and reconnect");
            } else {
                this.sendPacket(new HeartbeatPacket());
                PushLog.warn("PushConnection", "sendHeartbeatMessage | send heart beat packet");
            }
        } catch (Exception e) {
            PushLog.warn("PushConnection", "sendHeartbeatMessage | error");
        }

    }

    public long getLastActiveTime() {
        if (!this.isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        } else {
            return this.packetWriter.getLastWriteTime();
        }
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }

    public int getReconnectCount() {
        // Zero when no manager exists.
        return this.reconnectionManager == null ? 0 : this.reconnectionManager.getReconnectCount();
    }

    protected void notifyConnectionSuccessful() {

        for (ConnectionListener listener : this.listeners) {
            try {
                listener.onConnectionSuccessful();
            } catch (Exception e) {
                PushLog.error("PushConnection", "", e);
            }
        }

    }

    protected void notifyConnectionClosed() {

        for (ConnectionListener listener : this.listeners) {
            try {
                listener.onConnectionClosed();
            } catch (Exception e) {
                PushLog.error("PushConnection", "", e);
            }
        }

    }

    public String getServerAddress() {
        return this.serverAddress.getHost() + ":" + this.serverAddress.getPort();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Casting to the type variable T makes the compiler treat the throwable as unchecked; the
        // method never returns, so callers write throw sneakyThrow(...) to satisfy flow analysis.
        throw (T) thrown;
    }
}

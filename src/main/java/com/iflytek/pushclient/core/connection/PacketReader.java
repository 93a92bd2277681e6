/*
 * Reads responses from the connection's socket on a daemon reader thread until the socket closes,
 * input shuts down or the reader is stopped. Acknowledgement responses only refresh lastReadTime.
 * Other responses are converted to packets and queued on a single notify thread, which hands each
 * one to every registered listener entry whose filter accepts it. The constructor runs
 * initThreads, but start must still be called to begin reading. A read failure stops the reader,
 * shuts the connection down and reports onError, while shutdown reports onConnectionClosed only if
 * the reader is not already stopped.
 */
package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.core.http.response.HttpResponseParser;
import com.iflytek.pushclient.core.http.response.ParsedResponse;
import com.iflytek.pushclient.core.packet.Packet;
import com.iflytek.pushclient.core.packet.PacketCallback;
import com.iflytek.pushclient.core.packet.PacketConverter;
import com.iflytek.pushclient.core.packet.PacketRequest;
import com.iflytek.pushclient.util.PushLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class PacketReader {

    private final String tag = "PacketReader";

    private final int bufferSize = 4096;

    private PushConnection connection;

    private ExecutorService notifyExecutor;

    private Thread readerThread;

    private ConnectionListener listener;

    /**
     * Set by handleError and shutdown; the read loop exits at its next check, and exceptions
     * raised once it is set are not reported.
     */
    private boolean stopped;

    /**
     * Keyed by request, so adding a second callback for the same request replaces the first; the
     * concurrent map lets the notify thread iterate while other threads add or clear entries.
     */
    protected final Map<PacketRequest, PacketReader.ListenerEntry> listeners = new ConcurrentHashMap();

    /**
     * Millisecond time of the last heartbeat or delivered packet, written on the reader thread and
     * reset by initThreads.
     */
    protected long lastReadTime;

    public PacketReader(PushConnection connection) {
        this.connection = connection;
        this.initThreads();
    }

    /**
     * A null packet is logged and dropped, and lastReadTime is not refreshed for it.
     */
    private void processPacket(Packet packet) {
        if (packet == null) {
            PushLog.warn(tag, "processPacket | packet is null");
        } else {
            PushLog.warn(tag, "processPacket | nofify packet");
            // Dispatch runs on the notify thread so slow listeners do not hold up socket reads;
            // its single thread keeps packets in arrival order.
            notifyExecutor.submit(new PacketReader.ReaderNotifyTask(packet));
            lastReadTime = System.currentTimeMillis();
        }
    }

    private void readPackets() {
        try {
            while (!connection.isSocketClosed() && !connection.isInputShutdown() && !stopped) {


                // Parsing blocks on the stream until a response is read or an exception ends the
                // loop.
                ParsedResponse packet = HttpResponseParser.parse(connection.socket.getInputStream());
                if (packet != null && packet.isAck()) {
                    PushLog.warn(tag, "parserPacket | it is heartbeat message");
                    this.processHeartbeatPacket();
                } else {
                    // A null parse result also lands here and is passed to the converter.
                    this.processPacket(PacketConverter.toPacket(packet));
                }
            }
        } catch (Exception e) {
            if (!stopped) {
                handleError(e);
            }
        }
    }

    private void notifyStopped() {
        if (listener != null) {
            try {
                listener.onConnectionClosed();
            } catch (Exception e) {
                PushLog.error(tag, "", e);
            }

        }
    }

    private void processHeartbeatPacket() {
        PushLog.warn(tag, "processHeartbeatPacket");
        lastReadTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds the reader thread and notify executor and clears stopped; start launches only the
     * reader thread, and the executor creates its thread on the first submitted task.
     */
    public void initThreads() {

        stopped = false;

        readerThread = new Thread() {

            public void run() {
                PacketReader.this.readPackets();
            }
        };
        readerThread.setName("PushConnection_Reader_Thread");
        readerThread.setDaemon(true);

        notifyExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "PushConnection_Notify_Thread");
                thread.setDaemon(true);
                return thread;
            }
        });

        lastReadTime = System.currentTimeMillis();
    }

    public void addListener(PacketRequest target, PacketCallback filter) {

        ListenerEntry entry = new PacketReader.ListenerEntry(target, filter);
        listeners.put(target, entry);
    }

    public void setListener(ConnectionListener lisenter) {
        this.listener = lisenter;
    }

    /**
     * Listener exceptions are caught and logged so they cannot escape the reader thread.
     */
    protected void handleError(Exception e) {
        stopped = true;
        connection.shutdown();

        PushLog.error(tag, "", e);
        if (this.listener != null) {
            try {
                listener.onError(e);
            } catch (Exception e2) {
                PushLog.error(tag, "", e2);
            }
        }
    }

    public void start() {
        readerThread.start();
    }

    protected void notifyConnectionSuccessful() {
        if (listener != null) {
            try {
                listener.onConnectionSuccessful();
            } catch (Exception e) {
                PushLog.error(tag, "", e);
            }
        }
    }

    /**
     * Skipping notifyStopped after handleError avoids reporting both an error and a close for one
     * failure. After the executor shuts down, queued tasks still finish, but a later submit from
     * the reader throws, and readPackets swallows that exception because stopped is set.
     */
    public void shutdown() {
        if (!stopped) {
            notifyStopped();
        }
        stopped = true;
        notifyExecutor.shutdown();
    }

    public void clearListeners() {
        listeners.clear();
    }

    private static class ListenerEntry {

        private PacketRequest target;
        private PacketCallback filter;

        public ListenerEntry(PacketRequest target, PacketCallback filter) {
            this.target = target;
            this.filter = filter;
        }

        /**
         * A null filter accepts every packet.
         */
        public void dispatch(Packet rawData) {
            if (filter == null || filter.accept(rawData)) {
                target.handlePacket(rawData);
            }
        }
    }

    private class ReaderNotifyTask implements Runnable {

        private Packet packet;

        public ReaderNotifyTask(Packet packet) {
            this.packet = packet;
        }

        public void run() {
            for (ListenerEntry entry : listeners.values()) {
                entry.dispatch(packet);
            }
        }
    }
}

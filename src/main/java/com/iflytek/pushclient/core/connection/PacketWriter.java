/*
 * Sends packets over the connection's output stream from a daemon writer thread. enqueue runs
 * interceptor handlers on the caller's thread, puts the packet into a bounded queue and wakes the
 * writer. The writer polls the queue, converts each packet to text, writes and flushes it, records
 * the write time, then runs the request listeners. The constructor runs initThreads, which
 * captures the connection's stream, and start must then be called. stop sets closed and wakes a
 * waiting writer, and a write failure closes the writer and reports the error to the connection.
 */
package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.core.packet.Packet;
import com.iflytek.pushclient.core.packet.PacketCallback;
import com.iflytek.pushclient.core.packet.PacketConverter;
import com.iflytek.pushclient.core.packet.PacketInterceptor;
import com.iflytek.pushclient.core.packet.PacketRequest;
import com.iflytek.pushclient.util.PushLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

class PacketWriter {

    private final String tag = "PacketWriter";

    private PushConnection connection;
    private OutputStream outputStream;

    private Thread writerThread;

    /**
     * Checked by enqueue, writeLoop and takePacket; once true, no packets are accepted and the
     * writer thread exits.
     */
    private boolean closed;

    private long lastWriteTime;
    private final Map<PacketInterceptor, WriterHandlerEntry> handlers = new ConcurrentHashMap();
    private final Map<PacketRequest, WriterListenerEntry> listeners = new ConcurrentHashMap();
    /**
     * Holds 50 packets with fair ordering: when it is full, enqueue callers block in put and are
     * served first-come, first-served.
     */
    private final BlockingQueue<Packet> packetQueue =
            new ArrayBlockingQueue<Packet>(50, true);

    public PacketWriter(PushConnection connection) {
        lastWriteTime = System.currentTimeMillis();
        this.connection = connection;

        this.initThreads();
    }

    /**
     * Setting closed first stops the loops before the connection is told about the failure.
     */
    private void handleError(Exception e) {
        closed = true;
        this.connection.notifyError(e);
    }

    private void notifyListeners(Packet packet) {
        for (WriterListenerEntry request : listeners.values()) {
            request.dispatch(packet);
        }
    }

    private void notifyHandlers(Packet packet) {
        if (packet != null) {
            for (WriterHandlerEntry handler : handlers.values()) {
                handler.dispatch(packet);
            }
        }
    }

    /**
     * takePacket returns null only once closed is set, so a null packet here means the loop is
     * about to end.
     */
    private void writeLoop() {
        try {
            while (!closed) {
                Packet packet = takePacket();
                if (packet != null) {

                    // Holding the stream's monitor keeps the write and flush together against
                    // other code that synchronizes on the same stream.
                    synchronized (outputStream) {
                        String content = PacketConverter.toText(packet);
                        PushLog.warn(tag, "writePackets | packet = " + content);
                        // getBytes uses the platform default charset.
                        outputStream.write(content.getBytes());
                        outputStream.flush();
                        lastWriteTime = System.currentTimeMillis();
                    }
                    // Listeners run on the writer thread only after the flush succeeds.
                    this.notifyListeners(packet);
                }
            }
        } catch (IOException e) {
            PushLog.errorIfEnabled(tag, "writePackets | write exception");
            // An IOException raised after stop is only logged and is not reported to the
            // connection.
            if (!closed) {
                handleError(e);
            }
        }
    }

    /**
     * Blocks until a packet arrives or the writer is closed. Re-checking closed and isEmpty while
     * holding the queue's lock prevents a lost wakeup, because enqueue and stop call notifyAll
     * under the same lock. An interrupt is swallowed and the loop polls again.
     */
    private Packet takePacket() {
        Packet packet = null;
        while (!closed) {
            packet = packetQueue.poll();
            if (packet != null) {
                break;
            }
            try {
                synchronized (packetQueue) {
                    if (!closed && packetQueue.isEmpty()) {
                        packetQueue.wait();
                    }
                }
            } catch (InterruptedException localInterruptedException) {
            }
        }
        return packet;
    }

    public void initThreads() {
        // The stream is captured now, so a stream the connection replaces later is not seen until
        // initThreads runs again.
        outputStream = this.connection.outputStream;
        closed = false;
        writerThread = new Thread() {
            public void run() {
                PacketWriter.this.writeLoop();
            }
        };
        writerThread.setName("PushConnection_Writer_Thread");
        writerThread.setDaemon(true);

        // Overrides the constructor's timestamp, so getLastWriteTime returns 0 until the first
        // packet is written.
        lastWriteTime = 0L;
    }

    public void enqueue(Packet packet) {
        if (!this.closed) {
            // Handlers see the packet before it is queued, even if the following put is
            // interrupted and the packet is dropped.
            this.notifyHandlers(packet);
            try {
                packetQueue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            synchronized (packetQueue) {
                packetQueue.notifyAll();
            }
        }
    }

    public void start() {
        writerThread.start();
    }

    /**
     * A write in progress is not interrupted; the writer exits after it, and packets still queued
     * are never sent.
     */
    public void stop() {
        closed = true;
        synchronized (packetQueue) {
            packetQueue.notifyAll();
        }
    }

    public void clearListeners() {
        handlers.clear();
        listeners.clear();
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    private static class WriterHandlerEntry {

        private PacketInterceptor key;
        private PacketCallback filter;

        public void dispatch(Packet packet) {
            // A null filter passes every packet to the interceptor.
            if (filter == null || filter.accept(packet)) {
                key.intercept(packet);
            }
        }

        /**
         * Equality matches either another entry with an equal key or the interceptor itself.
         */
        public boolean equals(Object object) {
            boolean equal = false;
            if (object != null) {
                if ((object instanceof WriterHandlerEntry)) {
                    equal = ((WriterHandlerEntry) object).key.equals(key);
                } else if ((object instanceof PacketInterceptor)) {
                    equal = object.equals(key);
                }
            }
            return equal;
        }
    }

    private static class WriterListenerEntry {

        private PacketRequest target;
        private PacketCallback filter;

        public void dispatch(Packet packet) {
            // A null filter passes every packet to the request.
            if (filter == null || filter.accept(packet)) {
                target.handlePacket(packet);
            }
        }
    }
}

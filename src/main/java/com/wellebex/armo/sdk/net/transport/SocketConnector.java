package com.wellebex.armo.sdk.net.transport;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;
import com.wellebex.armo.sdk.common.timer.TimeoutTask;
import com.wellebex.armo.sdk.interfaces.error.ErrorMessages;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkConnection;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.t2sdk.interfaces.share.event.IEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A socket transport. Frames are a 4-byte little-endian length followed by one packed event.
 * connect() opens the socket on a background thread through connectSsl() (and afterConnect(),
 * e.g. a login), retrying while the service allows; requests posted before the link is ready
 * wait in the queue. A reader thread hands each received frame to the service, and a timer
 * drives the service's timeout and heartbeat checks once a second.
 */
public abstract class SocketConnector extends NetworkConnection {
    protected Socket socket;
    protected InputStream input;
    protected OutputStream output;
    /** Set once connected (and logged in); until then requests are queued. */
    protected volatile boolean ready = false;
    private volatile boolean stopped = false;
    private Timer timer;
    private SocketListener listener;

    public SocketConnector(NetworkServiceImpl callback) {
        super(callback);
    }

    /** Opens this.socket to the current address; false when it cannot. */
    protected abstract boolean connectSsl();

    /** Runs once the socket is open, before the link counts as connected. */
    protected boolean afterConnect() {
        return true;
    }

    @Override
    public void onConnect() {
        this.stopped = false;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                connectLoop();
            }
        }, getClass().getSimpleName() + "-connect");
        t.setDaemon(true);
        t.start();
    }

    private void connectLoop() {
        while (!this.stopped) {
            boolean ok = false;
            try {
                ok = connectSsl();
                if (ok) {
                    this.input = this.socket.getInputStream();
                    this.output = this.socket.getOutputStream();
                    ok = afterConnect();
                }
            } catch (IOException e) {
                ok = false;
            }
            if (this.stopped) {
                closeSocket();
                failQueue();
                return;
            }
            if (ok) {
                this.ready = true;
                this.callback.onConnect(true);
                startReading();
                flushQueue();
                return;
            }
            closeSocket();
            this.callback.onConnect(false);
            if (this.callback.isRetriesExhausted()) {
                this.stopped = true;
                failQueue();
                return;
            }
        }
    }

    private void startReading() {
        this.listener = new SocketListener(this, this.socket);
        this.listener.start();
        this.timer = new Timer("SocketConnector-timer", true);
        this.timer.schedule(new TimeoutTask() {
            @Override
            public void onTimeout() {
                callback.onTimeOut();
            }
        }, 1000, 1000);
    }

    /** Reads one frame; the event bytes without the length. */
    protected byte[] readFrame() throws IOException {
        byte[] head = readFully(4);
        int len = ByteConverter.toInt(head, 0);
        if (len < 0 || len > 64 * 1024 * 1024) {
            throw new IOException("bad frame length " + len);
        }
        byte[] data = readFully(len);
        this.callback.addReceivedBytes(len + 4);
        return data;
    }

    private byte[] readFully(int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = this.input.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("connection closed by server");
            }
            off += r;
        }
        return b;
    }

    /** Called by the reader thread for each frame. */
    void onFrame(byte[] data) {
        this.callback.onResponse(data, 0);
    }

    /** Called by the reader thread when the link drops. */
    void onReadClosed() {
        boolean wasReady = this.ready;
        this.ready = false;
        stopTimer();
        if (wasReady && !this.stopped) {
            this.callback.handleClose();
        }
    }

    protected synchronized void writeFrame(byte[] data) throws IOException {
        OutputStream out = this.output;
        if (out == null) {
            throw new IOException("not connected");
        }
        out.write(ByteConverter.intToBytes(data.length));
        out.write(data);
        out.flush();
        this.callback.addSentBytes(data.length + 4);
    }

    @Override
    public void handleObject(Object object) {
        synchronized (this.queue) {
            if (!this.ready) {
                this.queue.add(object);
                return;
            }
        }
        send((INetworkEvent) object);
    }

    /** Sends at once when the socket is open (used for the login before the link is ready). */
    @Override
    public void dispatchEvent(INetworkEvent event) {
        if (this.output != null) {
            send(event);
        } else {
            handleObject(event);
        }
    }

    private void send(INetworkEvent event) {
        try {
            writeFrame(((IEvent) event).pack());
        } catch (IOException e) {
            this.callback.onError(event.getEventId(), -10300, ErrorMessages.getErrorMessage(-10300));
        }
    }

    private void flushQueue() {
        List<Object> pending;
        synchronized (this.queue) {
            pending = new ArrayList<Object>(this.queue);
            this.queue.clear();
        }
        for (Object o : pending) {
            send((INetworkEvent) o);
        }
    }

    private void failQueue() {
        List<Object> pending;
        synchronized (this.queue) {
            pending = new ArrayList<Object>(this.queue);
            this.queue.clear();
        }
        for (Object o : pending) {
            this.callback.onError(((INetworkEvent) o).getEventId(), -10300, ErrorMessages.getErrorMessage(-10300));
        }
    }

    /** Heartbeat frames from the service go out as they are. */
    @Override
    public void onMessageReceived(int eventId, byte[] data) {
        if (this.ready) {
            try {
                writeFrame(data);
            } catch (IOException e) {
                // the reader notices the broken link
            }
        }
    }

    @Override
    public boolean checkConnection() {
        this.stopped = true;
        this.ready = false;
        stopTimer();
        closeSocket();
        return true;
    }

    @Override
    public void close() {
        checkConnection();
    }

    @Override
    public void disconnect() {
        checkConnection();
        try {
            connect(this.currentAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    protected void closeSocket() {
        Socket s = this.socket;
        this.output = null;
        this.input = null;
        if (s != null) {
            new Thread(new SocketCloser(this.listener, s)).start();
        }
    }

    protected int connectTimeout() {
        int t = this.currentAddress == null ? 0 : this.currentAddress.getTimeout();
        return t > 0 ? t : DtkConfig.getInstance().getTimeout();
    }
}

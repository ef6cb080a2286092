package com.wellebex.armo.sdk.net.transport;

import java.io.IOException;
import java.net.Socket;

/**
 * Reader thread of a SocketConnector: hands every frame to it until the socket closes.
 */
final class SocketListener extends Thread {
    private final SocketConnector connector;
    private final Socket socket;

    SocketListener(SocketConnector connector, Socket socket) {
        super("SocketListener");
        setDaemon(true);
        this.connector = connector;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            this.socket.setSoTimeout(0);
            while (!this.socket.isClosed()) {
                this.connector.onFrame(this.connector.readFrame());
            }
        } catch (IOException e) {
            // link closed
        }
        this.connector.onReadClosed();
    }
}

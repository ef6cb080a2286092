package com.wellebex.armo.sdk.net.transport;

import java.io.IOException;
import java.net.Socket;

/**
 * Runnable that closes the given socket when run, letting the close happen on another thread; an
 * IOException from close is ignored.
 */
final class SocketCloser implements Runnable {
    final SocketListener owner;
    final Socket socket;

    SocketCloser(SocketListener listener, Socket socket) {
        this.owner = listener;
        this.socket = socket;
    }

    @Override
    public final void run() {
        try {
            this.socket.close();
        } catch (IOException e) {
        }
    }
}

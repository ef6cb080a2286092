package com.wellebex.armo.sdk.net.transport;

import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The quote link: plain TCP to the site's TCP port, then the login handshake
 * (NetworkServiceImpl.authenticate) before the link counts as connected.
 */
public class HqTransport extends SocketConnector {

    /** Source of the frames read during the login handshake. */
    public interface PacketSource {
        byte[] nextPacket() throws IOException;
    }

    public HqTransport(NetworkServiceImpl callback) {
        super(callback);
    }

    @Override
    protected boolean connectSsl() {
        if (this.autoReconnect && this.secondaryAddress != null) {
            this.currentAddress = this.secondaryAddress;
        }
        try {
            this.socket = new Socket();
            this.socket.setSoTimeout(connectTimeout());
            this.socket.connect(new InetSocketAddress(this.currentAddress.getHost(), this.currentAddress.getSocketPort()), connectTimeout());
            this.socket.setTcpNoDelay(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected boolean afterConnect() {
        return this.callback.authenticate(new PacketSource() {
            @Override
            public byte[] nextPacket() throws IOException {
                return readFrame();
            }
        });
    }
}

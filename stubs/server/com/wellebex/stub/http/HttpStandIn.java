package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The HTTP stand-in server: one JDK HttpServer on 127.0.0.1 on a free port, started once per
 * JVM, with every part's handlers registered (each part's *Handlers.register(server)).
 */
public final class HttpStandIn {

    private static HttpServer server;

    private HttpStandIn() {
    }

    /** Starts the server (once) and returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("HTTP stand-in did not start", e);
            }
            UserCentreHandlers.register(server);
            ShellHandlers.register(server);
            QuoteHandlers.register(server);
            RobotHandlers.register(server);
            SxHandlers.register(server);
            F10Handlers.register(server);
            HomeHandlers.register(server);
            OptionHandlers.register(server);
            FundNetHandlers.register(server);
            TradeProtocolHandlers.register(server);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + start();
    }
}

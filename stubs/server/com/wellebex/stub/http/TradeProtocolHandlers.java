package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/**
 * The broker's risk disclosure documents the trade screens load by address (the MACS 300 reply's
 * protocol_cdr / protocol_eis, CdrRiskAgreementActivity) and the privacy agreement (About,
 * the privacy popups), the service agreement (About) and the pledge financing agreement
 * (kyr_agreement_url, 1-21-49-13), the cash-management fund's service agreement (credit_service_protocol,
 * 1-21-53): GET /trade/protocol/cdr, /eis, /privacy, /service, /kyr and /xjb answer a
 * short HTML page with the document's title; other names 404.
 * Register with TradeProtocolHandlers.register(server).
 */
public class TradeProtocolHandlers implements HttpHandler {

    public static void register(HttpServer server) {
        server.createContext("/trade/protocol/", new TradeProtocolHandlers());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = path.endsWith("/cdr") ? "存托凭证风险揭示书" : path.endsWith("/eis") ? "创新企业风险揭示书"
                : path.endsWith("/privacy") ? "隐私政策" : path.endsWith("/service") ? "服务协议"
                : path.endsWith("/kyr") ? "融资协议" : path.endsWith("/xjb") ? "信金保服务协议" : null;
        if (title == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        SxHandlers.send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>" + title + "</h3></body></html>");
    }
}

package com.wellebex.stub.macs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.sdk.common.event.NetworkEventImpl;
import com.wellebex.armo.t2sdk.a.a.b.T2PackFactory;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.armo.t2sdk.interfaces.share.event.IPack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the MACS quote and trade servers, on 127.0.0.1 only. It speaks the app's own
 * protocol with the app's own codec classes: T2 events (NetworkEventImpl) framed by a 4-byte
 * little-endian length, on a TCP port (the quote link: login handshake, heartbeats, requests,
 * pushes) and as HTTP POST /macs (network type 0). Subsystem 109 requests are answered by the
 * QuoteBook (binary quote replies), the others by the TradeDesk (T2 datasets). A trade that
 * moves a price is pushed (event id 0, function 101) to the links subscribed to that code.
 */
public class MacsServer {
    private static MacsServer instance;

    private final QuoteBook book = new QuoteBook();
    private final TradeDesk desk = new TradeDesk(this.book);
    private final ServerSocket tcp;
    private final HttpServer http;
    private final List<Link> links = new CopyOnWriteArrayList<Link>();
    private int markIds = 1;

    /** Starts the stand-in once per JVM; returns its TCP port. */
    public static synchronized int start() {
        if (instance == null) {
            try {
                instance = new MacsServer();
            } catch (IOException e) {
                throw new IllegalStateException("MACS stand-in cannot start", e);
            }
        }
        return instance.tcp.getLocalPort();
    }

    public static synchronized MacsServer get() {
        start();
        return instance;
    }

    public static int httpPort() {
        return get().http.getAddress().getPort();
    }

    /** The site string the app's settings take (host:httpPort:tcpPort:httpsPort:sslPort:name). */
    public static String siteAddress() {
        MacsServer s = get();
        return "127.0.0.1:" + s.http.getAddress().getPort() + ":" + s.tcp.getLocalPort() + ":0:0:MACS本地站点";
    }

    public QuoteBook getBook() {
        return this.book;
    }

    public TradeDesk getDesk() {
        return this.desk;
    }

    private MacsServer() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        this.tcp = new ServerSocket(0, 50, local);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "MacsServer-accept");
        accept.setDaemon(true);
        accept.start();
        this.http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        this.http.createContext("/macs", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] in = readAll(ex.getRequestBody());
                byte[] reply = null;
                if (in.length >= 4 && ByteConverter.toInt(in, 0) == in.length - 4) {
                    byte[] event = new byte[in.length - 4];
                    System.arraycopy(in, 4, event, 0, event.length);
                    reply = answer(event, null);
                }
                if (reply == null) {
                    ex.sendResponseHeaders(400, -1);
                    ex.close();
                    return;
                }
                byte[] out = frame(reply);
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        this.http.start();
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket s = this.tcp.accept();
                final Link link = new Link(s);
                this.links.add(link);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        link.serve();
                    }
                }, "MacsServer-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] frame(byte[] event) {
        byte[] out = new byte[event.length + 4];
        System.arraycopy(ByteConverter.intToBytes(event.length), 0, out, 0, 4);
        System.arraycopy(event, 0, out, 4, event.length);
        return out;
    }

    /** One TCP client link: its subscriptions and its writer. */
    final class Link {
        final Socket socket;
        final Set<String> subscribed = new CopyOnWriteArraySet<String>();

        Link(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(this.socket.getInputStream());
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    int len = ByteConverter.toInt(head, 0);
                    if (len < 0 || len > 16 * 1024 * 1024) {
                        break;
                    }
                    byte[] event = new byte[len];
                    in.readFully(event);
                    byte[] reply = answer(event, this);
                    if (reply != null) {
                        send(reply);
                    }
                }
            } catch (IOException e) {
                // client closed the link
            } finally {
                links.remove(this);
                try {
                    this.socket.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        synchronized void send(byte[] event) throws IOException {
            OutputStream out = this.socket.getOutputStream();
            out.write(frame(event));
            out.flush();
        }
    }

    /** The reply to one event, or null when none is due. */
    byte[] answer(byte[] data, Link link) {
        NetworkEventImpl req = new NetworkEventImpl();
        try {
            req.unpack(data, 0);
        } catch (RuntimeException e) {
            return null;
        }
        int fid = req.getFunctionId();
        if (fid == 33) {
            if (req.getEventType() == 2) {
                NetworkEventImpl ack = bare();
                ack.setIntegerAttributeValue(NetworkEventImpl.TAG_FUNCTION_ID, 33);
                ack.setIntegerAttributeValue(NetworkEventImpl.TAG_EVENT_TYPE, 3);
                return ack.pack();
            }
            return null;
        }
        NetworkEventImpl reply = new NetworkEventImpl();
        reply.setIntegerAttributeValue(NetworkEventImpl.TAG_EVENT_ID, req.getEventId());
        reply.setSubSystemNo(req.getSubSystemNo());
        reply.setFunctionId(fid);
        reply.changeToresponse();
        reply.setReturnCode(0);
        reply.setErrorCode("0", "");
        if (fid == 32) {
            synchronized (this) {
                reply.setResveredData("markid", "MK" + (this.markIds++));
            }
            return reply.pack();
        }
        byte[] body = req.getMessageBody();
        // a quote-subsystem dataset service a part registered (e.g. OptionDesk 5017) takes the dataset path below
        if (req.getSubSystemNo() == 109 && !TradeDesk.isRegistered(109, fid)) {
            if (fid == 2561) {
                String code = req.getStringAttributeValue(NetworkEventImpl.PREFIX_SUBSCRIBE + "code");
                if (link != null && code != null) {
                    if (code.length() == 0) {
                        link.subscribed.add("*");
                    }
                    // a list of codes, each after its market prefix (MarketCodes.joinCodes: two characters, a letter first)
                    for (String one : code.split(",")) {
                        if (one.length() > 2) {
                            link.subscribed.add(Character.isLetter(one.charAt(0)) ? one.substring(2) : one);
                        }
                    }
                }
                return reply.pack();
            }
            byte[] q = quote(fid, body);
            if (q == null) {
                reply.setReturnCode(1);
                reply.setErrorCode("-1", "不支持的行情请求: " + fid);
            } else {
                reply.setMsgBody(q);
            }
            return reply.pack();
        }
        IPack in = body == null ? null : T2PackFactory.readPack(body, "UTF8");
        IDataset ds = in != null && in.getDatasetCount() > 0 ? in.getDataset(0) : null;
        IPack out = T2PackFactory.newPack(2, "UTF8");
        try {
            out.addDataset(this.desk.handle(req.getSubSystemNo(), fid, ds,
                    "1".equals(req.getStringAttributeValue(NetworkEventImpl.TAG_CUSTOM_QUERY))));
            reply.setMsgBody(out.Pack());
        } catch (TradeDesk.Failure f) {
            reply.setReturnCode(1);
            reply.setErrorCode(f.errorNo, f.getMessage());
            com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset err =
                    com.wellebex.armo.t2sdk.dataset.impl.DatasetFactory.getInstance().createDataset();
            err.addColumn("error_no");
            err.addColumn("error_info");
            err.appendRow();
            err.updateString("error_no", f.errorNo);
            err.updateString("error_info", f.getMessage());
            out.addDataset(err);
            reply.setMsgBody(out.Pack());
        }
        if (fid == 302 && req.getSubSystemNo() != 104 && reply.getReturnCode() == 0 && ds != null) {
            ds.locateLine(1);
            pushChanges(ds.getString("stock_code"));
        }
        return reply.pack();
    }

    private static NetworkEventImpl bare() {
        NetworkEventImpl e = new NetworkEventImpl();
        e.setStringAttributeValue(NetworkEventImpl.TAG_EVENT_ID, null);
        e.setStringAttributeValue(NetworkEventImpl.TAG_EVENT_TYPE, null);
        return e;
    }

    /** A quote request (the app's RequestBuffer form) answered from the book; null if unknown. */
    byte[] quote(int fid, byte[] body) {
        if (body == null || body.length < QuoteHeader.SIZE + 4) {
            return null;
        }
        if (ByteConverter.toInt(body, 0) == 36862) {
            return combined(body);
        }
        QuoteHeader head = new QuoteHeader(body, 0);
        int count = ByteConverter.toShort(body, QuoteHeader.SIZE) & 0xFFFF;
        int items = QuoteHeader.SIZE + 4;
        List<CodeInfo> codes = new ArrayList<CodeInfo>();
        for (int i = 0; i < count && items + 8 * (i + 1) <= body.length; i++) {
            codes.add(new CodeInfo(body, items + 8 * i));
        }
        CodeInfo first = codes.isEmpty() ? head.getCodeInfo() : codes.get(0);
        int type = head.type;
        switch (type) {
            case 513:
            case 527:
            case 565:
                return this.book.realtime(type, codes, false);
            case 4623:
                return this.book.realtime(type, codes, true);
            case 515:
                return this.book.sorted(type, ByteConverter.toInt(body, items), ByteConverter.toInt(body, items + 4),
                        ByteConverter.toInt(body, items + 8), ByteConverter.toShort(body, items + 12),
                        ByteConverter.toShort(body, items + 14));
            case 1026:
            case 1043:
                return this.book.kline(type, new CodeInfo(body, items), ByteConverter.toShort(body, items + 8),
                        ByteConverter.toInt(body, items + 12));
            case 769:
            case 779:
                return this.book.trend(type, head.getCodeInfo().getCode().length() > 0 ? head.getCodeInfo() : first);
            case 782:
                return this.book.auctionTrend(type, head.getCodeInfo().getCode().length() > 0 ? head.getCodeInfo() : first);
            case 783:
                return this.book.minuteDays(type, new CodeInfo(body, items), ByteConverter.toInt(body, items + 12));
            case 772:
            case 4868:
                return this.book.minuteHistory(type, new CodeInfo(body, items), ByteConverter.toLong(body, items + 16));
            case 1794:
            case 5890:
                return this.book.leadTrend(type, head.getCodeInfo().getCode().length() > 0 ? head.getCodeInfo() : first);
            case 1537:
            case 1548:
                return this.book.ticks(type, first, body.length >= items + 16 ? ByteConverter.toInt(body, items + 12) : 0);
            case 1539:
                // the latest ticks (TradeDetailRequest: code, start, count)
                return this.book.ticksFrom(type, first, -1, 0, ByteConverter.toInt(body, items + 12));
            case 1554:
                // ticks by time (CodeFieldsRequest): start minute index (1-based), offset, count
                return this.book.ticksFrom(type, first, Math.max(1, (int) ByteConverter.toShort(body, items + 8)),
                        ByteConverter.toShort(body, items + 10), ByteConverter.toShort(body, items + 12));
            case 564:
                return this.book.priceTable(type, first);
            case 8728: {
                // SnapshotRequestBody: flags, page, size, sort, order, code count, field count, codes, field ids (i32)
                int codeCount = ByteConverter.toShort(body, items + 10);
                int n = ByteConverter.toInt(body, items + 12);
                int[] ids = new int[Math.max(0, n)];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = ByteConverter.toInt(body, items + 16 + 8 * codeCount + 4 * i);
                }
                return this.book.gdrSnapshot(type, new CodeInfo(body, items + 16), ids);
            }
            case 1035:
                return this.book.prevClose(type, codes);
            case 2306:
                return this.book.serverTime(type, first, System.currentTimeMillis());
            case 2313:
                // QuoteMonitorRequest: market (the date), start, count, sort field, order, field ids
                return this.book.monitor(ByteConverter.toInt(body, items + 4), ByteConverter.toInt(body, items + 8));
            case 5021: {
                // DdxBatchQuery (ExtendedRequest): field-id length, field ids, size A, start, size, sort field,
                // order (1 = descending), option, type count, time, the security types (their market is asked)
                int n = ByteConverter.toShort(body, items) & 0xFFFF;
                byte[] fields = new byte[n];
                System.arraycopy(body, items + 2, fields, 0, n);
                int q = items + 2 + n + 2;
                int t = (ByteConverter.toShort(body, q + 10) & 0xFFFF) > 0 ? ByteConverter.toShort(body, q + 20) & 0xFF00 : 0;
                // a market of several types (a marker's markets, e.g. A股 4353,4609,4614) lists exactly those types
                int[] types = null;
                if ((ByteConverter.toShort(body, q + 10) & 0xFFFF) > 1) {
                    types = new int[ByteConverter.toShort(body, q + 10) & 0xFFFF];
                    for (int i = 0; i < types.length; i++) {
                        types[i] = ByteConverter.toShort(body, q + 20 + 2 * i) & 0xFFFF;
                    }
                }
                return this.book.fieldTable(type, new ArrayList<CodeInfo>(), t, types, ByteConverter.toShort(body, q + 6),
                        body[q + 8], ByteConverter.toInt(body, q), ByteConverter.toShort(body, q + 4), fields);
            }
            case 5006:
                return this.book.typeTable(type);
            case 5020:
                // QuoteAHStockPacket (CodeListBlockRequest): start, size, sort key, order
                return this.book.ahList(type, ByteConverter.toShort(body, items + 4), body[items + 6],
                        ByteConverter.toShort(body, items), ByteConverter.toShort(body, items + 2));
            case 5009:
            case 9105:
            case 5012:
            case 9108: {
                // CodeListBlockRequest: start, size, sort field, order, option, size field,
                // security type, code count, codes, field-id length, field ids.
                int p = items;
                int codeCount = ByteConverter.toShort(body, p + 14) & 0xFFFF;
                List<CodeInfo> asked = new ArrayList<CodeInfo>();
                for (int i = 0; i < codeCount; i++) {
                    CodeInfo c = new CodeInfo(body, p + 16 + 8 * i);
                    if (c.getCode().length() > 0) { // an empty code (a market's list) asks by type
                        asked.add(c);
                    }
                }
                int f = p + 16 + 8 * codeCount;
                int n = ByteConverter.toShort(body, f) & 0xFFFF;
                byte[] fields = new byte[n];
                System.arraycopy(body, f + 2, fields, 0, n);
                // order byte 1 = descending, as the app's lists send it (MarketDetailListView, the detail
                // page's constituents, the A/H list, the market widgets)
                return this.book.fieldTable(type, asked,
                        ByteConverter.toInt(body, p + 10), ByteConverter.toShort(body, p + 4), body[p + 6],
                        // the start row is signed: -1 (MacsRequests.queryHistory's "total") lists from the first row
                        ByteConverter.toShort(body, p), ByteConverter.toShort(body, p + 2), fields);
            }
            case 1039:
            case 5135: {
                int from = items + 8 * codes.size();
                int n = Math.max(0, Math.min(head.key, body.length - from));
                byte[] fields = new byte[n];
                System.arraycopy(body, from, fields, 0, n);
                // CodeSelectionQuery names no security in its header (QuoteSnapshotPacket names its last
                // code): its field ids are the list dictionary's (QuoteOptionObjectView asks 49, 1, 2, 117)
                if (head.getCodeInfo().getCode().length() == 0) {
                    return this.book.selection(codes, fields);
                }
                return this.book.fields(1039, codes, fields);
            }
            default:
                return null;
        }
    }

    private byte[] combined(byte[] body) {
        int count = ByteConverter.toInt(body, 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<byte[]> parts = new ArrayList<byte[]>();
        int pos = 8;
        for (int i = 0; i < count && pos + 4 <= body.length; i++) {
            int len = ByteConverter.toInt(body, pos);
            byte[] part = new byte[len];
            System.arraycopy(body, pos + 4, part, 0, len);
            pos += 4 + len;
            byte[] r = quote(ByteConverter.toShort(part, 0) & 0xFFFF, part);
            if (r != null) {
                parts.add(r);
            }
        }
        out.write(ByteConverter.intToBytes(36862), 0, 4);
        out.write(ByteConverter.intToBytes(parts.size()), 0, 4);
        for (byte[] p : parts) {
            out.write(ByteConverter.intToBytes(p.length), 0, 4);
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** Pushes the code's current quote to the links subscribed to it (event id 0, function 101). */
    public void pushChanges(String code) {
        QuoteBook.Stock s = this.book.get(code);
        if (s == null) {
            return;
        }
        for (Link link : this.links) {
            if (link.subscribed.contains(code) || link.subscribed.contains("*")) {
                List<QuoteBook.Stock> one = new ArrayList<QuoteBook.Stock>();
                one.add(s);
                NetworkEventImpl push = new NetworkEventImpl();
                push.setIntegerAttributeValue(NetworkEventImpl.TAG_EVENT_ID, 0);
                push.setSubSystemNo(109);
                push.setFunctionId(101);
                push.changeToresponse();
                push.setMsgBody(this.book.push(one));
                try {
                    link.send(push.pack());
                } catch (IOException e) {
                    // link gone
                }
            }
        }
    }
}

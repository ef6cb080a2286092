package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Home-page endpoints of the HTTP stand-in, answering from a small stored table:
 * GET /home/audio_news  the audio news of the day (list of title, url), newest first (EarPhoneCard);
 * GET /upadv/home_live  the advisors' live rooms (UpAdvLiveWidget), iRet 0 and list;
 * GET /upadv/home_view  the advisors' opinions (UpAdvViewWidget), iRet 0 and list.
 * Register with HomeHandlers.register(server).
 */
public class HomeHandlers implements HttpHandler {

    /** An advisor: name, live title, live status (1 live), participants, likes, opinion title, published. */
    public static final List<String[]> ADVISORS = new ArrayList<String[]>();
    /** Audio news: title, file name. */
    public static final List<String[]> AUDIO = new ArrayList<String[]>();

    static {
        ADVISORS.add(new String[]{"王分析", "早盘策略直播", "1", "1280", "356", "科技板块的轮动机会", "2026-12-15 09:10"});
        ADVISORS.add(new String[]{"李投顾", "午间复盘", "0", "860", "120", "银行股估值修复", "2026-12-15 12:05"});
        AUDIO.add(new String[]{"今日财经早知道", "news_20261215.mp3"});
    }

    public static void register(HttpServer server) {
        HomeHandlers handler = new HomeHandlers();
        server.createContext("/home/audio_news", handler);
        server.createContext("/upadv/home_live", handler);
        server.createContext("/upadv/home_view", handler);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        StringBuilder sb = new StringBuilder();
        synchronized (HomeHandlers.class) {
            if (path.startsWith("/home/audio_news")) {
                sb.append("{\"list\":[");
                for (int i = 0; i < AUDIO.size(); i++) {
                    sb.append(i > 0 ? "," : "").append("{\"title\":\"").append(AUDIO.get(i)[0]).append("\",\"url\":\"")
                            .append(base).append("/home/audio/").append(AUDIO.get(i)[1]).append("\"}");
                }
                sb.append("]}");
            } else {
                boolean live = path.startsWith("/upadv/home_live");
                sb.append("{\"iRet\":0,\"list\":[");
                for (int i = 0; i < ADVISORS.size(); i++) {
                    String[] a = ADVISORS.get(i);
                    sb.append(i > 0 ? "," : "").append("{\"tgInfo\":{\"avatar\":\"").append(base).append("/upadv/avatar/")
                            .append(i + 1).append(".png\",\"name\":\"").append(a[0]).append("\"},");
                    if (live) {
                        sb.append("\"liveBasicInfo\":{\"title\":\"").append(a[1]).append("\",\"status\":").append(a[2])
                                .append("},\"stageLiveDetail\":{\"summary\":\"").append(a[1]).append("\",\"participants\":")
                                .append(a[3]).append(",\"favoriteCount\":").append(a[4]).append(",\"id\":").append(100 + i).append("}}");
                    } else {
                        sb.append("\"viewInfo\":{\"title\":\"").append(a[5]).append("\",\"summary\":\"").append(a[5])
                                .append("\",\"imgUrl\":\"").append(base).append("/upadv/img/").append(i + 1)
                                .append(".png\",\"id\":").append(200 + i).append(",\"publishTime\":\"").append(a[6]).append("\"}}");
                    }
                }
                sb.append("]}");
            }
        }
        SxHandlers.send(ex, 200, "application/json;charset=utf-8", sb.toString());
    }
}

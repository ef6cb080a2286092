package com.wellebex.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * User centre of the HTTP stand-in (paths under uc_server_url): registration and login by SMS
 * code, login by password, password set / change / reset, phone change, user info, bound trade
 * accounts (listed, bound and unbound, and the numbers bound to a fund account), collects, info contents and the activity (popup) list, the help centre's page
 * (/help/index.html) and the message centre's (/uc/msg/index.html, under uc_domain_url). Everything answers from the
 * users kept here, keyed by phone number. The SMS code of a number is its last six digits (the
 * MACS stand-in "sends" that code: see smsCode and isRegistered). A refused request gets HTTP 400
 * with {"error_no":"..","error_info":".."}; the password screens that read "result" get HTTP 200
 * with {"result":"1",...} instead. Register with UserCentreHandlers.register(server).
 */
public class UserCentreHandlers implements HttpHandler {

    static final class User {
        String clientId;
        String mobile;
        String password;
        String nickName;
        /** The PBOX servers (param_config's pbox_server_list types) the user may trade on: the stand-in's one. */
        String pboxType = "1";
        String loginTime;
        final List<String[]> tradeAccounts = new ArrayList<String[]>(); // {fund_account, app_type}
        final List<String[]> collects = new ArrayList<String[]>();      // {title, url}
    }

    private static final Map<String, User> USERS = new LinkedHashMap<String, User>();
    private static int nextClientId = 100001;
    private static String activityTs = "20240101000000";
    private static final Map<String, String> CONTENTS = new HashMap<String, String>();

    static {
        CONTENTS.put("1", "<p>系统将于今晚进行升级维护。</p>");
        CONTENTS.put("2", "<p>新版本已发布，修复了已知问题。</p>");
        CONTENTS.put("3", "<p>我们重视您的隐私，请阅读隐私政策。</p>");
    }

    /** The help centre's questions and answers (the help_support page, 1-19). */
    private static final Map<String, String> HELP = new LinkedHashMap<String, String>();

    static {
        HELP.put("如何登录交易账户？", "在交易页输入资金账号和交易密码，点击登录。");
        HELP.put("忘记交易密码怎么办？", "请携带身份证到营业部办理密码重置。");
        HELP.put("如何添加自选股？", "在个股行情页点击加自选。");
        HELP.put("如何联系客服？", "请拨打客服电话<a href=\"tel:4000000000\">400-000-0000</a>。");
    }

    public static void register(HttpServer server) {
        UserCentreHandlers handler = new UserCentreHandlers();
        server.createContext("/client/", handler);
        server.createContext("/clienttrans/", handler);
        server.createContext("/info/content/get", handler);
        server.createContext("/ad/activity/query", handler);
        server.createContext("/help/", handler);
        server.createContext("/uc/msg/", handler);
    }

    /** The SMS code the stand-ins send to and accept from a number: its last six digits. */
    public static String smsCode(String mobile) {
        return mobile == null || mobile.length() < 6 ? "" : mobile.substring(mobile.length() - 6);
    }

    /** Whether a user-centre user has this number (the MACS 710002 bind query). */
    public static synchronized boolean isRegistered(String mobile) {
        return USERS.containsKey(mobile);
    }

    /** Binds a trade account to the user with this client id (app_type 113 stock, 114 margin, 116 option). */
    public static synchronized void bindTradeAccount(String clientId, String fundAccount, String appType) {
        User user = byClientId(clientId);
        if (user != null) {
            user.tradeAccounts.add(new String[]{fundAccount, appType});
        }
    }

    /** Forgets every user (a test's fresh start). */
    public static synchronized void reset() {
        USERS.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(readBody(ex)));
        String path = ex.getRequestURI().getPath();
        String[] reply;
        synchronized (UserCentreHandlers.class) {
            reply = answer(path, p);
        }
        byte[] bytes = reply[1].getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply[1].startsWith("<") ? "text/html" : "application/json") + ";charset=utf-8");
        ex.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** {http status, body} for one request. */
    private String[] answer(String path, Map<String, String> p) {
        String mobile = p.get("mobile_tel");
        if (path.equals("/client/loginbycode")) {
            if (mobile == null || !smsCode(mobile).equals(p.get("auth_check_code"))) {
                return error("1001", "验证码错误");
            }
            User user = USERS.get(mobile);
            if (user == null) {
                user = new User();
                user.clientId = String.valueOf(nextClientId++);
                user.mobile = mobile;
                user.nickName = "用户" + smsCode(mobile).substring(2);
                USERS.put(mobile, user);
            }
            return login(user);
        } else if (path.equals("/client/login")) {
            User user = mobile == null ? null : USERS.get(mobile);
            if (user == null || user.password == null || !user.password.equals(p.get("password"))) {
                return error("1002", "手机号或密码错误");
            }
            return login(user);
        } else if (path.equals("/client/pwd/isset")) {
            User user = user(p);
            if (user == null) {
                return error("1003", "用户不存在");
            }
            return ok("{\"result\":\"" + (user.password != null ? "1" : "0") + "\"}");
        } else if (path.equals("/client/pwd/set")) {
            User user = user(p);
            if (user == null || empty(p.get("password"))) {
                return error("1003", "用户不存在");
            }
            user.password = p.get("password");
            return result("0", "");
        } else if (path.equals("/client/pwd/modify")) {
            User user = byClientId(p.get("client_id"));
            if (user == null) {
                return error("1003", "用户不存在");
            }
            if (user.password == null || !user.password.equals(p.get("old_password"))) {
                return result("1", "原密码错误");
            }
            if (empty(p.get("new_password")) || !p.get("new_password").equals(p.get("confirm_password"))) {
                return result("1", "两次输入的密码不一致");
            }
            user.password = p.get("new_password");
            return result("0", "");
        } else if (path.equals("/client/pwd/rset")) {
            User user = mobile == null ? null : USERS.get(mobile);
            if (user == null || !smsCode(mobile).equals(p.get("auth_check_code")) || empty(p.get("new_password"))) {
                return result("1", "验证码错误或用户不存在");
            }
            user.password = p.get("new_password");
            return result("0", "");
        } else if (path.equals("/client/mobile/modify")) {
            User user = byClientId(p.get("client_id"));
            if (user == null || user.password == null || !user.password.equals(p.get("password"))) {
                return result("1", "密码错误");
            }
            if (mobile == null || !smsCode(mobile).equals(p.get("auth_check_code"))) {
                return result("1", "验证码错误");
            }
            if (USERS.containsKey(mobile)) {
                return result("1", "该手机号已注册");
            }
            USERS.remove(user.mobile);
            user.mobile = mobile;
            USERS.put(mobile, user);
            return result("0", "");
        } else if (path.equals("/client/info/get")) {
            User user = byClientId(p.get("client_id"));
            if (user == null) {
                return error("1003", "用户不存在");
            }
            return ok("{\"mobile_tel\":\"" + user.mobile + "\",\"nick_name\":\"" + user.nickName + "\"}");
        } else if (path.equals("/client/pbox/get")) {
            User user = user(p);
            return ok("{\"pbox_type\":\"" + (user == null ? "0" : user.pboxType) + "\"}");
        } else if (path.equals("/client/collect/set")) {
            User user = byClientId(p.get("client_id"));
            if (user == null) {
                return error("1003", "用户不存在");
            }
            user.collects.add(new String[]{p.get("title"), p.get("collect_url")});
            return result("0", "");
        } else if (path.equals("/clienttrans/query")) {
            User user = byClientId(p.get("client_id"));
            StringBuilder sb = new StringBuilder("[");
            if (user != null) {
                for (String[] account : user.tradeAccounts) {
                    if (sb.length() > 1) {
                        sb.append(',');
                    }
                    sb.append("{\"fund_account\":\"").append(account[0]).append("\",\"app_type\":\"").append(account[1]).append("\"}");
                }
            }
            return ok(sb.append(']').toString());
        } else if (path.equals("/clienttrans/getByFundAccount")) {
            // the phone numbers of the users that bound this fund account as this type (app_type)
            StringBuilder sb = new StringBuilder("[");
            for (User user : USERS.values()) {
                for (String[] account : user.tradeAccounts) {
                    if (account[0].equals(p.get("fund_account")) && account[1].equals(p.get("app_type"))) {
                        sb.append(sb.length() > 1 ? "," : "").append("{\"mobile_tel\":\"").append(user.mobile).append("\"}");
                    }
                }
            }
            return ok(sb.append(']').toString());
        } else if (path.equals("/clienttrans/save") || path.equals("/clienttrans/unbind")) {
            // binds (save) or unbinds a trade account of one type (app_type) to the user
            User user = byClientId(p.get("client_id"));
            if (user == null || empty(p.get("fund_account")) || empty(p.get("app_type"))) {
                return error("1005", "用户或资金账号不存在");
            }
            String[] bound = null;
            for (String[] account : user.tradeAccounts) {
                bound = account[1].equals(p.get("app_type")) ? account : bound;
            }
            boolean save = path.endsWith("save");
            if (save && bound != null) {
                return error("1006", "该类账号已绑定");
            }
            if (!save && (bound == null || !bound[0].equals(p.get("fund_account")))) {
                return error("1007", "该账号未绑定");
            }
            if (save) {
                user.tradeAccounts.add(new String[]{p.get("fund_account"), p.get("app_type")});
            } else {
                user.tradeAccounts.remove(bound);
            }
            return result("0", "");
        } else if (path.equals("/info/content/get")) {
            String content = CONTENTS.get(p.get("content_id"));
            if (content == null) {
                return error("1004", "内容不存在");
            }
            return ok("{\"content\":\"" + content.replace("\"", "\\\"") + "\"}");
        } else if (path.equals("/ad/activity/query")) {
            return activities(p.get("activity_types"), p.get("ts"));
        } else if (path.equals("/help/index.html")) {
            StringBuilder html = new StringBuilder("<html><body><h3>帮助中心</h3>");
            for (Map.Entry<String, String> e : HELP.entrySet()) {
                html.append("<dl><dt>").append(e.getKey()).append("</dt><dd>").append(e.getValue()).append("</dd></dl>");
            }
            return ok(html.append("</body></html>").toString());
        } else if (path.equals("/uc/msg/index.html")) {
            // the message centre (page 1-9-1-2 under uc_domain_url): the stored notices, newest first
            StringBuilder html = new StringBuilder("<html><body><h3>消息中心</h3>");
            List<String> ids = new ArrayList<String>(CONTENTS.keySet());
            java.util.Collections.sort(ids, java.util.Collections.reverseOrder());
            for (String id : ids) {
                html.append("<div id=\"msg").append(id).append("\">").append(CONTENTS.get(id)).append("</div>");
            }
            return ok(html.append("</body></html>").toString());
        }
        return error("404", "未知请求");
    }

    /**
     * The stored activities by type: home advertisements (type 1, shown each time to new users, and
     * each time to returning users)
     * and a notice (type 13, shown once to new users), valid all year round; other types have
     * none. An up-to-date caller (same ts) gets flag false and no list.
     */
    private String[] activities(String type, String ts) {
        if (activityTs.equals(ts)) {
            return ok("{\"flag\":false,\"ts\":\"" + activityTs + "\",\"activity\":[]}");
        }
        String list = "[]";
        if ("1".equals(type)) {
            list = "[" + activity("A1001", "开户有礼", "1", "0", "1", "native://1-64") + ","
                    + activity("A1002", "老用户回馈", "4", "0", "1", "native://1-64") + "]";
        } else if ("13".equals(type)) {
            list = "[" + activity("N1001", "系统公告", "3", "1", "2", "richtext://1") + "]";
        }
        return ok("{\"flag\":true,\"ts\":\"" + activityTs + "\",\"activity\":[{\"activity_list\":" + list + "}]}");
    }

    private static String activity(String serial, String title, String frequency, String forced, String contentType, String jump) {
        return "{\"serial_no\":\"" + serial + "\",\"title\":\"" + title + "\",\"activity_name\":\"" + title
                + "\",\"image_path\":\"res:icon_home_default\",\"delivery_frequency\":\"" + frequency
                + "\",\"start_date\":20000101,\"end_date\":20991231,\"start_time\":0,\"end_time\":235959"
                + ",\"forced_flag\":\"" + forced + "\",\"content_form\":{\"content\":\"" + jump
                + "\",\"content_type\":\"" + contentType + "\"},\"jump_address_android\":{\"client_jump_url\":\""
                + jump + "\"}}";
    }

    private static String[] login(User user) {
        user.loginTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return ok("{\"client_id\":\"" + user.clientId + "\",\"access_token\":\"T" + user.clientId + "-"
                + System.nanoTime() + "\",\"login_time\":\"" + user.loginTime + "\"}");
    }

    private static User user(Map<String, String> p) {
        User user = byClientId(p.get("client_id"));
        if (user == null && p.get("mobile_tel") != null) {
            user = USERS.get(p.get("mobile_tel"));
        }
        return user;
    }

    private static User byClientId(String clientId) {
        if (clientId == null) {
            return null;
        }
        for (User user : USERS.values()) {
            if (clientId.equals(user.clientId)) {
                return user;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String[] ok(String body) {
        return new String[]{"200", body};
    }

    private static String[] result(String result, String info) {
        return ok("{\"result\":\"" + result + "\",\"error_info\":\"" + info + "\"}");
    }

    private static String[] error(String no, String info) {
        return new String[]{"400", "{\"error_no\":\"" + no + "\",\"error_info\":\"" + info + "\"}"};
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IOException e) {
                // malformed pair: skipped
            }
        }
        return map;
    }
}

package com.wellebex.stub.http;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The hybrid platform (token service and deploy gateway) and the cloud open API (hash + token):
 * registered app keys with their secrets, the tokens handed out, the offline H5 packages, the
 * live and native versions on offer.
 */
public class PlatformState {

    /** Cloud open API: app key to app secret. */
    public final Map<String, String> cloudApps = new LinkedHashMap<String, String>();
    /** Issued hash keys to their hash values, and cloud tokens. */
    public final Map<String, String> hashes = new LinkedHashMap<String, String>();
    public final List<String> cloudTokens = new ArrayList<String>();
    /** Hybrid platform: the licence issued to each app id ({appKey, lightId, authUrl}); issued tokens. */
    public final Map<String, JSONObject> licences = new LinkedHashMap<String, JSONObject>();
    public final List<String> platformTokens = new ArrayList<String>();
    /** Offline packages offered: each {url, version, network, type, virtualDomain, failbackUrl, h5AppId, update_strategy}. */
    public final JSONArray offlinePackages = new JSONArray();
    /** The files of each offered package ("h5AppId-version": file name to text), served zipped at the package's url. */
    public final Map<String, Map<String, String>> packageFiles = new LinkedHashMap<String, Map<String, String>>();
    /** Live update on offer ({url, curVersion, versionDesc, upgradeMode}); empty for none. */
    public JSONObject liveVersion = new JSONObject();
    /** Native app version ({last_version, min_version, url, version_desc}). */
    public JSONObject nativeVersion = new JSONObject();
    /** RPC gateway: the app secret it hands out with the token; its service quote/price answers from the MACS stand-in's market. */
    public static final String RPC_APP_SECRET = "stand-in-secret";
    public static final String APP_PACKAGE = "com.wellebex.stockwinner.hxzqgdb";
    private final SecureRandom random = new SecureRandom();
    private ShellHandlers server;

    /** Registers a cloud app key (once) with a new random secret; returns its secret. */
    public synchronized String registerCloudApp(String appKey) {
        String secret = cloudApps.get(appKey);
        if (secret == null) {
            secret = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            cloudApps.put(appKey, secret);
        }
        return secret;
    }

    /** The platform licence of an app id (issued once): its app key, light id and the token service's address. */
    public synchronized JSONObject licence(String appId) throws org.json.JSONException {
        JSONObject licence = licences.get(appId);
        if (licence == null) {
            licence = new JSONObject().put("appKey", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()))
                    .put("lightId", UUID.randomUUID().toString()).put("authUrl", server.baseUrl());
            licences.put(appId, licence);
        }
        return licence;
    }

    /** Offers an offline package (type 1, updated in the background) for the network ("wifi" or "wifi,wwan") with its files. */
    public synchronized JSONObject offerPackage(String h5AppId, String virtualDomain, String version, String network,
                                                Map<String, String> files) throws org.json.JSONException {
        JSONObject offered = new JSONObject().put("h5AppId", h5AppId).put("virtualDomain", virtualDomain)
                .put("version", version).put("type", "1").put("network", network).put("update_strategy", "0")
                .put("url", server.baseUrl() + "/pkg/" + h5AppId + "-" + version + ".zip").put("failbackUrl", "");
        packageFiles.put(h5AppId + "-" + version, files);
        offlinePackages.put(offered);
        return offered;
    }

    void install(ShellHandlers s) {
        server = s;
        s.route("GET /hashmac", r -> {
            String key = UUID.randomUUID().toString();
            String value = Long.toHexString(random.nextLong());
            synchronized (this) {
                hashes.put(key, value);
            }
            return ShellHandlers.Reply.ok(new JSONObject().put("hash_key", key).put("hash_value", value));
        });
        s.route("POST /token", r -> {
            String appKey = r.param("app_key");
            String secret = cloudApps.get(appKey);
            String hashValue;
            synchronized (this) {
                hashValue = hashes.remove(r.param("hash_key"));
            }
            if (secret == null || hashValue == null || !"CLIENT_CREDENTIALS".equals(r.param("grant_type"))) {
                return ShellHandlers.Reply.error(401, "401", "invalid client");
            }
            String expected = Base64.encodeToString(hex(hmac("HmacSHA256", hashValue, appKey + ":" + secret)).getBytes("UTF-8"),
                    Base64.NO_WRAP);
            if (!expected.equals(r.param("digest"))) {
                return ShellHandlers.Reply.error(401, "401", "digest mismatch");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                cloudTokens.add(token);
            }
            return ShellHandlers.Reply.ok(new JSONObject().put("access_token", token).put("token_type", "bearer")
                    .put("refresh_token", "").put("scope", "all").put("expires_in", 7200));
        });
        s.route("POST /v2/api/token", r -> {
            JSONObject licence = licences.get(r.param("appId"));
            if (licence == null) {
                return ShellHandlers.Reply.ok(new JSONObject().put("err_no", -1).put("err_info", "app not registered"));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                platformTokens.add(token);
            }
            String base = server.baseUrl();
            JSONObject config = new JSONObject()
                    .put("deploygw", new JSONObject().put("server", base))
                    .put("loggw", new JSONObject().put("server", base))
                    .put("flowgw", new JSONObject().put("server", base))
                    .put("mediagw", new JSONObject().put("server", base))
                    .put("mgw", new JSONObject().put("server", base).put("appsecret", RPC_APP_SECRET));
            return ShellHandlers.Reply.ok(new JSONObject().put("err_no", 0).put("data", new JSONObject()
                    .put("token", encryptToken(token, licence.getString("appKey"))).put("expireIn", 7200).put("config", config)));
        });
        // the deploy gateway serves requests signed with an issued token: all offered packages, or those of the asked h5AppIds keyed by h5AppId
        s.route("POST /as/v2/build/apppkg", r -> !signedWithToken(r)
                ? ShellHandlers.Reply.ok(new JSONObject().put("err_no", 401).put("err_info", "no valid token"))
                : ShellHandlers.Reply.ok(new JSONObject().put("err_no", 0).put("data", offlinePackages)));
        s.route("POST /as/v2/build/apppkg/list", r -> {
            if (!signedWithToken(r)) {
                return ShellHandlers.Reply.ok(new JSONObject().put("err_no", 401).put("err_info", "no valid token"));
            }
            JSONArray asked = new JSONObject(r.body).optJSONArray("h5AppIds");
            JSONObject found = new JSONObject();
            for (int i = 0; i < offlinePackages.length(); i++) {
                JSONObject p = offlinePackages.getJSONObject(i);
                for (int j = 0; asked != null && j < asked.length(); j++) {
                    if (asked.getString(j).equals(p.optString("h5AppId"))) {
                        found.put(p.optString("h5AppId"), p);
                    }
                }
            }
            return ShellHandlers.Reply.ok(new JSONObject().put("err_no", 0).put("data", found));
        });
        // an offered package's url: its files zipped
        s.route("GET /pkg/*", r -> {
            Map<String, String> files;
            synchronized (this) {
                files = packageFiles.get(r.path.substring("/pkg/".length()).replaceAll("\\.zip$", ""));
            }
            if (files == null) {
                return ShellHandlers.Reply.error(404, "404", "no such package: " + r.path);
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes("UTF-8"));
                zip.closeEntry();
            }
            zip.close();
            return new ShellHandlers.Reply(200, bytes.toByteArray(), "application/zip");
        });
        s.route("POST /as/v2/build/version", r ->
                ShellHandlers.Reply.ok(new JSONObject().put("err_no", 0).put("data", liveVersion)));
        s.route("GET /data/flatservice/nativeapp/version.json", r -> ShellHandlers.Reply.ok(nativeVersion));
        // RPC gateway: /{appId}/{service}/v/{method}?SignatureNonce&SignatureVersion&TimeStamp&app_key&Signature
        s.route("POST /" + APP_PACKAGE + "/*", r -> {
            String[] parts = r.path.split("/");
            if (parts.length != 5 || !"v".equals(parts[3])) {
                return ShellHandlers.Reply.error(404, "10002", "bad path");
            }
            if (!rpcSignatureValid(r)) {
                return ShellHandlers.Reply.error(403, "10005", "signature mismatch");
            }
            if (!"quote/price".equals(parts[2] + "/" + parts[4])) {
                return ShellHandlers.Reply.error(404, "10003", "no such service");
            }
            com.wellebex.stub.macs.QuoteBook.Stock stock = com.wellebex.stub.macs.MacsServer.get().getBook()
                    .get(new JSONObject(r.body).optString("code"));
            if (stock == null) {
                return ShellHandlers.Reply.error(400, "10001", "no such stock");
            }
            return ShellHandlers.Reply.ok(new JSONObject().put("error_no", "0").put("results", new JSONArray().put(new JSONObject()
                    .put("code", stock.codeInfo.getCode()).put("name", stock.name)
                    .put("last_price", stock.last() / (double) com.wellebex.stub.macs.QuoteBook.UNIT)
                    .put("prev_close", stock.prevClose() / (double) com.wellebex.stub.macs.QuoteBook.UNIT))));
        });
    }

    /**
     * Whether the request is signed as LightRequestHelper signs it once it holds a token: HMAC-SHA1 keyed with an
     * issued token over method, path, body and the sorted query before the signature.
     */
    private boolean signedWithToken(ShellHandlers.Request r) throws Exception {
        String query = r.query == null ? "" : r.query.replaceAll("&Signature=.*$", "");
        String toSign = "POST&" + java.net.URLEncoder.encode(r.path, "UTF-8") + "&" + r.body + "&" + java.net.URLEncoder.encode(query, "UTF-8");
        List<String> tokens;
        synchronized (this) {
            tokens = new ArrayList<String>(platformTokens);
        }
        for (String token : tokens) {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((token + "&").getBytes("UTF-8"), "HmacSHA1"));
            if (Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP).equals(r.param("Signature"))) {
                return true;
            }
        }
        return false;
    }

    /** The gateway's check of an RPC request's signature over method, path, sorted query and body. */
    private static boolean rpcSignatureValid(ShellHandlers.Request r) throws Exception {
        String[] keys = {"SignatureNonce", "SignatureVersion", "TimeStamp", "app_key"};
        java.util.Arrays.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String k : keys) {
            if (r.param(k) == null) {
                return false;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(enc(k)).append('=').append(enc(r.param(k)));
        }
        String encoded = query.toString().replaceAll("&", "%26").replaceAll("=", "%3D");
        StringBuilder toSign = new StringBuilder("POST&").append(enc(r.path)).append('&').append(encoded);
        if (r.body != null && r.body.length() > 0) {
            toSign.append('&').append(enc(r.body));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((RPC_APP_SECRET + "&").getBytes("UTF-8"), "HmacSHA1"));
        String expected = enc(Base64.encodeToString(mac.doFinal(toSign.toString().getBytes("UTF-8")), Base64.NO_WRAP));
        return expected.equals(enc(r.param("Signature"))) || expected.equals(r.param("Signature"));
    }

    private static String enc(String v) throws Exception {
        return java.net.URLEncoder.encode(v, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** The token as the app decrypts it: AES/CBC, key = app key padded to 16, IV "light-2018-light". */
    String encryptToken(String token, String appKey) throws Exception {
        String key = appKey.length() >= 16 ? appKey.substring(0, 16)
                : appKey + "0000000000000000".substring(appKey.length());
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec("light-2018-light".getBytes("UTF-8")));
        return Base64.encodeToString(c.doFinal(token.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static byte[] hmac(String alg, String key, String text) throws Exception {
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), alg));
        return mac.doFinal(text.getBytes("UTF-8"));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

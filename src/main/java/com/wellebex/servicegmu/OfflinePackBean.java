/*
 * Holds one offline package's fields through plain getters and setters, and writes them all out
 * with toJSON under keys named like the fields. failbackUrl and recentVer have setters only, so
 * toJSON is the only way they are read.
 */
package com.wellebex.servicegmu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One offline H5 package the deploy gateway offers: its virtual domain, download URL, version,
 * allowed network, type, fallback URL, H5 app id and whether it is applied at once (sync).
 */
public class OfflinePackBean {

    private String virtualDomain;
    /**
     * Written as a JSON boolean; false when never set.
     */
    private boolean sync;
    private String type;
    private String url;
    private String version;
    private String network;
    private String failbackUrl;
    private String h5AppId;
    private String recentVer;

    public String getVirtualDomain() {
        return virtualDomain;
    }

    public void setVirtualDomain(String virtualDomain) {
        this.virtualDomain = virtualDomain;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setFailbackUrl(String failbackUrl) {
        this.failbackUrl = failbackUrl;
    }

    public String getH5AppId() {
        return h5AppId;
    }

    public void setH5AppId(String h5AppId) {
        this.h5AppId = h5AppId;
    }

    public void setRecentVer(String recentVer) {
        this.recentVer = recentVer;
    }

    /**
     * org.json's put with a null value removes the key, so fields never set are left out of the
     * object rather than written as null.
     */
    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            // Each put returns the same object, so the chain fills one object. If a JSONException
            // were thrown, the keys put so far would be kept.
            o.put("virtualDomain", virtualDomain).put("sync", sync).put("type", type).put("url", url)
                    .put("version", version).put("network", network).put("failbackUrl", failbackUrl)
                    .put("h5AppId", h5AppId).put("recentVer", recentVer);
        } catch (JSONException ignored) {
        }
        return o;
    }
}

package com.wellebex.winner.business.center;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server-configured entry (icon, banner, popup, ad): its texts, image and the jump address
 * "evt" that CenterRouter follows, plus extras handed to the opened page.
 */
public class CenterControlData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String text;
    private String img;
    private String evt;
    private String tag;
    private String serialNo;
    private String needLogin;
    private int callbackCode;
    private Map<String, String> intents = new LinkedHashMap<String, String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEvt() {
        return evt;
    }

    public void setEvt(String evt) {
        this.evt = evt;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public int getCallbackCode() {
        return callbackCode;
    }

    public void setCallbackCode(int callbackCode) {
        this.callbackCode = callbackCode;
    }

    /**
     * Extras put on the intent of the page this entry opens.
     */
    public Map<String, String> getIntents() {
        return intents;
    }

    public void addIntent(String key, String value) {
        intents.put(key, value);
    }

    /**
     * Takes over every field of the other entry (its extras as a copy).
     */
    public void copy(CenterControlData other) {
        id = other.id;
        title = other.title;
        text = other.text;
        img = other.img;
        evt = other.evt;
        tag = other.tag;
        serialNo = other.serialNo;
        needLogin = other.needLogin;
        callbackCode = other.callbackCode;
        intents = new LinkedHashMap<String, String>(other.intents);
    }
}

/*
 * Holds one chat message's who, type, time, content and isSend strings plus an ExtDataBean ext;
 * each setter stores its value as given and unset fields stay null.
 */
package com.syteria.bean;

/**
 * One chat message: who is "robot" or "me", type the card type code, isSend "1" while sending and "0" when sending failed.
 */
public class RobotChatMessage {
    private String who;
    private String type;
    private String time;
    private String content;
    /**
     * A string flag rather than a boolean, so it is compared as text; null means never set.
     */
    private String isSend;
    /**
     * Null when the message has no ext set.
     */
    private ExtDataBean ext;

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public ExtDataBean getExt() {
        return ext;
    }

    public void setExt(ExtDataBean ext) {
        this.ext = ext;
    }
}

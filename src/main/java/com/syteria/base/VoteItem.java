package com.syteria.base;

/**
 * A server reply: succ, and msg when it failed.
 */
public class VoteItem {
    private boolean succ;
    private String msg;

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

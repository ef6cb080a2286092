package com.wellebex.gmubase.manager;

/**
 * A page on the page stack: its id, the GMU it came from and its URLs.
 */
public class PageInfoItem {

    private String pageid;
    private String gmuname;
    private String gmuurl;
    private String url;

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public String getGmuname() {
        return gmuname;
    }

    public void setGmuname(String gmuname) {
        this.gmuname = gmuname;
    }

    public String getGmuurl() {
        return gmuurl;
    }

    public void setGmuurl(String gmuurl) {
        this.gmuurl = gmuurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

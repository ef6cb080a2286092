package com.lzy.okserver.download;

/**
 * Stand-in for okserver's download state: the URL, the target file and the bytes so far.
 */
public class DownloadInfo {
    private final String url;
    private String targetPath;
    private long downloadLength;

    DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetPath() {
        return targetPath;
    }

    void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }
}

/*
 * Mutable holder for one chat session's settings: the user connecting, the agent serving them, the
 * video server host and port, and the room number; fields start at 0 or null, and the setters
 * neither check values nor link fields to each other.
 */
package com.obrito.module.anychat.bean;

/**
 * @description AnyChat user information
 */
public class AnyChatModel {
    private int userId;//只能是登录用户id
    private String appGuid;//客户端唯一标识
    private int empNo;//客服id
    /**
     * Host and port are stored as separate fields, and no setter validates either one.
     */
    private String videoServer;
    private int videoPort;
    private int roomId;//自定义聊天区域号

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAppGuid() {
        return appGuid;
    }

    public void setAppGuid(String appGuid) {
        this.appGuid = appGuid;
    }

    public int getEmpNo() {
        return empNo;
    }

    public void setEmpNo(int empNo) {
        this.empNo = empNo;
    }

    public String getVideoServer() {
        return videoServer;
    }

    public void setVideoServer(String videoServer) {
        this.videoServer = videoServer;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}

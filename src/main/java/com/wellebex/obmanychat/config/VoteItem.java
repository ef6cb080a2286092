package com.wellebex.obmanychat.config;

/**
 * The video settings applied to the AnyChat SDK before a witness session (bit rate, frame rate,
 * capture and display drivers, audio drivers ...).
 */
public class VoteItem {

    /** 0 server-side settings, 1 the local values below. */
    public int configMode = 0;
    public int videoBitrate = 150000;
    public int videoFps = 10;
    public int enableP2P = 1;
    public int videoCapDriver = 3;
    public int videoShowDriver = 0;
    public int audioPlayDriver = 3;
    public int audioRecordDriver = 3;
    public int videoOverlay = 1;
    public int enableAEC = 1;
    public int useHWCodec = 0;
    public int videoRotateMode = 0;
    public int smoothPlayMode = 0;
    public int fixColorDeformation = 0;
    public int videoShowGPURender = 0;
}

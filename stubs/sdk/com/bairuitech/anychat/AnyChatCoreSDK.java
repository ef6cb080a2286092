/*
 * Stand-in for the AnyChat video SDK (com.bairuitech.anychat.AnyChatCoreSDK), a vendor SDK (jar and
 * native libraries) that Maven Central does not serve. There is no video server here: the
 * stand-in plays a witness agent. Connect/Login/EnterRoom succeed and are reported back on the
 * main thread; after login the agent (user AGENT_ID) calls into room AGENT_ROOM; after the user
 * enters the room the agent ends the call with agentVerdict (2 pass, 1 reject with agentReason,
 * other values abnormal end). Options are kept in a map; cameras and video are not opened.
 */
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {

    public static final int AGENT_ID = 2;
    public static final int AGENT_ROOM = 1001;
    /** What the stand-in agent decides (2 pass, 1 reject, other: abnormal end). */
    public static int agentVerdict = 2;
    public static String agentReason = "";

    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> intOptions = new HashMap<Integer, Integer>();
    private static final Map<Integer, String> stringOptions = new HashMap<Integer, String>();

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private final Handler main = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private AnyChatTextMsgEvent textEvent;
    private AnyChatTransDataEvent transEvent;
    private AnyChatStateChgEvent stateEvent;
    private AnyChatVideoCallEvent callEvent;
    private int selfId = -1;
    private int roomId = -1;
    private final Map<Integer, Integer> cameraState = new HashMap<Integer, Integer>();
    /** Text messages sent, as "toUserId:text". */
    public final java.util.List<String> sentMessages = new java.util.ArrayList<String>();

    public static synchronized AnyChatCoreSDK getInstance(Object context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public static void SetSDKOptionString(int option, String value) {
        stringOptions.put(option, value);
    }

    public static void SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
    }

    public static int GetSDKOptionInt(int option) {
        Integer v = intOptions.get(option);
        return v == null ? 0 : v;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
        textEvent = e;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent e) {
        transEvent = e;
    }

    public void SetStateChgEvent(AnyChatStateChgEvent e) {
        stateEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        callEvent = e;
    }

    public void InitSDK(int osVersion, int flags) {
    }

    public int Connect(final String address, final int port) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    // Here success depends only on a non-empty address and a positive port, and no
                    // server is contacted; the SDK reports whether the connection really came up.
                    baseEvent.OnAnyChatConnectMessage(address != null && address.length() > 0 && port > 0);
                }
            }
        });
        return 0;
    }

    public int Login(String userName, String password) {
        // Every login gets user id 1 and error 0, whatever name and password are given, and no
        // credentials are checked.
        selfId = 1;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatLoginMessage(selfId, 0);
                }
                if (callEvent != null) {
                    callEvent.OnAnyChatVideoCallEvent(1, AGENT_ID, 0, 0, AGENT_ROOM, "");
                }
            }
        });
        return 0;
    }

    public int VideoCallControl(int type, int userId, int errorCode, int flags, int param, String userStr) {
        return 0;
    }

    public int EnterRoom(final int room, String password) {
        roomId = room;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatEnterRoomMessage(room, 0);
                    baseEvent.OnAnyChatOnlineUserMessage(2, room);
                    baseEvent.OnAnyChatUserAtRoomMessage(AGENT_ID, true);
                }
                if (callEvent != null) {
                    callEvent.OnAnyChatVideoCallEvent(4, AGENT_ID, 0, 0, agentVerdict, agentReason);
                }
            }
        });
        return 0;
    }

    public int LeaveRoom(int room) {
        roomId = -1;
        return 0;
    }

    public int Logout() {
        selfId = -1;
        return 0;
    }

    /**
     * Release frees nothing here, and the singleton with its static option maps remains for the
     * next getInstance.
     */
    public void Release() {
    }

    public int UserCameraControl(int userId, int open) {
        cameraState.put(userId, open == 1 ? 2 : 0);
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    /** 2 = opened (by UserCameraControl). */
    public int GetCameraState(int userId) {
        Integer s = cameraState.get(userId);
        return s == null ? 0 : s;
    }

    /** No frames arrive in the stand-in. */
    public int GetUserVideoWidth(int userId) {
        return 0;
    }

    public int GetUserVideoHeight(int userId) {
        return 0;
    }

    public int SetVideoPos(int userId, Object surface, int left, int top, int right, int bottom) {
        return 0;
    }

    public String[] EnumVideoCapture() {
        // These two capture names are fixed in this stub, whatever the device has; the SDK lists
        // the device's real capture devices.
        return new String[]{"front", "back"};
    }

    private String curCapture = "front";

    public int SelectVideoCapture(String name) {
        curCapture = name;
        return 0;
    }

    public String GetCurVideoCapture() {
        return curCapture;
    }

    public int SendTextMessage(int userId, int secret, String text) {
        // Nothing is delivered, so no OnAnyChatTextMessage ever comes back; the text is only
        // appended to sentMessages.
        sentMessages.add(userId + ":" + text);
        return 0;
    }
}

/*
 * Stand-in for the AnyChat video SDK (com.bairuitech.anychat), a vendor SDK Maven Central does not
 * serve: only the members the app calls, written from its callers.
 */
package com.bairuitech.anychat;

public interface AnyChatStateChgEvent {

    void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic);

    void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState);

    void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat);

    void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState);

    void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState);
}

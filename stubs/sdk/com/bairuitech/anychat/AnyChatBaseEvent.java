/*
 * Stand-in for the AnyChat video SDK (com.bairuitech.anychat), a vendor SDK Maven Central does not
 * serve: only the members the app calls, written from its callers.
 */
package com.bairuitech.anychat;

public interface AnyChatBaseEvent {

    void OnAnyChatConnectMessage(boolean bSuccess);

    void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

    void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

    void OnAnyChatOnlineUserMessage(int dwUserCount, int dwRoomId);

    void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

    void OnAnyChatLinkCloseMessage(int dwErrorCode);
}

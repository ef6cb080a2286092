/*
 * Stand-in for the AnyChat video SDK (com.bairuitech.anychat), a vendor SDK Maven Central does not
 * serve: only the members the app calls, written from its callers.
 */
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {

    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr);
}

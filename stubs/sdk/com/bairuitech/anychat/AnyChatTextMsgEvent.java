/*
 * Stand-in for the AnyChat video SDK (com.bairuitech.anychat), a vendor SDK Maven Central does not
 * serve: only the members the app calls, written from its callers.
 */
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {

    void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId, boolean bSecret, String message);
}

package com.wellebex.gmubase.Interface;

/**
 * Receives pushed messages.
 */
public interface HLPushReceiveCallBack {
}

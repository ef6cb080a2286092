package com.wellebex.gmubase.Interface;

/**
 * The result of the push registration.
 */
public interface HLPushRegisterCallBack {
}

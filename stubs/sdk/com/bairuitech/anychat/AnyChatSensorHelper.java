/*
 * Stand-in for the AnyChat SDK's sensor helper (device orientation for the camera): no-ops.
 */
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {

    public void InitSensor(Context context) {
    }

    public void DestroySensor() {
    }
}

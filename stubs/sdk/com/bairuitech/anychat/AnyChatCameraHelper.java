/*
 * Stand-in for the AnyChat SDK's camera helper: camera choice only, no camera is opened.
 */
package com.bairuitech.anychat;

import android.content.Context;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {

    public final int CAMERA_FACING_FRONT = 1;
    public final int CAMERA_FACING_BACK = 0;
    private int facing = CAMERA_FACING_FRONT;

    public void SetContext(Context context) {
    }

    /**
     * This stub always reports two cameras, whatever the device has; the AnyChat helper counts the
     * device's actual cameras.
     */
    public int GetCameraNumber() {
        return 2;
    }

    public void SelectVideoCapture(int facing) {
        this.facing = facing;
    }

    public void SelectCamera(int facing) {
        this.facing = facing;
    }

    public void SwitchCamera() {
        facing = facing == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

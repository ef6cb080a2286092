/*
 * Stand-in for the AnyChat SDK's video renderer helper: hands out slot indexes for surfaces.
 */
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class AnyChatVideoHelper {

    private final List<SurfaceHolder> holders = new ArrayList<SurfaceHolder>();

    public int bindVideo(SurfaceHolder holder) {
        holders.add(holder);
        return holders.size() - 1;
    }

    public void SetVideoUser(int index, int userId) {
    }
}

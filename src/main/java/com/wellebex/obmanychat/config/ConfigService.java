/*
 * Builds a fresh VoteItem and overwrites each field with the int saved under the key of the same
 * name. Whatever is absent keeps the value from VoteItem's field initializer, so an empty
 * preferences file yields exactly the defaults.
 */
package com.wellebex.obmanychat.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads the saved video settings (SharedPreferences "anychat_config"); unsaved ones keep their
 * defaults.
 */
public class ConfigService {

    public static VoteItem loadConfig(Context context) {
        // Read only here. A key saved with a non-int type makes getInt throw ClassCastException
        // rather than fall back.
        SharedPreferences sp = context.getSharedPreferences("anychat_config", Context.MODE_PRIVATE);
        // The new object's own field values serve as the fallbacks; for example, no saved
        // "videoFps" leaves it at 10.
        VoteItem c = new VoteItem();
        c.configMode = sp.getInt("configMode", c.configMode);
        c.videoBitrate = sp.getInt("videoBitrate", c.videoBitrate);
        c.videoFps = sp.getInt("videoFps", c.videoFps);
        c.enableP2P = sp.getInt("enableP2P", c.enableP2P);
        c.videoCapDriver = sp.getInt("videoCapDriver", c.videoCapDriver);
        c.videoShowDriver = sp.getInt("videoShowDriver", c.videoShowDriver);
        c.audioPlayDriver = sp.getInt("audioPlayDriver", c.audioPlayDriver);
        c.audioRecordDriver = sp.getInt("audioRecordDriver", c.audioRecordDriver);
        c.videoOverlay = sp.getInt("videoOverlay", c.videoOverlay);
        c.enableAEC = sp.getInt("enableAEC", c.enableAEC);
        c.useHWCodec = sp.getInt("useHWCodec", c.useHWCodec);
        c.videoRotateMode = sp.getInt("videoRotateMode", c.videoRotateMode);
        c.smoothPlayMode = sp.getInt("smoothPlayMode", c.smoothPlayMode);
        c.fixColorDeformation = sp.getInt("fixColorDeformation", c.fixColorDeformation);
        c.videoShowGPURender = sp.getInt("videoShowGPURender", c.videoShowGPURender);
        return c;
    }
}

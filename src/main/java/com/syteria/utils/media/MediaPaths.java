package com.syteria.utils.media;

import android.os.Environment;

import java.io.File;

public class MediaPaths {
    /** Folder of downloaded voice messages, ending with a separator. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "syteria" + File.separator + "voice" + File.separator;
}

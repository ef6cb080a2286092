/*
 * Gives access to the bundled properties asset and to a folder tree where downloaded files are
 * grouped by kind. getDirPath and getFile build paths below a "winner" folder in the files
 * directory and create the kind folder on demand. saveBytesToFile writes a byte array to such a
 * file, and clear removes the whole tree. baseDir resolves the base folder through
 * AppConfigManager's context on every call, so that manager must hold a context before any path
 * method runs.
 */
package com.wellebex.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's configuration file (asset config/runtime_config.properties) and its files folder.
 */
public class ConfigFileUtils {

    public static final String CONFIG_FILE = "config/runtime_config.properties";
    /**
     * Created lazily by getInstance; only clear needs an instance, because the other members are
     * static.
     */
    private static ConfigFileUtils instance;

    public static synchronized ConfigFileUtils getInstance() {
        if (instance == null) {
            instance = new ConfigFileUtils();
        }
        return instance;
    }

    public static InputStream openConfigFile(Context context) throws IOException {
        return context.getAssets().open(CONFIG_FILE);
    }

    /** The folder for files of one kind (pdf, ...), created when missing. */
    public static String getDirPath(String kind) {
        File dir = new File(baseDir(), kind);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static File getFile(String kind, String name) {
        return new File(getDirPath(kind), name);
    }

    public static boolean saveBytesToFile(byte[] bytes, File file) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the bytes replace its content
            // instead of being appended.
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            // Write failures are logged and reported as false instead of being thrown.
            LogUtils2.error("ConfigFileUtils", e.getMessage());
            return false;
        } finally {
            // Close errors are ignored, so the result is decided once write has returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Deletes the downloaded files. */
    public void clear() {
        CommonUtils.deleteRecursively(baseDir());
    }

    private static File baseDir() {
        return new File(com.wellebex.common.config.AppConfigManager.getInstance().getContext().getFilesDir(), "winner");
    }
}

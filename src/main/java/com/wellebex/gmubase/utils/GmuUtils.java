/*
 * Installs and finds GMU files. copyFilesFromAssets mirrors the asset folder gmu into the local
 * GMU folder and records each copied .gmu asset path; listGmu adds .gmu files found on disk to the
 * same static list, which getGmuFileNamesList hands out. The list is unlocked static state, and
 * copyFilesFromAssets replaces it. Icons are read as bitmaps from a file path or an asset path.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GMU files: copying the asset folder "gmu" into the app's files folder, listing the .gmu files
 * (as paths like "gmu/name.gmu"), reading icons from files or assets.
 */
public class GmuUtils {

    private static List<String> gmuFileNamesList;

    public static List<String> getGmuFileNamesList() {
        return gmuFileNamesList;
    }

    public static void setGmuFileNamesList(List<String> list) {
        gmuFileNamesList = list;
    }

    /** Copies assets/gmu/** to files/gmu/** and lists the .gmu files. */
    public static void copyFilesFromAssets() {
        Context context = HybridCore.getInstance().getContext();
        List<String> names = new ArrayList<String>();
        try {
            // The root is AppConfig.QII_LOCAL_FILE_PATH when non-empty, else the files folder plus
            // a separator, with files placed in its gmu subfolder. An IOException stops the copy
            // and is only logged, and the names gathered so far are still kept.
            copyAssetDir(context, "gmu", new File(AppConfig.QII_LOCAL_FILE_PATH.length() > 0
                    ? AppConfig.QII_LOCAL_FILE_PATH : context.getFilesDir().getAbsolutePath() + File.separator, "gmu"), names);
        } catch (IOException e) {
            LogUtils.e("GmuUtils", "copy gmu assets: " + e.getMessage());
        }
        gmuFileNamesList = names;
    }

    private static void copyAssetDir(Context context, String assetPath, File target, List<String> names) throws IOException {
        String[] children = context.getAssets().list(assetPath);
        // An asset path with no listed children is taken as a file and copied, with its parent
        // folders created first; otherwise it is a folder and is recursed into.
        if (children == null || children.length == 0) {
            InputStream in = context.getAssets().open(assetPath);
            target.getParentFile().mkdirs();
            copy(in, new FileOutputStream(target));
            if (assetPath.endsWith(".gmu")) {
                // Names keep subfolders, for example gmu/sub/a.gmu.
                names.add(assetPath);
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copyAssetDir(context, assetPath + "/" + child, new File(target, child), names);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until the stream ends, then closes both streams.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }

    /** Adds the .gmu files under dir ("gmu/name.gmu") to the list. */
    public static void listGmu(File dir) {
        // The list is created on demand, so listGmu also works before or without
        // copyFilesFromAssets.
        if (gmuFileNamesList == null) {
            gmuFileNamesList = new ArrayList<String>();
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listGmu(f);
            } else if (f.getName().endsWith(".gmu") && !gmuFileNamesList.contains("gmu/" + f.getName())) {
                gmuFileNamesList.add("gmu/" + f.getName());
            }
        }
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteFile(c);
                }
            }
        }
        // Children are deleted first because File.delete removes only empty folders; failed
        // deletes are ignored.
        file.delete();
    }

    /** The image at an absolute file path or an asset path; null when neither exists. */
    public static Bitmap getBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            // A path starting with / is read from the file system, anything else from assets. A
            // missing file or asset gives null through the IOException branch, and BitmapFactory
            // gives null for data it cannot decode.
            InputStream in = path.startsWith("/") ? new FileInputStream(path) : context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, String path) {
        Bitmap bitmap = getBitmap(context, path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}

package com.wellebex.h5update;

import android.net.Uri;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * The local H5 resources of one widget (files/www/&lt;widgetID&gt;/): a page URL of the widget is
 * served from the local copy of the same path when there is one.
 */
public class H5ResourceUpdateSession {

    private final String widgetID;

    public H5ResourceUpdateSession(String widgetID) {
        this.widgetID = widgetID;
    }

    private File widgetDir() {
        return new File(new File(HybridCore.getInstance().getContext().getFilesDir(), "www"), widgetID);
    }

    /** Joins the session manager, so the widget's URLs are matched from now on. */
    public void startH5ResourceUpdateTask() {
        LogUtils.d("H5ResourceUpdateSession", "session for " + widgetID);
        H5ResourceUpdateSessionManager.getInstance().addH5ResourceUpdateSession(widgetID, this);
    }

    /** "file://..." of the local copy of the URL's path, or "" when there is none. */
    public String matchURLResouceWithLocalH5Resources(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        File local = new File(widgetDir(), path);
        try {
            String dir = widgetDir().getCanonicalPath() + File.separator;
            if (!local.getCanonicalPath().startsWith(dir)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return local.isFile() ? "file://" + local.getAbsolutePath() : "";
    }
}

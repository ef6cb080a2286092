/*
 * Appends text lines to hybrid.log in a "log" folder under the files directory of HybridCore's
 * context; save2Disk writes a timestamp separator line. Both methods synchronize on the shared
 * instance, so lines from different threads do not interleave. Write errors are dropped.
 */
package com.wellebex.gmubase.logsave;

import com.wellebex.gmubase.manager.HybridCore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to files/log/hybrid.log.
 */
public class LogManager {

    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public synchronized void save2Disk() {
        save("--- " + new java.util.Date());
    }

    public synchronized void save(String text) {
        File dir = new File(HybridCore.getInstance().getContext().getFilesDir(), "log");
        dir.mkdirs();
        // The true flag opens the file in append mode, so earlier lines are kept.
        try (FileWriter w = new FileWriter(new File(dir, "hybrid.log"), true)) {
            w.write(text + "\n");
        } catch (IOException ignored) {
        }
    }
}

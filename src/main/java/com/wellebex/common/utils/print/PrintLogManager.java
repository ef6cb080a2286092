/*
 * Holds the single debug window and two switches: active, set once showWindow has built the
 * window, and logging, toggled by the window's stop and resume buttons.
 */
package com.wellebex.common.utils.print;

import com.wellebex.common.config.AppConfigManager;

public class PrintLogManager {
    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static PrintLogManager instance;

    private PrintWindowView printWindow;// 调试窗口

    private boolean active = false;
    private boolean logging = true;// 打印开关

    private PrintLogManager() {

    }

    public boolean isActive() {
        return active;
    }

    public static PrintLogManager getInstance() {
        if (instance == null) {
            instance = new PrintLogManager();
        }
        return instance;
    }

    public void showWindow() {
        printWindow = new PrintWindowView(AppConfigManager.getInstance().getContext());
        printWindow.setPrintWindowListener(new PrintWindowView.PrintWindowListener() {
            @Override
            public void stop() {
                logging = false;
            }

            @Override
            public void resume() {
                logging = true;
            }
        });
        active = true;
    }

    public void appendText(String content, boolean send) {
        // Both flags must be true; active being true also means printWindow exists, because only
        // showWindow sets it.
        if (active && logging) {
            printWindow.setText(content, send);
        }
    }

}

/*
 * Logging hook for the skin module whose log method discards every message.
 */
package com.wellebex.winner.skin_module.utils;

public class SkinLogger {

    public static void log(String msg) {
        // 不输出日志
    }
}

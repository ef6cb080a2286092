/*
 * Hands out one shared single-thread executor, built on the first getExecutor call under a class
 * lock, so every submitted task runs one at a time in submission order.
 */
package com.wellebex.mystock.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    private static ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorHolder.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}

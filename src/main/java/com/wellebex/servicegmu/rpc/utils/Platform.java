/*
 * Supplies the executor that moves RPC callbacks onto the Android main thread by posting them to a
 * Handler on the main looper.
 */
package com.wellebex.servicegmu.rpc.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where RPC results are delivered: the main thread.
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();
    private final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting always queues the task, so even a call made on the main thread runs later
            // rather than inline.
            handler.post(command);
        }
    };

    public static Platform get() {
        return PLATFORM;
    }

    public Executor defaultCallbackExecutor() {
        return mainExecutor;
    }

    public void execute(Runnable runnable) {
        mainExecutor.execute(runnable);
    }
}

package com.wellebex.gmubase.utils;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Resource lookups by name and unique ids for pages.
 */
public class ResUtil {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** A number not returned before in this process. */
    public static int generateId() {
        return nextId.getAndIncrement();
    }

    /** The anim resource of that name; 0 when there is none. */
    public static int getAnimId(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /** The id resource of that name; 0 when there is none. */
    public static int getID(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}

package com.hundusn.statistic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor TalkingData analytics wrapper (not on Maven Central). It sends nothing:
 * it keeps the events reported since initTalkingData in memory, each as "id" or "id|label".
 */
public class TalkingDataSdk {
    private static boolean initialized = false;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void initTalkingData(Context context, boolean needInterval, boolean openDetail) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEventWithParam(Context context, String eventId, String param) {
        record(eventId, param);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        record(eventId, label);
    }

    public static void onTd600Event(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onTd600AltEvent(Context context, String eventId) {
        record(eventId, null);
    }

    private static void record(String eventId, String label) {
        if (initialized) {
            events.add(label == null ? eventId : eventId + "|" + label);
        }
    }

    /** The events reported so far, oldest first. */
    public static List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}

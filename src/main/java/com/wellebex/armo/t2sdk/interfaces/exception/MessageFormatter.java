/*
 * Maps T2 SDK error numbers to message patterns and fills in their arguments with MessageFormat.
 * Unknown numbers produce a generic "error N" text.
 */
package com.wellebex.armo.t2sdk.interfaces.exception;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a T2 SDK error number and its arguments into the message text.
 */
public class MessageFormatter {
    private static final Map<String, String> MESSAGES = new HashMap<String, String>();

    static {
        MESSAGES.put("65", "row {0} out of range [{1},{2}]");
        MESSAGES.put("66", "column {0} out of range [{1},{2}]");
        MESSAGES.put("67", "cell value {0} cannot be read as {1}");
        MESSAGES.put("68", "column {0} not found");
        MESSAGES.put("69", "unknown column type {0}");
        MESSAGES.put("70", "malformed T2 data: {0}");
    }

    /**
     * Java picks this overload whenever exactly one String argument follows the number, so such
     * text comes back unformatted.
     */
    public static String formatMessage(String errorNo, String message) {
        return message;
    }

    public static String formatMessage(String errorNo, Object... args) {
        String pattern = MESSAGES.get(errorNo);
        if (pattern == null) {
            return "error " + errorNo;
        }
        // For example, "67" with {"abc", "long"} gives "cell value abc cannot be read as long".
        return MessageFormat.format(pattern, args);
    }
}

package com.wellebex.winner.trade.utils;

/** Texts of trade results as the counter sends them. */
public class TradeTextUtils {

    /** The counter's message with its line breaks: "\n" written out becomes a new line. */
    public static String formatContent(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\\n", "\n").trim();
    }
}

package com.wellebex.gmubase.badge;

/**
 * How a badge is drawn: a dot, a number or a short text.
 */
public enum HsBadgeStyle {
    DOT, NUM, STR
}

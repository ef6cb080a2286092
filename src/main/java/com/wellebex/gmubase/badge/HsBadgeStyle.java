package com.wellebex.gmubase.badge;

public class HsBadgeStyle {
}

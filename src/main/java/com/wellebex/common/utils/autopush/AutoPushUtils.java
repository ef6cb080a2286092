package com.wellebex.common.utils.autopush;

public class AutoPushUtils {
}

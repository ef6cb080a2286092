package com.wellebex.common.utils;

public class NumberUtils {
}

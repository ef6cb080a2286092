package com.wellebex.common.cache;

public class CacheManager {
}

/*
 * Reports the free space on the data partition in bytes, and whether at least 30 MiB (31,457,280
 * bytes) is free.
 */
package com.wellebex.winner.business.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
	public static boolean hasEnoughStorage() {
		return getAvailableBytes() >= 30 * 1024 * 1024;
	}

	public static long getAvailableBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both factors are cast to long before multiplying, so large partitions do not overflow
		// int.
		return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
	}
}

package com.wellebex.gmubase.Interface;

import android.content.Context;

/**
 * The service URLs of the hybrid platform.
 */
public interface IHsServiceManager {

    String getUrl(String key, Context context);
}

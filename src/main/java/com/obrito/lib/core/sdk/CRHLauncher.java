/*
 * Declares ways to open a module screen from CRHParams: start from a Context, start for result
 * from an Activity or either Fragment type, or build a fragment of either type.
 */
package com.obrito.lib.core.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * 模块启动器，各个模块拥有不同的实现.
 */
public interface CRHLauncher {
    void startActivity(Context context, CRHParams params);

    void startActivityForResult(Activity activity, CRHParams params);

    void startActivityForResult(Fragment fragment, CRHParams params);

    void startActivityForResult(android.support.v4.app.Fragment f, CRHParams params);

    android.support.v4.app.Fragment createFragment(CRHParams params);

    android.app.Fragment createAppSFragment(CRHParams params);
}

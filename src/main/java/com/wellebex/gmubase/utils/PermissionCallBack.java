package com.wellebex.gmubase.utils;

import android.os.Bundle;

/**
 * The result of a permission request.
 */
public interface PermissionCallBack {

    void onSucessed(Bundle args);

    void onFailed(Bundle args);
}

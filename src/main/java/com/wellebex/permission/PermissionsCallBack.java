/*
 * Result of a permission check; the callers here pass null params.
 */
package com.wellebex.permission;

import android.os.Bundle;

/**
 * 权限申请结果回调
 */
public interface PermissionsCallBack {

    void onSucessed(Bundle params);

    void onFailed(Bundle params);
}

package com.wellebex.gmubase.utils;

public interface PermissionCallBack {
}

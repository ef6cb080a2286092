package com.wellebex.gmubase.utils;

public class PermissionsHelper {
}

package com.wellebex.gmubase.manager;

/**
 * The version of the hybrid framework module.
 */
public class ModuleVersion {

    public static String version = "6.4.3.6";
}

package com.wellebex.gmubase.Interface;

public interface IOfflineUpdateManager {
}

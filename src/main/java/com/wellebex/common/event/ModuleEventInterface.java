package com.wellebex.common.event;

public interface ModuleEventInterface {
}

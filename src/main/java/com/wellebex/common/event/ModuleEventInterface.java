package com.wellebex.common.event;

/**
 * A module's event handler: EventCenter passes it the MessageEvents whose module name is its own.
 */
public interface ModuleEventInterface {

    String getModuleName();

    void handMessage(Object data);
}

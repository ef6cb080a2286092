/*
 * Forwards MessageEvents posted on the default EventBus to the registered module handlers whose
 * name matches the event's module name. The single instance registers itself with the bus when
 * getInstance first creates it; handlers are added and removed under the instance lock.
 */
package com.wellebex.common.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins EventBus and the module handlers: it subscribes to MessageEvents and hands each one, on
 * the main thread, to the handlers registered for its module name.
 */
public class EventCenter {

    private static EventCenter instance;
    private final List<ModuleEventInterface> handlers = new ArrayList<ModuleEventInterface>();

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    private EventCenter() {
        EventBus.getDefault().register(this);
    }

    public synchronized void register(ModuleEventInterface handler) {
        // Uses equals, so registering the same handler twice keeps one entry and it gets each
        // event once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void unregister(ModuleEventInterface handler) {
        handlers.remove(handler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        List<ModuleEventInterface> targets;
        synchronized (this) {
            // Delivers to a snapshot, so a handler may register or unregister during handMessage
            // without breaking the loop, and no lock is held while handlers run.
            targets = new ArrayList<ModuleEventInterface>(handlers);
        }
        for (ModuleEventInterface handler : targets) {
            // A handler with a null module name never receives events.
            if (handler.getModuleName() != null && handler.getModuleName().equals(event.getModuleName())) {
                handler.handMessage(event);
            }
        }
    }
}

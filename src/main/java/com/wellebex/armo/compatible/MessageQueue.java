package com.wellebex.armo.compatible;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * FIFO of the compatible message loop, with runnables that were cancelled.
 */
class MessageQueue {
    private final LinkedList<Message2> messages = new LinkedList<Message2>();
    private final Set<Runnable> removed = new HashSet<Runnable>();

    /** Queues msg and wakes the loop. */
    void enqueue(Message2 msg) {
        synchronized (Handler.lock) {
            this.messages.add(msg);
            Handler.lock.notifyAll();
        }
    }

    /** Next message, or null when empty. */
    Message2 next() {
        synchronized (Handler.lock) {
            return this.messages.isEmpty() ? null : this.messages.removeFirst();
        }
    }

    void remove(Runnable r) {
        synchronized (Handler.lock) {
            this.removed.add(r);
        }
    }

    boolean isRemoved(Runnable r) {
        synchronized (Handler.lock) {
            return r != null && this.removed.remove(r);
        }
    }
}

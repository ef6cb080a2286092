package com.wellebex.armo.compatible;

/**
 * A message of the compatible message loop: a runnable to run, or what/obj for the target
 * Handler's callback.
 */
public class Message2 {
    public int what;
    public Object obj;
    Runnable runnable;
    private Handler target;

    public Message2(Handler target, Runnable runnable) {
        this.target = target;
        this.runnable = runnable;
    }

    public Handler getTarget() {
        return this.target;
    }
}

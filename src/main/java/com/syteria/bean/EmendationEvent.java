package com.syteria.bean;

/**
 * Posted when the followed famous investors change.
 */
public class EmendationEvent {
    private boolean changed;

    public EmendationEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}

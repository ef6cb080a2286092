package com.wellebex.gmubase.event;

/**
 * A GMU page that takes events addressed to its GMU (GmuManager.getGMUEventInterface).
 */
public interface IGMUEvent {
}

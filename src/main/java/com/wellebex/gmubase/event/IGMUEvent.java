package com.wellebex.gmubase.event;

public interface IGMUEvent {
}

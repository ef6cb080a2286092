package com.wellebex.common.event;

public class MessageEvent {
}

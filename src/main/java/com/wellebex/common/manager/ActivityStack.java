package com.wellebex.common.manager;

public class ActivityStack {
}

package com.wellebex.widget.radapter;

public class RAdapterDelegate {
}

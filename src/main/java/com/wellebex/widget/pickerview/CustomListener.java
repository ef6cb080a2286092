package com.wellebex.widget.pickerview;

public interface CustomListener {
}

package com.wellebex.widget;

public class ClearEditText {
}

package com.wellebex.widget.pwdedittext;

public class PwdEditText {
}

package com.wellebex.frameworkgmu;

public class GMUActivity {
}

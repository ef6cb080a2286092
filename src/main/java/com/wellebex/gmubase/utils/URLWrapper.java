package com.wellebex.gmubase.utils;

public class URLWrapper {
}

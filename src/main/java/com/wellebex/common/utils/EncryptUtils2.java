package com.wellebex.common.utils;

public class EncryptUtils2 {
}

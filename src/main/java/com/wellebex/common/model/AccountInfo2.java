package com.wellebex.common.model;

public class AccountInfo2 {
}

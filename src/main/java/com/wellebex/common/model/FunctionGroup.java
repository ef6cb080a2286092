package com.wellebex.common.model;

public class FunctionGroup {
}

package com.wellebex.common.application;

public interface ApplicationInterface {
}

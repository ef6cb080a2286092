package com.wellebex.common.provider;

public interface ContextProvider {
}

package com.wellebex.JSAPI;

public interface IPluginCallback {
}

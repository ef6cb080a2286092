package com.wellebex.common.network.center;

public interface HttpNetworkListener {
}

package com.wellebex.common.network.center;

public class ApiResponse {
}

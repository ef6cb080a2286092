package com.wellebex.common.network;

public class QuoteRequests {
}

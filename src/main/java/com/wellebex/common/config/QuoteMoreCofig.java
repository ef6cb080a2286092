package com.wellebex.common.config;

public class QuoteMoreCofig {
}

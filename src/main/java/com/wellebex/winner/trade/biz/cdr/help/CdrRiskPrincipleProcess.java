package com.wellebex.winner.trade.biz.cdr.help;

public class CdrRiskPrincipleProcess {
}

package com.wellebex.winner.trade.biz.adequacy.special;

public class STAHelperData {
}

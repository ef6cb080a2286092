package com.wellebex.winner.trade.biz.query.view;

public class CellText {
}

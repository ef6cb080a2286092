package com.wellebex.winner.trade.biz.query.sx.detail.model;

public class VoteItem {
}

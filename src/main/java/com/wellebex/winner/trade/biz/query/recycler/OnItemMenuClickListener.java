package com.wellebex.winner.trade.biz.query.recycler;

public interface OnItemMenuClickListener {
}

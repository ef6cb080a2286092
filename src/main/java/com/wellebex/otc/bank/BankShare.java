/*
 * Lists bank wealth share holdings. onCreatePacket hands the base page a new BankShareQuery, the
 * same packet BankEarmarkRedeem loads for its redeem rows.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankShareQuery;
import com.wellebex.winner.trade.inter.ITradeMoney;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * 商业银行--查询--份额查询
 * 
 * @description 主要功能： 1、份额管理查询
 * 
 */
public class BankShare extends AbstractWithdrawPage implements ITradeMoney {

	public BankShare(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		return new BankShareQuery();
	}
}

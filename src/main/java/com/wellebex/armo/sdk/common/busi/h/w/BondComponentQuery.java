/*
 * Query under function id 28516 that writes exchange_type into the inherited dataset and reads the
 * result fields bond_term, buy_unit, component_code, component_name, expire_year_rate, low_balance
 * and preend_year_rate from it. Every value, rates and amounts included, comes back as a String,
 * so any numeric use needs parsing by the caller. Each getter returns an empty string when no
 * dataset is held.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class BondComponentQuery extends EntrustRequest
{
	public BondComponentQuery(byte[] bytes)
	{
		super(bytes);
		// Set after the parent has taken the bytes, so this id is the one that stands.
		setFunctionId(28516);
	}

	public BondComponentQuery()
	{
		super(28516);
	}
	
	/**
	 * 设置交易市场
	 * @param value 交易市场
	 */
	@Override
	public void setExchangeType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}
	
	/**
	 * 获取回购期限
	 * @return 回购期限
	 */
	public String getBondTerm()
	{
		return dataset != null ? dataset.getString("bond_term") : "";
	}
	
	/**
	 * 获取基数
	 * @return 基数
	 */
	public String getBuyUnit()
	{
		return dataset != null ? dataset.getString("buy_unit") : "";
	}
	
	/**
	 * 获取回购的证券代码
	 * @return 回购的证券代码
	 */
	public String getComponentCode()
	{
		return dataset != null ? dataset.getString("component_code") : "";
	}
	
	/**
	 * 获取回购品种名称
	 * @return 回购品种名称
	 */
	public String getComponentName()
	{
		return dataset != null ? dataset.getString("component_name") : "";
	}
	
	/**
	 * 获取到期预计年收益率
	 * @return 到期预计年收益率
	 */
	public String getExpireYearRate()
	{
		return dataset != null ? dataset.getString("expire_year_rate") : "";
	}
	
	/**
	 * 获取最低回购数量
	 * @return 最低回购数量
	 */
	public String getLowBalance()
	{
		return dataset != null ? dataset.getString("low_balance") : "";
	}
	
	/**
	 * 获取提前到期预计年收益率
	 * @return 提前到期预计年收益率
	 */
	public String getPreendYearRate()
	{
		return dataset != null ? dataset.getString("preend_year_rate") : "";
	}
}

package com.wellebex.winner.trade.inter;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.BizPacket;

/**
 * 委托对外提供方法的统一接口
 *
 */
public interface BaseTradeEntrustView {

	/**
	 * @功能描述 获取代码
	 */
	String getCode();

	/**
	 * @功能描述 获取名称
	 */
	String getStockName() ;

	/**
	 * @功能描述 获取价格
	 */
	String getPrice();

	/**
	 * @功能描述 设置价格
	 */
	void setPrice(String price) ;

	/**
	 * @功能描述 获取数量
	 */
	String getAmount();

	/**
	 * @功能描述 设置三个天数界面
	 */
	void setThreeDate(String date1,String date2,String date3);

	/**
	 * @功能描述 设置可用数量
	 */
	void setEnableAmount(String amount) ;

	/**
	 * @功能描述 显示进度条
	 */
	void showProgressDialog();
	/**
	 * @功能描述 关闭进度条
	 */
	void dismissProgressDialog() ;

	/**
	 * @功能描述 提示框
	 */
	void showMistakeDialog(String alterMsg);
	/**
	 * @功能描述 显示委托结果
	 */
	void showEntrustResult(boolean success, String message);

	/**
	 * @功能描述 获取context
	 */
	Context getContext();

	/**
	 * @功能描述 获取股票类型
	 */
	int getStockType();

	/**
	 * @功能描述 设置底部数据
	 */
	void setBottomData(String s1, String s2, String s3);

	/**
	 * Sets the quantity field, the counterpart of getAmount.
	 */
	void setAmount(String amount);

	/**
	 * Resets the entry view; clearNums is passed through to decide whether entered numbers are
	 * cleared as well.
	 */
	void reset(boolean clearNums);

	/**获取天数时间*/
	String getDaysName();

	/**
	 * 设置提示的可见性
	 * @param visibility
	 */
	void setHintVisibility(int visibility);

	//委托提交前弹出提示
	void showAlterBeforeTradeSubmit(BizPacket reqPacket);
}

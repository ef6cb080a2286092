/*
 * Declares the steps one order screen plugs into. It builds the entry view and main view, the
 * holdings list packet and its menu function number. It then reacts to panel actions, gives
 * confirm lines, submits, handles reply events and checks contracts.
 */
package com.wellebex.winner.trade.inter;

import android.view.View;

import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

public interface ITradeEntrust {

	/**
	 * 创建委托界面
	 */
	View onCreateEntrustViews();
	/**
	 * 创建委托主界面
	 */
	TradeEntrustMainView onCreateEntrustMain();

	/**
	 * 创建持仓列表面板packet
	 */
	BizPacket onListQuery();

	/**
	 * 获取列表主菜单所对应的功能号
	 */
	String getListParam();

	/**
	 * 委托面板按钮切换事件
	 * @param action
	 */
	void onEntrustViewAction(Action action);


	/**
	 * 委托提交前确认框的信息
	 */
	 ArrayList<DialogListItem> getEntrustConfirmMsg();

	/**
	 * 委托提交发包
	 */
	 void onSubmit();

	/**
	 * 处理返回包回来的数据
	 * @param event
	 */
	 void handleEvent(INetworkEvent event);

	/**
	 * 校验所有的合同
	 */
	 boolean checkEtcContract();

}

/*
 * Base for pages driven by a host activity. Subclasses build their views into a given container,
 * handle network events and follow the pause and resume calls, using the activity and handler
 * supplied at construction.
 */
package com.wellebex.winner.business.inter;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public abstract class BasePage {
	protected Activity activity;
	protected Handler mHandler;
	public BasePage(Activity activity, Handler mHandler){
		this.activity = activity;
		this.mHandler = mHandler;
	}
	public abstract void OnCreate();
	public abstract void getView(final ViewGroup contentView);
	//初始化背景等，与皮肤相关的设置
	public void skinChanged(){}
	public abstract void ReceiveData(INetworkEvent networkEvent);
	public abstract void OnPause();
	public abstract void OnResume();
}

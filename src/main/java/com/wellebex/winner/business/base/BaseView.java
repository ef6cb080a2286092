/*
 * Base for page pieces that are not activities. The constructor stores the context, id and
 * arguments, and subclasses build container in init. Outside code calls the lifecycle, key and
 * activity-result hooks, most of which do nothing here. onResume reapplies the skin to container
 * when it differs from the one last seen, then calls skinChanged.
 */
package com.wellebex.winner.business.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.skin_module.SkinManager;

/**
 * 基础view，
 * contianer是对外层的封装，一般子类中不应该调用container，子类中
 * 应该调用getView()返回view的内容对象
 *
 */
public abstract class BaseView implements View.OnClickListener {

	/**
	 * 上下文对象
	 */
	protected Context context;
	/**
	 * view的id
	 */
	protected String id;

	/**
	 * Not set here. getView, findViewById and onResume all read it, so it must be assigned before
	 * any of them runs.
	 */
	protected ViewGroup container;

	/**
	 * 在skin发生变化的时候的判断
	 */
	protected String mSkin = SkinManager.getInstance().getCurrentSkin();

	protected Bundle bundle;
	/**
	 * Static, so one Handler is shared by every BaseView and replaced on each setHandler call.
	 */
	protected static Handler handler;
	protected LayoutInflater inflater;

	/**
	 * @param handler
	 *            the handler to set
	 */
	public static void setHandler(Handler handler) {
		BaseView.handler = handler;
	}

	public BaseView(Context context, String id, Bundle bundle) {
		this.context = context;
		this.id = id;
		this.bundle = bundle;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 初始化
	 */
	protected abstract void init();

	/**
	 * 获取视图，未设置布局参数时默认铺满
	 */
	public View getView() {
		// Defaults are added only when no params exist, so params set by a parent are kept. The
		// default is RelativeLayout params that fill the parent.
		if (container.getLayoutParams() == null) {
			container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return container;
	}

	/**
	 * 获得视图id
	 */
	public String getId() {
		return id;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获得视图元素
	 * 
	 * @param id
	 * @return
	 */
	protected View findViewById(int id) {
		return container.findViewById(id);
	}

	public void onResume() {
		// Skipped when isBaseViewChild returns true. Otherwise, if the current skin differs from
		// mSkin, the skin is applied, mSkin is updated so the next resume does nothing, and
		// skinChanged is called.
		if (!isBaseViewChild() && SkinManager.getInstance().isOtherSkin(mSkin)) {
			SkinManager.getInstance().applySkinToView(container);
			mSkin = SkinManager.getInstance().getCurrentSkin();
			skinChanged();
		}
	}

	protected boolean isBaseViewChild() {
		return false;
	}

	public void skinChanged() {
	}

	public void onPause() {

	}

	/**
	 * Fragment出栈
	 */
	public void onPop() {
	}

	/**
	 * Fragment输入
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	//设置参数
	public void setBundle(Bundle arguments) {
		
		this.bundle = arguments;
	}

	/**
	 * 获取参数
	 * 
	 * @return
	 */
	public Bundle getBundle() {
		return this.bundle;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 移除布局中第一个HomeHeadBaseView，子类可重写此方法
	 */
	public void setTitleLayout(LinearLayout thorough) {
		// Only index 0 is checked, so a HomeHeadBaseView at any other position stays.
		if (thorough.getChildAt(0) instanceof HomeHeadBaseView) {
			thorough.removeViewAt(0);
		}
	}

	/**
	 * 子类按需实现
	 * 
	 * @param status
	 */
	public void loadUrlRefresh(int status) {
	}

	/**
	 * 子类按需实现
	 */
	public void loadUrlRefresh(int action, int referer, String url) {
	}

}

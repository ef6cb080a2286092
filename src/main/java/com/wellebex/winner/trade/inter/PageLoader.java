/*
 * Base for paged lists driven by a pull-to-refresh widget. up() and down() map the widget's
 * gestures to a guarded load, and loadFirstPage loads from the stored index. Subclasses supply the
 * request through loadPage with page, key and value. They also supply the checks for more data,
 * the bar hiding and stopping, and handle replies in onPageLoaded.
 */
package com.wellebex.winner.trade.inter;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.thirdwidget.pulllist.PagerListener;

/**
 * 分页读取的类
 */
public abstract class PageLoader implements PagerListener {
	/**
	 * Nothing in this class raises it, so while it stays 0 every load asks for page 1; only
	 * resetPage writes it here.
	 */
	protected int pageIndex = 0;
	public void resetPage() {
		pageIndex = 0;
	}
	@Override
	public void up() {
		this.onPullUp();
	}

	@Override
	public void down() {
		this.onPullDown();
	}

	/**
	 * 第一次进入查询
	 */
	public final void loadFirstPage(){
		loadPage(pageIndex+1, getPageKey(), getPageValue());
	}
	private void onPullUp() {
		if (canPullUp()) {
			//关闭上拉栏
			hidePullUpBar();
			loadPage(pageIndex + 1, getPageKey(), getPageValue());
		}else{
			//停止加载
			stopLoading();
		}
	}

	/**
	 * Both directions request pageIndex + 1. They differ only in which bar is hidden, and
	 * pull-down shows a last-page toast when refused.
	 */
	private void onPullDown() {
		if(canPullDown()){
			//关闭下拉
			hidePullDownBar();
			loadPage(pageIndex + 1, getPageKey(), getPageValue());
		}else{
			CommonUtils.showToast("已经是最后一页");
			//停止加载
			stopLoading();
		}
	}

	/**
	 * 加载下一页内容Or刷新该页面
	 */
	protected abstract void loadPage(int page, String key, String value);

	/**
	 * 处理查询返回的分页数据
	 */
	public abstract void onPageLoaded(CodeQueryResponse response);

	/**
	 * 上拉时是否还有数据可加载
	 */
	protected abstract boolean canPullUp();

	/**
	 * 下拉时是否还有数据可加载
	 */
	protected abstract boolean canPullDown();

	/**
	 * 收起上拉栏
	 */
	protected abstract void hidePullUpBar();

	/**
	 * 收起下拉栏
	 */
	protected abstract void hidePullDownBar();

	/**
	 * 关闭上拉，下拉加载
	 */
	protected abstract void stopLoading();

	/**
	 * 获取加载下页需要的key值
	 */
	protected abstract String getPageKey();

	/**
	 * 获取加载下页需要的value值
	 */
	protected abstract String getPageValue();
}

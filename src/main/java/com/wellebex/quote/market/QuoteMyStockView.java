/*
 * Hosts the watchlist view and the market tab screen, stacked in one FrameLayout under a
 * QuoteMyStockHeadView. The head's radio callbacks switch between them by pausing and hiding one
 * view, then resuming and showing the other with the current bundle. onResume picks which side to
 * show through resumeTabPage and registers for the EventBus events that drive eye toggling and
 * sort cancel on the watchlist. onPause unregisters and pauses both views.
 */
package com.wellebex.quote.market;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.mystock.inter.MyStockChangeInterface;
import com.wellebex.mystock.view.MyStockBasePage;
import com.wellebex.mystock.view.MyStockView;
import com.wellebex.quote.view.head.QuoteMyStockHeadView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 行情主界面
 * 
 * 
 */
public class QuoteMyStockView extends BaseView {

	private MyStockView myStockView; // 自选股界面
	private QuoteFunctionGuideView quoteView;
	private QuoteMyStockHeadView headView; // 头部

	/**
	 * Maps the two side names to the positions passed to headView.performClick: 自选 is 0 and 行情 is
	 * 1.
	 */
	private HashMap<String, Integer> tabIndexMap;

	public QuoteMyStockView(Context context, String id, Bundle bundle) {
		super(context, id, bundle);

		init();
	}

	@Override
	protected void init() {

		container = (LinearLayout) inflater.inflate(
				R.layout.quote_mystock_activity, null);
		FrameLayout quoteContainer = (FrameLayout) container.findViewById(R.id.fl_content_page);
		tabIndexMap = new HashMap<String, Integer>();

		myStockView = new MyStockView(context, id, bundle); // 自选股首页
		quoteContainer.addView(myStockView.getView());
		tabIndexMap.put("自选", 0);

		quoteView = new QuoteFunctionGuideView(context, id, bundle);
		quoteContainer.addView(quoteView.getView());
		tabIndexMap.put("行情", 1);

		initHeadView();
		
		SkinManager.getInstance().applySkinToView(container);
		// Clicks on the empty-watchlist view open the head's search, and watchlist mode changes
		// show or hide the eye and cancel controls in the head.
		myStockView.setEmptyViewListener(new MyStockBasePage.EmptyViewListener() {

			@Override
			public void onEmptyViewClick() {

				headView.handleSearchButton();
			}
		});
		myStockView.setMyStockChangeInterface(new MyStockChangeInterface() {

			@Override
			public void changeToMystock() {

				headView.showEye(false);
			}

			@Override
			public void changeToHold() {

				headView.showEye(true);
			}

			@Override
			public void changeToSort(boolean isshow) {

				headView.showCancel(isshow);
			}
		});

	}

	/**
	 * 初始化头部布局
	 */
	private void initHeadView() {

		headView = new QuoteMyStockHeadView(context);
		headView.setRadioButtonCheckedCallBack(new QuoteMyStockHeadView.OnRadioButtonCheckedCallBack() {

			@Override
			public void onMyStockChecked() {

				// 自选
				headView.showMyStockHead();
				myStockView.setBundle(bundle);
				myStockView.onResume();

				myStockView.getView().setVisibility(View.VISIBLE);
				quoteView.onPause();
				quoteView.getView().setVisibility(View.GONE);
			}

			@Override
			public void onQuoteChecked() {

				// 行情
				headView.showQuoteHead();
				myStockView.onPause();

				myStockView.getView().setVisibility(View.GONE);
				quoteView.setBundle(bundle);
				quoteView.onResume();
				quoteView.getView().setVisibility(View.VISIBLE);
			}

		});

		headView.setSkinChangedCallBack(new HomeHeadBaseView.OnSkinChangedCallBack() {

			@Override
			public void onSkinChanged() {
				
				myStockView.skinChanged();
				quoteView.skinChanged();

				mSkin = SkinManager.getInstance().getCurrentSkin();
			}
		});

		// Index 0 places the head above the content frame in the container.
		container.addView(headView, 0);
	}

	private boolean hasTabPage(String title) {

		if (CommonUtils.isBlank(title))
			return false;

		return tabIndexMap.containsKey(title);
	}
	/**
	 * A null bundle leaves the title as "", which neither map accepts, so the choice falls to
	 * visibility. Example: page_title "港股" is neither 自选 nor 行情, but the market screen has that
	 * tab, so the market side (1) is selected. With no usable title, the side already visible is
	 * kept, and the watchlist is the default.
	 */
	private void resumeTabPage() {

		String title = "";
		if (bundle != null) {

			// market_title is read only when page_title is null or empty. Unlike the tab screen,
			// this method does not remove the keys.
			title = bundle.getString("page_title");
			if (TextUtils.isEmpty(title))
				title = bundle.getString("market_title");
		}
		if (hasTabPage(title)) {
			headView.performClick(tabIndexMap.get(title)); // 第几个page
		} else if (quoteView.hasTabPage(title)) {
			headView.performClick(1);
		} else if (myStockView.getView().getVisibility() == View.VISIBLE) {
			headView.performClick(0);
		} else if (quoteView.getView().getVisibility() == View.VISIBLE) {
			headView.performClick(1);
		} else {

			headView.performClick(0);
		}
	}

	@Override
	public void skinChanged() {
		
		headView.refreshSkinBtn();
		myStockView.skinChanged();
		quoteView.skinChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeTabPage();
		
		// EventBus rejects a second registration of the same subscriber, so registration is
		// guarded against repeated resumes.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Subscribe
	public void handlerEvnet(Object object){
		if(object!=null && object instanceof MessageEvent){
			if("mystock_hold_eye_open".equals(((MessageEvent)object).getEventType())){
				myStockView.closeEyes(false);
			}else if("mystock_hold_eye_close".equals(((MessageEvent)object).getEventType())){
				myStockView.closeEyes(true);
			}else if("mystock_sort_cancel".equals(((MessageEvent)object).getEventType())){
				myStockView.cancelSort();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		
		// Unregistering here pairs with the registration in onResume, so events stop arriving
		// while paused.
		EventBus.getDefault().unregister(this);
		myStockView.onPause();
		quoteView.onPause();
	}

}

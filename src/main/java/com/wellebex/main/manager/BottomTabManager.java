/*
 * Builds the bottom tab bar from the menu configuration and turns tab clicks into view switches
 * carried out by HomeViewManager. bindActivity must run first, because it stores the activity and
 * the RadioGroup that every other method uses; it then clicks the first tab. A click goes through
 * switchTab, which may swap the clicked id for the last view remembered on that tab's back stack,
 * or reset that stack to the tab's root id. As an Observer, update receives the id of each opened
 * view, marks the matching tab as selected and pushes the id onto the back stack of the tab that
 * owns it, so the next tap on that tab can return there.
 */
package com.wellebex.main.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.main.R;
import com.wellebex.main.menu.MenuConfig;
import com.wellebex.main.util.AccountAnalysisUrls;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.model.MenuItem;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;
import com.wellebex.winner.business.home.manager.ViewRegistration;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Tab选项卡点管理器<br> <br>
 * 功能：<br>
 * 1. tab点击事件管理<br>
 * 2. tab的切换<br>
 * 
 */

public class BottomTabManager implements Observer {
	/** 单例 */
	private static BottomTabManager singletonInstance;

	/** tab选项卡容器 */
	private RadioGroup tabGroup;

	/** 当前activity实例 */
	private Activity activity;

	private BottomTabManager() {

	}

	/**
	 * Creates the single shared instance on the first call, so the activity and tab group stored
	 * by bindActivity stay in place for every later caller.
	 */
	public static BottomTabManager getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new BottomTabManager();
		}
		return singletonInstance;
	}

	/**
	 * 使本实例同当前Activity关联起来，并创建底部tab
	 * 
	 * @param host
	 *            当前Activity实例
	 */
	public void bindActivity(Activity host) {
		this.activity = host;
		// The tabs below are appended to whatever children this group already has.
		tabGroup = (RadioGroup) activity.findViewById(R.id.main_down_layout);
		ArrayList<MenuItem> menuItems = MenuConfig.getInstance().getMenuItems();
		for (int i = 0; i < menuItems.size(); i++) {
			MenuItem menuItem = menuItems.get(i);
			RadioButton childTab = new RadioButton(activity);
			// Splits the screen width evenly across the tabs, e.g. 1080 pixels with 5 items gives
			// each tab 216.
			childTab.setWidth(CommonUtils.getScreenWidth() / menuItems.size());
			childTab.setPadding(0, 0, 0, 0);
			childTab.setGravity(Gravity.CENTER);
			// Swaps the radio indicator for a transparent resource, so only the top icon and the
			// text show.
			childTab.setButtonDrawable(R.color.transparent);
			childTab.setBackgroundColor(activity.getResources().getColor(
					R.color.transparent));
			childTab.setText(activity.getResources().getString(
					menuItem.getTextResId()));
			childTab.setCompoundDrawablesWithIntrinsicBounds(0,
					menuItem.getIconResId(), 0, 0);
			// The item's view id stored as the tag is what onClick, update and hasNewsChild read
			// back to tell the tabs apart.
			childTab.setTag(menuItem.getViewId());
			childTab.setOnClickListener(tabClickListener);
			// If the color selector cannot be read, the error is logged and the tab is still added
			// with its default text color.
			try {
				childTab.setTextColor(ColorStateList.createFromXml(
						activity.getResources(),
						activity.getResources().getXml(
								R.drawable.menu_color_selector)));
			} catch (Resources.NotFoundException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			} catch (XmlPullParserException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			} catch (IOException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
			tabGroup.addView(childTab);
		}
		// Goes through the same click listener as a user tap, so the first tab's view opens only
		// when a current view exists and has a different id.
		RadioButton firstButton = (RadioButton) tabGroup.getChildAt(0);
		firstButton.performClick();
	}

	/**
	 * tab点击事件
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		// Records a page start for every tap, but switches only when a current view exists and its
		// id differs from the tapped tab's id.
		@Override
		public void onClick(View v) {
			String newId = v.getTag().toString();
			StatisticsHelper.trackPageStart(v.getContext(), newId);
			if (HomeViewManager.getInstance().getCurrentView() != null
					&& !newId.equals(HomeViewManager.getInstance()
							.getCurrentView().getId())) {
				BottomTabManager.this.switchTab(newId);

			}
		}

	};

	/**
	 * tab切换<br>
	 * 进行tab的UI初始化<br>
	 * 同{@link com.wellebex.winner.business.home.manager.HomeViewManager}实现关联<br>
	 * View切换过程交由{@link com.wellebex.winner.business.home.manager.HomeViewManager}完成
	 * 
	 * @param newId
	 *            被点击tab的id
	 */
	private void switchTab(String newId) {
		// Read before any branch runs, because the branches below restore it with setCurrentId
		// after they change the target id.
		String currentId = HomeViewManager.getInstance().getCurrentView()
				.getId();

		SkinManager.getInstance().applySkinToView(tabGroup);

		// Without a selected trade account, the "1-53" tab opens the "1-21-1" page and passes
		// "1-53" as next_activity_id, then returns without opening any view.
		if (newId != null && newId.equals("1-53")) {
			if (AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount() == null) {
				Intent intent = new Intent();
				intent.putExtra("next_activity_id", "1-53");
				PageNavigator.forward(activity, "1-21-1", intent);
				return;
			}
		} else if (newId.equals(HomeViewRegistry.menuItem1_21_31)
				|| newId.equals("1-71")) {
			// Quote tab: the primary stack holds the quote views visited, with the root id at the
			// bottom.
			Stack<String> primaryStack = HomeViewManager.getInstance()
					.getPrimaryStack();
			// Reopens the last quote view visited. If that view's class is no longer cached, the
			// top is popped and the root quote id for this build variant is opened instead.
			if (!primaryStack.isEmpty()) {
				newId = primaryStack.peek();
				ViewRegistration registration = HomeViewRegistry.getInstance()
						.getRegistry().get(newId);
				Class<? extends BaseView> claxx = registration.getViewClass();
				if (!HomeViewManager.getInstance().isViewCached(
						claxx.getSimpleName())) {
					if(CommonUtils.isBrokerVariant5()){
						newId = "1-71";
					}
					else{
						newId = HomeViewRegistry.menuItem1_21_31;
					}
					primaryStack.pop();
					HomeViewManager.getInstance().setCurrentId(currentId);
				}
			}
			// Tapping the quote tab while already inside it resets to the root. For example, with
			// the stack [root, X] and X current, the stack becomes [root] and the root view opens.
			if (primaryStack.contains(currentId)) {
				if(CommonUtils.isBrokerVariant5()){
					newId = "1-71";
				}
				else{
					newId = HomeViewRegistry.menuItem1_21_31;
				}
				HomeViewManager.getInstance().setCurrentId(currentId);
				primaryStack.clear();
				primaryStack.push(newId);
			}
		} else if (newId.equals("trade")) {
			// Trade tab: it reopens the top of the secondary stack, or resets that stack to
			// "trade" when the current view already belongs to it. Unlike the quote branch, there
			// is no cache check.
			Stack<String> secondaryStack = HomeViewManager.getInstance()
					.getSecondaryStack();
			if (!secondaryStack.isEmpty()) {
				newId = secondaryStack.peek();
			}
			if (secondaryStack.contains(currentId)) {
				newId = "trade";
				secondaryStack.clear();
				HomeViewManager.getInstance().setCurrentId(currentId);
				secondaryStack.push(newId);
			}
		} else if (newId.equals("1-4")) {
			// Home tab "1-4" follows the same reopen-or-reset rule as the trade tab, using the
			// tertiary stack.
			Stack<String> tertiaryStack = HomeViewManager.getInstance()
					.getTertiaryStack();
			if (!tertiaryStack.isEmpty()) {
				newId = tertiaryStack.peek();
			}
			if (tertiaryStack.contains(currentId)) {
				newId = "1-4";
				tertiaryStack.clear();
				HomeViewManager.getInstance().setCurrentId(currentId);
				tertiaryStack.push(newId);
			}
		} 
		// 切换View
		HomeViewManager.getInstance().openView(newId, null);

	}

	/**
	 * 选择默认的tab选项卡，并切换视图
	 */
	public void selectDefaultTab() {
		RadioButton firstButton = (RadioButton) tabGroup.getChildAt(0);
		firstButton.performClick();
	}

	/**
	 * Tab切换监听回调<br>
	 * 根据当前视图id更新tab的选中状态
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Switches the bar to a white background when the function of the opened view is not
		// allowed; the background is never reset here.
		if (data != null) {
			if (!AccountAnalysisUrls.isAllowedFunction(data.toString())) {
				tabGroup.setBackgroundResource(R.color._ffffff);
			}
		}
		// Clears every button first, so at most the rules below decide which tabs end up selected.
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			RadioButton btn = (RadioButton) tabGroup.getChildAt(i);
			btn.setSelected(false);
			String tag = (String) btn.getTag();
			// An empty tag ends the whole update, leaving the later buttons unselected and
			// skipping the stack sync.
			if (TextUtils.isEmpty(tag))
				return;
			if (tag.equals(HomeViewRegistry.menuItem1_21_31) || tag.equals("1-71")) {
				if (HomeViewManager.getInstance().getPrimaryIds().contains(data)
						|| data.equals(HomeViewRegistry.menuItem1_21_31) || data.equals("1-71")) {
					btn.setSelected(true);
				}
			} else if (tag.equals("trade")) {
				if (HomeViewManager.getInstance().getSecondaryIds()
						.contains(data)
						|| data.equals("trade")) {
					btn.setSelected(true);
				}
			} else if (tag.equals(data)) {
				btn.setSelected(true);
			} else if (tag.equals("1-4") && data.equals("1-18")) {
				if (!hasNewsChild()) {
					btn.setSelected(true);
				}
			} else if ("1-7-1".equals(data) && tag.equals("1-7")) {
				btn.setSelected(true);
			}
		}
		// Runs after selection so that the opened view is recorded on the back stack of its owning
		// tab.
		syncStackWithTag(data);
	}

	/**
	 * 将当前视图id压入所属tab的返回栈
	 * 
	 * @param data
	 *            当前视图id
	 */
	private void syncStackWithTag(Object data) {
		// Only ids listed in one of the three id sets are recorded; other ids leave every stack
		// unchanged.
		if (HomeViewManager.getInstance().getPrimaryIds().contains(data)) {
			if (CommonUtils.isBrokerVariant5()) {
				pushIfAbsent(HomeViewManager.getInstance().getPrimaryStack(), (String) data, "1-71");

			} else {
				pushIfAbsent(HomeViewManager.getInstance().getPrimaryStack(), (String) data,
						HomeViewRegistry.menuItem1_21_31);
			}
		} else if (HomeViewManager.getInstance().getSecondaryIds().contains(data)) {
			pushIfAbsent(HomeViewManager.getInstance().getSecondaryStack(), (String) data, "trade");
		} else if (HomeViewManager.getInstance().getTertiaryIds().contains(data)) {
			pushIfAbsent(HomeViewManager.getInstance().getTertiaryStack(), (String) data, "1-4");
		}
	}

	/**
	 * Seeds an empty stack with the tab's root id, then pushes the data unless it is already on
	 * top. For example, an empty stack with data "X" and default "trade" becomes [trade, X], and a
	 * repeat call leaves it as it is. Only the top is compared, so an id deeper in the stack can
	 * be pushed again.
	 */
	private void pushIfAbsent(Stack<String> stack, String data, String defaultValue) {
		if (stack.isEmpty()) {
			stack.push(defaultValue);
		}
		if (!stack.peek().equals(data)) {
			stack.push(data);
		}
	}

	/**
	 * Scans the tab tags for the news id "1-18" and stops at the first match.
	 */
	private boolean hasNewsChild() {
		boolean hasChild = false;
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			String tag = (String) tabGroup.getChildAt(i).getTag();
			if (tag.equals("1-18")) {
				hasChild = true;
				break;
			}
		}
		return hasChild;
	}

	/**
	 * 皮肤切换
	 */
	public void refreshSkin() {
		// Reapplies the skin and then repeats update's white-background rule for the current view,
		// so it needs a current view to exist.
		SkinManager.getInstance().applySkinToView(tabGroup);
		boolean isLightSkin = AccountAnalysisUrls
				.isAllowedFunction(HomeViewManager.getInstance()
						.getCurrentView().getId());
		if (!isLightSkin) {
			tabGroup.setBackgroundResource(R.color._ffffff);
		}

	}
}

/*
 * Base activity for pages built on PageBaseActivity. onCreate notes whether the activity is being
 * rebuilt from saved state and makes sure HybridCore is set up before the parent runs. onInitPage
 * then takes one of three paths: it sends a rebuilt activity to the splash screen, exits the app
 * when a crash record exists, or registers local broadcasts, lets the subclass build its page and
 * inserts a custom title header at the top. The class also keeps ActivityStack in step, checks the
 * trade timeout on every touch, routes the back key through the custom soft keyboard, and releases
 * the handler, receiver, keyboards and progress dialog in onDestroy.
 */
package com.wellebex.winner.business.base;

import android.app.NotificationManager;
import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.CrashUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.hswidget.HsActivityProgressDialog;
import com.wellebex.winner.business.hswidget.header.WinnerHeaderView;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.utils.TradeTimeoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 
 * Activity的基类
 *
 */
public abstract class AbstractBaseActivity extends PageBaseActivity implements LifecycleOwner,WinnerHeaderView.OnWinnerHeaderListener {
	/**
	 * True when onCreate received saved state. restartApp then abandons page setup.
	 */
	protected boolean isRestart;
	//activity是否可见
	protected boolean isResume = false;
	private HsActivityProgressDialog mProgressDialog;
	/**
	 * Not created here; subclasses may assign it. onDestroy drops its pending work and clears it.
	 */
	protected Handler mHandler;
	/**
	 * mSoftKeyBoard is created lazily by handleSoftKeyBoard. mSoftKeyBoardForEditText is not
	 * created here and is only closed and released.
	 */
	protected MySoftKeyBoard mSoftKeyBoard;
	protected MySoftKeyBoard mSoftKeyBoardForEditText;
	protected WinnerHeaderView mHeaderView;
	
    @Override
    public void pageIn() {
    	overridePendingTransition(R.anim.activity_in_right, R.anim.activity_in_immobility);
    	// Paired with the removal in finish.
    	ActivityStack.getInstance().addActivity(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A non-null bundle means the system is restoring this activity.
		isRestart = savedInstanceState != null;
		// Runs before super.onCreate so HybridCore is ready by the time the parent's setup runs.
		resetInitGUM();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 檢查一下HybridCore是否初始化，如果没有进行初始化
	 */
	protected void resetInitGUM() {
		try{
			// If getInstance throws, that is taken to mean the framework still needs initializing
			// with the application context.
			HybridCore.getInstance();
		}catch (Exception e){
			HybridCore.initHybridFramework(getApplicationContext());
		}
	}

    /**
     * The order matters. On a restart or a recorded crash this returns early, so no receiver is
     * registered, onWellebexInitPage is not called and no title is created. The layout is still
     * modified in the crash case.
     */
    @Override
    protected void onInitPage() {
    	//app重启的情况
    	if(restartApp()){
    		return;
    	}

    	//改变整体mLayout布局
    	modifyPageLayout();
    	
    	//对出现uncaughtExceptionHandler产生的闪退问题进行处理
		if (checkUncaughtExceptionHandler()) {
			return;
		}

    	//注册广播
    	registerBroadcast();
    	
    	//子类初始化
    	onWellebexInitPage();

    	//创建标题
    	createTitleView();
    	
    	//发送start_app_push事件
    	sendSXStartAppPush();
    }

	//改变整体mLayout布局
	private void modifyPageLayout() {
		// Children stack top to bottom, which lets createTitleView put the header first by
		// inserting it at index 0.
		mLayout.getContent().setOrientation(LinearLayout.VERTICAL);
		// setNavigationBarColor exists only from API 21, so older systems colour the status bar
		// instead.
		if (Build.VERSION.SDK_INT >= 21) {
			//5.0系统设置底部条黑色，black
			Window window = this.getWindow();
			window.setNavigationBarColor(Color.BLACK);
		} else {
			//低于5.0系统设置状态栏为黑色，black
			setStausBarColor(Color.BLACK);
		}
	}

	//重启app
	private boolean restartApp() {
		if (isRestart) {
			CommonUtils.startSplashActivity(this);
			return true;
		}
		return false;
	}

	private void sendSXStartAppPush(){
		// Posted only when isBrokerVariant3 is true; otherwise nothing is sent.
		if (CommonUtils.isBrokerVariant3()) {
			MessageEvent messageEvent = new MessageEvent("message_sx_module", "start_app_push");
			messageEvent.setContext(getActivity());
			EventBus.getDefault().post(messageEvent);
		}
	}

    protected void createTitleView() {
    	preCreateTitleView();
    	// The header is inflated without a parent. addView below gives it layout params, and
    	// setImmersive reads and resizes those, so the header has to be added before setImmersive
    	// runs.
    	View headerView = getLayoutInflater().inflate(R.layout.winner_title_layout, null);
    	// Index 0 keeps the title above any content that onWellebexInitPage added earlier.
    	getMainLayout().addView(headerView, 0);
		mHeaderView = (WinnerHeaderView) headerView.findViewById(R.id.winner_title_header);
		mHeaderView.setOnWinnerHeaderListener(this);

		setImmersive(headerView);
		
		mHeaderView.setTitle(getCustomeTitle());
	}
    
    /**
	 * 创建标题之前，进行的处理，用于独立新标题创建
	 */
    protected void preCreateTitleView() {
    	// Hides the parent's own header and its filler view so only the inflated title shows.
    	getHeader().removeAllViews();
		getHeader().setVisibility(View.GONE);
		getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
    }
    
    /**
     * 设置沉浸式
     * @param titleView
     */
    protected void setImmersive(View titleView){
    	// The base height is 44dp. In immersive mode the status bar height is added to it and also
    	// used as top padding, so the title text sits below the status bar. Example: a 72px status
    	// bar with 44dp = 132px gives a 204px header.
    	int titleHeight = CommonUtils.dpToPx(44.0F);
		if (DateUtils.isImmersive()) {
			setImmersiveMode(true);
			int statuBarHeight = getBaseLayout().getStatusBarHeight();
			if (statuBarHeight > 0) {
				titleHeight += statuBarHeight;
				titleView.setPadding(0, statuBarHeight, 0, 0);
			}
		} else {
			setSystemBarTint(false);
		}

		ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = titleHeight;
		titleView.setLayoutParams(layoutParams);
    }

	@Override
	public void setImmersiveMode(boolean flag){
		// The parent is reached only when DateUtils.isImmersive is true, whatever flag is passed.
		if(DateUtils.isImmersive()) {
			super.setImmersiveMode(flag);
		}
	}

	/**
	 * 获取标题的名称
	 * @return
	 */
	protected CharSequence getCustomeTitle() {
		return getString(R.string.app_name);
	}

	/**
	 * Subclasses return local broadcast actions here. Registration and unregistration each call
	 * this and act only on a non-empty result, so it must give the same answer both times.
	 */
	protected List<String> getBroadFilters() {
		return null;
	}
	
	protected void onReceiverBroad(Intent intent) { }

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Local broadcasts matching getBroadFilters are delivered on the main thread.
			onReceiverBroad(intent);
		}
	};
	
	@Override
	public void onHeaderClick(String buttonName) {
		// Only the title's back button is handled here; subclasses override to handle other
		// buttons.
		if (buttonName.equals("head_btn_back")) {
			AbstractBaseActivity.this.exit();
		}
	}
	
	protected abstract void onWellebexInitPage();
	
    /**
     * 展示进度条对话框
     */
	public void showProgressDialog() {
		// A single dialog instance is reused across calls.
		if (mProgressDialog == null) {
			mProgressDialog = new HsActivityProgressDialog();
		}
		mProgressDialog.show(getFragmentManager(), true);
    }
    
	/**
	 * 隐藏进度条对话框
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss(true);
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	clearHandler();
    	unregisterBroadcast();
    	finishMySoftKeyBoard();
    	dismissProgressDialog();
    }

    /**
     * 获得整个mLayout布局
     * @return
     */
    public LinearLayout getMainLayout() {
		return this.mLayout.getContent();
	}

    @Deprecated
	@Override
	public void setContentView(int layoutResID) {
	}

    protected void exit() {
    	// Both the back key and the header back button end here, so overriding it changes how the
    	// page is left.
    	finish();
       
    }
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	//用户触摸屏幕的时候，交易锁定时间管理器
    	handlerTradeLock();
    	return super.dispatchTouchEvent(ev);
    }
    
    //跳转到交易锁定页面
    protected void jumpLockActivity() {
    }
    
    //处理交易模块超时锁定
	private void handlerTradeLock() {
		// Without a selected trade account, touches are ignored. Otherwise each touch restarts the
		// timer until TradeTimeoutManager.timedOut is set. After that, touches call
		// jumpLockActivity, which is empty here.
		if (!AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount()) {
			return;
		}
		// Every logged-in trade account locks on timeout (no per-account lock flag is kept).
		if (!TradeTimeoutManager.timedOut) {
			TradeTimeoutManager.getInstance().start();
		} else {
			jumpLockActivity();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
	}
	
	@Override
	protected void onPause() {
		// Any open custom keyboard is closed before pausing. isResume turns false only after
		// super.onPause.
		closeMySoftKeyBoard();
		super.onPause();
		isResume = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open custom keyboard, and a later press calls exit. The
		// event is consumed either way. Other keys go to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!closeMySoftKeyBoard()) {
				exit();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}


	/**
	 * Does nothing; the back key is handled in onKeyDown.
	 */
	@Override
	public void onBackPressed(){

	};

	public String getActivityId(){
		String activityId = getIntent().getStringExtra("activity_id");
		// Falls back to unknown_id when the extra is missing or empty.
		return TextUtils.isEmpty(activityId) ? "unknown_id" : activityId;
	}


	@Override
	public void finish() {
		super.finish();
		// Removes the activity from ActivityStack after the parent's finish, matching the add in
		// pageIn.
		ActivityStack.getInstance().removeActivity(this);
	}
	
	@Override
	public void pageOut() {
		overridePendingTransition(0, R.anim.activity_out_right);
	}
	
	public void handleSoftKeyBoard() {
		handleSoftKeyBoard(null);
	}
	
	public void handleSoftKeyBoard(final View view) {
		handleSoftKeyBoard(view, null);
	}
	
	/**
	 * The first call creates the keyboard with type 1. Later calls reset the listener, type 1 and
	 * anchor only while the keyboard is hidden, so an open keyboard is left as it is. Null
	 * arguments keep the earlier listener and anchor. closeHistoryFenShiView, empty here, runs
	 * every time.
	 */
	public void handleSoftKeyBoard(final View view, MySoftKeyBoard.SoftKeyBoardHandlerListener handleListener) {
		if (null == mSoftKeyBoard) {
			mSoftKeyBoard = new MySoftKeyBoard(this, 1);
			if (handleListener != null) {
				mSoftKeyBoard.setSoftKeyBoardHandlerListener(handleListener);
			}
			if (view != null) {
				mSoftKeyBoard.setAnchorView(view);
			}
			mSoftKeyBoard.refreshLayout();
		} else if (!mSoftKeyBoard.isKeyboardShowing()) {
			if (handleListener != null) {
				mSoftKeyBoard.setSoftKeyBoardHandlerListener(handleListener);
			}
			mSoftKeyBoard.setKeyboardType(1);
			if (view != null) {
				mSoftKeyBoard.setAnchorView(view);
			}
			mSoftKeyBoard.refreshLayout();
		}
		closeHistoryFenShiView();
	}
	
	public void closeHistoryFenShiView() {
	};	
	
	public void setSoftKeyBoardHandlerListener(MySoftKeyBoard.SoftKeyBoardHandlerListener softKeyBoardHandlerListener) {
		// Ignored until handleSoftKeyBoard has created the keyboard.
		if (softKeyBoardHandlerListener != null && mSoftKeyBoard != null) {
			mSoftKeyBoard.setSoftKeyBoardHandlerListener(softKeyBoardHandlerListener);
		}
	}
	
	public boolean closeMySoftKeyBoard() {
		// Closes at most one keyboard, checking the main one first, and reports whether one was
		// open. onKeyDown treats false as permission to exit.
		if (mSoftKeyBoard != null && mSoftKeyBoard.isKeyboardShowing()) {
			mSoftKeyBoard.closeKeyboard();
			
		} else if (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText.isKeyboardShowing()) {
			mSoftKeyBoardForEditText.closeKeyboard();
			
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Closes the keyboards, detaches their listeners, releases them and nulls the fields, so a
	 * later handleSoftKeyBoard builds a fresh one.
	 */
	protected void finishMySoftKeyBoard() {
		closeMySoftKeyBoard();
		
		if (mSoftKeyBoard != null) {
			mSoftKeyBoard.setSoftKeyBoardListener(null);
			mSoftKeyBoard.setSoftKeyBoardHandlerListener(null);
			mSoftKeyBoard.release();
			mSoftKeyBoard = null;
		}
		
		if (mSoftKeyBoardForEditText != null) {
			mSoftKeyBoardForEditText.setSoftKeyBoardListener(null);
			mSoftKeyBoardForEditText.setSoftKeyBoardHandlerListener(null);
			mSoftKeyBoardForEditText.release();
			mSoftKeyBoardForEditText = null;
		}
	}

    /**
     * 检查是否有 uncaughtExceptionHandler
     */
    private boolean checkUncaughtExceptionHandler() {
        // When CrashUtils holds crash info, the notification is cancelled and the whole
        // application exits instead of building the page.
        if (CrashUtils.hasCrashInfo(getApplicationContext())) {
        	// 将通知栏关闭
        	closeNotifation();
        	
        	// 直接退出应用
        	CommonUtils.exitApplication();
        	return true;
        }
        return false;
    }

    /**
	 * 关闭通知栏
	 */
	private void closeNotifation() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The id cancelled is the app icon's drawable resource id, so only a notification posted
		// under that id is removed.
		nm.cancel(R.drawable.app_icon);
	}

    private void registerBroadcast() {
		List<String> filters = getBroadFilters();
		if (filters != null && filters.size() > 0) {
			IntentFilter intentFilter = new IntentFilter();
			for (String filter : filters) {
				intentFilter.addAction(filter);
			}
			// Uses LocalBroadcastManager, so only broadcasts sent inside this app through it
			// arrive.
			LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}
	
	private void unregisterBroadcast() {
		List<String> filters = getBroadFilters();
		if (filters != null && filters.size() > 0) {
			IntentFilter intentFilter = new IntentFilter();
			for (String filter : filters) {
				intentFilter.addAction(filter);
			}
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	private void clearHandler() {
		if (mHandler != null) {
			// Passing null removes every pending callback and message on this handler.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}

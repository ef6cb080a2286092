package com.wellebex.gmubase.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.Interface.IAPPStateListener;
import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.R;
import com.wellebex.gmubase.adapter.GlobalLayoutForSoftInputDisplayedAdapter;
import com.wellebex.gmubase.buryingPoint.BuryingPointTool;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.logsave.LogManager;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageInfoItem;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.gmubase.utils.AntiHijackingUtil;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.bean.SparseParcelableArray;
import com.wellebex.hybrid.app.SingletonManagerApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用级别的Activity基类
 * 
 * @see FragmentWrapperActivity
 */
public abstract class PageBaseActivity extends AppCompatActivity implements IHybridPage {

    /**
     * Root view installed by init. getHeader dereferences it, so header-related calls made before
     * init throw a NullPointerException.
     */
    private BaseLayout baseLayout;
    /**
     * Key used for this page with PageManager, InformationCollection and recorded page info. init
     * builds it from the class name plus ResUtil.generateId() each time it runs, so a re-init from
     * onNewIntent gives the page a new id.
     */
    protected String mPageId = null;// 标识该page的唯一ID
    /**
     * Passed to PageManager.pushPage in init. It comes from the "bundle_key_need_cache" extra and
     * is true whenever that extra or the whole bundle is absent.
     */
    protected boolean mIsCached = true;// 标识该page是否被删除的时候缓存
    /**
     * Gets every onActivityResult after the framework's own handling. Only one listener is held at
     * a time; setIActivityEvent replaces it.
     */
    protected IActivityEvent mIActivityEvent = null;
    protected JSONObject mInputParam;
    /**
     * Configuration for the search-style title. applyGmuConfigForTitleBar fills it from the page
     * config only while it is still null, and save2GmuConfig("search") can also set or clear it.
     */
    protected JSONObject searchJsonObject = null;
    /**
     * True after save2GmuConfig("search") stores a non-null object. While it is true, the search
     * title view is applied even when the page has a title or subtitle.
     */
    private boolean mIsCustomForceCfg = false;

    protected GMUBaseLayout mLayout;

    /**
     * Read from the "bundle_key_gmu_config" parcelable extra. It stays null when that extra is
     * missing; page-level styling is then skipped and save2GmuConfig returns early.
     */
    protected GmuConfig mGmuConfig;

    // 标识是否是启动其他Activity 默认0 未启动
    private int mStartedActivityCount;

    public final GmuConfig getGMUConfig() {
        return mGmuConfig;
    }

    public final JSONObject getGMUInputParam() {
        return mInputParam;
    }

    /**
     * 页面显示的界面
     */
    public GMUBaseLayout getmLayout() {
        return mLayout;
    }

    /**
     * 设置页面显示的界面
     */
    public void setmLayout(GMUBaseLayout layout) {
        this.mLayout = layout;
    }

    /**
     * Animation settings written by setAnimStyle and read by pageIn and pageOut. A value of 0
     * means the built-in slide animations, Integer.MIN_VALUE means no animation, and any other
     * value is an anim resource id.
     */
    private int animIn = 0;
    private int animOut = 0;
    private int prepage_animOut = 0;
    private int nextpage_animIn = 0;

    /**
     * Locks the page to portrait. init calls this right after setContentView; because the method
     * is public and non-final, a subclass can override it to allow other orientations.
     */
    public void setScreenOritention(){
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Stays null until registerGestureChangeActivity runs. dispatchTouchEvent skips gesture
     * handling while it is null.
     */
    protected GestureDetector mGestureDetector;

    /**
     * Raw screen coordinates of the last ACTION_DOWN. dispatchTouchEvent only updates them when
     * the gesture detector has not consumed the event.
     */
    private int mLastTouchDownY = 0, mLastTouchDownX = 0;

    /**
     * Receives search header events. In non-input mode a tap sends "click"; in input mode every
     * edit sends the full current text.
     */
    private ISearchHeaderCallBack searchHeaderContentCallBack = null;

    public void setSearchHeaderContentCallBack(ISearchHeaderCallBack searchHeaderContentCallBack) {
        this.searchHeaderContentCallBack = searchHeaderContentCallBack;
    }

    /**
     * Global-layout listener for soft-keyboard handling. registerInputDisplayAdapter creates it,
     * and finish and onDestroy detach it and null it so it is not removed twice.
     */
    private GlobalLayoutForSoftInputDisplayedAdapter mSoftInputAdapter = null;

    /**
     * Set to -1 until the first onStop. onStop sets it to 0 when the whole app has left the
     * foreground and to 1 otherwise. onResume treats only 0 as a return from background, so the
     * first resume after launch does not notify foreground listeners.
     */
    private int appState = -1;
    private boolean isFirstOnResume = true;

    /**
     * Stores the listener in GmuManager's app-wide collection under the given priority, not in
     * this activity. It therefore outlives this page unless removeAPPStateListener is called with
     * the same priority.
     */
    public void setAPPStateListener(int priority, IAPPStateListener listener) {
        GmuManager.getInstance().getAPPStateListenerArray().put(priority, listener);
    }

    public void removeAPPStateListener(int priority) {
        GmuManager.getInstance().getAPPStateListenerArray().remove(priority);
    }

    /**
     * Builds the collapsed search header and installs it as the header's custom title view. The
     * "type" key picks the mode: "input" (matched case-insensitively) makes the field editable,
     * uses the placeholder as a hint and streams edits to the callback. Any other type, including
     * a missing one, turns the field into a tappable label that reports "click" and opens the
     * configured action.
     */
    public void initCustomSearchHeader(JSONObject jsonObject) {
        String icon = "";
        String backgroundColor = null;
        String placeholderText = "";
        String placeholderTextColor = null;
        String action = null;
        String type = "";
        // With a null config every value keeps its default: type "" selects non-input mode, an
        // empty icon hides the image, and a null background color falls back to grey.
        if (jsonObject != null) {
            icon = jsonObject.optString("icon", "").trim();
            backgroundColor = jsonObject.optString("backgroundColor", "").trim();
            placeholderText = jsonObject.optString("placeholderText", "").trim();
            placeholderTextColor = jsonObject.optString("placeholderTextColor", "").trim();
            action = jsonObject.optString("action", "").trim();
            type = jsonObject.optString("type", "").trim();
        }
        customSerachInitHeader = View.inflate(this, R.layout.hlgb_search_custom_init_header,
                                              null);
        searchInitEditText = (EditText) customSerachInitHeader.findViewById(R.id.searchInitEditText);
        ImageView iconImageView = (ImageView) customSerachInitHeader.findViewById(R.id.searchInitImageView);
        // In non-input mode the EditText cannot take focus, so it never raises the keyboard and
        // only its click listener reacts to taps.
        if (!"input".equalsIgnoreCase(type)) {
            searchInitEditText.setFocusable(false);
            searchInitEditText.setFocusableInTouchMode(false);
        }
        if (TextUtils.isEmpty(icon)) {
            iconImageView.setVisibility(View.GONE);
        } else {
            // Icons come from the assets folder as gmu/gmu_icon/<icon>.png, so an icon named
            // "search" resolves to gmu/gmu_icon/search.png. An IOException is only logged, and the
            // ImageView stays visible without that image.
            try {
                AssetManager am = getAssets();
                InputStream inputStream = am.open(String.format("gmu/gmu_icon/%s.png", icon));
                if (inputStream != null) {
                    iconImageView.setImageDrawable(new BitmapDrawable(null,
                                                                      BitmapFactory.decodeStream(inputStream)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The corner radius is 8 in pixels, not dp. Color.parseColor expects forms such as
        // "#RRGGBB" or "#AARRGGBB".
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(8);
        if (!TextUtils.isEmpty(backgroundColor)) {
            backgroundDrawable.setColor(Color.parseColor(backgroundColor));
        } else {
            backgroundDrawable.setColor(Color.parseColor("#eeeeee"));
        }
        customSerachInitHeader.setBackgroundDrawable(backgroundDrawable);

        // Non-input mode shows the placeholder as real text so that the label looks filled in;
        // input mode shows it as a hint that disappears once the user types.
        if (!"input".equalsIgnoreCase(type)) {
            searchInitEditText.setText(placeholderText);
            if (!TextUtils.isEmpty(placeholderTextColor)) {
                searchInitEditText.setTextColor(Color.parseColor(placeholderTextColor));
            }
        } else {
            searchInitEditText.setHint(placeholderText);
            if (!TextUtils.isEmpty(placeholderTextColor)) {
                searchInitEditText.setHintTextColor(Color.parseColor(placeholderTextColor));
            }
        }

        if (!"input".equalsIgnoreCase(type)) {
            final String finalAction = action;
            searchInitEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback is told about the tap first, and only then is the action URL
                    // opened through GmuManager; an empty action only triggers the callback.
                    if (searchHeaderContentCallBack != null) {
                        searchHeaderContentCallBack.searchOnClick("click");
                    }
                    if (!TextUtils.isEmpty(finalAction)) {
                        GmuManager.getInstance().openGmu(PageBaseActivity.this, finalAction);
                    }
                }
            });
        } else {
            searchInitEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Sends the whole current text after each change, not just the difference, so
                    // typing "ab" delivers "a" and then "ab".
                    if (searchHeaderContentCallBack != null) {
                        searchHeaderContentCallBack.searchOnClick(s.toString());
                    }
                }
            });
        }

        // Installing the custom title view is the last step, so the view is fully configured
        // before the header shows it.
        getHeader().setCustomTitleView(customSerachInitHeader);
    }

    private View customSerachInitHeader = null;
    private EditText searchInitEditText = null;

    /**
     * Swaps the whole header for the expanded search bar, which has a 47dp-high edit field and a
     * cancel button, and then focuses the field and toggles the soft keyboard. The cancel button
     * goes back through recoverCustomSearchHeader.
     */
    public void invokeCustomSearchHeader() {
        View customSearchHeaderView = View.inflate(this, R.layout.hlgb_search_custom_header_clicked, null);
        TextView cancelButton = (TextView) customSearchHeaderView.findViewById(R.id.cancelButton);
        LinearLayout customSearchLayout = (LinearLayout) customSearchHeaderView.findViewById(R.id.customSearchLL);
        final ImageView searchImageView = (ImageView) customSearchHeaderView.findViewById(R.id.searchImageView);
        final EditText searchEditText = (EditText) customSearchHeaderView.findViewById(R.id.searchEditText);
        LinearLayout searchFrame = (LinearLayout) customSearchHeaderView.findViewById(R.id.searchFrame);
        // Copies the current header color so the expanded bar matches it. This requires the header
        // background to be a ColorDrawable; any other drawable type makes the cast throw a
        // ClassCastException.
        customSearchLayout.setBackgroundColor(((ColorDrawable) getHeader().getBackground()).getColor());
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(8);
        backgroundDrawable.setColor(Color.parseColor("#ffffff"));
        searchFrame.setBackgroundDrawable(backgroundDrawable);
        // toggleSoftInput flips the keyboard state, so this call hides the keyboard that
        // invokeCustomSearchHeader opened when the search bar was shown.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoverCustomSearchHeader();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Streams each edit to the callback. The magnifier icon is visible only while the
                // field is empty, so it disappears after the first character and returns when the
                // text is cleared.
                if (searchHeaderContentCallBack != null) {
                    searchHeaderContentCallBack.searchOnClick(s.toString());
                }
                if (TextUtils.isEmpty(s.toString())) {
                    searchImageView.setVisibility(View.VISIBLE);
                } else {
                    searchImageView.setVisibility(View.GONE);
                }
            }
        });
        // Converts 47dp to pixels with the display density, and the cast truncates. For example, a
        // density of 2.0 gives 94 px and a density of 1.5 gives 70.5, which becomes 70 px.
        int height = (int)(47 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        getBaseLayout().setCustomHeader(customSearchHeaderView, params);
        // Makes the field focusable before requesting focus, so the toggled keyboard opens onto
        // this field.
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void recoverCustomSearchHeader() {
        // Undoes invokeCustomSearchHeader by asking BaseLayout to restore its default header.
        getBaseLayout().recoverDefaultHear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole page setup lives in init so that onNewIntent can rerun it.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebuilds the page unless it carries the "isFromNotifacation" extra set to
        // true. In that case the current intent and layout are kept as they are.
        boolean needInit = true;
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null && extra.containsKey("isFromNotifacation")) {
                boolean isFromNotification = extra.getBoolean("isFromNotifacation");
                if (isFromNotification) {
                    needInit = false;
                }
            }
        }
        if (needInit) {
            // setIntent has to come before init, because init reads its extras through getIntent.
            setIntent(intent);
            init();
        }
    }

    private void init() {
        // Every run of init creates a fresh page id, so a re-init registers the page with
        // PageManager under a new id.
        mPageId = this.getClass().getName() + ResUtil.generateId();
        if (TextUtils.isEmpty(mPageId)) {
            mPageId = this.getClass().getName()
                    + ResUtil.getID(PageBaseActivity.this, this.getClass().getName());
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bundle_key_need_cache")) {
                mIsCached = bundle.getBoolean("bundle_key_need_cache");
            } else {
                mIsCached = true;
            }
        } else {
            mIsCached = true;
        }

        // 将页面加入pageManager堆栈
        HybridCore.getInstance().getPageManager().pushPage(this, mPageId, mIsCached);

        // The base layout must exist before setTitleButtonClickListener, because that method
        // reaches the header buttons through getHeader.
        baseLayout = new BaseLayout(this, null);
        setTitleButtonClickListener();
        setContentView(baseLayout);
        setScreenOritention();
        // The subclass content lives in this GMUBaseLayout, which sits inside the base layout's
        // content area; mLayout.getContent() is the parent later handed to onSetContentView.
        this.mLayout = new GMUBaseLayout(this);
        this.mLayout.setActivity(PageBaseActivity.this);
        getBaseLayout().getContent().addView(this.mLayout);
        SystemBarSetting.setSystemBar(this, findViewById(android.R.id.content), 0);
        // Clears the back button's text and gives it the bundled back drawable. A GMU-specific
        // "top_back" icon found further down replaces this.
        this.getHeader().getBackBtn().setText("");
        this.getHeader().getBackBtn().setBackgroundResource(R.drawable.hlgb_top_back);

        GmuConfig mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();

        Intent intent = this.getIntent();
        // Everything from here to the end of init, including the subclass hooks and the receiver
        // registration, runs only when getIntent() is non-null.
        if (intent != null) {
            Bundle bundle1 = intent.getExtras();
            if (bundle1 != null) {
                if (bundle1.containsKey("bundle_key_gmu_config")) {
                    mGmuConfig = bundle1.getParcelable("bundle_key_gmu_config");
                    if (mGmuConfig != null) {
                        // The page's input parameters are the "inputParams" entry of its
                        // GmuConfig, so they stay null whenever the config extra is missing.
                        mInputParam = mGmuConfig.getByKey("inputParams");
                    }
                }
                if (bundle1.containsKey("bundle_key_origin_gmu_url")) {
                    mGmuUrl = bundle1.getString("bundle_key_origin_gmu_url");
                    LogUtils.d("jyj", "GMU URL=" + mGmuUrl);
                }
            }
            // Header and status bar styling happen before the subclass builds its content, and
            // they rely on mGmuConfig and mInputParam having just been read.
            applyGmuConfigForTitleBar();

            JSONObject mainStyle = null;
            if (mainGmuConfig != null) {
                mainStyle = mainGmuConfig.getConfig();
            }
            // Screenshots and screen recording are blocked through FLAG_SECURE only when the main
            // config's "disableScreenShots" is true; otherwise the flag is cleared explicitly,
            // which also covers a re-init.
            if (mainStyle != null && mainStyle.optBoolean("disableScreenShots")) {
                this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            // The animation ids must be resolved before pageIn, since pageIn only reads the fields
            // that setAnimStyle writes.
            setAnimStyle(mainStyle, mInputParam);
            pageIn();

            // Subclass hooks run in a fixed order: content is attached first, then page
            // initialization; both come after header styling.
            onSetContentView(PageBaseActivity.this, this.mLayout.getContent());
            onInitPage();
            registerInputDisplayAdapter();
            // Listens for system-dialog-close broadcasts, which is how home and recent-apps
            // presses are detected. onDestroy unregisters this receiver.
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mSystemKeyEventReceiver, filter);

            // If the GMU icon directory provides a "top_back" image, it replaces the default back
            // drawable, and its file name is recorded on the header.
            Drawable backBtnBackgroundDrawable = GmuUtils.getDrawable(this.getActivity(), GmuManager.getInstance().getGMUIconDirectory("top_back"));
            if (backBtnBackgroundDrawable != null) {
                this.getHeader().getBackBtn().setBackgroundDrawable(backBtnBackgroundDrawable);
                this.getHeader().getBackBtn().setText(null);
                this.getHeader().backButtonDrawableFileName = "top_back";
            }

            // Analytics failures are swallowed so that they cannot interrupt page creation.
            try {
                String templateName = HybridCore.getInstance().getTemplateParser().getTemplateKeyName(getClass().getName());
                if (!TextUtils.isEmpty(templateName)) {
                    BuryingPointTool.getInstance().appOpenPageBuryingPoint(this.getActivity(), templateName);
                }
            } catch (Exception e) {
            }

            // Page-open reporting is skipped for FragmentWrapperActivity and
            // FullScreenFragmentWrapperActivity instances; the same exclusion appears in onResume,
            // onPause and onDestroy.
            if (!(this instanceof FragmentWrapperActivity) && !(this instanceof FullScreenFragmentWrapperActivity) && InformationCollection.getInstance() != null) {
                InformationCollection.getInstance().openPage(mPageId, null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStateNotSaved() {
        super.onStateNotSaved();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only logs which trim level arrived; no memory is released here.
        super.onTrimMemory(level);

        String statusStr = "";
        switch (level) {
            case TRIM_MEMORY_COMPLETE:
                statusStr = "TRIM_MEMORY_COMPLETE";
                break;
            case TRIM_MEMORY_MODERATE:
                statusStr = "TRIM_MEMORY_MODERATE";
                break;
            case TRIM_MEMORY_BACKGROUND:
                statusStr = "TRIM_MEMORY_BACKGROUND";
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                statusStr = "TRIM_MEMORY_UI_HIDDEN";
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                statusStr = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                statusStr = "TRIM_MEMORY_RUNNING_LOW";
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                statusStr = "TRIM_MEMORY_RUNNING_MODERATE";
                break;
            // An unrecognised level leaves statusStr empty, so the log line shows a blank status.
            default:
                break;
        }

        LogUtils.d("Core", "==========Light Framework::Memory status=" + statusStr + "==========");
    }

    protected void setTitleButtonClickListener() {

        // Each header button is wired to the page that PageManager reports as current when it is
        // tapped, not necessarily to this activity. No listener is set if PageManager is null.
        final PageManager pageManager = HybridCore.getInstance().getPageManager();

        if (pageManager != null) {
            this.getHeader().getBackBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Disabling the button and re-enabling it 300 ms later throttles rapid
                    // repeated taps, so one burst of taps triggers one handler call.
                    v.setEnabled(false);
                    Object page = pageManager.getCurrentPage();
                    // The handler is skipped when the current page is null or does not implement
                    // IHybridPage, but the button is still re-enabled.
                    if (page != null && page instanceof IHybridPage) {
                        ((IHybridPage) page).onBackButtonClicked(v);
                    }

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 300);
                }
            });

            // This button and the three below follow the same disable, dispatch and re-enable
            // pattern, each calling its own IHybridPage handler.
            this.getHeader().getLeftBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false);
                    Object page = pageManager.getCurrentPage();
                    if (page != null && page instanceof IHybridPage) {
                        ((IHybridPage) page).onLeft1ButtonClicked(v);
                    }

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 300);
                }
            });

            this.getHeader().getLeftBtn2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false);
                    Object page = pageManager.getCurrentPage();
                    if (page != null && page instanceof IHybridPage) {
                        ((IHybridPage) page).onLeft2ButtonClicked(v);
                    }
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 300);
                }
            });

            this.getHeader().getRightBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false);
                    Object page = pageManager.getCurrentPage();
                    if (page != null && page instanceof IHybridPage) {
                        ((IHybridPage) page).onRight1ButtonClicked(v);
                    }
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 300);
                }
            });

            this.getHeader().getRightBtn2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false);
                    Object page = pageManager.getCurrentPage();
                    if (page != null && page instanceof IHybridPage) {
                        ((IHybridPage) page).onRight2ButtonClicked(v);
                    }
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Chooses the enter and exit animations for opening this page. animIn sets the enter animation
     * (0 gives slide-in-right, MIN_VALUE none), and prepage_animOut sets the exit animation of the
     * page underneath (MIN_VALUE none). When prepage_animOut is 0, the exit falls back to
     * slide-out-left, or to animOut if animIn is custom. For example, animIn=0 and
     * prepage_animOut=MIN_VALUE gives slide-in-right with no exit animation.
     */
    public void pageIn() {

        if (animIn == 0) {
            if (prepage_animOut == 0) {
                this.overridePendingTransition(R.anim.hlgb_slide_in_right,
                                               R.anim.hlgb_slide_out_left);
            } else if (prepage_animOut == Integer.MIN_VALUE) {
                this.overridePendingTransition(R.anim.hlgb_slide_in_right, 0);
            } else {
                this.overridePendingTransition(R.anim.hlgb_slide_in_right,
                                               prepage_animOut);
            }
        } else if (animIn != Integer.MIN_VALUE) {
            if (prepage_animOut == 0) {
                this.overridePendingTransition(animIn, animOut);
            } else if (prepage_animOut == Integer.MIN_VALUE) {
                this.overridePendingTransition(animIn, 0);
            } else {
                this.overridePendingTransition(animIn, prepage_animOut);
            }
        } else if (animIn == Integer.MIN_VALUE) {
            // When animIn is MIN_VALUE and prepage_animOut is 0, the exit uses animOut. If animOut
            // is also MIN_VALUE, that raw value is passed on as the resource id.
            if (prepage_animOut == 0) {
                this.overridePendingTransition(0, animOut);
            } else if (prepage_animOut == Integer.MIN_VALUE) {
                this.overridePendingTransition(0, 0);
            } else {
                this.overridePendingTransition(0, prepage_animOut);
            }
        }

    }

    public void pageOut() {
        // Chooses the animations for closing this page. With animOut at 0, this page slides out to
        // the right, and the page below uses nextpage_animIn or the default slide-in-left. With a
        // custom animOut, that exit is used, and the enter animation is nextpage_animIn or, when
        // that is 0, this page's animIn. For example, animOut=0 and nextpage_animIn=0 gives
        // slide-in-left with slide-out-right.
        if (animOut == 0) {
            if (nextpage_animIn == 0) { // 默认退出动画
                this.overridePendingTransition(R.anim.hlgb_slide_in_left,
                                               R.anim.hlgb_slide_out_right);
            } else if (nextpage_animIn == Integer.MIN_VALUE) {
                this.overridePendingTransition(0,
                                               R.anim.hlgb_slide_out_right);
            } else { // 下一个页面动画
                this.overridePendingTransition(nextpage_animIn,
                                               R.anim.hlgb_slide_out_right);
            }
        } else if (animOut != Integer.MIN_VALUE) {
            if (nextpage_animIn == 0) {
                this.overridePendingTransition(animIn, animOut);
            } else if (nextpage_animIn == Integer.MIN_VALUE) {
                this.overridePendingTransition(0, animOut);
            } else { // 下一个页面动画
                this.overridePendingTransition(nextpage_animIn, animOut);
            }
        }
    }

    @Override
    protected void onResume() {
        // Both flags are raised before super.onResume. This re-arms the anti-hijack notice that
        // onStop may show next time the page is hidden.
        mStateEnable = true;
        mShowAntiHijackNoticeEnable = true;
        super.onResume();

        // Returning to the page cancels any notice that onStop scheduled.
        AntiHijackingUtil.getInstance().cancleNotice();

        if (!(this instanceof FragmentWrapperActivity) && !(this instanceof FullScreenFragmentWrapperActivity) && InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onResume(this, mPageId);
        }

        // Records page info only for ordinary pages that have input params and a non-empty id. The
        // URL comes from inputParams "startPage" and the GMU URL from the intent extras; pages
        // whose GMU name is "main" are not recorded.
        if (!(this instanceof FragmentWrapperActivity) && !(this instanceof FullScreenFragmentWrapperActivity) && mInputParam != null && !TextUtils.isEmpty(mPageId)) {
            PageInfoItem pageInfo = new PageInfoItem();
            pageInfo.setPageid(mPageId);
            pageInfo.setUrl(mInputParam.optString("startPage"));

            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String gmuUrl = bundle.getString("bundle_key_origin_gmu_url");
                    pageInfo.setGmuurl(gmuUrl);
                    if (!TextUtils.isEmpty(gmuUrl)) {
                        pageInfo.setGmuname(GmuManager.getInstance().getGmuName(gmuUrl));
                    }
                }
            }
            if (!"main".equals(pageInfo.getGmuname())) {
                HybridCore.getInstance().getPageManager().recordInfo(pageInfo);
            }
        }

        // 需要重启时，定时重新拉起应用后退出当前进程
        if (SingletonManagerApplication.isNeedRestartAPPNow == false) {
            // This block runs only while the application flag isNeedRestartAPPNow is false. It
            // flips the flag, schedules the package's launch intent as a one-shot PendingIntent
            // 800 ms ahead on the RTC clock, and then ends the process with System.exit(0), so
            // nothing after it runs in that case.
            SingletonManagerApplication.isNeedRestartAPPNow = true;
            Intent mStartActivity = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            PendingIntent mPendingIntent = PendingIntent.getActivity(
                    this.getApplicationContext(), 0, mStartActivity,
                    PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 800,
                    mPendingIntent);
            System.exit(0);
        }

        // Re-evaluated on every resume, because the back stack may have changed while this page
        // was hidden.
        restoreBackButton();
        try {
            // isAppBacked is a static flag that onStop sets to 0 when the app goes to background.
            // The first resume after that starts a new analytics session id and reports app open
            // and client info; resumes after onStop set it to 1 skip this.
            if (GmuManager.isAppBacked == 0) {
                GmuManager.isAppBacked = 1;
                // 客户端角度 应用启动,会话ID变成新的.后台唤醒可以不用变化.
                BuryingPointTool.getInstance().sessionID = UUID.randomUUID().toString();
                BuryingPointTool.getInstance().appOpenBuryingPoint(this);
                BuryingPointTool.getInstance().appClientInfoBuryingPoint(this);
            }

            // APP从后台进入前台时才触发
            if (appState == 0) {
                // Reached only after onStop saw the app in background. Listeners get
                // onEnterForeground in index order, and then a full offline package update is
                // requested. Exceptions anywhere in this block are swallowed.
                appState = 1;
                if (GmuManager.getInstance().getAPPStateListenerArray() != null
                        && GmuManager.getInstance().getAPPStateListenerArray().size() > 0) {
                    for (int i = 0; i < GmuManager.getInstance().getAPPStateListenerArray().size(); i++) {
                        GmuManager.getInstance().getAPPStateListenerArray().valueAt(i).onEnterForeground();
                    }
                }
                if (GmuManager.getInstance().getOfflineUpdateManager() != null) {
                    GmuManager.getInstance().getOfflineUpdateManager().fullPackUpdate(this.getActivity());
                }
            }
        } catch (Exception e) {
        }
    }

    public void restoreBackButton() {
        // The back button is shown only when PageManager says there is a page to go back to; it
        // stays as it is if PageManager is null.
        final PageManager pageManager = HybridCore.getInstance().getPageManager();
        if (pageManager != null) {
            boolean canGoBack = pageManager.canGoBack();
            this.getHeader().getBackBtn().setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Reporting happens before super.onPause, so it still runs if the framework's own pause
        // work throws.
        if (!(this instanceof FragmentWrapperActivity) && !(this instanceof FullScreenFragmentWrapperActivity) && InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onPause(this, mPageId);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Marks the page unusable for state-dependent work before teardown; isStateEnable returns
        // false from here on.
        mStateEnable = false;
        super.onDestroy();

        // Popping here also covers the case where the system destroys the activity without finish
        // being called; finish has already popped it on the normal path.
        HybridCore.getInstance().getPageManager().popPage(this);

        try {
            String key = HybridCore.getInstance().getTemplateParser().getTemplateKeyName(getClass().getName());
            if (!TextUtils.isEmpty(key)) {
                BuryingPointTool.getInstance().appClosePageBuryingPoint(this.getActivity(), key);
            }
        } catch (Exception e) {
        }

        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
        // removeGlobalOnLayoutListener name.
        if (mLayout != null && mSoftInputAdapter != null) {
            if (android.os.Build.VERSION.SDK_INT < 16) {
                getBaseLayout().getViewTreeObserver().removeGlobalOnLayoutListener(
                        mSoftInputAdapter);
            } else {
                getBaseLayout().getViewTreeObserver().removeOnGlobalLayoutListener(
                        mSoftInputAdapter);
            }
            mSoftInputAdapter = null;
        }

        // Nulling the receiver after unregistering stops a second unregister, which would throw an
        // IllegalArgumentException.
        if (mSystemKeyEventReceiver != null) {
            unregisterReceiver(mSystemKeyEventReceiver);
            mSystemKeyEventReceiver = null;
        }

        if (!(this instanceof FragmentWrapperActivity) && !(this instanceof FullScreenFragmentWrapperActivity) && InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().closePage(mPageId, null);
        }
    }


    @Override
    public void finish() {
        // After the platform finish, this method pops this activity and then every fragment page
        // that this activity hosts, plays pageOut, and detaches the keyboard adapter.
        super.finish();

        // 将页面退出pageManager堆栈
        HybridCore.getInstance().getPageManager().popPage(this);

        // 保证本activity包含的所有fragment都被移除栈内
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        if (pageManager != null) {
            // Iterating from the last index down keeps indices that are still to be visited valid
            // while popPage removes entries.
            for (int i = pageManager.getPageCount() - 1; i >= 0; --i) {
                Object page = pageManager.getPageAt(i);
                // Both framework and support fragments count, but only those implementing
                // IHybridPage whose host activity is this one.
                if ((page instanceof android.app.Fragment && page instanceof IHybridPage
                        && ((android.app.Fragment) page).getActivity() == this)
                        || (page instanceof android.support.v4.app.Fragment && page instanceof IHybridPage
                        && ((android.support.v4.app.Fragment) page).getActivity() == this)) {
                    HybridCore.getInstance().getPageManager().popPage((IHybridPage) page);
                }
            }
            // This runs right after super.finish, which is where an overridePendingTransition call
            // takes effect for the closing transition.
            pageOut(); // 退出动画

            if (mLayout != null && mSoftInputAdapter != null) {
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    getBaseLayout().getViewTreeObserver().removeGlobalOnLayoutListener(
                            mSoftInputAdapter);
                } else {
                    getBaseLayout().getViewTreeObserver().removeOnGlobalLayoutListener(
                            mSoftInputAdapter);
                }
                // The keyboard is hidden through the adapter before the field is nulled, because
                // getSoftInputAdapter returns that field.
                if (mSoftInputAdapter != null) {
                    getSoftInputAdapter().hideSoftInputWindow();
                    mSoftInputAdapter = null;
                }
            }
        }
    }


    public BaseLayout getBaseLayout() {
        return baseLayout;
    }

    public void setSystemBarTint(boolean clip) {
        // The bar and immersive settings are forwarded to BaseLayout and silently ignored before
        // init has created it.
        if (this.baseLayout != null) {
            this.baseLayout.setSystemBarTint(clip);
        }
    }

    public void setImmersiveMode(boolean isImmersiveMode) {
        if (this.baseLayout != null) {
            this.baseLayout.setImmersiveMode(isImmersiveMode);
        }
    }

    /**
     * 设置app是否全屏
     *
     * @param status true:全屏    false:非全屏
     */
    public void setStatusBarHidden(boolean status) {
        // Fullscreen and immersive mode are switched together, so hiding the status bar also lets
        // the layout extend under it, and showing it undoes both.
        if (status) {
            this.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setImmersiveMode(true);
        } else {
            this.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setImmersiveMode(false);
        }
    }

    public void setStausBarColor(int clr) {
        if (this.baseLayout != null) {
            this.baseLayout.setStausBarColor(clr);
        }
    }

    public void setStausBarTextColor(int clr) {
        if (this.baseLayout != null) {
            this.baseLayout.setStausBarTextColor(clr, this);
        }
    }

    public NavBarLayout getHeader() {
        // Valid only after init; before that baseLayout is null and this throws.
        return this.baseLayout.getHeader();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the activity title and the header title in step.
        super.setTitle(title);
        getHeader().setTitle(title);
    }

    @Override
    public void refreshPage() {
    }

    /**
     * 获取当前宿主Activity
     */
    @Override
    public FragmentActivity getActivity() {
        // The activity is its own host, which lets code written against IHybridPage treat
        // activities and fragments the same way.
        return this;
    }

    /**
     * 判断当前页面是否需要缓存。
     *
     * @return true-缓存；false-不缓存
     */
    @Override
    public boolean isCached() {
        return mIsCached;
    }

    /**
     * 设置当前页面是否需要缓存。
     *
     * @param isCache true-缓存；false-不缓存
     */
    @Override
    public void setCached(boolean isCache) {
        // Changing the flag also changes registration: true pushes the page again under the
        // current id, and false pops it from PageManager.
        this.mIsCached = isCache;
        if (mIsCached) {
            HybridCore.getInstance().getPageManager().pushPage(this, mPageId, isCache);
        } else {
            HybridCore.getInstance().getPageManager().popPage(this);
        }
    }

    @Override
    public boolean isPreLoad() {
        // Always reports preload; setPreLoad below ignores its argument, so this cannot be
        // changed.
        return true;
    }


    @Override
    public void setPreLoad(boolean preload) {

    }

    @Override
    public boolean isEnableAnimation() {
        // Always true for activities.
        return true;
    }

    @Override
    public void setTabBarCallback(FragmentGroup.ITabBarCallback callback) {
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    @Override
    public void setPageId(String pageId) {
        this.mPageId = pageId;
    }

    /**
     * Activity关闭接口
     */
    @Override
    public void close() {
        this.finish();
    }

    /**
     * 用来标识当前页面是否是Page模板
     *
     * @return true是Page false不是Page. 默认false
     */
    @Override
    public boolean isPage() {
        // Always false; setIsPage below ignores its argument.
        return false;
    }

    /**
     * 设置是否Page 如果不是 默认false
     *
     * @param isPage
     */
    @Override
    public void setIsPage(boolean isPage) {
    }

    @Override
    public Object onMessage(String messageType, Object msg) {
        // Default message handler, which returns null for every message type.
        return null;
    }

    /**
     * Backbutton 被点击，但是该 onBackButtonClicked 方法尚未被重载时，调用到该方法。
     * 此时，触发返回上一页操作
     */
    @Override
    public void onBackButtonClicked(View v) {
        // Default back handling delegates to PageManager.backButtonClick; subclasses override
        // onBackButtonClicked to intercept it. Nothing happens when PageManager is null.
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        if (pageManager != null) {
            pageManager.backButtonClick();
        }
    }


    /**
     * @return the result of the current Activity
     */
    @Override
    public Map<String, String> outputParams() {
        return null;
    }

    /**
     * 系统返回键按返回按钮点击处理
     */
    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same path as the header back button, using that
        // button as the view argument.
        this.onBackButtonClicked(this.getHeader().getBackBtn());
    }

    /**
     * True from onStart or onResume until onStop or onDestroy; callers read it through
     * isStateEnable.
     */
    private boolean mStateEnable = false;
    /**
     * Decides whether onStop schedules the anti-hijack notice. onResume sets it to true; home,
     * recent apps or the back key set it to false, so leaving the page in those ways shows no
     * notice.
     */
    private boolean mShowAntiHijackNoticeEnable = true;


    @Override
    protected void onStart() {
        // Set before super.onStart, so the page counts as usable while the framework starts it.
        mStateEnable = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Clearing the flag first means anything called during stop sees the page as unusable.
        mStateEnable = false;

        if (mShowAntiHijackNoticeEnable) {
            // When the page was hidden by something other than home, recents or back, a delayed
            // notice is scheduled; onResume cancels it if the page comes back first.
            AntiHijackingUtil.getInstance().alertNoticeDelayed(this);
        }

        super.onStop();
        try {
            // Checked after super.onStop. If another page of the app is in front, the app is
            // marked as still open; otherwise the background path runs.
            if (GmuManager.isAppForeground(this)) {
                GmuManager.isAppBacked = 1;
                appState = 1;
            } else {
                appState = 0;
                // Background path: logs are saved to disk, every app state listener gets
                // onAPPEnterBackground in index order, and an app-close event is reported once.
                LogManager.getInstance().save2Disk();

                if (GmuManager.getInstance().getAPPStateListenerArray() != null
                        && GmuManager.getInstance().getAPPStateListenerArray().size() > 0) {
                    for (int i = 0; i < GmuManager.getInstance().getAPPStateListenerArray().size(); i++) {
                        GmuManager.getInstance().getAPPStateListenerArray().valueAt(i).onAPPEnterBackground();
                    }
                }

                // isAppBacked acts as a once-only guard: only the first stop that finds the app in
                // background reports the close, on a new thread, with its errors swallowed. The
                // flag is set back to 0 here, so that the next onResume will start a fresh
                // analytics session.
                if (GmuManager.isAppBacked != 0) {
                    GmuManager.isAppBacked = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BuryingPointTool.getInstance().appCloseBuryingPoint();
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Broadcasts for closing system dialogs carry a "reason" extra. Only "homekey" and
     * "recentapps" count here, and both suppress the anti-hijack notice because the user left the
     * app on purpose.
     */
    private BroadcastReceiver mSystemKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)
                        || TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    // 按了home键或最近任务键,程序到了后台
                    mShowAntiHijackNoticeEnable = false;
                    AntiHijackingUtil.getInstance().cancleNotice();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts; auto-repeat events, where the repeat count is above 0,
        // are ignored. The key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mShowAntiHijackNoticeEnable = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The registered listener sees every result, whatever its request code.
        if (mIActivityEvent != null) {
            mIActivityEvent.onActivityResult(requestCode, resultCode, data);
        }

        // This balances the increment in startActivityForResult. Results carrying -1 were never
        // counted, so they are skipped here too.
        if (requestCode != -1) {
            mStartedActivityCount--;
        }
    }

    public void setIActivityEvent(IActivityEvent event) {
        this.mIActivityEvent = event;
    }

    /**
     * Lets code outside the activity, such as helpers working for the page, receive
     * onActivityResult callbacks.
     */
    public interface IActivityEvent {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Styles the header and status bar in layers. Defaults are a red background, white title and
     * buttons, and full opacity; the main config overrides them, then the page config, then
     * inputParams. Only background color, title, the choice of bar layout and status bar style
     * read the input parameters. getStyleColor results equal to Integer.MIN_VALUE are treated as
     * unset, and the last layer that supplied a value wins.
     */
    private void applyGmuConfigForTitleBar() {
        int backgroundClr = Color.RED;
        int titleClr = Color.WHITE;
        int buttonClr = Color.WHITE;

        int alpha = 255;

        // 先设置主配置中的值,如果有的话.
        GmuConfig mainGmuConfig = GmuManager.getInstance().getMainGmuConfig();

        if (mainGmuConfig != null) {
            int tempColor = mainGmuConfig.getStyleColor("navigationbar", "backgroundColor");
            if (tempColor != Integer.MIN_VALUE) {
                backgroundClr = tempColor;
            }

            tempColor = mainGmuConfig.getStyleColor("navigationbar", "titleColor");
            if (tempColor != Integer.MIN_VALUE) {
                titleClr = tempColor;
            }

            tempColor = mainGmuConfig.getStyleColor("navigationbar", "buttonColor");
            if (tempColor != Integer.MIN_VALUE) {
                buttonClr = tempColor;
            }

            tempColor = mainGmuConfig.getStyleColor("navigationbar", "alpha");
            if (tempColor != Integer.MIN_VALUE) {
                alpha = tempColor;
            }
        }

        // 再设置gmu自己的
        if (mGmuConfig != null) {
            int tempColor = mGmuConfig.getStyleColor("navigationbar", "backgroundColor");
            if (tempColor != Integer.MIN_VALUE) {
                backgroundClr = tempColor;
            }

            tempColor = mGmuConfig.getStyleColor("navigationbar", "titleColor");
            if (tempColor != Integer.MIN_VALUE) {
                titleClr = tempColor;
            }

            tempColor = mGmuConfig.getStyleColor("navigationbar", "buttonColor");
            if (tempColor != Integer.MIN_VALUE) {
                buttonClr = tempColor;
            }

            tempColor = mGmuConfig.getStyleColor("navigationbar", "alpha");
            if (tempColor != Integer.MIN_VALUE) {
                alpha = tempColor;
            }
        }

        // navBarStyle holds JSON stored as a string and is parsed here. Only its backgroundColor
        // is used, and only when it starts with "#". A parse failure is logged and leaves the
        // earlier color in place.
        if (mInputParam != null && mInputParam.has("navBarStyle")) {
            try {
                String navBarStyle = mInputParam.optString("navBarStyle", "");
                JSONObject jsonObject = new JSONObject(navBarStyle);
                String backgroundColor = jsonObject.optString("backgroundColor");
                if (!TextUtils.isEmpty(backgroundColor) && backgroundColor.startsWith("#")) {
                    int tempColor = Color.parseColor(backgroundColor);
                    if (tempColor != Integer.MIN_VALUE) {
                        backgroundClr = tempColor;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fullscreen is cleared first. A statusBarHidden input parameter handled further down can
        // turn it back on.
        setStatusBarHidden(false);

        this.getHeader().setBackgroundColor(backgroundClr);
        this.getHeader().setTitleColor(titleClr);
        this.getHeader().setButtonColor(buttonClr);
        // Alpha is on a 0–255 scale and is mapped to the 0–1 view alpha; for example, 128 gives
        // about 0.502.
        this.getHeader().setAlpha((float) alpha / 255.0f);


        // 如果有整体的背景色配置
        if (mainGmuConfig != null) {
            // The main config's "standard" backgroundColor colors the content layout, not the
            // header.
            int bgColor = mainGmuConfig.getStyleColor("standard", "backgroundColor");
            if (bgColor != Integer.MIN_VALUE) {
                mLayout.setBackgroundColor(bgColor);
            }
        }


        // Stays true when there are no input params. In that case the custom or search title
        // handling at the end of this method runs.
        boolean isEmpty = true;

        if (mInputParam != null) {
            // An empty title in inputParams falls back to the "bundle_key_gmu_title" extra. The
            // subtitle is always set, even when empty, which clears any previous subtitle.
            String title = this.mInputParam.optString("title");
            if (title == null || title.isEmpty()) {
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null && bundle.containsKey("bundle_key_gmu_title")) {
                    title = bundle.getString("bundle_key_gmu_title");
                }
            }
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            String subTitle = mInputParam.optString("subtitle", "");
            this.getHeader().setSecondTitle(subTitle);

            isEmpty = (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle));
        }

        // Sources are tried in order: inputParams, then page config, then main config, and the
        // first one that has "navBarType" wins. A value of -1 or any unlisted number uses the
        // "show"-based default branch.
        int navBarType = -1;
        JSONObject mainNavigationBarCfg = null;
        if (mainGmuConfig != null) {
            mainNavigationBarCfg = mainGmuConfig.getNavigationBar();
        }
        JSONObject subNavBarCfg = null;
        if (mGmuConfig != null) {
            subNavBarCfg = mGmuConfig.getNavigationBar();
        }


        if (mInputParam != null && mInputParam.has("navBarType")) {
            navBarType = mInputParam.optInt("navBarType", -1);
        } else if (subNavBarCfg != null && subNavBarCfg.has("navBarType")) {
            navBarType = subNavBarCfg.optInt("navBarType", -1);
        } else if (mainNavigationBarCfg != null && mainNavigationBarCfg.has("navBarType")) {
            navBarType = mainNavigationBarCfg.optInt("navBarType", -1);
        }


        // Type 0 hides the header and its filler view and goes immersive. On API 19 and above, the
        // status bar is black if "disableSystemBarTint" is true in page or main config, and takes
        // the header background color otherwise.
        if (navBarType == 0) {
            getHeader().setVisibility(View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > 18) {
                setImmersiveMode(true);
                boolean nodisableSystemBarTint = true;
                if (subNavBarCfg != null && subNavBarCfg.has("disableSystemBarTint")) {
                    nodisableSystemBarTint = !subNavBarCfg.optBoolean("disableSystemBarTint");
                } else if (mainNavigationBarCfg != null && mainNavigationBarCfg.has("disableSystemBarTint")) {
                    nodisableSystemBarTint = !mainNavigationBarCfg.optBoolean("disableSystemBarTint");
                }
                if (!nodisableSystemBarTint) {
                    setStausBarColor(Color.BLACK);
                } else {
                    setStausBarColor(backgroundClr);
                }
            } else {
                setImmersiveMode(true);
            }
        } else if (navBarType == 1) {
            // Type 1 shows the header and turns immersive mode off on API 19 and above. The status
            // bar color follows the same tint rule as type 0. Below API 19 immersive mode is still
            // turned on.
            getHeader().setVisibility(View.VISIBLE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT > 18) {
                setImmersiveMode(false);
                boolean nodisableSystemBarTint = true;
                if (subNavBarCfg != null && subNavBarCfg.has("disableSystemBarTint")) {
                    nodisableSystemBarTint = !subNavBarCfg.optBoolean("disableSystemBarTint");
                } else if (mainNavigationBarCfg != null && mainNavigationBarCfg.has("disableSystemBarTint")) {
                    nodisableSystemBarTint = !mainNavigationBarCfg.optBoolean("disableSystemBarTint");
                }
                if (!nodisableSystemBarTint) {
                    setStausBarColor(Color.BLACK);
                } else {
                    setStausBarColor(backgroundClr);
                }
            } else {
                setImmersiveMode(true);
            }
        } else if (navBarType == 2) {
            // Type 2 hides the header but does not go immersive on API 19 and above. The status
            // bar color uses the same tint rule.
            getHeader().setVisibility(View.GONE);
            getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > 18) {
                setImmersiveMode(false);
                boolean nodisableSystemBarTint = true;
                if (subNavBarCfg != null && subNavBarCfg.has("disableSystemBarTint")) {
                    nodisableSystemBarTint = !subNavBarCfg.optBoolean("disableSystemBarTint");
                } else if (mainNavigationBarCfg != null && mainNavigationBarCfg.has("disableSystemBarTint")) {
                    nodisableSystemBarTint = !mainNavigationBarCfg.optBoolean("disableSystemBarTint");
                }
                if (!nodisableSystemBarTint) {
                    setStausBarColor(Color.BLACK);
                } else {
                    setStausBarColor(backgroundClr);
                }
            } else {
                setImmersiveMode(true);
            }
        } else {
            boolean isShowNavigationBar;
            // No type set: header visibility follows "show" from page config, then from main
            // config, and defaults to visible.
            if (subNavBarCfg != null && subNavBarCfg.has("show")) {
                isShowNavigationBar = subNavBarCfg.optBoolean("show");
                getHeader().setVisibility(isShowNavigationBar ? View.VISIBLE : View.GONE);
                getBaseLayout().getfillEmptyPostionView().setVisibility(isShowNavigationBar ? View.VISIBLE : View.GONE);
            } else if (mainNavigationBarCfg != null && mainNavigationBarCfg.has("show")) {
                isShowNavigationBar = mainNavigationBarCfg.optBoolean("show");
                getHeader().setVisibility(isShowNavigationBar ? View.VISIBLE : View.GONE);
                getBaseLayout().getfillEmptyPostionView().setVisibility(isShowNavigationBar ? View.VISIBLE : View.GONE);
            } else {
                getHeader().setVisibility(View.VISIBLE);
                getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
            }
            if (Build.VERSION.SDK_INT > 18) {
                if (subNavBarCfg != null && subNavBarCfg.has("immersiveMode")) {
                    setImmersiveMode(subNavBarCfg.optBoolean("immersiveMode"));
                } else if (mainNavigationBarCfg != null && mainNavigationBarCfg.has("immersiveMode")) {
                    setImmersiveMode(mainNavigationBarCfg.optBoolean("immersiveMode"));
                } else {
                    setImmersiveMode(false);
                }

                // Unlike the numbered types, this branch defaults "disableSystemBarTint" to true
                // when neither config has the key, so an unconfigured page gets a black status bar
                // rather than the header color.
                boolean disableSystemBarTint = true;
                if (subNavBarCfg != null && subNavBarCfg.has("disableSystemBarTint")) {
                    disableSystemBarTint = subNavBarCfg.optBoolean("disableSystemBarTint");
                } else if (mainNavigationBarCfg != null && mainNavigationBarCfg.has("disableSystemBarTint")) {
                    disableSystemBarTint = mainNavigationBarCfg.optBoolean("disableSystemBarTint");
                }

                if (!disableSystemBarTint) {
                    setStausBarColor(backgroundClr);
                } else {
                    setStausBarColor(Color.BLACK);
                }
            } else {
                setImmersiveMode(true);
            }
        }

        if (mInputParam != null && mInputParam.has("statusBarHidden")) {
            try {
                // getBoolean throws a JSONException when the value can't be read as a boolean; the
                // exception is only logged and the fullscreen state stays as it is.
                boolean isStatusBarHidden = mInputParam.getBoolean("statusBarHidden");
                if (this.getActivity() instanceof PageBaseActivity) {
                    setStatusBarHidden(isStatusBarHidden);
                }
            } catch (JSONException e) {
                if (e != null && e.getMessage() != null) {
                    LogUtils.e("PageBaseFragment", e.getMessage());
                }
            }
        }

        String statusBarStyleFromConfig = "";
        if (mainGmuConfig != null) {
            statusBarStyleFromConfig = mainGmuConfig.getStyleValue("navigationbar",
                                                                   "statusBarStyle");
        }

        String statusBarStyleFromGMU = "";
        if (mInputParam != null && mInputParam.has("statusBarStyle")) {
            statusBarStyleFromGMU = mInputParam.optString("statusBarStyle", "");
        }

        // An explicit "black" or "white" in inputParams beats the main config's statusBarStyle,
        // and anything else ends in white text. For example, input "black" with config "white"
        // gives black text, while an input of "grey" with no config value gives white.
        if ("black".equals(statusBarStyleFromGMU)) {
            setStausBarTextColor(Color.BLACK);
        } else if ("white".equals(statusBarStyleFromGMU)) {
            setStausBarTextColor(Color.WHITE);
        } else if ("black".equals(statusBarStyleFromConfig)) {
            setStausBarTextColor(Color.BLACK);
        } else if ("white".equals(statusBarStyleFromConfig)) {
            setStausBarTextColor(Color.WHITE);
        } else {
            setStausBarTextColor(Color.WHITE);
        }

        JSONObject leftItem;
        JSONObject rightItem;
        // Header items and search settings come only from the page config; when it is null the
        // rest of this method is skipped, including the custom title view.
        if (subNavBarCfg != null) {
            // left item
            leftItem = subNavBarCfg.optJSONObject("left_item");
            if (leftItem != null) {
                Button leftButton1 = getHeader().getLeftBtn1();

                // With no icon, the button is shown only if a title exists; with neither, its
                // visibility is left unchanged. With an icon, the text is cleared and the image
                // becomes the button background.
                String icon = leftItem.optString("icon");
                if (TextUtils.isEmpty(icon)) {
                    String title = leftItem.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        leftButton1.setVisibility(View.VISIBLE);
                        leftButton1.setText(title);
                    }
                } else {
                    leftButton1.setVisibility(View.VISIBLE);
                    leftButton1.setText("");
                    try {
                        if (icon.startsWith("base64://")) {
                            Bitmap bitmap = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                            leftButton1.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            getHeader().leftButton1DrawableFileName = null;
                        } else {
                            AssetManager am = getActivity().getApplicationContext().getAssets();
                            InputStream inputStream = am.open(String.format("gmu/gmu_icon/%s.png", icon));
                            leftButton1.setBackgroundDrawable(new BitmapDrawable(null, BitmapFactory.decodeStream(inputStream)));
                            getHeader().leftButton1DrawableFileName = icon;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        leftButton1.setVisibility(View.GONE);
                    }
                }
                // The action string is kept as the view tag and read later by the click handlers.
                // A missing action gives an empty string, not null.
                leftButton1.setTag(leftItem.optString("action"));
            }

            // right item
            rightItem = subNavBarCfg.optJSONObject("right_item");
            if (rightItem != null) {
                Button rightButton1 = getHeader().getRightBtn1();
                String icon = rightItem.optString("icon");
                if (TextUtils.isEmpty(icon)) {
                    String title = rightItem.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        rightButton1.setVisibility(View.VISIBLE);
                        rightButton1.setText(title);
                    }
                } else {
                    rightButton1.setVisibility(View.VISIBLE);
                    rightButton1.setText("");
                    try {
                        if (icon.startsWith("base64://")) {
                            Bitmap bitmap = ImageTool.base64ToBitmap(icon.substring("base64://".length()));
                            rightButton1.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            getHeader().rightButton1DrawableFileName = null;
                        } else {
                            AssetManager am = getActivity().getApplicationContext().getAssets();
                            InputStream inputStream = am.open(String.format("gmu/gmu_icon/%s.png", icon));
                            rightButton1.setBackgroundDrawable(new BitmapDrawable(null, BitmapFactory.decodeStream(inputStream)));
                            getHeader().rightButton1DrawableFileName = icon;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        rightButton1.setVisibility(View.GONE);
                    }
                }

                rightButton1.setTag(rightItem.optString("action"));
            }

            // Parsed only while searchJsonObject is null, so a value set through save2GmuConfig is
            // not overwritten. Only a title of type "search" is taken.
            if (searchJsonObject == null) {
                try {
                    JSONObject titleJson = subNavBarCfg.optJSONObject("title");
                    if (titleJson != null) {
                        String type = titleJson.optString("type", "");
                        if (!TextUtils.isEmpty(type) && "search".equals(type)) {
                            searchJsonObject = titleJson.optJSONObject("search");
                            if (searchJsonObject != null) {
                                if (mGmuConfig != null && mGmuConfig.getStyle() != null) {
                                    JSONObject navigationcbarStyle = mGmuConfig.getStyle().optJSONObject("navigationbar");
                                    if (navigationcbarStyle != null) {
                                        JSONObject searchStyle = navigationcbarStyle.optJSONObject("search");

                                        // Every key of the page style's navigationbar.search
                                        // object is copied into the search config as a string,
                                        // overwriting keys with the same name.
                                        Iterator iterator = searchStyle.keys();
                                        while (iterator.hasNext()) {
                                            String key = (String) iterator.next();
                                            String value = searchStyle.optString(key, "");
                                            searchJsonObject.put(key, value);
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The custom title view is applied when the page has neither title nor subtitle, or
            // when save2GmuConfig forced a search config.
            if (isEmpty || mIsCustomForceCfg) {
                dealCustomTitleView(searchJsonObject);
            }
        }
    }

    private void dealCustomTitleView(JSONObject json) {
        // A search config installs the search header; no config restores the header's default
        // title view. Nothing happens if getHeader returns null.
        if (json != null) {
            if (this.getHeader() != null) {
                initCustomSearchHeader(json);
            }
        } else {
            if (this.getHeader() != null) {
                this.getHeader().recoverDefaultTitleView();
            }
        }
    }

    @Override
    public void onLeft2ButtonClicked(View v) {
        // Any non-null tag is passed to GmuManager.openGmu as is, even an empty string.
        Object obj = v.getTag();

        if (obj != null) {
            String action = obj.toString();
            GmuManager.getInstance().openGmu(this.getActivity(), action);
        }
    }

    @Override
    public void onLeft1ButtonClicked(View v) {
        // The first left button shares the second button's behaviour.
        onLeft2ButtonClicked(v);
    }

    @Override
    public void onRight1ButtonClicked(View v) {
        // The first right button shares the second button's behaviour.
        onRight2ButtonClicked(v);
    }

    @Override
    public void onRight2ButtonClicked(View v) {
        Object obj = v.getTag();
        if (obj != null) {
            String tag = obj.toString();
            if (!TextUtils.isEmpty(tag) && (tag.startsWith("gmu://") || tag.startsWith("http"))) {
                GmuManager.getInstance().openGmu(this.getActivity(), tag);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(tag);
                    String type = jsonObject.optString("type");
                    if ("popMenus".equals(type)) {
                        String position = jsonObject.optString("position");
                        // The menu style comes from the page config's "popMenus" style; a null
                        // mGmuConfig here raises a NullPointerException, which the JSONException
                        // handler does not catch.
                        JSONObject menuStyle = mGmuConfig.getStyle().optJSONObject("popMenus");
                        JSONArray items = jsonObject.optJSONArray("items");
                        Bundle bundle = new Bundle();
                        bundle.putString("position", position);
                        bundle.putString("style", menuStyle != null ? menuStyle.toString() : "");
                        bundle.putString("items", items != null ? items.toString() : "");
                        // Red-point badge data is read from a second view tag, keyed by
                        // R.id.tag_red_point, and may be null.
                        bundle.putSparseParcelableArray("redPoints", (SparseParcelableArray) v.getTag(R.id.tag_red_point));
                        MenuDialogFragment menuDialogFragment = new MenuDialogFragment();
                        menuDialogFragment.setArguments(bundle);
                        menuDialogFragment.show(this.getActivity().getFragmentManager(), "popMenus");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public LinearLayout getFooter() {
        // Valid only after init has created mLayout.
        return mLayout.getFooter();
    }

    /**
     * 启动左边的Activity
     *
     * @return
     */
    protected boolean startLeftActivity() {
        // Default returns false, so a fling is not consumed unless a subclass overrides this and
        // returns true.
        LogUtils.d(getClass().getName(), "startLeftActivity");
        return false;
    }

    /**
     * 启动右边的Activity
     *
     * @return
     */
    protected boolean startRightActivity() {
        LogUtils.d(getClass().getName(), "startRightActivity");
        return false;
    }

    /**
     * 注册手势滑动切换Activity
     */
    protected void registerGestureChangeActivity() {
        // Opt-in: until a subclass calls this, dispatchTouchEvent does no gesture handling.
        mGestureDetector = new GestureDetector(this, mGestureChangeActivityListener);
    }

    protected GestureDetector.OnGestureListener mGestureChangeActivityListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Reports a fling only when horizontal speed is at least as large as vertical speed
            // and exceeds 1000 pixels per second. For example, velocityX=1500 and velocityY=300
            // calls startLeftActivity, and velocityX=-1200 calls startRightActivity.
            LogUtils.d(getClass().getName(), "GestureDetector.OnGestureListener, MotionEvent is : " + e1.getAction());
            boolean isDone = false;
            // X轴上的移动速度不慢于Y轴,且移动的速度大于1000
            if (!(Math.abs(velocityX) < Math.abs(velocityY))) {
                if (velocityX > 1000) { // 向右,快速滑动
                    isDone = startLeftActivity();
                } else if (velocityX < -1000) { // 向左,快速滑动
                    isDone = startRightActivity();
                }
            }
            return isDone;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fling handled by a subclass consumes the event, so views never receive it and the down
        // position is not updated.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTouchDownY = (int) ev.getRawY();
            mLastTouchDownX = (int) ev.getRawX();
        }

        return super.dispatchTouchEvent(ev);
    }

    public int getLastTouchDownX() {
        return mLastTouchDownX;
    }

    public int getLastTouchDownY() {
        return mLastTouchDownY;
    }

    private boolean checkGmuIconExist(String iconName) {
        // Lists the gmu/gmu_icon asset folder and looks for an exact "<name>.png" match, so "back"
        // matches "back.png" but not "Back.png". It returns false if listing throws.
        boolean result = false;
        try {
            AssetManager am = getAssets();
            final String[] imgs = am.list("gmu/gmu_icon");
            for (String item : imgs) {
                if (item.equals(iconName + ".png")) {
                    result = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否有启动新的activity
     *
     * @return
     */
    public boolean isStartedActivity() {
        // The count rises in startActivityForResult and falls in onActivityResult for request
        // codes other than -1. For example, starting with code 5 makes this true until that result
        // arrives.
        return mStartedActivityCount == 0 ? false : true;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Plain startActivity calls reach this override with request code -1, so they are not
        // counted.
        super.startActivityForResult(intent, requestCode, options);
        if (requestCode != -1) {
            mStartedActivityCount++;
        }
    }

    /**
     * Resolves the four animation settings. The main config gives base values, and inputParams
     * override only the keys they contain. For each value, the string "null" maps to
     * Integer.MIN_VALUE (no animation), an empty string to 0 (default), and any other name to an
     * anim resource id found by ResUtil.getAnimId. When both arguments are null, the fields keep
     * their previous values.
     */
    public void setAnimStyle(JSONObject mainConfig, JSONObject inputparam) {
        if (mainConfig != null || inputparam != null) {
            String in = "";
            String out = "";
            String nextpage_in = "";
            String prepage_out = "";

            if (mainConfig != null) { // 1.主配置
                in = mainConfig.optString("anim_in");
                out = mainConfig.optString("anim_out");
                nextpage_in = mainConfig.optString("nextpage_anim_in");
                prepage_out = mainConfig.optString("prepage_anim_out");
            }

            if (inputparam != null) { // 2.输入参数的配置优先级最高
                if (inputparam.has("anim_in")) {
                    in = inputparam.optString("anim_in");
                }
                if (inputparam.has("anim_out")) {
                    out = inputparam.optString("anim_out");
                }
                if (inputparam.has("nextpage_anim_in")) {
                    nextpage_in = inputparam.optString("nextpage_anim_in");
                }
                if (inputparam.has("prepage_anim_out")) {
                    prepage_out = inputparam.optString("prepage_anim_out");
                }
            }

            // For example, in="null" sets animIn to MIN_VALUE, and pageIn then uses 0 as the enter
            // animation.
            if (in.equals("null")) { // 无动画
                animIn = Integer.MIN_VALUE;
            } else if (in.equals("")) { // 默认动画
                animIn = 0;
            } else {
                animIn = ResUtil.getAnimId(this, in);
            }

            if (out.equals("null")) { // 无动画
                animOut = Integer.MIN_VALUE;
            } else if (out.equals("")) { // 默认动画
                animOut = 0;
            } else {
                animOut = ResUtil.getAnimId(this, out);
            }

            if (nextpage_in.equals("null")) { // 无动画
                nextpage_animIn = Integer.MIN_VALUE;
            } else if (nextpage_in.equals("")) { // 默认动画
                nextpage_animIn = 0;
            } else {
                nextpage_animIn = ResUtil.getAnimId(this, nextpage_in);
            }

            if (prepage_out.equals("null")) { // 无动画
                prepage_animOut = Integer.MIN_VALUE;
            } else if (prepage_out.equals("")) { // 默认动画
                prepage_animOut = 0;
            } else {
                prepage_animOut = ResUtil.getAnimId(this, prepage_out);
            }
        }
    }

    public GlobalLayoutForSoftInputDisplayedAdapter getSoftInputAdapter() {
        return mSoftInputAdapter;
    }

    public void registerInputDisplayAdapter() {
        // Creates and attaches the listener only once; later calls do nothing while the field is
        // non-null. If mLayout is null, the adapter is created but not attached.
        if (mSoftInputAdapter == null) {
            mSoftInputAdapter = new GlobalLayoutForSoftInputDisplayedAdapter(this);
            if (mLayout != null) {
                mLayout.getViewTreeObserver().addOnGlobalLayoutListener(getSoftInputAdapter());
            }
        }
    }

    /**
     * Writes a runtime change into mGmuConfig under a fixed path chosen by keyName; unknown keys
     * are ignored. Only "title" refreshes mInputParam at once. Nothing here redraws the header.
     * "backgroundColor" and "alpha" must be Strings and "show" a Boolean, or the cast throws a
     * ClassCastException.
     */
    public void save2GmuConfig(String keyName, Object valude) {
        if (keyName == null) {
            LogUtils.e("PageBaseActivity", keyName + " is null");
            return;
        }
        if (mGmuConfig == null) {
            LogUtils.e("PageBaseActivity", "mGmuConfig is null");
            return;
        }

        if (keyName.equals("title")) {
            mGmuConfig.setStringValue("inputParams", "title", valude);
            mInputParam = mGmuConfig.getByKey("inputParams");
        } else if (keyName.equals("backgroundColor")) {
            mGmuConfig.setStringValue("style", "navigationbar", "backgroundColor", (String) valude);
        } else if (keyName.equals("left_item")) {
            mGmuConfig.setStringValue("navigationbar", "left_item", valude);
        } else if (keyName.equals("right_item")) {
            mGmuConfig.setStringValue("navigationbar", "right_item", valude);
        } else if (keyName.equals("search")) {
            // A null value clears the search config and the force flag. A non-null value stores it
            // and forces the search title even when a title exists.
            searchJsonObject = (JSONObject) valude;
            if (valude == null) {
                mIsCustomForceCfg = false;
                searchJsonObject = null;
            } else {
                mIsCustomForceCfg = true;
                searchJsonObject = (JSONObject) valude;
            }
        } else if (keyName.equals("alpha")) {
            if (valude != null) {
                mGmuConfig.setStringValue("style", "navigationbar", "alpha", (String) valude);
            }
        } else if (keyName.equals("show")) {
            if (valude != null) {
                mGmuConfig.setStringValue("navigationbar", "show", (Boolean) valude);
            }
        } else if (keyName.equals("statusBarHidden")) {
            if (valude != null) {
                mGmuConfig.setStringValue("inputParams", "statusBarHidden", valude);
            }
        }
    }

    /**
     * GMU URL from the "bundle_key_origin_gmu_url" extra. It stays empty when that extra is
     * absent.
     */
    private String mGmuUrl = "";

    public String getGmuURL() {
        return mGmuUrl;
    }

    /**
     * GMU的onInitPage
     */
    protected abstract void onInitPage();

    /**
     * GMU的onSetContentView
     */
    protected abstract void onSetContentView(Context context, ViewGroup parent);

    public boolean isStateEnable() {
        // True only while the activity is between onStart or onResume and onStop or onDestroy, so
        // callers can skip UI work on a stopped page.
        return mStateEnable;
    }
}

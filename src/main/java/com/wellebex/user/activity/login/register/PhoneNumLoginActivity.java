/*
 * Builds a registration screen with one tab and one page for each registration method named in the
 * app parameter config. A tab strip is paired with a ViewAnimator so that selecting tab n shows
 * child n. loadConfig reads "reg_support_with_title", whose entries are "type,title" separated by
 * ':'. Only when that value is empty does it fall back to "reg_support", which holds bare type
 * codes separated by ':'. Every page it creates shares mRegisterListener and the soft keyboard
 * built in setSoftInputListener, and a successful registration on any page finishes the activity.
 */
package com.wellebex.user.activity.login.register;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.login.register.views.IfsRegisterView;
import com.wellebex.user.activity.login.register.views.QuickRegisterView;
import com.wellebex.user.activity.login.register.views.RegisterView;
import com.wellebex.user.activity.login.register.views.SMSRegisterView;
import com.wellebex.user.activity.login.register.views.VerifyCodeRegisterView;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.hswidget.tab.HsTabView4NinePatch;

/**
 * 手机号注册页面
 */
public class PhoneNumLoginActivity extends AbstractBaseActivity {

    // "1," 需要短信验证
    public static final String REG_SUPPORT_SMS = "1";

    // "2," 需要验证码注册
    public static final String REG_SUPPORT_VERIFY = "2";

    // "4," supportOnekey
    public static final String REG_SUPPORT_QUICK = "4";
    // "5," 需要电话验证注册
    public static final String REG_SUPPORT_TEL = "5";

    // "6," 第三方登录
    public static final String REG_SUPPORT_THIRD_PARTY_LOGIN = "6";

    // "7," IFS登录
    public static final String REG_IFS_LOGIN = "7";

    /**
     * Pages are added in the same order as tabs, so a tab position is also the index of its child
     * here.
     */
    private ViewAnimator viewPager;

    private HsTabView4NinePatch tabView;
    /**
     * Filled from the launching intent's "next_activity_id" extra as the last step of loadConfig.
     */
    private String nextActivity = null;
    boolean mIsBack = false;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {

        // Inflates the registration layout into the content area of the base activity's layout
        // rather than replacing the whole window.
        View.inflate(context, R.layout.register_activity, mLayout
                .getContent());
    }

    @Override
    protected void onWellebexInitPage() {
        // findViews must run before loadConfig, which adds tabs and pages to tabView and
        // viewPager.
        findViews();
        // This must precede loadConfig, because each page receives mSoftKeyBoardForEditText in
        // initEditText and binds its fields to it.
        setSoftInputListener();
        loadConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If either custom keyboard is open, Back only closes it and the event is consumed, so
            // the user stays on the screen.
            if ((mSoftKeyBoard != null && mSoftKeyBoard.isKeyboardShowing())
                    || (mSoftKeyBoardForEditText != null && mSoftKeyBoardForEditText
                    .isKeyboardShowing())) {
                closeMySoftKeyBoard();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        // Keys other than Back return false without reaching super, so the base activity never
        // sees them.
        return false;
    }

    private void findViews() {
        tabView = (HsTabView4NinePatch) findViewById(R.id.tabview);
        viewPager = (ViewAnimator) findViewById(R.id.register_viewpage);
    }

    private void loadConfig() {
        AppConfigManager configManager = AppConfigManager.getInstance();
        // Read before the branch, but only used when "reg_support_with_title" is empty.
        String configStr = configManager.getParamConfig().getString("reg_support");
        String[] confArr = configStr.split(":");
        // 如果同时存在，忽略reg_support
        String titlesConfigStr = configManager.getParamConfig()
                .getString("reg_support_with_title");
        // For example, "1,:7,Phone" yields two entries: "1," with an empty title and "7,Phone".
        if (!CommonUtils.isEmptyText(titlesConfigStr)) {
            String[] titleConfArr = titlesConfigStr.split(":");
            for (String titleConfig : titleConfArr) {
                RegisterView view = null;
                // The limit of -1 keeps trailing empty strings, so "1," splits into ["1", ""] and
                // titles[1] exists. An entry with no comma, such as "1", gives a one-element
                // array, and titles[1] throws.
                String[] titles = titleConfig.split(",", -1);
                String type = titles[0];
                String title = titles[1];
                // Each known type takes its configured title, or the type's default string
                // resource when the title is empty.
                if (type.equals(REG_SUPPORT_SMS)) {

                    if (CommonUtils.isEmptyText(title)) {
                        title = getResources().getString(R.string.reg_sms);
                    }
                    view = new SMSRegisterView(PhoneNumLoginActivity.this);
                } else if (type.equals(REG_SUPPORT_VERIFY)) {

                    if (CommonUtils.isEmptyText(title)) {
                        title = getResources().getString(R.string.reg_verify);
                    }
                    view = new VerifyCodeRegisterView(
                            PhoneNumLoginActivity.this);
                } else if (type.equals(REG_SUPPORT_QUICK)) {

                    if (CommonUtils.isEmptyText(title)) {
                        title = getResources().getString(R.string.reg_quick);
                    }
                    view = new QuickRegisterView(PhoneNumLoginActivity.this);
                } else if (type.equals(REG_SUPPORT_TEL)) {

                    if (CommonUtils.isEmptyText(title)) {
                        title = getResources().getString(R.string.reg_tel);
                    }
                    // The phone-call type reuses the SMS page; only its tab title differs.
                    view = new SMSRegisterView(PhoneNumLoginActivity.this);
                } else if (type.equals(REG_SUPPORT_THIRD_PARTY_LOGIN)) {
                    if (CommonUtils.isEmptyText(title)) {
                        title = getResources().getString(
                                R.string.reg_third_party);
                    }
                } else if (type.equals(REG_IFS_LOGIN)) {
                    if (CommonUtils.isEmptyText(title)) {
                        title = getResources().getString(R.string.reg_tel);
                    }
                    view = new IfsRegisterView(PhoneNumLoginActivity.this);
                }

                // Only entries that produced a page add a tab, and the tab and page are added
                // together so indices stay aligned. Unknown type codes are skipped silently.
                if (view != null) {
                    tabView.addTab(title, 14, Color.WHITE);
                    view.setOnRegisterListener(mRegisterListener);
                    view.initEditText(mSoftKeyBoardForEditText);
                    viewPager.addView(view);
                    // 增加第三方登录
                    if (type.equals(REG_IFS_LOGIN)) {
                        // The second tab takes the same configured title as the first, falling
                        // back to the third-party string when it is empty.
                        String thirdLoginTitle = titles[1];
                        if (CommonUtils.isEmptyText(thirdLoginTitle)) {
                            thirdLoginTitle = getResources().getString(
                                    R.string.reg_third_party);
                        }

                        if (view != null) {
                            view = new IfsRegisterView(PhoneNumLoginActivity.this);
                            tabView.addTab(thirdLoginTitle, 14, Color.WHITE);
                            view.setOnRegisterListener(mRegisterListener);
                            view.initEditText(mSoftKeyBoardForEditText);
                            viewPager.addView(view);
                        }
                    }
                }
            }
        } else {
            // Fallback path: each bare code gets its default resource title, and the same page
            // types are created as in the titled path.
            for (String conf : confArr) {
                RegisterView view = null;
                String title = "";
                if (conf.equals(REG_SUPPORT_SMS)) {
                    title = getResources().getString(R.string.reg_sms);
                    view = new SMSRegisterView(PhoneNumLoginActivity.this);
                } else if (conf.equals(REG_SUPPORT_VERIFY)) {
                    title = getResources().getString(R.string.reg_verify);
                    view = new VerifyCodeRegisterView(
                            PhoneNumLoginActivity.this);
                } else if (conf.equals(REG_SUPPORT_QUICK)) {
                    title = getResources().getString(R.string.reg_quick);
                    view = new QuickRegisterView(PhoneNumLoginActivity.this);
                } else if (conf.equals(REG_SUPPORT_TEL)) {
                    title = getResources().getString(R.string.reg_tel);
                    view = new SMSRegisterView(PhoneNumLoginActivity.this);
                } else if (conf.equals(REG_SUPPORT_THIRD_PARTY_LOGIN)) {
                    if (CommonUtils.isEmptyText("")) {
                        title = getResources().getString(
                                R.string.reg_third_party);
                    }
                } else if (conf.equals(REG_IFS_LOGIN)) {
                    if (CommonUtils.isEmptyText("")) {
                        title = getResources().getString(R.string.reg_tel);
                    }
                    view = new IfsRegisterView(PhoneNumLoginActivity.this);
                }

                if (view != null) {
                    tabView.addTab(title, 14, Color.WHITE);
                    view.setOnRegisterListener(mRegisterListener);
                    view.initEditText(mSoftKeyBoardForEditText);
                    viewPager.addView(view);
                    // 增加第三方登录
                    if (conf.equals(REG_IFS_LOGIN)) {
                        // In the fallback path the extra IFS tab always uses the third-party
                        // string.
                        String thirdLoginTitle = getResources().getString(
                                R.string.reg_third_party);
                        if (view != null) {
                            view = new IfsRegisterView(PhoneNumLoginActivity.this);
                            tabView.addTab(thirdLoginTitle, 14, Color.WHITE);
                            view.setOnRegisterListener(mRegisterListener);
                            view.initEditText(mSoftKeyBoardForEditText);
                            viewPager.addView(view);
                        }
                    }
                }
            }
        }
        // The tab strip is hidden when it has zero or one tab. For example, reg_support "1" gives
        // a single SMS page with no tab bar.
        if (tabView.getTabSize() <= 1) {
            tabView.setVisibility(View.GONE);
        }

        tabView.setTabDrawables(R.drawable.noselect_tab,
                R.drawable.noselect_tab, R.drawable.noselect_tab);
        tabView.setSelectedTabDrawables(R.drawable.s_select_tab,
                R.drawable.s_select_tab, R.drawable.s_select_tab);
        tabView.setSelectedTabColor(getResources().getColor(
                R.color.home_text_color));
        // Switching tabs shows the page at the same index, which relies on the aligned add order
        // above.
        tabView.setOnTabChangeListener(new HsTabView4NinePatch.OnTabChangeListener() {
            @Override
            public void onTabChanged(int pos) {
                viewPager.setDisplayedChild(pos);
            }
        });
        // Called only after every tab has been added and styled.
        tabView.show();
        nextActivity = getIntent().getStringExtra("next_activity_id");
    }

    /**
     * Shared by all pages. It relays progress-dialog calls to the activity, finishes on success,
     * and ignores otherDoAction.
     */
    private RegisterView.OnRegisterListener mRegisterListener = new RegisterView.OnRegisterListener() {
        @Override
        public void showProgressDialog() {
            PhoneNumLoginActivity.this.showProgressDialog();
        }

        @Override
        public void registerSuccess() {
            openHome();
        }

        @Override
        public void dismissProgressDialog() {
            PhoneNumLoginActivity.this.dismissProgressDialog();
        }

        @Override
        public void otherDoAction(Object objArrgs) {

        }
    };

    /**
     * Success handling only closes this screen.
     */
    public void openHome() {
        finish();

    }

    private void setSoftInputListener() {

        ScrollView sv = (ScrollView) findViewById(R.id.sv);

        // One keyboard instance is shared by every page's edit fields and is attached to the
        // layout's ScrollView.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(sv);
    }

}

/*
 * Login screen fragment that shows a verification-code page and a password page in a ViewPager
 * that cannot be swiped. Only two tab labels switch between them. onWellebexInitPage builds both
 * pages, prefills them with the last stored phone number and registers the host activity as their
 * LoginCallback. Each tab tap restyles the labels, shows its page and copies the phone text across
 * from the other page, so a typed number carries over.
 */
package com.wellebex.user.activity.login.sx;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.login.UserLoginActivity;
import com.wellebex.user.view.ScrollViewPage;
import com.wellebex.winner.business.base.AbstractBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登陆界面
 */
public class SxUserLoginFragment extends AbstractBaseFragment {

    private final String Tag = "UserLoginActivityTag";

    public static SxUserLoginFragment newInstance() {
        return new SxUserLoginFragment();
    }

    private ViewPager mViewPager;
    private TextView tvLoginType1;
    private TextView tvLoginType2;

    private SxVerifyLoginView verifyLayout;
    private SxPasswordLoginView passwordLayout;
    /**
     * Page list shared with MyViewPageAdapter. Its order fixes the page indexes, 0 for the code
     * page and 1 for the password page, which the tab handlers rely on.
     */
    private List<View> views = new ArrayList<View>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sx_user_login_layout, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.VP_login_view);
        tvLoginType1 = (TextView) rootView.findViewById(R.id.TV_login_type_verify);
        tvLoginType2 = (TextView) rootView.findViewById(R.id.TV_login_type_psd);
        return rootView;
    }

    @Override
    protected void onWellebexInitPage() {

        // initViewPager must run first, because the tab listeners read the two pages it creates.
        initViewPager();
        initEvent();
    }

    private void initViewPager() {

        verifyLayout = new SxVerifyLoginView(getActivity());
        views.add(verifyLayout);
        passwordLayout = new SxPasswordLoginView(getActivity());
        views.add(passwordLayout);

        mViewPager.setAdapter(new MyViewPageAdapter());
        ((ScrollViewPage) mViewPager).setCanScroll(false);

        final String mobileOld = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
        // Prefill happens only when the stored value trims to 11 characters, yet the untrimmed
        // value is what gets set.
        if (mobileOld != null && mobileOld.trim().length() == 11) {
            verifyLayout.setUserTelephone(mobileOld);
            passwordLayout.setUserTelephone(mobileOld);
        }

        // Both pages report to the host activity, which must be a UserLoginActivity or the cast
        // throws ClassCastException.
        verifyLayout.setLoginCallback((UserLoginActivity) getActivity());
        passwordLayout.setLoginCallback((UserLoginActivity) getActivity());
    }

    protected void initEvent() {

        // 验证码
        tvLoginType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setTabState(view.getId());
                mViewPager.setCurrentItem(0, true);
                // Setting the text fires the code page's watcher, so its login button state
                // follows the copied number.
                verifyLayout.setUserTelephone(passwordLayout.getEtPhoneInput());
            }
        });

        // 密码
        tvLoginType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setTabState(view.getId());
                mViewPager.setCurrentItem(1, true);
                // Copying into the password page re-runs its phone lookup when the copied text
                // trims to 11 characters.
                passwordLayout.setUserTelephone(verifyLayout.getEtPhoneInput());
            }
        });
    }

    void setTabState(int viewId) {
        // The selected tab gets dark text and the underline drawable at its bottom, the other one
        // grey text and no drawable. Any other id changes nothing.
        if (viewId == R.id.TV_login_type_verify) {
            tvLoginType1.setTextColor(Color.parseColor("#414141"));
            tvLoginType1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.sx_tab_under_line));
            tvLoginType2.setTextColor(Color.parseColor("#919191"));
            tvLoginType2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (viewId == R.id.TV_login_type_psd) {
            tvLoginType2.setTextColor(Color.parseColor("#414141"));
            tvLoginType2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.sx_tab_under_line));
            tvLoginType1.setTextColor(Color.parseColor("#919191"));
            tvLoginType1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Viewpage的适配器
     */
    class MyViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Nothing is inflated here: the prebuilt view at that index is attached and returned as
         * the page key, which is why isViewFromObject compares identities.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in views and is reattached unchanged by
            // instantiateItem.
            container.removeView(views.get(position));
        }
    }

}

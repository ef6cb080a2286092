/*
 * Builds the login screen, which holds two login pages in a pager: SMS code first and password
 * second. Swiping is turned off, so only the toggle text changes pages, and it carries the typed
 * phone number to the other page. Outside variant 5, the header images are scaled to the screen
 * width, and the height of checkRoot is watched to detect the soft keyboard. When the keyboard
 * shows, moveUp slides root up by moveY and cross-fades the header icon and text; moveDown
 * reverses this. The slide runs in MyAsyncTask, which steps root's top margin, and isMove and
 * mAsyncTask keep the two directions from overlapping.
 */
package com.wellebex.user.activity.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.UserRegisterActivity;
import com.wellebex.user.view.ScrollViewPage;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.statistic.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

public class UserLoginFragment extends AbstractBaseFragment {
    private final String TAG = "UserLoginTag";
    private View tvBottomDesc;
    private ImageView ivDelete;
    private TextView tvRegister;
    private TextView tvLoginType;
    private View root;//根布局
    private View checkRoot;//用于检查键盘的根布局
    /**
     * Zero means no height has been measured yet; the layout listener sets it once and compares
     * every later height against it.
     */
    private int firstHeight = 0;//键盘显示前布局高度
    private ImageView imageViewIv;
    private ImageView imageViewTxt;
    /**
     * Holds the slide now running; it is cancelled before a new one starts, so an older slide
     * cannot overwrite the newer margins.
     */
    private MyAsyncTask mAsyncTask = null;
    /**
     * Three fifths of the scaled header height, set in changeLoginHead; it stays 0 in variant 5,
     * where no keyboard listener is added.
     */
    private int moveY = 0;//移动距离
    /**
     * True while root is slid up; it makes repeated layout callbacks start at most one slide in
     * each direction.
     */
    private boolean isMove = false;
    /**
     * True while page 0 (SMS code) is showing; the toggle flips it after switching pages.
     */
    private boolean isVerifyNumLogin = true;
    private ViewPager mViewPager = null;

    private VerifyLoginView verifyLayout;
    private PasswordLoginView passwordLayout;

    /**
     * Pager pages in order, index 0 the code login and index 1 the password login; initViewPager
     * fills the list and the adapter reads it.
     */
    private List<View> views = new ArrayList<View>();


    public UserLoginFragment() {
    }

    public static UserLoginFragment newInstance() {
        return new UserLoginFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_login_layout, container, false);
        // In variant 5 ivDelete stays null, which is why its listener below is guarded by a null
        // check.
        if (!CommonUtils.isBrokerVariant5()) {
            ivDelete = (ImageView) view.findViewById(R.id.IV_delete);
        }
        checkRoot = view.findViewById(R.id.FL_user_login_root);
        root = view.findViewById(R.id.LL_user_login_root);
        mViewPager = (ViewPager) view.findViewById(R.id.VP_login_view);
        tvBottomDesc = view.findViewById(R.id.TV_bottom_desc);
        tvRegister = (TextView) view.findViewById(R.id.TV_rigister);
        tvLoginType = (TextView) view.findViewById(R.id.TV_login_type);
        return view;
    }

    @Override
    protected void onWellebexInitPage() {
        if (!CommonUtils.isBrokerVariant5()) {
            changeLoginHead();//改变登录头
            findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.isBrokerVariant5()) {
            // Variant 5 only changes the label here; the click handler below still opens
            // UserRegisterActivity.
            tvRegister.setText("设置登录密码");
        }
        if (ivDelete != null) {
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the host activity dismisses the whole login screen.
                    getActivity().finish();
                }
            });
        }

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A statistics event is logged first, then registration opens and this activity
                // finishes, so Back does not return to login.
                StatisticsHelper.trackDefault(getContext(), "TD200001");
                Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

        tvLoginType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On the code page, move to the password page and set the label to offer the other
                // mode. The number typed so far is copied across so the user need not retype it.
                if (isVerifyNumLogin) {
                    mViewPager.setCurrentItem(1, true);
                    tvLoginType.setText(R.string.phone_login_quickly);
                    passwordLayout.setUserTelephone(verifyLayout.getEtPhoneInput());
                } else {
                    mViewPager.setCurrentItem(0, true);
                    tvLoginType.setText(R.string.password_login);
                    verifyLayout.setUserTelephone(passwordLayout.getEtPhoneInput());
                }
                // The flag is flipped only after switching, so the next click goes the other way.
                isVerifyNumLogin = !isVerifyNumLogin;

            }
        });
        // Creates verifyLayout and passwordLayout, which the toggle handler reads; clicks can only
        // arrive after this returns.
        initViewPager();
        if (!CommonUtils.isBrokerVariant5()) {
            checkRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The first layout with a nonzero height becomes the baseline and is never
                    // replaced.
                    if (firstHeight == 0)
                        firstHeight = checkRoot.getHeight();
                    // For example, with a baseline of 1800 px, a keyboard that shrinks the layout
                    // to 1100 calls moveUp, and returning to 1800 calls moveDown. Calls repeated
                    // in the same state do nothing, because isMove gates both.
                    if (checkRoot.getHeight() < firstHeight)
                        moveUp();//键盘显示
                    else
                        moveDown();//键盘隐藏
                }
            });
        }

    }

    /**
     * Builds both pages and the adapter, prefills a stored phone number, and hands both pages the
     * host activity as their login callback.
     */
    private void initViewPager() {
        verifyLayout = new VerifyLoginView(getContext());
        views.add(verifyLayout);
        passwordLayout = new PasswordLoginView(getContext());
        views.add(passwordLayout);

        mViewPager.setAdapter(new MyViewPageAdapter());
        ((ScrollViewPage) mViewPager).setCanScroll(false);

        String phone = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
        // A saved number is prefilled only if it is exactly 11 characters after trimming; this is
        // the value VerifyLoginView stores after a successful login.
        if (phone != null && phone.trim().length() == 11) {
            verifyLayout.setUserTelephone(phone);
            passwordLayout.setUserTelephone(phone);
        }
        // The host must be UserLoginActivity, or this cast throws a ClassCastException.
        verifyLayout.setLoginCallback((UserLoginActivity) getActivity());
        passwordLayout.setLoginCallback((UserLoginActivity) getActivity());
    }

    /**
     * 按屏幕宽度缩放登录头部的图片
     */
    private void changeLoginHead() {
        // All three header images are scaled by one factor, the screen width divided by the
        // natural width of login_head.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;//只解码出长和宽
        // With inJustDecodeBounds set, no bitmap is built; only outWidth and outHeight are filled.
        // The same options object is reused for the next two images, overwriting those values each
        // time.
        BitmapFactory.decodeResource(getResources(), R.drawable.login_head, option);
        ImageView imageView = (ImageView) findViewById(R.id.IV_user_login_head);

        // Example: a screen 1080 wide and a header 720 by 400 give scale 1.5 and scaleHeight 600.
        // moveY is then (600 / 5) * 3 = 360, dividing first in integers.
        double scale = width * 1.0 / option.outWidth;
        int scaleHeight = (int) (option.outHeight * scale);
        moveY = (scaleHeight / 5) * 3;
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, scaleHeight));
        imageView.setImageResource(R.drawable.login_head);
        //登录头部图标
        imageViewIv = (ImageView) findViewById(R.id.IV_user_login_head_iv);
        BitmapFactory.decodeResource(getResources(), R.drawable.login_head_iv, option);
        // The icon uses the same scale and sits centred in the header; moveUp fades it out.
        FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams((int) (option.outWidth * scale), (int) (option.outHeight * scale));
        frame.gravity = Gravity.CENTER;
        imageViewIv.setLayoutParams(frame);
        imageViewIv.setImageResource(R.drawable.login_head_iv);

        //登录头部文字
        imageViewTxt = (ImageView) findViewById(R.id.IV_user_login_head_txt);
        BitmapFactory.decodeResource(getResources(), R.drawable.login_head_txt, option);

        int h = (int) (option.outHeight * scale);
        FrameLayout.LayoutParams frameTxt = new FrameLayout.LayoutParams((int) (option.outWidth * scale), h);
        // Centres the text vertically in the strip of header still visible after sliding up by
        // moveY. For example, with scaleHeight 600, moveY 360 and text height 60, the top margin
        // is (600 - 360 - 60) / 2 + 360 = 450.
        frameTxt.setMargins(0, (scaleHeight - moveY - h) / 2 + moveY, 0, 0);
        frameTxt.gravity = Gravity.CENTER_HORIZONTAL;
        imageViewTxt.setLayoutParams(frameTxt);
        imageViewTxt.setImageResource(R.drawable.login_head_txt);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs only after moveUp. It steps root back from its current top margin to margin 0.
     */
    private void moveDown() {
        if (isMove) {
            int[] location = new int[2];
            // Starts from the current margin rather than -moveY, so a slide cut off halfway
            // returns from wherever it stopped.
            location[1] = ((FrameLayout.LayoutParams) root.getLayoutParams()).topMargin;//获取root位置
            isMove = false;
            // Thirty steps of the truncated step size cover the distance. For example, margin -360
            // gives step 12, ending at 0. Margin -350 gives step 11, which ends at -20, and
            // onPostExecute then snaps it to the target 0.
            int dy = (int) (-location[1] / 30.0);
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
            }
            mAsyncTask = new MyAsyncTask();
            // Arguments are start, step, 30 steps, 10 ms apart and target 0, so the slide takes
            // about 300 ms, matching the fades.
            mAsyncTask.execute(location[1], dy, 30, 10, 0);
            if (!CommonUtils.isBrokerVariant5()) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0f);
                fadeOut.setDuration(300);
                fadeOut.setFillAfter(true);

                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setFillAfter(true);
                fadeIn.setDuration(300);
                // The header icon fades back in while the text fades out; fillAfter keeps the
                // final alpha after each animation ends.
                imageViewIv.startAnimation(fadeIn);
                imageViewTxt.startAnimation(fadeOut);
            }

            tvBottomDesc.setVisibility(View.VISIBLE);//显示底部说明

        }
    }


    private void moveUp() {
        if (!isMove) {
            isMove = true;
            // Example: moveY 360 gives step -12, so the margin walks from 0 to -360 and is then
            // set to exactly -moveY.
            int dy = (int) -(moveY / 30.0);
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
            }
            mAsyncTask = new MyAsyncTask();
            mAsyncTask.execute(0, dy, 30, 10, -moveY);
            if (!CommonUtils.isBrokerVariant5()) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0f);
                fadeOut.setDuration(300);
                fadeOut.setFillAfter(true);

                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setFillAfter(true);
                fadeIn.setDuration(300);
                imageViewIv.startAnimation(fadeOut);
                imageViewTxt.startAnimation(fadeIn);
                // The text can start out INVISIBLE, so it is made visible here or its fade-in
                // would not be seen.
                if (imageViewTxt.getVisibility() == View.INVISIBLE) {
                    imageViewTxt.setVisibility(View.VISIBLE);
                }
            }


            tvBottomDesc.setVisibility(View.INVISIBLE);//隐藏底部说明

        }
    }

    /**
     * An untyped task, so every argument must be an Integer in the order listed below, or the
     * casts throw.
     */
    private class MyAsyncTask extends AsyncTask {
        /**
         * input[0]:原始位置
         * input[1]:每次移动的距离
         * input[2]:移动的次数
         * input[3]:延时时间
         * input[4]:目标位置
         */
        @Override
        protected Object doInBackground(Object[] input) {
            // The first value published is start + step. After the loop has run count times, the
            // last value published is start + count * step.
            int dy = (int) input[1] + (int) input[0];
            for (int i = 0; i < (int) input[2]; i++) {

                publishProgress(dy);
                // The sleep runs on the background thread, and each published value reaches
                // onProgressUpdate on the UI thread.
                SystemClock.sleep((int) input[3]);
                dy += (int) input[1];
            }
            // The target is passed through unchanged, so the final margin is exact even when
            // truncating the step left the last value short.
            return input[4];
        }

        @Override
        protected void onPostExecute(Object o) {
            // AsyncTask skips onPostExecute for a cancelled task, so a slide replaced by a newer
            // one does not set its target.
            FrameLayout.LayoutParams animationParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            animationParams.setMargins(0, (int) o, 0, 0);
            root.setLayoutParams(animationParams);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            FrameLayout.LayoutParams animationParams = (FrameLayout.LayoutParams) root.getLayoutParams();
            // Each margin change lays the view out again and fires the keyboard listener once
            // more; the isMove guard stops this from starting another slide.
            animationParams.setMargins(0, (int) values[0], 0, 0);
            root.setLayoutParams(animationParams);
        }
    }

    /**
     * Serves the same two View objects every time, adding and removing them rather than creating
     * new ones.
     */
    class MyViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view, new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page is removed from the container but kept in views, so re-adding it later
            // keeps the text already typed.
            container.removeView(views.get(position));
        }
    }

}

/*
 * Provides the title bar for web pages, with back and close buttons, a title and subtitle, and
 * left and right button rows. createTitle rebuilds the bar from a JSON config. Each button entry
 * becomes an icon or a text view, tagged with a "javascript:callback(param);" string. Clicks on
 * tagged views go to the registered listener, while back and close act on the hosting activity or
 * the attached web view. Both constructors cast the context to Activity, so the view must be
 * created with an Activity context.
 */
package com.wellebex.winner.business.sxwebview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.json.JSONArray;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.business.webview.WinnerWebView;

/**
 * WinnerHtml标题显示控件
 */
public class SxWinnerHtmlHeadView extends HomeHeadBaseView implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mTitleChildTv;

    private LinearLayout mLeftTitleLayout;
    private LinearLayout mRightTitleLayout;

    private ImageButton mBackImageBtn;
    private ImageButton mCloseImageBtn;

    private Activity mActivity;

    private WinnerWebView mWebView;

    private WinnerHtmlTitleViewListener mListener;

    public SxWinnerHtmlHeadView(Context context) {
        super(context);
        // A non-Activity context makes this cast throw ClassCastException.
        mActivity = (Activity)context;
    }

    public SxWinnerHtmlHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity)context;
    }

    @Override
    public void init() {
        initView();
    }

    public void setNeedImmersive(boolean isNeedImmersive) {
        if(isNeedImmersive) {
            initImmersive();
        }
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.sx_winner_html_title_layout, this);

        mTitleTv = (TextView) findViewById(R.id.title_text);
        mTitleChildTv =(TextView) findViewById(R.id.title_child);

        mBackImageBtn = (ImageButton) findViewById(R.id.left_back_button);
        mBackImageBtn.setOnClickListener(this);

        mCloseImageBtn = (ImageButton) findViewById(R.id.left_close_button);
        mCloseImageBtn.setOnClickListener(this);

        mLeftTitleLayout = (LinearLayout) findViewById(R.id.left_title_layout);
        mRightTitleLayout = (LinearLayout) findViewById(R.id.right_title_layout);
    }

    /**
     * 通过json 创建控件加入到布局(左/右)
     */
    private void createTitleView(JSONArray array, LinearLayout titleLayout) {
        if(array != null && array.length() > 0) {
            // One params object with a 15dp left margin is shared by every button in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonUtils.dpToPx(15), 0, 0, 0);
            // Entries are walked from last to first and each is appended, so [A,B,C] ends up shown
            // as C,B,A.
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject obj = JsonUtils.getObjectAt(array, i);
                if(obj != null) {
                    String url = JsonUtils.getString(obj, "url");
                    String iconName = JsonUtils.getString(obj, "title");
                    String callbackCode = JsonUtils.getString(obj, "callback");
                    String callbackParam = JsonUtils.getString(obj, "callbackParam");
                    // For example, callback "cb" with param {"a":1} gives
                    // "javascript:cb({"a":1});", and an empty param gives "javascript:cb();".
                    String jsonData = createJsonStr(callbackCode, callbackParam);

                    View view = createChildView(iconName, url, jsonData);
                    // An entry with neither an icon URL nor a title yields no view and is skipped.
                    if(view != null) {
                        titleLayout.addView(view, params);
                    }
                }
            }
            titleLayout.requestLayout();
        }
    }

    private String createJsonStr(String jsCall, String data) {
        StringBuffer stringBuffer = new StringBuffer("javascript:");
        stringBuffer.append(jsCall);
        stringBuffer.append("(");
        if(!TextUtils.isEmpty(data))
            stringBuffer.append(data);
        stringBuffer.append(");");
        return stringBuffer.toString();
    }

    private View createChildView(String title, String iconUrl, String jsonData) {
        View view = null;
        // An icon URL takes precedence over a title. Icons are scaled to 21dp and their source
        // data is cached on disk.
        if(!CommonUtils.isBlank(iconUrl)) {
            view = new ImageView(getContext());
            view.setTag(R.id.event_data, jsonData);
            view.setOnClickListener(this);
            Glide.with(getContext()).load(iconUrl)
                    .override(CommonUtils.dpToPx(21), CommonUtils.dpToPx(21))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into((ImageView) view);
        }else if(!CommonUtils.isBlank(title)){
            view = new TextView(getContext());
            view.setTag(R.id.event_data, jsonData);
            view.setOnClickListener(this);
            ((TextView)view).setText(title);
            ((TextView)view).setTextColor(getResources().getColor(R.color.white));
        }
        return view;
    }

    /**
     * 根据 json 配置创建左右按钮和标题
     */
    public void createTitle(JSONObject obj) {
        // Both rows are cleared first so that repeated calls replace buttons instead of adding to
        // them.
        mLeftTitleLayout.removeAllViews();
        mRightTitleLayout.removeAllViews();
        createTitleView(JsonUtils.getArray(obj, "leftBtns"), mLeftTitleLayout);
        createTitleView(JsonUtils.getArray(obj, "rightBtns"), mRightTitleLayout);
        // A missing "title" object leaves the current title and subtitle unchanged.
        createTitleView(JsonUtils.getObject(obj, "title"));
    }

    /**
     * 支持网页内点击返回键跳转页面
     */
    public void setWebView(WinnerWebView webView) {
        mWebView = webView;
    }


    private void createTitleView(JSONObject data) {
        if(data != null) {
            String title = JsonUtils.getString(data, "text");
            mTitleTv.setText(title);
            String subTitile = JsonUtils.getString(data, "subtext");
            mTitleChildTv.setText(subTitile);
            // The subtitle line is hidden when empty, so the title stands alone.
            if(TextUtils.isEmpty(subTitile)) {
                mTitleChildTv.setVisibility(GONE);
            } else {
                mTitleChildTv.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.left_back_button) {
            // In SxWinnerHtmlActivity, back uses that activity's history-aware onBackPressed.
            // Elsewhere it only steps back in an attached web view that has history, and otherwise
            // does nothing.
            if(mActivity instanceof SxWinnerHtmlActivity) {
                mActivity.onBackPressed();
            } else if(mWebView != null && mWebView.canGoBack()){
                mWebView.goBack();
            }
        } else if(v.getId() == R.id.left_close_button) {
            // Close only works inside SxWinnerHtmlActivity and is ignored in other activities.
            if(mActivity instanceof SxWinnerHtmlActivity) {
                mActivity.finish();
            }
        } else if(v.getTag(R.id.event_data) != null && mListener != null) {
            mListener.childViewClick(v.getTag(R.id.event_data));
        }
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public void setTitleName(String title){
        // An empty title is ignored, so the previous text stays.
        if(!TextUtils.isEmpty(title))
            mTitleTv.setText(title);
    }

    public void setCloseBtnVisibility(int visibility) {
        mCloseImageBtn.setVisibility(visibility);
    }

    public void setBackBtnVisibility(int visibility) {
        mBackImageBtn.setVisibility(visibility);
    }

    public void setWinnerHtmlTitleViewListener(WinnerHtmlTitleViewListener listener) {
        mListener = listener;
    }

    public interface WinnerHtmlTitleViewListener {
        /**
         *
         * @param jsonData 回调数据为拼接callback和callbackParam得到的javascript调用字符串
         */
        void childViewClick(Object jsonData);
    }
}

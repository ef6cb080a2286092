/*
 * The header bar for the hybrid information page, inflated into this view by initView(). Its back
 * button calls HomeViewManager.goBack() and is hidden when the configured bottom menu includes the
 * "1-18" entry. The search button is hidden but still calls handleSoftKeyBoard on the hosting
 * activity when clicked.
 */
package com.wellebex.information.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_information.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;

public class HybridBrowserTitle extends HomeHeadBaseView implements View.OnClickListener {

    private ImageButton search;
    private ImageButton leftBack;

    public HybridBrowserTitle(Context context) {
        super(context);
    }

    public HybridBrowserTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HybridBrowserTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.info_head_view, this);
        leftBack = (ImageButton) view.findViewById(R.id.left_back_button);
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        search = (ImageButton) view.findViewById(R.id.search_button);
        search.setVisibility(View.GONE);
        leftBack.setOnClickListener(this);
        search.setOnClickListener(this);
        // The visibility rule for the back button can only apply once leftBack has been looked up
        // above.
        handleLeftBack();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.left_back_button){
            HomeViewManager.getInstance().goBack();
        }else if(v.getId() == R.id.search_button){
            ((AbstractBaseActivity)mContext).handleSoftKeyBoard(search);
        }
    }

    private void handleLeftBack() {
        // The menu string is matched as a substring, so any configured entry containing "1-18"
        // hides the back button.
        if (AppConfigManager.getInstance().getParamConfig().getString("bottom_menu_function").contains("1-18")) { //配置底部菜单标志
            leftBack.setVisibility(View.GONE);
        }
    }

}

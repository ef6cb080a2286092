/*
 * Header bar of the personal-center page with two image buttons that share one click handler. The
 * settings button records a statistics event and opens SettingSystemActivity. The message button
 * forwards through PageNavigator to one of two page codes, chosen by broker variant. initView
 * inflates the layout into this view and wires both buttons, hiding the message button for some
 * broker variants.
 */
package com.wellebex.user.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.SettingSystemActivity;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.business.statistic.StatisticsHelper;

/***
 * 个人中心头部视图
 */

public class UserInfoHeadView extends HomeHeadBaseView implements View.OnClickListener {

    public UserInfoHeadView(Context context) {
        super(context);
    }

    public UserInfoHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Passing this view as root attaches the inflated layout to it, so the returned view is
        // this header and the lookups below search inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_head_view, UserInfoHeadView.this);
        ImageButton setButton = (ImageButton) view.findViewById(R.id.set_button);
        ImageButton messageButton = (ImageButton) view.findViewById(R.id.message_button);
        // Variants 8, 5, 11, 10 and 12 hide the message button. Its listener is still set, but a
        // GONE view receives no clicks.
        if (CommonUtils.isBrokerVariant8() || CommonUtils.isBrokerVariant5() || CommonUtils.isBrokerVariant11() || CommonUtils.isBrokerVariant10()||CommonUtils.isBrokerVariant12()) {
            messageButton.setVisibility(View.GONE);
        }
        setButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.set_button) {
            StatisticsHelper.trackDefault(mContext,"TD000013");
            Intent intent = new Intent();
            intent.setClass(mContext, SettingSystemActivity.class);
            mContext.startActivity(intent);
        } else if (view.getId() == R.id.message_button) {
            // Variant 5 forwards to a different page code from every other variant.
            if (CommonUtils.isBrokerVariant5()) {
                PageNavigator.forward(mContext, "1-9-1-1");
            } else {
                PageNavigator.forward(mContext, "1-9-1-2");
            }
        }
    }

}

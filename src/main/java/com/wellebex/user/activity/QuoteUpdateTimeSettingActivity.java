/*
 * Lets the user choose the quote refresh interval from five text options. Each option's tag holds
 * seconds as a string. initData reads refresh_time in milliseconds, and initTv ticks the option
 * whose tag times 1000 matches it. One shared click listener moves the tick and saves the new
 * value. If no option matched, 15000 is saved and the fifteen-second option is retried for the
 * tick.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;

/**
 * 标题：QuoteUpdateTimeSettingActivity
 * 描述：行情刷新频率
 */
public class QuoteUpdateTimeSettingActivity extends AbstractBaseActivity {
    /**
     * Refresh interval in milliseconds, read once from the param config before any option is
     * bound.
     */
    private int currentTime;
    /**
     * The option currently showing the tick. It stays null after binding if no tag matched
     * currentTime.
     */
    private TextView currentTV;
    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        View.inflate(context, R.layout.quote_update_time_activity, mLayout.getContent());
    }

    @Override
    protected void onWellebexInitPage() {
        initData();
        initEvent();
    }

    private void initEvent(){
        // Every option is bound before the null check below, so currentTV reflects whether any tag
        // matched the stored value.
        initTv((TextView)findViewById(R.id.zero_second));
        initTv((TextView)findViewById(R.id.five_second));
        initTv((TextView)findViewById(R.id.ten_second));
        initTv((TextView)findViewById(R.id.fifteen_second));
        initTv((TextView)findViewById(R.id.thirty_second));
        //读不到数据的情况下显示15s
        if(currentTV == null){
            // Fallback when the stored value matched no option. initTv re-ticks fifteen_second
            // only if its tag times 1000 equals 15000.
            currentTime = 15000;
            initTv((TextView)findViewById(R.id.fifteen_second));
            //保存当前数值
            AppConfigManager.getInstance().getParamConfig().setValue("refresh_time", String.valueOf(currentTime));
        }
    }

    private void initData(){
        currentTime = AppConfigManager.getInstance().getParamConfig().getInt("refresh_time");
    }

    private void initTv(TextView tv){
        // Tag seconds become milliseconds; for example, tag "5" gives 5000, which is compared with
        // refresh_time.
        int second = Integer.valueOf((String)tv.getTag()) * 1000;
        if(second == currentTime){
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
            currentTV = tv;
        }
        tv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the tick from the previous choice before saving and ticking the clicked one,
            // so at most one option shows it.
            currentTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // refresh_time is in milliseconds (the tags are seconds), as the quote pages read it.
            AppConfigManager.getInstance().getParamConfig().setValue("refresh_time", String.valueOf(Integer.valueOf((String)v.getTag()) * 1000));
            TextView startTV = (TextView)v;
            startTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected, 0);
            currentTV = startTV;
        }
    };

    @Override
    protected CharSequence getCustomeTitle() {
        return "行情刷新频率";
    }
}

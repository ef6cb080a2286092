/*
 * Shows the questionnaire score from the "total" extra and reports the user's next choice as the
 * int extra "cb9_questionnaire_result". A score of at least 80 shows the match layout, whose
 * next-step button returns result 1. A lower score shows the mismatch layout, with a retest button
 * (result 2) and a help link. The back key and the header back button ask for confirmation first;
 * if the user confirms, result 3 is returned. Every result is sent with RESULT_OK, so the caller
 * tells them apart only by the extra.
 */
package com.wellebex.otc.sx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.R;
import com.wellebex.otc.aip.activity.PlainTextHelpActivity;
import com.wellebex.otc.aip.dialog.DialogUtils;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class CB9QuestionnaireMatchActivity extends AbstractTradeActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        String total = getIntent().getStringExtra("total");
        // The score is passed through formatDecimalString with 0 as its second argument. The
        // formatted text is used both in the message and in the integer parse below.
        total = NumberFormatUtils.formatDecimalString(total, 0);
        String desc = getResources().getString(R.string.t_cb9_score, total);
        
        SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
        // 红色字体
        int fstart = desc.length() -1 - total.length();
        int fend = desc.length() -1;
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(getResources().getColor(R.color.p_bottom_btn));
        ssb.setSpan(fcsRed, fstart, fend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Integer.valueOf throws if the formatted text is not a plain integer. 80 is an inclusive
        // pass mark.
        int scoreValue = Integer.valueOf(total);
        if (scoreValue >= 80) {
            View.inflate(context, R.layout.cb9questionnaire_match_layout, getMainLayout());
            
            TextView total_tv = (TextView) findViewById(R.id.score_tv);
            total_tv.setText(ssb);
            
            // Only the views present in the inflated layout get the listener; the shared listener
            // tells them apart by id.
            findViewById(R.id.next_step_tv).setOnClickListener(onClickListener);
        } else {
            View.inflate(context, R.layout.cb9questionnaire_mismatch_layout, getMainLayout());
            
            TextView total_tv = (TextView) findViewById(R.id.score_tv);
            total_tv.setText(ssb);
            
            findViewById(R.id.retest_tv).setOnClickListener(onClickListener);
            findViewById(R.id.hele_tv).setOnClickListener(onClickListener);
        }
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.next_step_tv) { // 下一步
                forwardResult(1);
            } else if (v.getId() == R.id.retest_tv) { // 重新测评
                forwardResult(2);
            } else if (v.getId() == R.id.hele_tv) { // OTC开户问卷帮助说明
                // Opens the same help text as the questionnaire screen's header button, and
                // returns no result.
                Intent intent = new Intent(CB9QuestionnaireMatchActivity.this, PlainTextHelpActivity.class);
                intent.putExtra("title", "OTC开户问卷帮助说明");
                intent.putExtra("help_activity_context", AppConfigManager.getInstance().getParamConfig().getString("appropriate_investor_confirm"));
                intent.putExtra("isHtml", true);
                startActivity(intent);
            }
        }
    };
    
    /**
     * @param result 1：通过测试；2：重新测试;3:取消开户
     */
    private void forwardResult(int result) {
        Intent i = new Intent();
        i.putExtra("cb9_questionnaire_result", result);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onHeaderClick(String id) {
        // Only the header back button is intercepted; other header ids keep the base class
        // behaviour.
        if (id.equals("head_btn_back")) {
            showTip();
        } else {
            super.onHeaderClick(id);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTip();
            // Returning true consumes the back key, so the activity stays open until the user
            // confirms.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private void showTip() {
        // Confirming returns result 3 and closes the screen. Cancelling only dismisses the dialog
        // and keeps the user on this screen.
        DialogUtils.showConfirm(this, "温馨提示", "您的答题结果尚未提交，现在退出将无法保存结果，并取消开户。", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                forwardResult(3);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    
    @Override
    public CharSequence getCustomeTitle() {
        return "合格投资者测评结果";
    }
}

/*
 * Serves as the combination-strategy menu for one exchange. The page id it was opened with selects
 * an exchange type and a Shanghai flag, and each button then opens a sub-page carrying that
 * choice. Build and split open a shared activity, told which tab to show by an "index" extra.
 * Exercise opens its own activity with the exchange type, and the four remaining buttons forward
 * to page ids derived from the same flag.
 */
package com.wellebex.option.combinationstrategy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.utils.PageNavigator;
import com.wellebex.option.R;
import com.wellebex.winner.business.utils.viewprotect.ClickGuard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class CombinationStrategyMainActivity extends AbstractTradeActivity implements View.OnClickListener {
    private String activityId;
    private String exChangeType;
    private boolean isSH;

    @Override
    public void onWellebexInitPage() {
        super.onWellebexInitPage();
    }



    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // Inflated into the main layout before initViews, since the button lookups there need
        // these views to exist.
        View.inflate(context, R.layout.combination_strategy_main_activity, getMainLayout());
        initViews();

        // 取出页面id：上海1-21-24-1-7，深圳1-21-24-1-8
        activityId = getActivityId();
        // Any other page id leaves exChangeType null and isSH false, so the forwarded pages then
        // use the 1-21-24-1-8 ids.
        if ("1-21-24-1-7".equals(activityId)) {
            exChangeType = "1";
            isSH = true;
        } else if ("1-21-24-1-8".equals(activityId)) {
            exChangeType = "2";
            isSH = false;
        }
    }

    private void initViews() {
        findViewById(R.id.combination_build).setOnClickListener(this);
        findViewById(R.id.combination_split).setOnClickListener(this);
        findViewById(R.id.combination_hold).setOnClickListener(this);
        findViewById(R.id.combination_exercise).setOnClickListener(this);
        findViewById(R.id.combination_cur_query).setOnClickListener(this);
        findViewById(R.id.combination_his_query).setOnClickListener(this);
        findViewById(R.id.combination_exercise_cur_query).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Repeated taps reported by ClickGuard are dropped before any Intent is built.
        if (ClickGuard.isRepeatedClick()) {
            return;
        }
        Intent toIntent = new Intent();

        if (id == R.id.combination_build) {
            toIntent.putExtra("index", 0);
            toIntent.putExtra("exchange_type", exChangeType);
            toIntent.setClass(this, BuildAndSplitActivity.class);
            startActivity(toIntent);
        } else if (id == R.id.combination_split) {
            toIntent.putExtra("index", 1);
            toIntent.putExtra("exchange_type", exChangeType);
            toIntent.setClass(this, BuildAndSplitActivity.class);
            startActivity(toIntent);
        } else if (id == R.id.combination_hold) {
            // Forwarded ids append a suffix from -1 to -4 to the menu's own page id; for example,
            // the hold button on 1-21-24-1-7 opens 1-21-24-1-7-1.
            forward(isSH ? "1-21-24-1-7-1" : "1-21-24-1-8-1");
        } else if (id == R.id.combination_exercise) {
            toIntent.putExtra("exchange_type", exChangeType);
            toIntent.setClass(this, CombinationExerciseActivity.class);
            startActivity(toIntent);
        } else if (id == R.id.combination_cur_query) {
            forward(isSH ? "1-21-24-1-7-2" : "1-21-24-1-8-2");
        } else if (id == R.id.combination_his_query) {
            forward(isSH ? "1-21-24-1-7-3" : "1-21-24-1-8-3");
        } else if (id == R.id.combination_exercise_cur_query) {
            forward(isSH ? "1-21-24-1-7-4" : "1-21-24-1-8-4");
        }
    }

    /**
     * Passes a fresh empty Intent, so forwarded pages learn the exchange only through the page id
     * itself.
     */
    private void forward(String activityId) {
        PageNavigator.forward(this,
                activityId, new Intent());
    }
}

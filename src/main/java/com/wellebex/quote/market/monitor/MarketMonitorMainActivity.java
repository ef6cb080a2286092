/*
 * Screen that hosts one MarketMonitorListView under a bare title bar. It relays onResume and
 * onStop to the list, so the list reloads its batch and manages its push registration.
 * Previous/next stock navigation does nothing here, and fling is turned off.
 */
package com.wellebex.quote.market.monitor;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.activity.StockQuoteBaseActivity;
import com.wellebex.winner.skin_module.SkinManager;

/**
 * 短线精灵
 *
 */
public class MarketMonitorMainActivity extends StockQuoteBaseActivity {

    private MarketMonitorListView monitorView;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        monitorView = new MarketMonitorListView(context);
        getMainLayout().addView(monitorView);
    }



    @Override
    protected void onPreviousButtonClicked(Stock currentStock) {

    }

    @Override
    protected void onNextButtonClicked(Stock currentStock) {

    }


    @Override
    protected void loadTitle() {
        titleTv.setText("短线精灵");
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                CommonUtils.getDimensionPx(R.dimen.headview_title_size));
        titleDown.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        searchBtn.setVisibility(View.GONE);
        // Skinning runs after the title setup, so the title bar and the list view added in
        // onSetContentView are both covered.
        SkinManager.getInstance().applySkinToView(getMainLayout());
    }

    @Override
    protected boolean isFlingEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the base resume, so the list reloads its batch each time the screen comes
        // back.
        monitorView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this call, the list would stay registered for pushes after the screen stops.
        monitorView.onStop();
    }
}

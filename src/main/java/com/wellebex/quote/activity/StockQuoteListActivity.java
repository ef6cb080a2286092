/*
 * Screen that hosts a market list widget: it takes its title from the "market_name" extra and
 * inflates the list into the content area. On the first resume it passes the launching intent's
 * extras to the list as a Bundle; after that it only forwards resume and pause. It registers with
 * the skin manager when the content is set and unregisters on destroy.
 */
package com.wellebex.quote.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.view.MarketList;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.skin_module.SkinManager;

public class StockQuoteListActivity extends AbstractBaseActivity {
    private MarketList mMarketList;

    @Override
    protected void createTitleView() {
        super.createTitleView();
        mHeaderView.setTitle(getIntent().getStringExtra("market_name"));
    }

    @Override
    protected void onWellebexInitPage() {

    }

    @Override
    protected void onSetContentView(Context context, ViewGroup layout) {
        View.inflate(context, R.layout.market_detail_widget_layout, mLayout.getContent());

        mMarketList = (MarketList) findViewById(R.id.market_detail_list);
        SkinManager.getInstance().registerActivity(this);
    }

    /**
     * 创建Bundle对象
     *
     * @return Bundle
     */
    private Bundle getBundle() {

        // Missing extras become 0 for the type fields, -1 for market_type and sequence_id, and 1
        // for updown_type.
        Bundle b = new Bundle();
        b.putInt("title_type", getIntent().getIntExtra("title_type", 0));
        b.putInt("request_type", getIntent().getIntExtra("request_type", 0));
        b.putString("market_name", getIntent().getStringExtra("market_name"));
        b.putInt("market_type", getIntent().getIntExtra("market_type", -1));
        b.putInt("sequence_id", getIntent().getIntExtra("sequence_id", -1));
        b.putByte("updown_type", getIntent().getByteExtra("updown_type", (byte) 1));
        b.putSerializable("request_stocks", getIntent().getSerializableExtra("request_stocks"));
        return b;
    }

    /**
     * True until the first resume, so the list is initialised once and not again on later resumes.
     */
    private boolean isReset = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isReset) {
            this.isReset = false;
            // init runs before onResume, so the list has its parameters before it resumes.
            mMarketList.init(getBundle());
        }
        mMarketList.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMarketList.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregisterActivity(this);
    }

}

/*
 * Builds a column of BlockWidget views from the comma-separated "block_market_type" parameter and
 * passes every page event on to them. onCreate must run first, because it fills blockWidgetList,
 * which the resume, stop, timer and skin methods loop over. The timer ticks themselves come from
 * TimerTabPage.
 */
package com.wellebex.quote.market.tabpages;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.tabpages.tabwidget.BlockWidget;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块
 *
 */
public class BlockPage extends TimerTabPage {
    private List<BlockWidget> blockWidgetList;

    public BlockPage(Context context, TabViewPagerController tabViewController) {
        super(context, tabViewController);
    }

    @Override
    protected void onCreate() {
        ViewGroup parent = this;
        inflate(getContext(), R.layout.tabpage_quote_block, parent);

        LinearLayout blockContainer = (LinearLayout) findViewById(R.id.block_views);
        blockWidgetList = new ArrayList<BlockWidget>();
        // Each comma-separated entry has the form type-codeType. For example, "abc-0x10" gives
        // type "abc" and, through Integer.decode, code type 16, so hex, octal and decimal forms
        // are all accepted. An entry without "-" or with a non-numeric second part throws here.
        String[] blockArray = AppConfigManager.getInstance().getParamConfig().getString("block_market_type").split(",");
        for (int i = 0; i < blockArray.length; i++) {
            String[] typeAndCodeType = blockArray[i].split("-");
            BlockWidget blockWidget = new BlockWidget(getContext(), typeAndCodeType[0], Integer.decode(typeAndCodeType[1]));
            blockWidgetList.add(blockWidget);
            blockContainer.addView(blockWidget);
        }
        SkinManager.getInstance().applySkinToView(this);
    }

    @Override
    protected void onResume() {
        // super.onResume starts the server-time request that later drives timerTask. The widgets
        // then resume in config order.
        super.onResume();
        for (BlockWidget blockWidget : blockWidgetList) {
            blockWidget.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (BlockWidget blockWidget : blockWidgetList) {
            blockWidget.onStop();
        }
    }

    @Override
    protected void timerTask() {
        for (BlockWidget blockWidget : blockWidgetList) {
            blockWidget.timerTask();
        }
    }

    @Override
    public void skinChanged() {
        SkinManager.getInstance().applySkinToView(this);
        for (BlockWidget blockWidget : blockWidgetList) {
            blockWidget.skinChanged();
        }
    }
}

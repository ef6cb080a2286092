/*
 * Builds the page's scrolling content from a header view, a title-filter view and three market
 * lists, and forwards lifecycle, timer and skin events to them. Each list gets its own presenter,
 * built with a label and the shared middle view, before the views are added in display order. The
 * middle view receives none of the forwarded calls.
 */
package com.wellebex.quote.market.shareTransfer;

import android.content.Context;
import android.widget.LinearLayout;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.tabpages.TimerTabPage;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.skin_module.SkinManager;

/*
 * 股份转让
 */
public class ShareTransferPage extends TimerTabPage {

    private ShareTransferTopView topView;
    private ShareTransferMiddleView middleView;
    private MarketOverviewList zhangfuListView;
    private MarketOverviewList diefuListView;
    private MarketOverviewList chengjiaoeListView;

    public ShareTransferPage(Context context, TabViewPagerController controller) {
        super(context, controller);
    }

    @Override
    protected void onCreate() {
        // Inflates into this page; the layout must contain a LinearLayout with id content_view to
        // hold every child added below.
        inflate(getContext(), R.layout.scroll_view_vertical, this);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.content_view);

        topView = new ShareTransferTopView(getContext());
        middleView = new ShareTransferMiddleView(getContext());
        // Only this list is built with the extra true flag; the other two use the one-argument
        // constructor.
        zhangfuListView = new MarketOverviewList(getContext(), true);
        chengjiaoeListView = new MarketOverviewList(getContext());
        diefuListView = new MarketOverviewList(getContext());
        // All three presenters receive the same middleView instance.
        ShareTransferFallPage fallListPresenter = new ShareTransferFallPage("涨幅榜", zhangfuListView, middleView);
        ShareTransferRisePage riseListPresenter = new ShareTransferRisePage("跌幅榜", diefuListView, middleView);
        ShareTransferAmountPage amountListPresenter = new ShareTransferAmountPage("成交额榜", chengjiaoeListView, middleView);
        zhangfuListView.setPresenter(fallListPresenter);
        diefuListView.setPresenter(riseListPresenter);
        chengjiaoeListView.setPresenter(amountListPresenter);

        // The add order sets the vertical order: header, titles, then the three lists.
        contentView.addView(topView);
        contentView.addView(middleView);
        contentView.addView(zhangfuListView);
        contentView.addView(diefuListView);
        contentView.addView(chengjiaoeListView);
        // The skin is applied after all children are added, so it reaches the whole tree.
        SkinManager.getInstance().applySkinToView(this);
    }

    @Override
    public void skinChanged() {
        SkinManager.getInstance().applySkinToView(this);
        // After the tree-wide apply, the lists also get their own skinChanged call.
        zhangfuListView.skinChanged();
        diefuListView.skinChanged();
        chengjiaoeListView.skinChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        topView.onResume();
        zhangfuListView.onResume();
        diefuListView.onResume();
        chengjiaoeListView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        topView.onStop();
        zhangfuListView.onStop();
        diefuListView.onStop();
        chengjiaoeListView.onStop();
    }

    @Override
    public void timerTask() {
        topView.timerTask();
        zhangfuListView.timerTask();
        diefuListView.timerTask();
        chengjiaoeListView.timerTask();
    }

    @Override
    protected int getCodeType() {
        // This is the same value as the first entry in ShareTransferTopView's market list.
        return 7174;
    }
}

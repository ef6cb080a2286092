/*
 * Hosts the option ladder screen. It creates the view, connects a presenter to that view and to
 * the shared model, applies the current skin, and then passes the page bundle to the presenter.
 * setBundle rebuilds the view and the presenter for a new bundle, and onResume and onPause turn
 * auto push on and off through the presenter.
 */
package com.wellebex.quote.view.option2.ladder;

import android.content.Context;
import android.os.Bundle;

import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.skin_module.SkinManager;

public class StockOptionLadderQuotePage extends BaseView {
    private StockOptionLadderQuoteModel service;
    private StockOptionLadderQuoteView view;
    private StockOptionLadderQuotePresenter presenter;

    public StockOptionLadderQuotePage(Context context, String title, Bundle info) {
        super(context, title, info);
        init();
    }

    @Override
    protected void init() {
        // The model is the process-wide instance, so it lives on across setBundle while the view
        // and the presenter are replaced.
        service = StockOptionLadderQuoteModel.getInstance();
        view = new StockOptionLadderQuoteView(context);
        container = view;
        presenter = new StockOptionLadderQuotePresenter(view, service);
        SkinManager.getInstance().applySkinToView(view);
        presenter.init(bundle);
    }

    @Override
    public void setBundle(Bundle info) {
        super.setBundle(info);
        // A new bundle gets a fresh view and a fresh presenter, so nothing drawn for the previous
        // bundle carries over.
        view = new StockOptionLadderQuoteView(context);
        container = view;
        presenter = new StockOptionLadderQuotePresenter(view, service);
        SkinManager.getInstance().applySkinToView(view);
        presenter.init(info);

    }

    @Override
    public void skinChanged() {
        super.skinChanged();
        // Passes the skin change to the view, which re-colours its own parts.
        view.onSkinChange();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.registerAutoPush();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so the model's pushed codes are cleared
        // every time the page pauses.
        presenter.unRegisterAutoPush();
    }
}

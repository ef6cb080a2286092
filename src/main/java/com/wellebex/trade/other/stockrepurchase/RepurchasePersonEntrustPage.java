/*
 * Entry page for the custom product variant of the repurchase entrust page; it keeps the parent's
 * flow but uses a RepurchasePersonView. initBusiness sets type to "34" after the parent's own
 * setup. The return date is read from that view's end date. Clicking the view, once a product is
 * selected, opens RepurchaseNormalAddActivity with request code 300, passing the selected
 * product's kind days, code, exchange type, entrust date, return date and funder number as extras.
 */
package com.wellebex.trade.other.stockrepurchase;

import android.content.Intent;
import android.view.View;

import com.wellebex.trade.other.stockrepurchase.item.RepurchasePersonView;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class RepurchasePersonEntrustPage extends RepurchaseNormalEntrustPage {

    @Override
    public CharSequence getCustomeTitle() {
        return "私人定制产品";
    }

    @Override
    protected TradeEntrustMainView onCreateEntrustMain() {
        // The inherited repurchaseNormalView field is given a RepurchasePersonView here, so the
        // click handler and getDateBack can cast it back to that type.
        repurchaseNormalView = new RepurchasePersonView(this);
        ((RepurchasePersonView) repurchaseNormalView).setData(index);

        ((RepurchasePersonView) repurchaseNormalView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click before the view has a current product does nothing, so no getter
                        // below runs on null data.
                        if (repurchaseNormalView == null || ((RepurchasePersonView) repurchaseNormalView).getCurrentData() == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("srp_kind_days", ((RepurchasePersonView) repurchaseNormalView).getCurrentData().getSrpKindDays());
                        // type is read when the view is clicked, not when the listener is built,
                        // so it carries the "34" that initBusiness assigns.
                        intent.putExtra("srp_kind", type);
                        intent.putExtra("srp_kind_code", ((RepurchasePersonView) repurchaseNormalView).getCurrentData().getSrpKindCode());
                        intent.putExtra("exchange_type", ((RepurchasePersonView) repurchaseNormalView).getCurrentData().getExchangeType());
                        intent.putExtra("entrust_date",((RepurchasePersonView) repurchaseNormalView).getCurrentData().getEntrustDate());
                        intent.putExtra("dateback",((RepurchasePersonView) repurchaseNormalView).getCurrentData().getDateBack());
                        intent.putExtra("funderno",((RepurchasePersonView) repurchaseNormalView).getCurrentData().getFunderNo());
                        intent.setClass(RepurchasePersonEntrustPage.this,RepurchaseNormalAddActivity.class);
                        startActivityForResult(intent, 300);
                    }
                });
        return ((RepurchasePersonView) repurchaseNormalView);
    }

    @Override
    protected void initBusiness() {
        super.initBusiness();
        // Assigned after super.initBusiness() so that this value replaces any type the parent's
        // setup has set.
        type = "34";
    }

    @Override
    protected String getDateBack() {
        // Relies on onCreateEntrustMain having installed a RepurchasePersonView; any other view
        // type would make this cast fail.
        return ((RepurchasePersonView)repurchaseNormalView).getEndDate();
    }
}

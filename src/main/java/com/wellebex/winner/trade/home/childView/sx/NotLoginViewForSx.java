/*
 * Shows the prompt for a user who is not logged in and opens the login screen when it is tapped.
 * Both the whole layout and the login button open trade function "1-21-1" with is_only_login set.
 * The intent carries the trade type the host page assigned: 1 from the stock page, 3 from the
 * margin page.
 */
package com.wellebex.winner.trade.home.childView.sx;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.home.childView.NotLoginFragment;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

public class NotLoginViewForSx extends NotLoginFragment implements View.OnClickListener {

    public NotLoginViewForSx(Context context) {
        super(context);
    }

    public NotLoginViewForSx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.sx_fragment_not_login, this);
        findViewById(R.id.sx_not_login_layout).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sx_not_login_layout || view.getId() == R.id.login_btn) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", curTradeType);
            intent.putExtra("is_only_login", true);
            TradeActivityRouter.openTradeActivity(getContext(), "1-21-1", intent);
        }
    }
}

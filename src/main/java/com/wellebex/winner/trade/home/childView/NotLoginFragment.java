/*
 * Shows the logged-out panel as a plain FrameLayout view that inflates fragment_not_login into
 * itself. Either of its two login buttons opens route 1-21-1 with is_only_login set. The owner
 * sets the trade type after construction, and isAlive follows window attach and detach.
 */
package com.wellebex.winner.trade.home.childView;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.wellebex.winner.business.utils.PboxParamUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

public class NotLoginFragment extends FrameLayout implements View.OnClickListener{
    /**
     * Sent as tradeType by the main login button; it stays 0 until the owner calls
     * setCurTradeType.
     */
    protected int curTradeType;
    private boolean isAlive;
    private Button pboxLoginBtn;

    public NotLoginFragment(Context context) {
        super(context);
        init(context);
    }

    public NotLoginFragment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        inflate(context, R.layout.fragment_not_login, this);

        findViewById(R.id.login_btn).setOnClickListener(this);

        pboxLoginBtn = (Button) findViewById(R.id.pbox_login_btn);
        pboxLoginBtn.setOnClickListener(this);
    }


    public void setCurTradeType(int type) {
        this.curTradeType=type;
    }

    public boolean isAlive(){
        return isAlive;
    }

    /**
     * The second login button shows only when PboxParamUtils returns a non-empty value and the
     * trade type is not 3, so on a type-3 panel resume always hides it.
     */
    public void resume(){
        if (pboxLoginBtn != null) {
            if (!TextUtils.isEmpty(PboxParamUtils.getUserParamLimit())&&curTradeType!= 3) {
                pboxLoginBtn.setVisibility(VISIBLE);
            } else {
                pboxLoginBtn.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Intent intent = new Intent();
        // The second button always sends trade type 6, while the main button sends curTradeType.
        if (viewId == R.id.pbox_login_btn) {
            intent.putExtra("tradeType", 6);
        } else if (viewId == R.id.login_btn) {
            intent.putExtra("tradeType", curTradeType);
        }
        intent.putExtra("is_only_login", true);
        TradeActivityRouter.openTradeActivity(getContext(), "1-21-1", intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isAlive is true only between attaching to and detaching from a window.
        isAlive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAlive = false;
    }
}

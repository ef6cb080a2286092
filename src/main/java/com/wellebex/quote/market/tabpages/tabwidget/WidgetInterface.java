/*
 * Base for the tab widgets: it inflates the subclass layout in its constructor and owns a handler
 * that passes network replies to handlePacket. The lifecycle hooks do nothing by default, except
 * onStop, which drops pending handler work.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;

/**
 * 一个根据自身layout展示部分逻辑的类
 *
 */
public abstract class WidgetInterface extends LinearLayout {

    protected Context mContext;

    public WidgetInterface(Context context) {
        super(context);
        mContext = context;
        // getLayoutId runs during this constructor, before subclass fields are set, so it must
        // return a constant.
        inflate(mContext, getLayoutId(), this);
    }

    protected abstract int getLayoutId();

    public void skinChanged() {
    }

    public void onResume() {
    }

    public void onStop() {
        // Pending replies are discarded, so nothing reaches handlePacket after stop. Subclasses
        // that override onStop must call super.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void timerTask() {
    }

    protected void handlePacket(INetworkEvent event) {
    }

    protected Handler mHandler = new HsHandler() {

        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message message) {
            // message.obj is expected to be an INetworkEvent, otherwise the cast fails.
            INetworkEvent event = (INetworkEvent) message.obj;
            handlePacket(event);
        }
    };
}

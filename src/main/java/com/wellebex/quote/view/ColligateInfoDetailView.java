/*
 * Abstract base for detail panels that load over HTTP. It stacks its children vertically and
 * centered, starting with a LoadingView, and leaves request and onRefresh to subclasses.
 * refresh(id) sends the id as a message to an internal handler, which calls onRefresh with it on
 * the looper thread of the thread that built the view.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.winner.business.hswidget.LoadingView;

public abstract class ColligateInfoDetailView extends LinearLayout implements HttpNetworkListener{
    protected LoadingView loadingView = null;
    
    protected abstract void onRefresh(int id);
    protected abstract void request();
    
    public ColligateInfoDetailView(Context context) {
        super(context);
        initView();
    }
 
    public ColligateInfoDetailView(Context context,AttributeSet attrs){
    	super(context, attrs);
    	initView();
    }
    
    private void initView(){
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);
        loadingView = new LoadingView(this.getContext());     
        this.addView(loadingView);
    }
    
    protected final void refresh(int id){
    	Message.obtain(handler, id).sendToTarget();
    }
    
    /**
     * Field initializers run before the constructor bodies, so this handler already exists when
     * initView runs or refresh is called.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            onRefresh(msg.what);
        }
    };
    
}

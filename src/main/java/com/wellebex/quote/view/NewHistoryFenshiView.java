/*
 * Shows a FenshiView chart in a PopupWindow anchored to the bottom of the activity, and opens it
 * as soon as this view is constructed. The chart's height is the screen height minus the status
 * bar, a fixed 241 dp and the caller-supplied K-line area height. The previous-day and next-day
 * buttons step the attached KlineView. The close button releases a scroll lock through the temp
 * touch listener and then dismisses. Chart messages arriving on msgHandler update the
 * average-price label. setKlineView and setTempFsTouchListener must run before any button is
 * pressed or dismiss is called, because those paths call into both directly.
 */
package com.wellebex.quote.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.trend.FenshiView;
import com.wellebex.winner.skin_module.SkinManager;

public class NewHistoryFenshiView extends LinearLayout {
    private View hisFenshiView;
    private LinearLayout closeFenshi;
    private Button prevDay;
    private Button nextDay;
    private TextView trendDate;
    private FenshiView fenshiView;
    private TextView averagePrice;

    /**
     * Stays 0 when the view is built through the AttributeSet constructor, so the chart height
     * then leaves no room for a K-line area.
     */
    private int klineAreaHeight = 0;

    private RequestHisFenshiListener requestHisListener;
    private KlineView klineView;
    private StockDetailView.OnTempFsTouchListener tempFsTouchListener;

    private PopupWindow hisFenshiWindow;
    private Context context;

    public NewHistoryFenshiView(Context context, int klineAreaHeight) {
        super(context);
        // Assigned before init() because initView reads it while sizing the chart.
        this.klineAreaHeight = klineAreaHeight;
        this.context = context;
        init();
    }

    public NewHistoryFenshiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        initView();
    }

    public void initView() {
        // Inflated without a parent and never added to this LinearLayout; it becomes the popup's
        // content instead.
        hisFenshiView = LayoutInflater.from(context).inflate(R.layout.new_fen_shi_layout, null);
        int height = CommonUtils.getScreenHeight();
        int statusHeight = CommonUtils.getStatusBarHeight();
        fenshiView = hisFenshiView.findViewById(R.id.fenshi_view);
        // Example: on a 1920 px screen, if the status bar plus 241 dp comes to 783 px and
        // klineAreaHeight is 500, the chart gets 1920 - 783 - 500 = 637 px.
        LayoutParams fenshiLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height - CommonUtils.dpToPx(CommonUtils.pxToDp(statusHeight)+241)-klineAreaHeight);
        fenshiView.setLayoutParams(fenshiLayoutParams);

        closeFenshi = hisFenshiView.findViewById(R.id.close_fenshi);
        closeFenshi.setOnClickListener(btnClickListener);
        prevDay = hisFenshiView.findViewById(R.id.prev_day);
        prevDay.setOnClickListener(btnClickListener);
        nextDay = hisFenshiView.findViewById(R.id.next_day);
        nextDay.setOnClickListener(btnClickListener);
        trendDate = hisFenshiView.findViewById(R.id.trend_date);
        averagePrice = hisFenshiView.findViewById(R.id.quote_trend_label_average_price);
        // Chart events come back through msgHandler, which writes the average-price label.
        fenshiView.setMsgHandler(msgHandler);
        fenshiView.setHistoryPreClosePrice(true);
        fenshiView.setShowSkin(true);
        // The popup is shown from inside the constructor, and showBottomWindow casts the context
        // to Activity, so only an Activity context works here.
        showBottomWindow();
        SkinManager.getInstance().applySkinToView(hisFenshiView);
    }

    private void showBottomWindow() {
        hisFenshiWindow = new PopupWindow(hisFenshiView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hisFenshiWindow.setAnimationStyle(R.style.popwindow_anim_style);
        hisFenshiWindow.setBackgroundDrawable(new BitmapDrawable());
        // Not focusable and not outside-touchable, so touches outside the popup reach the activity
        // underneath and the popup stays up until it is dismissed from code.
        hisFenshiWindow.setFocusable(false);
        hisFenshiWindow.setHeight(LayoutParams.WRAP_CONTENT);
        hisFenshiWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        hisFenshiWindow.setOutsideTouchable(false);
        // Anchored to the activity's decor view at the bottom edge with no offset.
        hisFenshiWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        hisFenshiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                setWindowAlpa();
                dismiss();
            }
        });

        LinearLayout close_fenshi = hisFenshiView.findViewById(R.id.close_fenshi);
        close_fenshi.setOnClickListener(btnClickListener);
    }



    private OnClickListener btnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.close_fenshi) {
                // Releases the scroll lock held through the temp touch listener before closing.
                tempFsTouchListener.cancleForbiddenScroll();
                dismiss();
            } else if (resId == R.id.prev_day) {//上一个交易日
                // Only the K-line is moved here; this handler makes no chart request of its own.
                klineView.moveLeft();
            } else if (resId == R.id.next_day) {//下一个交易日
                klineView.moveRight();
            }
        }
    };

    /**
     * Sets the activity window's dim amount to 0, so whatever lies behind the window is no longer
     * darkened.
     */
    private void setWindowAlpa() {
        Activity activity = (Activity) context;
        activity.getWindow().setDimAmount(0);
    }

    /**
     * Does nothing unless the popup is showing, so repeated calls are no-ops; when it does close,
     * it also clears the KlineView's reference to this view.
     */
    public void dismiss() {
        if (hisFenshiWindow != null && hisFenshiWindow.isShowing()) {
            hisFenshiWindow.dismiss();
            klineView.setNewHistoryFenshiView(null);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this view.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 987 and 990 share one branch: the text stored under the key
                // "fenshi_average_price" in the message bundle replaces the average-price label,
                // while 9997 is only logged.
                case 987:
                case 990: {
                    Log.i("newfenshi", "FENSHI_lONG_PRESS");
                    String string = msg.getData().getString("fenshi_average_price");
                    averagePrice.setText(string);
                }
                break;
                case 9997: {
                    Log.i("newfenshi", "FENSHI_lONG_PRESS");
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Setting the listener immediately asks it to request data for the chart, so the listener
     * passed in must be non-null.
     */
    public void setRequestHisListener(RequestHisFenshiListener requestHisListener) {
        this.requestHisListener = requestHisListener;
        this.requestHisListener.requestHisFS(true, fenshiView);
    }

    public void setKlineView(KlineView klineView) {
        this.klineView = klineView;
    }

    /**
     * Exposes the date label so callers can set its text; nothing in this class writes to it.
     */
    public TextView getTrendDate() {
        return trendDate;
    }

    public void setTempFsTouchListener(StockDetailView.OnTempFsTouchListener tempFsTouchListener) {
        this.tempFsTouchListener = tempFsTouchListener;
    }
}

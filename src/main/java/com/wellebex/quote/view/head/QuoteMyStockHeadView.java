/*
 * Builds the header bar for a two-tab screen: a radio group whose first two buttons report through
 * OnRadioButtonCheckedCallBack, a left cluster shown only while the first tab's header is active,
 * and buttons for edit, skin switching, search and an eye toggle. All button clicks land in
 * onClick, which navigates, starts a skin switch, opens the soft keyboard through the hosting
 * activity, or posts a MessageEvent on the default EventBus. The skin button's icon and
 * focusability follow SkinManager, whose end() callback re-enables the button after a switch.
 * showEye and showCancel share one slot, where the eye, cancel and edit buttons take turns being
 * visible.
 */
package com.wellebex.quote.view.head;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.skin_module.SkinManager;
import com.wellebex.winner.skin_module.callback.ISkinEndListener;

import org.greenrobot.eventbus.EventBus;

public class QuoteMyStockHeadView extends HomeHeadBaseView implements View.OnClickListener, MySoftKeyBoard.SoftKeyBoardHandlerListener, ISkinEndListener {

    private LinearLayout mystockHeadLeftView;
    private ImageButton editMyStockBtn;
    private RadioGroup mTabView;
    private Button cancelBtn;
    private ImageButton skinBtn;
    private ImageButton searchBtn;
    private ImageButton eyeBtn;

    public QuoteMyStockHeadView(Context context) {
        super(context);
    }

    public QuoteMyStockHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuoteMyStockHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout directly to this LinearLayout and
        // returns this view, so headView is this view itself.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.quote_mystock_head_view, this);
        mystockHeadLeftView = (LinearLayout) headView.findViewById(R.id.mystock_head_left);
        editMyStockBtn = (ImageButton) headView.findViewById(R.id.edit_my_stock);
        skinBtn = (ImageButton) headView.findViewById(R.id.skin_button);
        // 不支持换肤时，隐藏换肤入口
        skinBtn.setVisibility(AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_skin") ? VISIBLE : GONE);
        searchBtn = (ImageButton) headView.findViewById(R.id.search_button);
        eyeBtn = (ImageButton) headView.findViewById(R.id.eye_hold_my_stock);
        // The eye starts in the "close" state; onClick flips the tag between "close" and "open",
        // and showEye(false) sets it to null.
        eyeBtn.setTag(R.id.view_tag_id, "close");
        eyeBtn.setOnClickListener(this);
        cancelBtn = (Button) headView.findViewById(R.id.cancel_my_stock);
        cancelBtn.setOnClickListener(this);

        editMyStockBtn.setOnClickListener(this);
        skinBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        mTabView = (RadioGroup) headView.findViewById(R.id.radioGroup);
        ((RadioButton) mTabView.getChildAt(0)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && radioButtonCheckedCallBack != null) {
                    radioButtonCheckedCallBack.onMyStockChecked();
                }
            }
        });
        ((RadioButton) mTabView.getChildAt(1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && radioButtonCheckedCallBack != null) {
                    radioButtonCheckedCallBack.onQuoteChecked();
                }
            }
        });

        refreshSkinBtn();
    }

    private OnRadioButtonCheckedCallBack radioButtonCheckedCallBack;

    public void setRadioButtonCheckedCallBack(OnRadioButtonCheckedCallBack radioButtonCheckedCallBack) {
        this.radioButtonCheckedCallBack = radioButtonCheckedCallBack;
    }

    /**
     * The left cluster's visibility also records which header is active; isMyStockShowing reads it
     * back and onExitSoftBoard depends on it.
     */
    public void showMyStockHead() {
        mystockHeadLeftView.setVisibility(View.VISIBLE);
    }

    public void showQuoteHead() {
        mystockHeadLeftView.setVisibility(View.GONE);
    }

    public boolean isMyStockShowing() {
        return mystockHeadLeftView.getVisibility() == VISIBLE;
    }

    /**
     * Clearing first makes the click a fresh check even if that button was already checked, so the
     * callback fires every time, e.g. performClick(0) on an already checked first tab still calls
     * onMyStockChecked.
     */
    public void performClick(int no) {
        mTabView.clearCheck();
        mTabView.getChildAt(no).performClick();
    }

    /**
     * 重置换肤按钮的换肤效果
     */
    public void refreshSkinBtn() {
        // The icon shows the skin a click would switch to: under any skin other than "night" the
        // night icon, under "night" the day icon.
        if (!SkinManager.getInstance().isCurrentSkin("night")) {
            skinBtn.setImageResource(R.drawable.skinnight);
        } else {
            skinBtn.setImageResource(R.drawable.skinday);
        }
    }

    /**
     * The icon is swapped to the target skin before the switch is requested, and
     * skinChangedCallBack, if set, is notified right after setSkinWithListener returns,
     * independent of end().
     */
    private void skinKinOnClick() {
        if (!SkinManager.getInstance().isCurrentSkin("night")) {
            skinBtn.setImageResource(R.drawable.skinday);
            skinOnclick("night");
        } else {
            skinBtn.setImageResource(R.drawable.skinnight);
            skinOnclick("day");
        }

        if (skinChangedCallBack != null) {
            skinChangedCallBack.onSkinChanged();
        }
    }

    private void skinOnclick(String string) {
        // Focus is removed while a switch runs and restored only in end(), which SkinManager calls
        // back through this listener.
        skinBtn.setFocusable(false);
        SkinManager.getInstance().setSkinWithListener(string, this);
    }

    @Override
    public void end() {
        skinBtn.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_my_stock) {
            // 管理我的自选股
            PageNavigator.forward(mContext, "1-7-1");
        } else if (v.getId() == R.id.skin_button) {
            skinKinOnClick();
        } else if (v.getId() == R.id.search_button) {
            handleSearchButton();
        }else if (v.getId() == R.id.eye_hold_my_stock) {
            // 显示持仓
            Object o = v.getTag(R.id.view_tag_id);
            MessageEvent event = new MessageEvent();
            if ("close".equals(o)) {
                // 显示
                event.setEventType("mystock_hold_eye_open");
                ((ImageButton) v).setImageResource(R.drawable.open_eyes);
                v.setTag(R.id.view_tag_id, "open");
            } else {
                // 关闭
                event.setEventType("mystock_hold_eye_close");
                ((ImageButton) v).setImageResource(R.drawable.close_eyes);
                v.setTag(R.id.view_tag_id, "close");
            }
            EventBus.getDefault().post(event);
        } else if (v.getId() == R.id.cancel_my_stock) {
            // 取消排序
            MessageEvent messageEvent = new MessageEvent();
            // Only an event is posted here; the cancel button's own visibility is changed by
            // showCancel or showEye.
            messageEvent.setEventType("mystock_sort_cancel");
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * 设置持仓眼睛是否可见
     */
    public void showEye(boolean visible) {
        // Edit is hidden along with cancel, so the eye is the only one of the three visible.
        if (visible) {
            // 显示持仓眼睛，隐藏取消按钮
            eyeBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            editMyStockBtn.setVisibility(View.GONE);
        } else {
            // 隐藏持仓眼睛
            eyeBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            editMyStockBtn.setVisibility(View.VISIBLE);
            // 清除眼睛的tag
            eyeBtn.setTag(R.id.view_tag_id, null);
        }
    }

    /**
     * 设置是否显示取消按钮。
     */
    public void showCancel(boolean visible) {
        // Calls are ignored unless the eye is GONE, so cancel and edit swap only after
        // showEye(false) has hidden the eye.
        if (eyeBtn.getVisibility() == View.GONE) {
            if (visible) {
                // 显示取消按钮，隐藏管理按钮
                cancelBtn.setVisibility(View.VISIBLE);
                editMyStockBtn.setVisibility(View.GONE);
            } else {
                editMyStockBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * mContext must be an AbstractBaseActivity or the cast throws ClassCastException; keyboard
     * show and exit come back through this object's listener methods.
     */
    public void handleSearchButton() {
        ((AbstractBaseActivity) mContext).handleSoftKeyBoard(searchBtn, this);
    }

    @Override
    public void onShowSoftKeyboard() {
    }

    @Override
    public void onExitSoftBoard() {
        // Leaving the keyboard re-sends onMyStockChecked only while the left cluster is visible;
        // with the second tab's header shown nothing is sent.
        if (isMyStockShowing() && radioButtonCheckedCallBack != null) {
            radioButtonCheckedCallBack.onMyStockChecked();
        }
    }

    @Override
    public boolean isExecute() {
        return true;
    }

    public interface OnRadioButtonCheckedCallBack {
        public void onMyStockChecked();

        public void onQuoteChecked();
    }

    @Override
    public void refreshMyStock() {
    }
}

/*
 * Header view with a radio tab group and a few action buttons. initView inflates the layout and
 * turns the Integer tag of the checked radio button into an index for the registered listener.
 * performClick selects a tab by child position. onClick opens page "1-7-1" for edit, flips the eye
 * button between open and close and posts the matching EventBus event, or posts a sort-cancel
 * event.
 */
package com.wellebex.quote.view.HT;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.base.HomeHeadBaseView;

import org.greenrobot.eventbus.EventBus;

public class HTHeadView extends HomeHeadBaseView implements View.OnClickListener {
    private RadioGroup mTabView;
    private OnRadioButtonCheckedListener radioButtonCheckedListener;

    public HTHeadView(Context context) {
        super(context);
    }

    public HTHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HTHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater from = LayoutInflater.from(mContext);
        View convertView = from.inflate(R.layout.ht_head_view, this);
        mTabView = (RadioGroup) convertView.findViewById(R.id.radioGroup);
        mTabView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no listener set, tab changes are ignored.
                if (radioButtonCheckedListener != null) {
                    // After clearCheck the checked id is -1, findViewById returns null, and the
                    // listener is not called for the cleared state.
                    int id = group.getCheckedRadioButtonId();
                    final RadioButton mRadioButton = (RadioButton) findViewById(id);
                    if (mRadioButton != null) {
                        int index = 0;
                        try {
                            // A missing tag fails on unboxing and a non-Integer tag fails on the
                            // cast; both are caught and index stays 0, which selects the first
                            // tab.
                            index = (Integer) mRadioButton.getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        radioButtonCheckedListener.onChecked(index);
                    }

                }
            }
        });
    }

    public RadioGroup getTabView() {
        return mTabView;
    }

    public void setHeadRadioButtonCheckedListener(
            OnRadioButtonCheckedListener checkedListener) {
        radioButtonCheckedListener = checkedListener;
    }

    public void performClick(int index) {
        // Clearing first means clicking the tab that is already checked still checks it again, so
        // the listener fires on every call. index is a child position in the group.
        mTabView.clearCheck();
        View view = mTabView.getChildAt(index);
        view.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_my_stock) {
            PageNavigator.forward(mContext, "1-7-1");
        } else if (v.getId() == R.id.eye_hold_my_stock) {
            Object tag = v.getTag(R.id.view_tag_id);
            MessageEvent messageEvent = new MessageEvent();
            // A tag of "close" means the eyes are currently shown closed, so a click opens them.
            // Any other tag, including no tag on the first click, is treated as open and closes
            // them.
            if ("close".equals(tag)) {
                messageEvent.setEventType("mystock_hold_eye_open");
                ((ImageButton) v).setImageResource(R.drawable.open_eyes);
                ((ImageButton) v).setTag(R.id.view_tag_id, "open");
            } else {
                messageEvent.setEventType("mystock_hold_eye_close");
                ((ImageButton) v).setImageResource(R.drawable.close_eyes);
                ((ImageButton) v).setTag(R.id.view_tag_id, "close");
            }
            EventBus.getDefault().post(messageEvent);
        } else if (v.getId() == R.id.cancel_my_stock) {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setEventType("mystock_sort_cancel");
            EventBus.getDefault().post(messageEvent);
        }
    }

    public interface OnRadioButtonCheckedListener {
        public void onChecked(int index);
    }
}

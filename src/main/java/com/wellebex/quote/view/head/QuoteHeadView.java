/*
 * Base header for quote screens with a back button, a title and a search button. initView inflates
 * the layout into this view and routes both buttons to onClick. setTitle and setBackVisiable only
 * work after initView has assigned the fields. Subclasses that swap the layout must supply their
 * own fields and overrides.
 */
package com.wellebex.quote.view.head;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;

public class QuoteHeadView extends HomeHeadBaseView implements View.OnClickListener{
    private ImageButton leftBack;
    private TextView titleText;
    private ImageButton search;

    public QuoteHeadView(Context context) {
        super(context);
    }

    public QuoteHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuoteHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Inflated with this as root, so the buttons become children of the header itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.quote_head_view, this);
        leftBack = (ImageButton) view.findViewById(R.id.left_back_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        search = (ImageButton) view.findViewById(R.id.search_button);
        leftBack.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackVisiable(int visibility) {
        leftBack.setVisibility(visibility);
    }

    /**
     * Back goes to HomeViewManager. Search casts mContext to AbstractBaseActivity before calling
     * handleSoftKeyBoard, so the header must be created with such an activity as its context.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_back_button) {
            HomeViewManager.getInstance().goBack();
        } else if (v.getId() == R.id.search_button) {
            ((AbstractBaseActivity) mContext).handleSoftKeyBoard(search);
        }
    }
}

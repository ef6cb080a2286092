/*
 * Image view that displays the first CenterControlData entry it is given and forwards taps to
 * MyStockProductInfoPresenter, which it creates and hands itself to. update draws that entry's
 * image, with a default drawable as fallback, and stores the entry as a tag for the click listener
 * to read back. It hides the whole view when the list is null or empty.
 */
package com.wellebex.mystock.center;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.hs_my_stock.R;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.inter.ControlViewInterface;

import java.util.List;

public class MyStockProductInfoView extends AppCompatImageView implements ControlViewInterface {

    private MyStockProductInfoPresenter mPresenter;

    private OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CenterControlData item = (CenterControlData) v.getTag(R.id.home_event_data);
            forward(item);
        }
    };

    public MyStockProductInfoView(Context context) {
        super(context);
    }

    public MyStockProductInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Must run before request or any tap, since both use mPresenter, which stays null until here;
     * the first update shows whatever getActivities returns.
     */
    public void initControl() {
        mPresenter = new MyStockProductInfoPresenter(this);
        update(mPresenter.getActivities());
    }

    @Override
    public View createControlDataView(CenterControlData controlData) {

        setScaleType(ScaleType.FIT_XY);

        CenterControlUtil.loadImage(controlData.getImg(), this, getContext(), R.drawable.product_info_mystock_dafault);

        setTag(R.id.home_event_data, controlData);
        setOnClickListener(itemListener);
        // Returns this same view, so each call replaces the previous image and tag.
        return this;
    }

    @Override
    public Context getControlContext() {
        return getContext();
    }

    @Override
    public void update(List<CenterControlData> datas) {
        if (datas != null && datas.size() > 0) {
            createControlDataView(datas.get(0));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void request() {
        mPresenter.requestActivities();
    }


    @Override
    public void forward(CenterControlData controlData) {
        mPresenter.openActivity(controlData);
    }
}

/*
 * Shows the tags that StockTagBuilder builds from a Stock as a four-column grid in a RecyclerView.
 * Every item is bound through SpecialMarkerViewHolder, which the adapter delegate returns for any
 * view type. setStcok is the only path that puts data into the grid.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.dialog.StockTagBuilder;
import com.wellebex.quote.model.LabelInfo;
import com.wellebex.widget.radapter.RAdapter;
import com.wellebex.widget.radapter.RAdapterDelegate;
import com.wellebex.widget.radapter.RViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SpecialMarkerView extends LinearLayout {
    private RecyclerView specialList;
    private Context mContext;
    private Stock mStcok;
    private StockTagBuilder specialMarkerPresenter;

    private List<LabelInfo> specialMarkerModels = new ArrayList<>();

    private RAdapter rAdapter;

    public SpecialMarkerView(Context context) {
        super(context);
        initView(context);
    }

    public SpecialMarkerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialMarkerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        // Sets its own full-width, wrap-height params; a parent that adds this view with different
        // params replaces them.
        setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(ColorUtils2.getColor(R.color.white_list_bg));

        LayoutInflater.from(context).inflate(R.layout.special_marker_view, this);
        specialList = findViewById(R.id.special_mark_list);
        specialMarkerPresenter = new StockTagBuilder();
        // The adapter starts on an empty list, so the grid shows nothing until setStcok is called.
        // rAdapterDelegate is a field initializer, so it is already set by the time the
        // constructor reaches this line.
        rAdapter = new RAdapter(context, specialMarkerModels, rAdapterDelegate);
        // Four items per row.
        specialList.setLayoutManager(new GridLayoutManager(context, 4));
        specialList.setAdapter(rAdapter);
    }

    /**
     * 具体参见RViewholder
     */
    RAdapterDelegate rAdapterDelegate = new RAdapterDelegate() {
        @Override
        public Class<? extends RViewHolder> getViewHolderClass(int viewType) {
            // Every view type gets the same holder class.
            return SpecialMarkerViewHolder.class;
        }
    };


    public void setStcok(Stock stcok) {
        this.mStcok = stcok;
        // Replaces the field with the builder's result and hands that list to the adapter.
        specialMarkerModels = specialMarkerPresenter.buildTags(mStcok);
        rAdapter.setData(specialMarkerModels);
    }
}

/*
 * Shows the detail of one entrust query result. The launching intent carries the serialized
 * response as bytes, a row index, an id and a hide flag. initData reads these, and then an
 * EntrustDetailView built from them is stretched over the container from the layout. The screen
 * title comes from the "title_name" extra.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.entrust;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class EntrustDetailActivity extends AbstractTradeActivity {

    private LinearLayout containerView;
    public CodeQueryResponse tradeQuery;
    private String activityId;
    int position;
    boolean isHide;

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.sx_activity_entrust_detail_layout, getMainLayout());
        containerView = (LinearLayout) findViewById(R.id.entrust_detail_view_ll);
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // initData must run before the view is built, because the constructor reads tradeQuery,
        // position, activityId and isHide. containerView must already have been set by
        // onSetContentView.
        initData();
        EntrustDetailView detailView = new EntrustDetailView(this, activityId, tradeQuery, position, isHide);
        detailView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerView.addView(detailView);
    }


    void initData() {
        Intent intent = getIntent();
        byte[] data = intent.getByteArrayExtra("byte_data");
        tradeQuery = new CodeQueryResponse(data);
        // A missing "index" extra defaults to row 0, and a missing "hideBottomLayout" extra means
        // the bottom bar stays visible.
        position = intent.getIntExtra("index", 0);
        activityId = intent.getStringExtra("activity_id");
        isHide = intent.getBooleanExtra("hideBottomLayout", false);
    }

    @Override
    public CharSequence getCustomeTitle() {
        Intent intent = getIntent();
        String titleName = intent.getStringExtra("title_name");
        // An absent or empty extra gives an empty title rather than null.
        return CommonUtils.isEmptyText(titleName) ? "" : titleName;
    }

}

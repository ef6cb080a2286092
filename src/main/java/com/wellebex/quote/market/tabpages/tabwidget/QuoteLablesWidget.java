/*
 * Builds a horizontal strip of eight ranking labels, each with a title and icon. Clicking a label
 * opens a sorted market list using that label's request type and sort flag. The constructor fills
 * lableList first and then creates one view per item. Each view's tag is its list position, which
 * onClick uses to look the item up again.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;

import java.util.ArrayList;

public class QuoteLablesWidget extends WidgetInterface implements View.OnClickListener {

    private ArrayList<LabelItem> lableList;

    public QuoteLablesWidget(Context context) {
        super(context);
        LinearLayout lablesLayout = (LinearLayout) findViewById(R.id.lables_layout);

        // The last argument is passed on as the ascending flag. Labels that share a request type,
        // such as 10057 or 10078, differ only in this flag, which gives opposite sort orders.
        lableList = new ArrayList<QuoteLablesWidget.LabelItem>();
        lableList.add(new LabelItem("涨幅榜", R.drawable.label_up_persent, 10057, (byte) 1));
        lableList.add(new LabelItem("跌幅榜", R.drawable.label_down_persent, 10057, (byte) 0));
        lableList.add(new LabelItem("振幅榜", R.drawable.label_zhenfu, 10070, (byte) 1));
        lableList.add(new LabelItem("换手率榜", R.drawable.label_change_hand, 10122, (byte) 1));
        lableList.add(new LabelItem("量比榜", R.drawable.label_volume_ratio, 10060, (byte) 1));
        lableList.add(new LabelItem("成交额榜", R.drawable.label_bargin_value, 10067, (byte) 1));
        lableList.add(new LabelItem("快速涨幅榜", R.drawable.label_speed_up_persent, 10078, (byte) 1));
        lableList.add(new LabelItem("快速跌幅榜", R.drawable.label_speed_down_persent, 10078, (byte) 0));

        for (int i = 0; i < lableList.size(); i++) {
            View lableView = createLableView(lableList.get(i), i);
            lablesLayout.addView(lableView);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.quote_lables_layout;
    }

    private View createLableView(LabelItem labelItem, int index) {
        TextView lableView = (TextView) LayoutInflater.from(mContext).inflate(
                R.layout.quote_lables_item, null);
        // Keeps any tag set by the inflated layout under skin_tag_id, because the plain tag is
        // replaced by the index on the next line.
        lableView.setTag(R.id.skin_tag_id,lableView.getTag());
        lableView.setTag(index);
        lableView.setOnClickListener(this);
        lableView.setText(labelItem.title);
        lableView.setCompoundDrawablesWithIntrinsicBounds(labelItem.iconResId, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The first label gets a 15dp left and 10dp right margin, the last only a 15dp right
        // margin, and the others 10dp on the right. With a single label, the first branch wins.
        if (index == 0) {
            layoutParams.setMargins(CommonUtils.dpToPx(15), 0, CommonUtils.dpToPx(10), 0);
        } else if (index == lableList.size() - 1) {
            layoutParams.setMargins(0, 0, CommonUtils.dpToPx(15), 0);
        } else {
            layoutParams.setMargins(0, 0, CommonUtils.dpToPx(10), 0);
        }
        lableView.setLayoutParams(layoutParams);
        return lableView;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        LabelItem labelItem = lableList.get(index);
        // 4865 is passed unchanged as the first argument, along with the title, request type and
        // flag of the clicked label.
        MarketListNavigator.openSortedList(4865, labelItem.title,labelItem.requestType, labelItem.ascending);
    }

    private class LabelItem {
        String title;
        int requestType, iconResId;
        byte ascending;

        /**
         * Arguments come as title, icon, request type and flag, which is a different order from
         * the field declarations.
         */
        LabelItem(String title, int iconResId, int requestType, byte ascending) {
            super();
            this.title = title;
            this.iconResId = iconResId;
            this.requestType = requestType;
            this.ascending = ascending;
        }
    }

}

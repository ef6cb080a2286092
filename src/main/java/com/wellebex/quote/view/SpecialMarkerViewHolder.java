/*
 * Binds one LabelInfo into an icon, a title and a subtitle inside a grid item.
 */
package com.wellebex.quote.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.LabelInfo;
import com.wellebex.widget.radapter.RLayout;
import com.wellebex.widget.radapter.RViewHolder;

@RLayout(layoutName = "speial_item_view")
public class SpecialMarkerViewHolder extends RViewHolder<LabelInfo> {

    private ImageView specialIcon;
    private TextView specilaName;
    private TextView subName;

    public SpecialMarkerViewHolder(View itemView) {
        super(itemView);
        specialIcon = itemView.findViewById(R.id.special_icon);
        specilaName = itemView.findViewById(R.id.special_name);
        subName = itemView.findViewById(R.id.special_sub_name);
    }

    @Override
    public void refresh() {
        // The count value from LabelInfo is used as the image resource id.
        specialIcon.setImageResource(data.getCount());
        specilaName.setText(data.getTitle());
        subName.setText(data.getSubtitle());
    }
}

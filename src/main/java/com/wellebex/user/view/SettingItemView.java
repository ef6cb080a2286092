/*
 * A settings row that inflates a fixed layout holding a left title and a right description. When
 * built from XML, the custom attributes left_title and right_desc fill those texts, and the
 * description is made visible only if right_desc is present. setTvRightDescText replaces the
 * description text later.
 */
package com.wellebex.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.hs_person.R;

public class SettingItemView extends RelativeLayout {
    //这里值一定要写成这样这是固定写法
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private TextView tvRightDesc;
    private TextView tvLeftTitle;
    public SettingItemView(Context context) {
        super(context);
        initView();

    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        //根据属性的名字来获取属性的值
        String leftTitle = attrs.getAttributeValue(NAMESPACE, "left_title");
        this.tvLeftTitle.setText(leftTitle);

        String rightDesc = attrs.getAttributeValue(NAMESPACE, "right_desc");
        // Without right_desc, the description keeps whatever visibility the inflated layout gives
        // it.
        if (rightDesc != null) {
            this.tvRightDesc.setVisibility(View.VISIBLE);
            this.tvRightDesc.setText(rightDesc);
        }
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with a null parent and then adds the result, so the row content becomes a child of
     * this RelativeLayout. Each constructor calls this before the two text fields are used.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.setting_item_view, null);
        tvLeftTitle = (TextView) view.findViewById(R.id.TV_left_Title);
        tvRightDesc = (TextView) view.findViewById(R.id.TV_right_desc);
        ImageView ivMore = (ImageView) view.findViewById(R.id.IV_right_more);
        addView(view);

    }

    /**
     * Only sets the text and does not touch visibility, so it shows only if the row was built with
     * right_desc or the layout makes it visible.
     */
    public void setTvRightDescText(String text) {
        this.tvRightDesc.setText(text);
    }
}

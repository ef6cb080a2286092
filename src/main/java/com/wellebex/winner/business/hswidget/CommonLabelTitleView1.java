/*
 * Compound title row that inflates common_label_title_view1 into itself and exposes its title
 * TextView and load-more ImageView, so callers can set the text and click handling. Every
 * constructor runs initView after super, so both getters are ready once construction returns.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.business.R;

public class CommonLabelTitleView1 extends LinearLayout{

	private TextView titleTv;
	private ImageView loadMoreIv;

	public CommonLabelTitleView1(Context context) {
		super(context);
		initView(context);
	}

	public CommonLabelTitleView1(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonLabelTitleView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the layout's views as children, so findViewById
		// finds them. The layout needs title_name and load_more, or the getters return null.
		inflate(context, R.layout.common_label_title_view1,this);
		titleTv = (TextView) findViewById(R.id.title_name);
		loadMoreIv = (ImageView) findViewById(R.id.load_more);
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public ImageView getLoadMoreIv() {
		return loadMoreIv;
	}
}

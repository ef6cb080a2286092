/*
 * Blocking notice shown when a product's risk level does not suit the client. initData reads
 * STAdequacyData from the intent and renders, as HTML, a fixed regulatory warning that contains
 * the client's risk level. Both buttons close the window. The refresh button first opens a
 * follow-up page, which one depends on the broker variant.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 适当性不匹配提示组件
 */
public class STAdequacyForbidPopwindow extends AbstractStaProcessPopwindow {

	/**
	 * Assigned in initView, which runs during the superclass constructor. It has no initializer,
	 * so that value is not overwritten afterwards.
	 */
	private View.OnClickListener clickListener;

    public STAdequacyForbidPopwindow(AbstractTradeActivity activity, Intent intent) {
        super(activity, intent);
    }

	@Override
	protected int getLayoutId() {
        return R.layout.adequacy_forbid_activity;
	}

	@Override
	protected void initView() {
		super.initView();

        // One listener serves both buttons. product_btn only closes; any other id, here
        // refresh_btn, opens a page and then closes.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.product_btn) {
                    dismiss();
                } else {
					// Variant 12 opens the configured hxzq_wangting_url as a dialog with a fixed
					// title. Other builds open a fixed route. Either way the window is dismissed
					// afterwards.
					if(CommonUtils.isBrokerVariant12()){
						Intent intent = new Intent();
						intent.putExtra("key_url",
								AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
						intent.putExtra("activity_title_key", "示例营业厅");

						TradeActivityRouter.openAsDialog(mActivity,"1-826",intent);
					}else {
						TradeActivityRouter.open(mActivity, "1-21-4-27-1");
					}
                    dismiss();
				}
			}
		};
		findViewById(R.id.product_btn).setOnClickListener(clickListener);
        findViewById(R.id.refresh_btn).setOnClickListener(clickListener);
	}

    @Override
    protected void initData() {
        // The intent must carry an STAdequacyData under "stadequacy_data", since getUserLevel is
        // called on it directly. The level is wrapped in a coloured font tag and substituted for
        // %s before Html.fromHtml renders the text.
        STAdequacyData adequacyData = (STAdequacyData) getIntent().getSerializableExtra("stadequacy_data");
        ((TextView)findViewById(R.id.content_tv)).setText(Html.fromHtml(String.format("尊敬的投资者：<br/>" +
          		"您的风险承受能力等级为%s，根据《证券期货投资者适当性管理办法》的规定，您不适合购买本产品。" +
          		"建议您关注与您风险承受能力相匹配的产品。", "<font color='#F24957'>" + adequacyData.getUserLevel() + "</font>")));
    }

	@Override
	public CharSequence getCustomeTitle() {
		return "不适当警示";
	}

}

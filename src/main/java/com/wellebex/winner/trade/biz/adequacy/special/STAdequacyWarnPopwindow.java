/*
 * Shows the unsuitability warning confirmation built from an STAdequacyData passed in the Intent.
 * initData fills the user, account and product rows and reads the product type. Agreeing sends a
 * remark through requestStaMark, reports success to the helper listener and closes the popup;
 * cancelling only closes it. The remark names the confirmation form, the mismatched dimensions,
 * and the user's and product's levels, terms and kinds.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import android.content.Intent;
import android.view.View;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 不匹配情况，用户风险确认书处理
 * 
 */
public class STAdequacyWarnPopwindow extends AbstractStaProcessPopwindow {

	private STAdequacyData data;

	/**
	 * Set in initData and read by requestStaMark. It stays 0 until initData runs.
	 */
	private int type = 0;

	private View.OnClickListener clickListener;

	public STAdequacyWarnPopwindow(AbstractTradeActivity activity,
			Intent intent) {
		super(activity, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.adequacy_warn_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any click other than cancel, here the agree button, counts as confirmation.
				if (v.getId() == R.id.cancel_btn) {
					dismiss();
				} else {
					requestStaMark();
					// Success is reported right after the request is sent, without waiting for its
					// reply.
					if (helperListener != null) {
						helperListener.onSucceed();
					}
					dismiss();
				}
			}
		};
		findViewById(R.id.cancel_btn).setOnClickListener(clickListener);
		findViewById(R.id.agree_btn).setOnClickListener(clickListener);
	}

	@Override
	protected void initData() {
		data = (STAdequacyData) getIntent().getSerializableExtra("stadequacy_data");
		setTextViewData(R.id.user_name_tv, data.getUserName());
		setTextViewData(R.id.account_tv, data.getAccount());
		setTextViewData(R.id.product_name_tv, data.getProductName());
		// A missing extra falls back to TYPE_FUND.
		type = getIntent().getIntExtra("sta_product_type",
				STAHelperData.TYPE_FUND);
		// The tiantian type has no product code, so its row is hidden.
		if (type == STAHelperData.TYPE_TIANTIAN) {
			findViewById(R.id.product_code_layout).setVisibility(View.GONE);
		} else {
			setTextViewData(R.id.product_code_tv, data.getCode());
		}
	}

	@Override
	protected void requestStaMark() {
		StringBuffer remark = new StringBuffer();
		// A blank code picks the form number by product type, 302 to 305, and a type outside those
		// four adds no prefix. Any non-blank code gives 301.
		if (CommonUtils.isBlank(data.getCode())) {
			if (type == STAHelperData.TYPE_TIANTIAN) {
				remark.append("[302]产品或服务不适当警示确认书");
			} else if (type == STAHelperData.TYPE_XIANJINBAO) {
				remark.append("[303]产品或服务不适当警示确认书");
			} else if (type == STAHelperData.TYPE_XINJINBAO) {
				remark.append("[304]产品或服务不适当警示确认书");
			} else if (type == STAHelperData.TYPE_XIANJINBAO_FUNDCOMPANY_SIGN) {
				remark.append("[305]产品或服务不适当警示确认书");
			} 
		} else {
			remark.append("[301]产品或服务不适当警示确认书");
		}
		
		remark.append("，不匹配（");
		// 匹配结果
		if (!AdequacyUtils.isMatched(data.getLevelResult())) {
			remark.append("风险等级、");
		}
		if (!AdequacyUtils.isMatched(data.getTimeLimitResult())) {
			remark.append("投资期限、");
		}
		if (!AdequacyUtils.isMatched(data.getKindResult())) {
			remark.append("投资品种、");
		}
		// Drops the last character, the trailing "、", so the example ends "投资品种）" after the next
		// append.
		remark.delete(remark.length() - 1, remark.length());
		remark.append("）");

		// 其他信息
		remark.append(":");
		remark.append("客户等级:");
		remark.append(data.getUserLevel());
		remark.append("，");
		remark.append("产品等级:");
		remark.append(data.getProductLevel());
		remark.append("，");
		remark.append("产品期限:");
		remark.append(data.getProductTimeLimit());
		remark.append("，");
		remark.append("客户投资期限:");
		remark.append(data.getUserTimeLimit());
		remark.append("，");
		remark.append("客户投资品种:");
		remark.append(data.getUserKind());
		remark.append("，");
		remark.append("产品类型:");
		remark.append(data.getProductKind());

		// 风险匹配提醒
		if (CommonUtils.isBlank(data.getCode())) {
			TradeRequests.sendRiskRemind(remark.toString(), mHandler);
		} else {
			TradeRequests.sendRiskRemindExchange(remark.toString(), getIntent()
					.getStringExtra("fund_company"), data.getCode(), mHandler);
		}
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "不适当警示";
	}

}

/*
 * Extends the third-market buy form with its own layout and two required contact fields, a name
 * and a contact number. getView serves them under their own Labels, reset clears them after the
 * parent's reset, and check requires both to be non-empty before running the parent's checks.
 */
package com.wellebex.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.inter.StockEligPrincipleInterface;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 第三方证券买入防呆重写视图
 */
public class OtcSecuBuyEntrustView extends ThridMarketBuyEntrustView implements
		StockEligPrincipleInterface {
	
	private EditText relationName;
	private EditText relationTel;
	
	public OtcSecuBuyEntrustView(Context context) {
		super(context);
		
	}

	public OtcSecuBuyEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected int inflateLayout() {
		return R.layout.otc_secu_intent_buy_entrust_view;
	}

	@Override
	protected void init() {
		// The parent's init runs first, so its views exist before the two contact fields are
		// looked up.
		super.init();
		relationName = (EditText) findViewById(R.id.relation_name);
		relationTel = (EditText) findViewById(R.id.relation_tel);
	}
	
	@Override
	public TextView getView(Label label) {
		if (label == Label.relationName) {
			return relationName;
		} else if (label == Label.relationTel) {
			return relationTel;
		}
		return super.getView(label);
	}
	
	@Override
	public void reset() {
		super.reset();
		relationName.setText("");
		relationTel.setText("");
	}
	
	@Override
	public boolean check() {
		boolean flag = false;
		if (CommonUtils.isEmptyText(relationName.getText().toString())) {
			DialogUtils.showMessage(getContext(), "联系人不能为空");
		} else if (CommonUtils.isEmptyText(relationTel.getText().toString())) {
			DialogUtils.showMessage(getContext(), "联系方式不能为空");
		} else {
			flag = super.check();
		}
		return flag;
	}

}

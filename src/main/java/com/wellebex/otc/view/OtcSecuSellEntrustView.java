/*
 * Sell-side counterpart of the contact-field form. It puts its own layout on top of the
 * third-market sale view and adds a contact-name field and a contact-details field. getView serves
 * these by Label, reset blanks them after the parent's reset, and check demands both before the
 * parent's own checks run.
 */
package com.wellebex.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 第三方证券卖出防呆重写视图
 */
public class OtcSecuSellEntrustView extends ThridMarketSaleEntrustView {
	
	private EditText relationName;
	private EditText relationTel;
	
	public OtcSecuSellEntrustView(Context context) {
		super(context);
	}

	public OtcSecuSellEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int inflateLayout() {
		return R.layout.otc_secu_intent_sell_entrust_view;
	}

	@Override
	protected void init() {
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
		// The parent's reset runs first, then the two contact fields are blanked.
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

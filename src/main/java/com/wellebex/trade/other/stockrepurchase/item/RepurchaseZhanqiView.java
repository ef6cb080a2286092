/*
 * Shows the extension entrust form: four text views plus an end date field that is filled only
 * through a date picker. getView maps each of five labels to one of these views and passes every
 * other label to the superclass. Shared entrust code can therefore read and fill this form by
 * label.
 */
package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

/**
 * 交易委托主界面 展期委托View
 * 
 */
public class RepurchaseZhanqiView extends TradeEntrustMainView {
	private TextView xieyibianhaoTextView;
	private TextView yuanriqiTextView;
	private EditText enddateEditText;
	private TextView lilvTextView;
	private TextView buchangTextView;
	private Context context;

	public RepurchaseZhanqiView(Context context) {
		super(context);
		this.context = context;
	}

	public RepurchaseZhanqiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int inflateLayout() {
		return R.layout.repurchase_zhanqi_entrust_view;
	}

	@Override
	protected void init() {
		super.init();
		xieyibianhaoTextView = (TextView) findViewById(R.id.xieyibianhao_tv);
		yuanriqiTextView = (TextView) findViewById(R.id.yuanlai_date_tv);
		enddateEditText = (EditText) findViewById(R.id.end_date_et);
		lilvTextView = (TextView) findViewById(R.id.rate_tv);
		buchangTextView = (TextView) findViewById(R.id.zhanqibuchang_tv);
		// The field can be neither typed into nor focused; tapping it opens the date picker, the
		// only way shown here to change it.
		enddateEditText.setInputType(InputType.TYPE_NULL);
		enddateEditText.setFocusable(false);
		// context is read when the field is clicked, after the constructor has stored it.
		enddateEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View p1) {
				DialogUtils.showDatePickerDialog(context, enddateEditText);
			}
		});
	}

	@Override
	public TextView getView(Label label) {
		// For example, Label.end_date returns enddateEditText and Label.code returns
		// xieyibianhaoTextView. Any label other than code, start_date, end_date, rate or balance
		// goes to super.getView.
		return label == Label.code ? xieyibianhaoTextView
				: label == Label.start_date ? yuanriqiTextView : label == Label.end_date ? enddateEditText :
					label == Label.rate ? lilvTextView : label == Label.balance ? buchangTextView
								: super.getView(label);
	}
}

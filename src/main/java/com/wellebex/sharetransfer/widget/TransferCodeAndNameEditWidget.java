/*
 * A composite row that inflates a fixed layout holding a code label, an auto-complete code/name
 * input, a clear icon, and a trade-type and layer text pair. The views are looked up once in
 * initView, which every constructor calls, and the same view references are handed out through the
 * getters. One shared TextWatcher keeps the trade-type and layer views visible only while they
 * hold text. The two setters that swap in a new trade-type or layer view attach that watcher
 * again, so the show/hide rule also covers the replacement view.
 */
package com.wellebex.sharetransfer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.trade.views.TradeAutoCompleteTextView;

public class TransferCodeAndNameEditWidget extends LinearLayout{
	//代码标签
	private TextView mCodeLabel;
	//代码名称
	private TradeAutoCompleteTextView mCodeAndName;
	//交易类型
	private TextView mTransType;
	//分层名称
	private TextView mLayer;
	//清除代码按钮
	private ImageView mClear;
	//交易类型和分层名称的父布局
	private LinearLayout mLinear;
	private Context mContext;
	
	public TransferCodeAndNameEditWidget(Context context) {
		super(context);
		this.mContext=context;
		initView();
	}
	
	public TransferCodeAndNameEditWidget(Context context,AttributeSet attrs){
		super(context, attrs);
		this.mContext=context;
		initView();
	}
	
	public TransferCodeAndNameEditWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		initView();
	}
	
	public TextView getmCodeLabel() {
		return mCodeLabel;
	}

	public LinearLayout getmLinear() {
		return mLinear;
	}

	/**
	 * Field initializers run after super() and before the constructor body, so watcher is already
	 * assigned when this method attaches it.
	 */
	private void initView(){
		inflate(getContext(), R.layout.transfer_code_name_type_layer_layout, this);
		mCodeLabel=(TextView) findViewById(R.id.pricename_tv);
		mCodeAndName=(TradeAutoCompleteTextView) findViewById(R.id.code_et);
		mTransType=(TextView) findViewById(R.id.trans_type_name);
		mLayer=(TextView) findViewById(R.id.trans_layer_name);
		mClear=(ImageView) findViewById(R.id.clear_code_img);
		mLinear=(LinearLayout) findViewById(R.id.linear_type_and_layer);
		
		// Each text change on either view runs the same check, so both views are re-evaluated
		// together.
		mLayer.addTextChangedListener(watcher);
		mTransType.addTextChangedListener(watcher);
	}
	
	//监听文本改变事件
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Both views are checked whichever one changed. Empty text, including text cleared by
		// setText(""), hides the view with GONE so it takes no space. Any non-empty text shows it
		// again.
		@Override
		public void afterTextChanged(Editable s) {
			//当分层名称有值时显示
			if (!TextUtils.isEmpty(mLayer.getText().toString())) {
				mLayer.setVisibility(View.VISIBLE);
			}else{
				mLayer.setVisibility(View.GONE);
			}
			//当交易类型有值时显示
			if (!TextUtils.isEmpty(mTransType.getText().toString())) {
				mTransType.setVisibility(View.VISIBLE);
			}else{
				mTransType.setVisibility(View.GONE);
			}
			
		}
	};
	
	public TradeAutoCompleteTextView getmCodeAndName() {
		return mCodeAndName;
	}
	/**
	 * Unlike the two setters below, this only stores the reference and attaches no listener.
	 */
	public void setmCodeAndName(TradeAutoCompleteTextView mCodeAndName) {
		this.mCodeAndName = mCodeAndName;
	}
	public TextView getmTransType() {
		return mTransType;
	}
	/**
	 * A null argument is stored but gets no listener, and the watcher's next run will then fail on
	 * the null field.
	 */
	public void setmTransType(TextView mTransType) {
		this.mTransType = mTransType;
		if (mTransType != null) {
			mTransType.addTextChangedListener(watcher);
		}
	}
	public TextView getmLayer() {
		return mLayer;
	}
	public void setmLayer(TextView mLayer) {
		this.mLayer = mLayer;
		if (mLayer != null) {
			mLayer.addTextChangedListener(watcher);
		}
	}
	public ImageView getmClear() {
		return mClear;
	}
}

/*
 * Amount input with plus and minus buttons that step the typed amount by one lot, 500 unless
 * setHand changes it. Each click re-reads the text field, treating empty or non-numeric text as 0,
 * then adds or subtracts one lot and writes the result back. Between clicks the text field, not
 * currentAmount, holds the value.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;

/**
 * 申购数量
 */

public class PurchaseAmountNumber extends LinearLayout {
	private Context context;
	private EditText amountEt;
	private int currentAmount = 0;
	private MySoftKeyBoard mSoftKeyBoardForEditText;
	private TextView btnJianHand;
	private TextView btnJiaHand;
	/**
	 * Lot size used by both buttons.
	 */
	private int hand = 500;

	public PurchaseAmountNumber(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}

	public PurchaseAmountNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.purchase_amount_number_widget, this);
		((ImageView)findViewById(R.id.btn_jia)).setOnClickListener(clickListener);
		((ImageView)findViewById(R.id.btn_jian)).setOnClickListener(clickListener);
		amountEt = (EditText) findViewById(R.id.amount_et);
		btnJianHand = (TextView) findViewById(R.id.btn_jian_hand);
		btnJiaHand = (TextView) findViewById(R.id.btn_jia_hand);
	}

	public EditText getAmountEt() {
		return amountEt;
	}

	public void setAmountHint(String hint) {
		amountEt.setHint(hint);
	}

	public void setAmount(int amount) {
		currentAmount = amount;
		amountEt.setText(currentAmount + "");
	}

	private void addAmount() {
		currentAmount += hand;
		amountEt.setText(String.valueOf(currentAmount));
	}

	private void mulAmount() {
		// Below one lot the field shows 0. With hand 500, "300" becomes "0" and "1200" becomes
		// "700". currentAmount is not reset here, but the next click parses the text again.
		if (currentAmount < hand) {
			amountEt.setText("0");
		} else if (currentAmount > 0) {
			currentAmount -= hand;
			amountEt.setText(String.valueOf(currentAmount));
		} else {
			amountEt.setText("0");
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.btn_jia) {
				try {
					// Integer.valueOf throws NumberFormatException on empty or non-numeric text,
					// which resets the amount to 0 before adding.
					currentAmount = Integer.valueOf(getAmount());
				} catch (NumberFormatException e) {
					currentAmount = 0;
				}
				addAmount();
			} else if (id == R.id.btn_jian) {
				try {
					currentAmount = Integer.valueOf(getAmount());
				} catch (NumberFormatException e) {
					currentAmount = 0;
				}
				mulAmount();
			}
		}
	};

	public void setTextSize(float size) {
		amountEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setText(String text) {
		amountEt.setText(text);
	}

	public String getAmount() {
		// Trimmed text, which can be empty.
		return amountEt.getText().toString().trim();
	}

	public void setHand(int hand) {
		this.hand = hand;
		// A zero or negative lot size is still stored, but the button labels keep their previous
		// text.
		if (hand > 0) {
			btnJiaHand.setText(String.valueOf(hand));
			btnJianHand.setText(String.valueOf(hand));
		}
	}
}

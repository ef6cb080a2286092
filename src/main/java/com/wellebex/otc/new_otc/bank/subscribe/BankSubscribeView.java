/*
 * Subscription form view implementing the View side of the contract: it collects a product code
 * and an amount, forwards user actions to the presenter, and renders what the presenter pushes
 * back. A complete code from OTCCodeEditText triggers queryCode, and the presenter answers through
 * showProductInfo, showEnable, dialogs and toasts. Submit is enabled only while both fields have
 * text, and confirming the entrust dialog calls sendEntrustPacket. setPresenter must have supplied
 * a presenter before any of these actions fire.
 */
package com.wellebex.otc.new_otc.bank.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.otc.new_otc.OTCCodeEditText;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.MoneyTextWatcher;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;

public class BankSubscribeView extends LinearLayout implements View.OnClickListener,
		BankSubscribeContract.View {

	OTCCodeEditText codeEdit;

	EditText balanceEdit;
	TextView enableText;
	TextView infoText;

	ImageButton refreshBtn;
	Button transBtn;
	Button submitBtn;

	MySoftKeyBoard softKeyBoard;

	BankSubscribeContract.Presenter mPresenter;

	/**
	 * True only between window attach and detach; isActive reports it.
	 */
	private boolean mActive;

	public BankSubscribeView(Context context) {
		super(context);
		init();
	}

	public BankSubscribeView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	void init() {
		inflate(getContext(), R.layout.bank_subscribe_view, this);
		codeEdit = (OTCCodeEditText) findViewById(R.id.otc_code_input);

		balanceEdit = (EditText) findViewById(R.id.otc_balance_edit);

		enableText = (TextView) findViewById(R.id.otc_enable_balance_text);
		infoText = (TextView) findViewById(R.id.otc_info_text);

		refreshBtn = (ImageButton) findViewById(R.id.otc_enable_balance_refresh);
		transBtn = (Button) findViewById(R.id.otc_enable_balance_trans);
		submitBtn = (Button) findViewById(R.id.otc_submit);

		refreshBtn.setOnClickListener(this);
		transBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		// Refresh stays off until showEnable delivers a balance, and submit stays off until the
		// input listeners see text.
		refreshBtn.setEnabled(false);
		submitBtn.setEnabled(false);

		codeEdit.setOnCodeInputListener(new OTCCodeEditText.OnCodeInputListener() {
			@Override
			public void onInputComplete(String code) {
				mPresenter.queryCode(code);
			}

			@Override
			public void onInput() {
				// Any partial code resets the product info to dash placeholders. Submit is enabled
				// here when an amount exists, but this callback never disables it.
				if (balanceEdit.getText().length() > 0)
					submitBtn.setEnabled(true);
				infoText.setText(String.format("首次起购金额%s元，递增金额%s元", "-\t-", "-\t-"));
			}
		});

		balanceEdit.addTextChangedListener(new MoneyTextWatcher(balanceEdit) {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					// A non-empty amount uses 35sp text with no padding, and submit then also
					// requires a non-empty code. An empty amount falls back to 18sp text with 8dp
					// top padding and disables submit.
					submitBtn.setEnabled(codeEdit.getCode().length() > 0);
					balanceEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
					balanceEdit.setPadding(0, 0, 0, 0);
				} else {
					submitBtn.setEnabled(false);
					balanceEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					balanceEdit.setPadding(0, CommonUtils.dpToPx(8.0F), 0, 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.otc_submit) {
			String amount = balanceEdit.getText().toString();
			mPresenter.submit(amount);
		} else if (id == R.id.otc_enable_balance_refresh) {
			// This shows the no-data text and keeps refresh disabled until showEnable re-enables
			// it, so no second refresh can start in between.
			enableText.setText(R.string.no_data);
			mPresenter.queryEnable();
			refreshBtn.setEnabled(false);
		} else if (id == R.id.otc_enable_balance_trans) {
			mPresenter.forwardBankTransfer();
		}
	}

	public void setSoftKeyBoard(MySoftKeyBoard softKeyBoard) {
		this.softKeyBoard = softKeyBoard;
		// The amount field and the inner code editor are both bound to the same shared keyboard.
		this.softKeyBoard.bindEditText(balanceEdit);
		this.softKeyBoard.bindEditText(codeEdit.getCodeEditor());
	}

	@Override
	public void setPresenter(BankSubscribeContract.Presenter presenter) {
		// A null presenter is ignored, and any earlier presenter is kept.
		if (presenter != null)
			mPresenter = presenter;
	}

	@Override
	public boolean isActive() {
		return mActive;
	}

	@Override
	public void showResultDialog(final boolean success, String message) {
		DialogUtils.showCommonDialog(getActivityContext(), "提示", message, new CommonSelectDialog
				.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
				// Only a successful result closes the hosting activity, after the dialog has been
				// dismissed.
				if (success) getActivityContext().finish();
			}
		});
	}

	@Override
	public void showToast(String message) {
		DialogUtils.showToast(getContext(), message);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mActive = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mActive = false;
	}

	@Override
	public Activity getActivityContext() {
		Context context = getContext();
		// This walks the wrapper chain, because a view's context may wrap the activity. It returns
		// null when no activity is found.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@Override
	public void showDialog(String title, String msg, String okBtn, String
			cancelBtn, DialogInterface.OnClickListener okListener, DialogInterface
			.OnClickListener cancelListener) {
		// A blank cancel label gives a single-button message, which receives no listeners.
		// Otherwise a confirm dialog gets both listeners.
		if (CommonUtils.isBlank(cancelBtn)) {
			com.wellebex.otc.aip.dialog.DialogUtils.showMessage(getContext(), title, msg,
					okBtn);
		} else {
			com.wellebex.otc.aip.dialog.DialogUtils.showConfirm(getContext(), title, msg,
					okBtn, cancelBtn, okListener, cancelListener);
		}
	}

	@Override
	public void setCode(String code) {
		codeEdit.setCode(code);
	}

	@Override
	public void showEnable(String enable) {
		enableText.setText(enable);
		// This re-enables the refresh button that was disabled at init or by a refresh click.
		refreshBtn.setEnabled(true);
	}

	@Override
	public void showProductInfo(String name, String code, String minAmt, String
			increaseAmt, String endDate, String profit) {
		codeEdit.setNameAndCode(name, code);
		String info = String.format("首次起购金额%s元，递增金额%s元", minAmt, increaseAmt);
		// A blank profit or end date becomes null so that buildProductInfo drops it. For example,
		// profit "3%" with no date adds a second line "到期收益：3%", while both blank leave only the
		// amount line.
		String extra = buildProductInfo((CommonUtils.isBlank(profit) ? null : "到期收益：" +
				profit), (!CommonUtils.isBlank(endDate) ? "到期日：" + endDate : null));
		info += (!CommonUtils.isBlank(extra) ? "\n" + extra : "");
		infoText.setText(info);
	}

	private String buildProductInfo(String profit, String date) {
		String info = null;
		// When both parts are present they are joined with a Chinese comma. Otherwise the one
		// present is returned, or null when neither is.
		if (CommonUtils.isBlank(profit) || CommonUtils.isBlank(date)) {
			if (!CommonUtils.isBlank(profit)) {
				info = profit;
			} else if (!CommonUtils.isBlank(date)) {
				info = date;
			}
		} else {
			info = profit + "，" + date;
		}
		return info;
	}

	@Override
	public void showEntrustConfirmDialog(String code, String name, String balance) {
		ArrayList<DialogListItem> items = new ArrayList<>();
		items.add(new DialogListItem("产品名称", name));
		items.add(new DialogListItem("产品代码", code));
		items.add(new DialogListItem("认购金额", balance));
		// The second listener sends the entrust packet before dismissing; the first one only
		// dismisses.
		DialogUtils.createListDialog("交易确认", new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				dialog.dismiss();
			}
		}, new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				mPresenter.sendEntrustPacket();
				dialog.dismiss();
			}
		}, getContext(), items, "").show();
	}

}

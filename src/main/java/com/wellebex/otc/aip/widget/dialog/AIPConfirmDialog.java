/*
 * Shows a transparent confirmation dialog built from custom_view_dialog_aipconfirm that lists a
 * product's code, name, per-period amount, period and deadline. Everything is filled in during
 * construction, but the dialog appears only once the caller calls prepare. Cancel only dismisses
 * the dialog; confirm runs the Listener and then dismisses.
 */
package com.wellebex.otc.aip.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.otc.R;
import com.wellebex.otc.aip.dialog.BaseViewDialog;

public class AIPConfirmDialog extends BaseViewDialog {

	public interface Listener {
		public void dialogAction();
	}

	private Context context;

	private TextView procodeView, pronameView, permoneyView, periodView,
			deadlineView, cancelButton, confirmButton;
	String procode, proname, period, deadline;
	double permoney;

	private Listener listener;

	public AIPConfirmDialog(Context context, String procode, String proname,
			double permoney, String period, String deadline, Listener listener) {
		super(context, R.layout.custom_view_dialog_aipconfirm);
		// This must happen before prepare so that building takes the showTransparentView path.
		setTransparent(true);
		this.context = context;
		this.listener = listener;

		this.procode = procode;
		this.proname = proname;
		this.permoney = permoney;
		this.period = period;
		this.deadline = deadline;

		// initView reads the fields assigned just above, so they must be set before it runs.
		initView();
		initData();
	}

	private void initView() {

		procodeView = (TextView) rootView.findViewById(R.id.tv_procode);
		pronameView = (TextView) rootView.findViewById(R.id.tv_proname);
		permoneyView = (TextView) rootView.findViewById(R.id.tv_permoney);
		periodView = (TextView) rootView.findViewById(R.id.tv_period);
		deadlineView = (TextView) rootView.findViewById(R.id.tv_deadline);
		cancelButton = (TextView) rootView.findViewById(R.id.btn_cancle);
		confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The callback runs while the dialog is still showing; dismiss follows it.
				listener.dialogAction();
				dismiss();
			}
		});

		procodeView.setText("产品代码：" + procode);
		pronameView.setText("产品名称：" + proname);
		// The amount is formatted by AmountFormatter and followed by a fixed unit label.
		permoneyView.setText("每期定投金额：" + AmountFormatter.format(permoney) + "元");
		periodView.setText("定投周期：" + period);
		deadlineView.setText("定投期限：" + deadline);

	}

	private void initData() {
	}

}

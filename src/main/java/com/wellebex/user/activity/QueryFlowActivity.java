/*
 * Shows network traffic counters from MacsNetManager and offers a confirmed reset. The page loads
 * figures from the live flux and from the stored flow_history and flow_reset_time values. The
 * reset clears both counters, stamps the current date and rewrites the three text views in place.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.user.utils.UserUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.base.AbstractBaseActivity;

/**
 * 查询流量统计
 */
public class QueryFlowActivity extends AbstractBaseActivity {
	@Override
	protected void onSetContentView(Context context, ViewGroup root) {
		View.inflate(context, R.layout.query_flow_layout,
				mLayout.getContent());
	}

	/**
	 * Both figures use integer division by 1024. History is the stored flow_history plus the live
	 * flux: with 2048 stored and a flux of 1024, it shows 3072 / 1024 = 3KB, while current shows
	 * 1KB.
	 */
	@Override
	protected void onWellebexInitPage() {

		// 当前流量信息
		long currFlow =  MacsNetManager.getFlux() / 1024;
		// 历史流量信息
		long historyFlow = (AppConfigManager.getInstance().getDataConfig().getLong(
				"flow_history") + MacsNetManager.getFlux()) / 1024;
		// The trimmed last-reset time is shown as stored, with no formatting.
		String preTime = AppConfigManager.getInstance().getDataConfig().getValue(
				"flow_reset_time").trim();

		// 显示流量信息
		((TextView) findViewById(R.id.TV_current_flow)).setText(currFlow + "KB");
		((TextView) findViewById(R.id.TV_history_flow)).setText(historyFlow + "KB");
		((TextView) findViewById(R.id.TV_pre_time)).setText(preTime);


		initEvent();
	}

	private void initEvent() {
		// The page has a single button, and it only opens the reset confirmation; cancelling just
		// dismisses the dialog.
		findViewById(R.id.BT_finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CommonUtils.showDialogFull(QueryFlowActivity.this, "流量重置",
						"确定重置流量统计？", "取消", new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								dialog.dismiss();
							}
						}, "确定", new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								// Clears the live counter and the stored history together, so both
								// figures restart from 0. The new date is saved and shown so the
								// page matches what a reload would display.
								MacsNetManager.resetFlux();
								AppConfigManager.getInstance().getDataConfig().setValue("flow_history",
										"0");
								String date = UserUtils.getCurrentDate();
								AppConfigManager.getInstance().getDataConfig().setValue("flow_reset_time",
										date);
								((TextView) findViewById(R.id.TV_current_flow)).setText("0KB");
								((TextView) findViewById(R.id.TV_history_flow)).setText("0KB");
								((TextView) findViewById(R.id.TV_pre_time)).setText(date);
								Toast.makeText(QueryFlowActivity.this.getApplicationContext(),
										"流量重置成功", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						});
			}
		});
	}

	@Override
	protected CharSequence getCustomeTitle() {
		return "流量查询";
	}
}

/*
 * Lets the user enter a new cost price for one holding whose name, code, exchange type and old
 * cost price arrive as intent extras and are shown on screen. Submitting runs checkData, then
 * sends a CodeQueryResponse packet with 309 as its second argument through MacsRequests, and the
 * handler reports the reply. The packet's first argument is chosen from the selected account's
 * type. Reset clears only the new-price field.
 */
package com.wellebex.winner.trade.biz.stock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

/**
 * 
 * 修改成本价页面
 *
 */
public class ModifyCostPriceActivity extends AbstractTradeActivity {
	
	private EditText newPrice;
	private TextView oldPrice;
	private TextView stockName;
	private TextView stockCode;
	private Button submitButton;
	private Button resetButton;
	private String stock_name;
	private String stock_code;
	private String exchange_type;
	private String cost_price;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.modify_cost_price, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		stock_name = this.getIntent().getStringExtra("stock_name");
		stock_code = this.getIntent().getStringExtra("stock_code");
		exchange_type = this.getIntent().getStringExtra("exchange_type");
		cost_price = this.getIntent().getStringExtra("cost_price");

		initView();
		initData();
	}
	
	public void initView(){
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
		stockCode = (TextView) findViewById(R.id.stock_code);
		stockName = (TextView) findViewById(R.id.stock_name);
		oldPrice = (TextView) findViewById(R.id.old_price);
		newPrice = (EditText) findViewById(R.id.new_price);
		newPrice.requestFocus();
		resetButton = (Button) findViewById(R.id.reset_button);
		resetButton.setOnClickListener(onClickListener);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(onClickListener);
	}
	
	public void initData(){
		stockCode.setText(stock_code);
		stockName.setText(stock_name);
		oldPrice.setText(cost_price);
	}
	
	/**
	 * Reset just empties the input; submit validates first and then sends the field text as typed,
	 * without trimming.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.reset_button) {
				// 重置
				clearData();
			} else if (view.getId() == R.id.submit_button) {
				// 提交
				if (checkData()) {
					String commit_price = newPrice.getText().toString();
					submitData(commit_price);
				}
			}
		}

	};
	
	/**
	 * Checks run in order and only the first failing one shows its toast; returns true only when
	 * code, exchange type and new price are all non-blank after trimming.
	 */
	public boolean checkData() {

		boolean flag = false;

		if (TextUtils.isEmpty(stock_code.trim())) {
			CommonUtils.showToast("代码不能为空");
		} else if (TextUtils.isEmpty(exchange_type.trim())) {
			CommonUtils.showToast("交易类别错误");
		} else if (TextUtils.isEmpty(newPrice.getText().toString().trim())) {
			CommonUtils.showToast("修改价格不能为空");
		} else {
			flag = true;
		}
		return flag;
	}
	
	public void submitData(String newCostPrice) {
		
		// 103 is kept for account types other than 2, 3 and 4, e.g. type 1; type 3 gives 112, 2
		// gives 111 and 4 gives 18.
		int functionId = 103;
		int marketId = AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount().getAccountInfo2().getTypeId();
		if (3 == marketId) {
			functionId = 112;
		} else if (2 == marketId) {
			functionId = 111;
		} else if (4 == marketId) {
			functionId = 18;
		}

		// 309 is the function id the handler matches when the reply arrives.
		CodeQueryResponse p = new CodeQueryResponse(functionId, 309);
		p.setStringValue("exchange_type", exchange_type);
		p.setStringValue("stock_code", stock_code);
		p.setStringValue("cost_price", newCostPrice);
		

		// The request is sent asynchronously; its reply is delivered to mHandler, not returned
		// here.
		MacsRequests.sendBusiness(p, mHandler);
	}

	public void clearData() {
		newPrice.setText("");
	}
	
	Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			if (null != msg.obj) {

				INetworkEvent event = (INetworkEvent) msg.obj;

				// Replies with other function ids are ignored. An error_no of "0" clears the input
				// and shows success; any other value is shown alongside the failure message.
				if (309 == event.getFunctionId()) {

					DatasetBizPacket packet = new DatasetBizPacket(
							event.getMessageBody());
					String errorNo = packet.getStringValue("error_no");
					if (errorNo.equals("0")) {
						clearData();
						CommonUtils.showMessage(ModifyCostPriceActivity.this, "修改成本价成功");
					} else {
						CommonUtils.showMessage(ModifyCostPriceActivity.this, "修改成本价失败：" + errorNo);
					}
				}
			}
		}

		@Override
		public void errorResult() {

		};
	};
	
	@Override
	public CharSequence getCustomeTitle() {
		// A fixed title, independent of account or extras.
		return "修改成本价";
	}

}

/*
 * Runs a redemption form for cash products. Setup requests the fund information list (7413), and
 * its reply fills the code spinner. Picking a code moves the shared fundInfoQuery row cursor,
 * shows the fund's name and status, and asks for the available amount (7472). The OK button
 * validates the amount and sends an EntrustRequest (7473), using the fundCompany that the last
 * amount query saved. That reply shows the result and resets the form. Every reply passes through
 * the same mHandler, which first closes the progress dialog.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.common.busi.trade.cash.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 	现金宝赎回
 */
public class CashRedeemActivity extends AbstractTradeActivity implements OnClickListener {

	private Spinner code;
	private EditText amount;
	private TextView name;
	private TextView enableAmount;
	private Spinner status;
	/**
	 * The status spinner positions follow this array. getStatusAtSpinnerSelection maps a fund's
	 * status text to its index here.
	 */
	private String[] status_strs = {"正常开放","停止"}; 
	private String[] status_type = {"0","1"};
	
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.cash_redeem_activity, this.getMainLayout());
	}
	
	@Override
    protected void onWellebexInitPage() {
	    super.onWellebexInitPage();
		loadViews();
	}
	
	private FundInfoQuery fundInfoQuery;
	private String fundCompany;
	
	private void loadViews() {
		code = (Spinner)findViewById(R.id.cash_register_code);
		amount = (EditText)findViewById(R.id.cash_redeem_amount);
		name = (TextView)findViewById(R.id.cash_register_name);
		enableAmount = (TextView)findViewById(R.id.cash_redeem_enable_amount);
		status = (Spinner)findViewById(R.id.cash_register_status);
		ImageView quoteOpenImage = (ImageView)findViewById(R.id.quote_open_group_id);
		// Broker variant 4 hides the quote entry image.
		if(CommonUtils.isBrokerVariant4()){
		    quoteOpenImage.setVisibility(View.GONE);
		}
        ArrayAdapter<String> statusAdapter =
            new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status_strs);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(statusAdapter);
        
        
        status.setOnItemSelectedListener(new OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {    
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
        // On broker variants 4 and 5 the status spinner cannot be clicked, so it only changes to
        // follow the selected fund.
        if(CommonUtils.isBrokerVariant5() || CommonUtils.isBrokerVariant4()){
            status.setClickable(false);
        }
        
		Button ok = (Button)findViewById(R.id.ok_btn);
		ok.setOnClickListener(this);
		ScrollView v_scr = (ScrollView) findViewById(R.id.sv);
		// The custom keyboard edits the amount field inside the scroll view it is given as its
		// container.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(v_scr);
		mSoftKeyBoardForEditText.bindEditText(amount);
		// The product list arrives under 7413 (the fund info query), and that reply fills the code spinner.
		TradeRequests.queryFundInfo(mHandler);
		code.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The handler returns early when no fund information reply has arrived yet.
				if (fundInfoQuery == null)
					return;
				// The spinner items were added in row order, so the spinner position is also the
				// row index.
				fundInfoQuery.setRowIndex(position);
				name.setText(fundInfoQuery.getFundName());
				status.setSelection(getStatusAtSpinnerSelection(fundInfoQuery.getStatus()));
				queryEnableAmount();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	/**
	 * 查询可用量
	 */
	private void queryEnableAmount() {
		// The row is re-read from the spinner because the handler's loop and earlier selections
		// also move the shared cursor. fundCompany is saved here for submit to use later.
		fundInfoQuery.setRowIndex(code.getSelectedItemPosition());
		fundCompany = fundInfoQuery.getFundCompany();
		String fundCode = fundInfoQuery.getFundCode();
		EnableAmountRequest req = new EnableAmountRequest();
		req.setFundCode(fundCode);
		req.setFundCompany(fundCompany);
		MacsRequests.sendBusiness(req, mHandler);
	}

	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.ok_btn) {
			submit();
		} 
	}
	/**
	 * 提交申请
	 */
	private void submit() {
		// With no code selected, for example before the 7413 reply, the method returns without any
		// message.
		if (code.getSelectedItem() ==null)
			return;
		String productCode = code.getSelectedItem().toString();
		if(CommonUtils.isEmptyText(productCode)){
		    CommonUtils.showToast("产品代码不能为空");
		    return;
		}
		String amo = amount.getText().toString();
		if(CommonUtils.isEmptyText(amo)){
            CommonUtils.showToast("赎回数量不能为空");
            return;
        }
		// Parsing only checks the input; the text is sent exactly as typed. For example, "1e3"
		// passes and is sent as "1e3", while "abc" shows the error toast.
		try {
		    Double.parseDouble(amo);
        } catch (Exception e) {
            CommonUtils.showToast("赎回数量输入错误");
            return;
        }
		showProgressDialog();
		EntrustRequest req = new EntrustRequest();
		req.setFundCode(productCode);
		// fundCompany comes from the last queryEnableAmount, so it belongs to the most recently
		// selected code.
		req.setFundCompany(fundCompany);
		req.setEntrustAmount(amo);
		req.setStringValue("entrust_bs", "2"); // 7473 without it is the counter's subscription
		MacsRequests.sendBusiness(req, mHandler);
	}
	/**
	 * 清空输入框的内容
	 */
	private void clear(boolean queryEnableAmount) {
		// Resets the amount, the available amount and the status spinner, then asks again for the
		// available amount of the code still selected.
		amount.setText("");
		enableAmount.setText("");
		status.setSelection(0);
		queryEnableAmount();
	}

	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
		    // Every message must carry an INetworkEvent in obj; the function number decides how
		    // the body is parsed.
		    INetworkEvent networkEvent = (INetworkEvent)msg.obj;
			byte[] data = networkEvent.getMessageBody();
			int functionId = networkEvent.getFunctionId();
			if (functionId == 7413) {
				fundInfoQuery = new FundInfoQuery(data);
				// A new adapter is built for each reply, holding the fund codes in row order. It
				// is attached on the UI thread.
				codeAdapter = new ArrayAdapter<String>(CashRedeemActivity.this, android.R.layout.simple_spinner_item);
				codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for(int i=0;i<fundInfoQuery.getRowCount();i++){
					fundInfoQuery.setRowIndex(i);
					codeAdapter.add(fundInfoQuery.getFundCode());
				}
				CashRedeemActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						code.setAdapter(codeAdapter);
					}
				});
				
			}else if (functionId == 7472) {
				EnableAmountRequest req = new EnableAmountRequest(data);
				enableAmount.setText(req.getEnableSell());
			}else if (functionId == 7473) {
				EntrustRequest req = new EntrustRequest(data);
				String error = req.getErrorNo();
				// An empty error number or "0" counts as a success. The form is reset after a
				// failure too.
				if (CommonUtils.isEmptyText(error) || "0".equals(error)) {
					DialogUtils.showMessage(CashRedeemActivity.this, "委托成功");
				}else{
					DialogUtils.showMessage(CashRedeemActivity.this, "委托失败,错误信息：" + req.getErrorInfo());
				}
				clear(true);
			}
		}

		public void errorResult() {
			// Closes the progress dialog and nothing more.
			dismissProgressDialog();
		}
	};
	
	/**
	 * Returns the index of the last entry equal to the status text, or -1 when none matches. For
	 * example, "停止" gives 1.
	 */
	private int getStatusAtSpinnerSelection(String status) {
		int selection = -1;
		for (int i = 0; i < status_strs.length; i++) {
			if (status_strs[i].equals(status)) {
				selection = i;
			}
		}
		
		return selection;
	}




	private ArrayAdapter<String> codeAdapter;
	@Override
	protected void onResume() {
	    super.onResume();
	}
	@Override
	protected void onPause() {
	    super.onPause();
	}
}

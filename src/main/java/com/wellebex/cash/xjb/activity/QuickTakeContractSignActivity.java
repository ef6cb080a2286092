/*
 * Screen for opening the agreement of type "m": it reads whether the protocol was already passed,
 * builds tappable protocol links from config, and asks the server for the current sign status. The
 * checkbox can only be ticked once isRead is true and isEnable is still true. A ticked box leads
 * to a confirm dialog and then to the submit request. All replies go to one handler, which sets
 * isEnable, the status text and the button. The flags isEnable, isRead and needMark are shared by
 * the touch guard, the protocol popup callbacks, submit and the handler.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xjb.agreement.AgreementStatusRequest;
import com.wellebex.cash.xjb.agreement.AgreementSubmitRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyUtils;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyHelperListener;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 资金快取开通页面
 */
public class QuickTakeContractSignActivity extends AbstractTradeActivity implements View.OnClickListener{

	/**状态栏*/
	private TextView status;
	/**复选框*/
	private CheckBox checkBox;
	/**提交按钮*/
	private Button submit;
	/**是否可开通*/
	private boolean isEnable = true;
	/**协议是否点开*/
	private boolean isRead = false;
	/**是否需要风险提示*/
	private boolean needMark = false;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.quick_take_contact_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// initData runs before loadViews, so needMark and isRead are set before the views are
		// wired and the status query goes out.
		initData();
		loadViews();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		if(CommonUtils.isBrokerVariant4())
		{
			// When set, submit also sends a risk remind along with the sign request.
			needMark = true;
		}

		String protocolPass = getCurrentSession().getParams().get("xianjinbao_fund_quick_server_protocol_pass");
		
		// Only the exact value "1" counts as read; null, empty or any other value leaves isRead
		// false.
		if(!TextUtils.isEmpty(protocolPass)&&protocolPass.equals("1"))
			isRead = true;
		else
			isRead = false;
	}

	/**
	 * 加载各控件
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void loadViews() {
		//初始化协议链接
		loadProtocolLayout();

		//初始化状态栏
		status = (TextView) findViewById(R.id.agreement_status);

		//初始化复选框
		checkBox = (CheckBox) findViewById(R.id.cash_register_check);
		// Returning true consumes the touch, so the box cannot toggle; returning false lets the
		// normal toggle go on. The "opened" check comes before the "not read" check.
		checkBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (isEnable == false) {
					CommonUtils.showToast("您已开通");
					return true;
				} else if (!isRead) {
					CommonUtils.showToast("您还未阅读上述内容");
					return true;
				}
				return false;
			}
		});

		//初始化提交按钮
		submit = (Button) findViewById(R.id.ok_btn);
		submit.setOnClickListener(this);

		//查询协议签署状态
		queryContractSign();
	}

	/**
	 * 添加协议
	 */
	private void loadProtocolLayout() {
		//通过ConfigManager来解析配置
		String config = AppConfigManager.getInstance().getParamConfig().getString("cash_register_protocol_content");
		// Config is a comma list of "title;link" pairs, so "A;u1,B;u2" gives two rows titled A and
		// B. Each entry needs a ';' because index 1 is read. With empty config no rows are added,
		// and isRead can only come from the session value.
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.cash_register_protocol_linear);
		if (!CommonUtils.isEmptyText(config)) {
			String[] protocolArray = config.split(",");
			//添加协议到协议Layout
			for (int index = 0; index < protocolArray.length; index++) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout ln_view = (LinearLayout) inflater.inflate(R.layout.cash_register_protocol_layout, null);
				TextView textView = (TextView) ln_view.findViewById(R.id.cash_register_protocol_tv);
				textView.setText(protocolArray[index].split(";")[0]);
				// The link is kept in the view tag and read back by the click handler below.
				textView.setTag(protocolArray[index].split(";")[1]);
				textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				textView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("key_url", (String)v.getTag());
						intent.putExtra("activity_title_key", ((TextView) v).getText().toString());
						intent.putExtra("server_protocol_type", 3);
						// The popup gets the link, the shown title and protocol type 3. Both
						// result callbacks re-read the session value and can set isRead to true.
						// Neither ever sets it back to false.
						AdequacyUtils.showPopup("1-21-4-27-5", intent, QuickTakeContractSignActivity.this, new STAdequacyHelperListener() {
							@Override
							public void onSucceed() {
								if (getCurrentSession() != null) {
									String xianJinBaoFundQuickServerProtocolPass = getCurrentSession().getParams().get("xianjinbao_fund_quick_server_protocol_pass");
									// 判断是否阅读
									if(!TextUtils.isEmpty(xianJinBaoFundQuickServerProtocolPass)&&xianJinBaoFundQuickServerProtocolPass.equals("1"))
										isRead = true;
								}
							}

							@Override
							public void onCallback(String result) {

							}
							
							@Override
							public void onCallback(String result, Intent intent) {
								if (getCurrentSession() != null) {
									String xianJinBaoFundQuickServerProtocolPass = getCurrentSession().getParams().get("xianjinbao_fund_quick_server_protocol_pass");
									// 判断是否阅读
									if(!TextUtils.isEmpty(xianJinBaoFundQuickServerProtocolPass)&&xianJinBaoFundQuickServerProtocolPass.equals("1"))
										isRead = true;
								}
							}
						});
					}
				});
				// Rows are added in config order.
				linearLayout.addView(ln_view);
			}
			
			
		}
	}
	
	//响应各按钮点击事件
	@Override
	public void onClick(View v) {
		// Only the submit button is routed here.
		if (v.getId() == R.id.ok_btn) {
			//通用确认提示
			submitConfirm();
		}

	}

	//查询协议签署状态
	private void queryContractSign() {
		AgreementStatusRequest agreementRequest = new AgreementStatusRequest();
		// Type "m" is also sent by submit and looked for in the status reply.
		agreementRequest.setAgreeType("m");
		MacsRequests.sendBusiness(agreementRequest, hsHandler);
	}

	/**
	 * 提交确认提示
	 */
	private void submitConfirm() {
		//必须勾选服务协议书内容
		if (!checkBox.isChecked()) {
			// Ticking is already gated by the touch guard, so reaching the dialog needs a read
			// protocol and an unopened state.
			CommonUtils.showToast("请查看并同意协议书内容");
			return;
		}
		// "否" only dismisses; "是" runs mAgreeBtnClickListener, which sends the request.
		DialogUtils.showDialogFull(QuickTakeContractSignActivity.this, "提示", "确定开通?", "否",
				new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, "是", mAgreeBtnClickListener);
	}

	//提示确认点击回调
	private CommonSelectDialog.OnDialogClickListener mAgreeBtnClickListener = new CommonSelectDialog.OnDialogClickListener() {
		public void onClickListener(CommonSelectDialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The dialog is dismissed before the request is sent.
			submit();
		}
	};

	//发送开通请求和风控提示
	private void submit() {
		AgreementSubmitRequest submitRequest = new AgreementSubmitRequest();
		submitRequest.setAgreeType("m");
		// The reply comes back to hsHandler as function 28498.
		MacsRequests.sendBusiness(submitRequest, hsHandler);
		if (needMark) {
			// The reply shares hsHandler. Only ids 28498 and 271 change the screen.
			TradeRequests.sendRiskRemind("[605]现金增值计划资金快取服务协议签署", hsHandler);
		}
	}

	//响应
	private HsHandler hsHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// The progress dialog is dismissed for every reply before the id is checked.
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] data = event.getMessageBody();
			int functionId = event.getFunctionId();
			//开通的回调
			if (functionId == 28498) {
				// A successful sign locks the screen. isEnable false makes later checkbox touches
				// show the "opened" toast.
				DialogUtils.showMessage(QuickTakeContractSignActivity.this, "开通成功");
				submit.setEnabled(false);
				status.setText("已开通");
				isEnable = false;
			} 
			//查询的回调
			else if (functionId == 271) {
				// The reply is rewound and every row is scanned. Any row of type "m" means the
				// agreement is signed.
				AgreementStatusRequest statusRequest = new AgreementStatusRequest(data);
				statusRequest.rewind();
				boolean isZengziyijihua = false;
				//判断状态是否已开通
				while (statusRequest.moveToNext()) {
					if (statusRequest.getAgreeType().equals("m"))
						isZengziyijihua = true;
				}
				//已开通
				if (isZengziyijihua) {
					// Already signed on the server: the button is disabled and a notice dialog is
					// shown.
					submit.setEnabled(false);
					status.setText("已开通");
					isEnable = false;
					DialogUtils.showDialog(QuickTakeContractSignActivity.this, "已开通", "资金快取权限已开通");
				} 
				//未开通
				else if (isEnable) {
					// No "m" row and not signed on this screen: shown as not opened.
					status.setText("未开通");
				} else {
					// No "m" row, but this screen already got a success reply, so it keeps the
					// opened display.
					submit.setEnabled(false);
					status.setText("已开通");
				}
			}
		}

		@Override
		public void errorResult() {
			// On failure only the progress dialog is closed; flags and views stay as they were.
			dismissProgressDialog();
		}
	};
}

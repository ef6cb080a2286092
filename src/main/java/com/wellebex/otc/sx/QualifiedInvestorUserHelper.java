/*
 * Runs the qualified-investor check for investor types "j" and "w". queryClientRights asks for the
 * selected account's rights, and handler reads client_rights from the reply: a "<" for "j" or a
 * ":" for "w" lets the user proceed, otherwise a follow-up status query is sent. A follow-up reply
 * with a serial_no proceeds the same way, while a blank serial_no or a network error on those
 * requests shows the failure dialog. Success for "w" is reported only through the callback; for
 * "j" it starts PrivateFundProtocolActivity for result with request code 1000, so the hosting
 * Activity receives the outcome.
 */
package com.wellebex.otc.sx;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.DialogHelper.DialogParams;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 合格投资者用户
 */
public class QualifiedInvestorUserHelper {
    /**
     * Only "j" and "w" lead to a further step when the rights reply arrives; any other value ends
     * the flow silently.
     */
    private String investorType;
	protected Context context;
    /**
     * May be null; every call site checks it first.
     */
    private QualifiedInvestorCallback callback;
	/**
	 * Holds the last result dialog so its buttons can dismiss it.
	 */
	private Dialog dialog ;

	public QualifiedInvestorUserHelper(Context context, String investorType,
									   QualifiedInvestorCallback callback) {
		this.context = context;
        this.investorType = investorType;
        this.callback = callback;
    }

     public interface  QualifiedInvestorCallback{
        void onQualifiedInvestorFinish();
    }

	/**
	 * Entry point, called once after construction; every later step follows from its reply. The
	 * account sent is whichever one is selected in the trade login config at call time.
	 */
	public void queryClientRights() {
		// 校验合格投资者
        DatasetBizPacket bean = new DatasetBizPacket(103, 209);
		bean.setStringValue("input_content", "1");
		bean.setStringValue("content_type", "0");
		bean.setStringValue("account_content", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccount());
        MacsRequests.sendBusiness(bean, handler);
	}

	/**
	 * 查询私募合格投资者状态
	 */
	private void queryPrivateFundStatus() {
        // Sends no fields; its reply is handled under the matching case in handler.
        DatasetBizPacket bean = new DatasetBizPacket(103,28447);
        MacsRequests.sendBusiness(bean,handler);
	}

    /**
     * 查询资管合格投资者状态
     */
    private void queryAssetManagementStatus(){
        // Also sends no fields; its reply is handled under the matching case in handler.
        DatasetBizPacket bean = new DatasetBizPacket(103,28963);
        MacsRequests.sendBusiness(bean,handler);
    }


	private HsHandler handler = new HsHandler() {
		@Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 209:
                    DatasetBizPacket dataset = new DatasetBizPacket(event.getMessageBody());
                    String content = dataset.getStringValue("client_rights");
                    if ("j".equals(investorType)) {
                        // For example, client_rights "a<b" goes straight to the protocol screen,
                        // while "ab" triggers the private-fund status query.
                        if (content.contains("<")) {
                            Intent intent = new Intent(context, PrivateFundProtocolActivity.class);
                            ((Activity) context).startActivityForResult(intent, 1000);
                        } else {
                            // 非合格私募投资者
                            queryPrivateFundStatus();
                        }
                    } else if ("w".equals(investorType)) {  // 资管产品
                        // For example, "x:y" finishes at once through the callback; without a ":"
                        // the asset-management status query is sent.
                        if (content.contains(":")) {
                            // 资管
                            if(callback != null){
                                callback.onQualifiedInvestorFinish();
                            }
                        } else {
                            // 非资管合格投资者
                            queryAssetManagementStatus();
                        }
                    }
                    break;
                // A blank serial_no means failure, shown as dialog type 1 with the server's error
                // info; any value opens the protocol screen exactly as in the rights branch.
                case 28447:
                    DatasetBizPacket privateFundReply = new DatasetBizPacket(event.getMessageBody());
                    String str = privateFundReply.getStringValue("serial_no");
                    privateFundReply.getStringValue("op_remark");
                    if (CommonUtils.isBlank(str)) {
                        // 非合格私募投资者
                        showResultDialog((short) 1, event.getErrorInfo());
                    } else {
                        // 跳转协议待签署界面
                        Intent intent = new Intent(context, PrivateFundProtocolActivity.class);
                        ((Activity) context).startActivityForResult(intent, 1000);
                    }
                    break;
                // Mirrors the branch above, but success goes to the callback and failure to dialog
                // type 0.
                case 28963:
                    DatasetBizPacket assetManagementReply =  new DatasetBizPacket(event.getMessageBody());

                    String id = assetManagementReply.getStringValue("serial_no");
                    assetManagementReply.getStringValue("op_remark");
                    if (CommonUtils.isBlank(id)) {
                        // 非合格资管投资者
                        showResultDialog((short) 0, event.getErrorInfo());
                    } else {
                        if(callback != null){
                            callback.onQualifiedInvestorFinish();
                        }
                    }
                    break;

            }
        }

		@Override
		public void errorResult() {
		}

		// Network errors on the two follow-up queries end in the same failure dialogs as a blank
		// serial_no; all other ids keep the default error handling.
		@Override
		public void error(INetworkEvent event) {
			int functionId = event.getFunctionId();
			if (functionId == 28447) {
				// 非合格私募投资者
				showResultDialog((short) 1, event.getErrorInfo());
			} else if (functionId == 28963) {
				// 非合格资管投资者
				showResultDialog((short) 0, event.getErrorInfo());
			} else {
				super.error(event);
			}

		}

	};

	/**
	 * @param type
	 *            0 资管合格投资者，1 私募合格投资者
	 */
	private void showResultDialog(final short type, String errorInfo) {
		DialogParams params = new DialogParams();
		params.width = CommonUtils.dpToPx(270);
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		params.contentView = LayoutInflater.from(context).inflate(R.layout.qualified_investor_dialog, null);
		TextView result = (TextView) params.contentView.findViewById(R.id.check_result);
		TextView tv_error = (TextView) params.contentView.findViewById(R.id.tv_error);
		TextView protocol = (TextView) params.contentView.findViewById(R.id.protocol);
		Button know = (Button) params.contentView.findViewById(R.id.know);
		// The server's reason is shown under a fixed prefix, indented with tabs.
		tv_error.setText(String.format("参考原因：\n\t\t\t\t%s",errorInfo));
		// Any type other than 0 or 1 leaves the result text as set in the layout.
		switch (type) {
		case 0:
			result.setText("抱歉，资管合格投资者校验失败");
			break;
		case 1:
			result.setText("抱歉，私募合格投资者校验失败");
			break;
		default:
			break;
		}

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The protocol link opens the standard page for the same type, and then both it
				// and the know button dismiss the dialog.
				if (v.getId() == R.id.protocol) {
					Intent intent = new Intent(context, QualifiedInvestorStandardActivity.class);
					intent.putExtra("type", type);
					context.startActivity(intent);
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		know.setOnClickListener(listener);
		protocol.setOnClickListener(listener);
		dialog = DialogHelper.createDialog(context, params);
		dialog.show();
	}


}

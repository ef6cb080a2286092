/*
 * Lets the user view and change the reserved information of the selected trade account. Page init
 * shows the current value. The confirm button sends the new text through TradeRequests, and when
 * the handler reports success the value is written back to the account and shown on screen. A
 * second button opens a dialog whose WebView renders help text built by getContent. editInfo is
 * shared between the click listener and the handler, so it holds the text of the latest
 * submission.
 */
package com.wellebex.trade.other.uniauth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ReservedInfoEditActivity extends AbstractTradeActivity {
	private TextView currentInfoTv;
	private EditText editText;
	private Button confirmButton;
	private Button showInfoButton;
	private AccountInfo session;
	/**
	 * Set before the request is sent and read again by the response handler, so the stored and
	 * displayed value is the one that was sent.
	 */
	private String editInfo;
	
	
	@Override
	protected void onSetContentView(final Context context,
			final ViewGroup main_layout) {
		View.inflate(context, R.layout.trade_safety_modify_reserve,
				getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		currentInfoTv = (TextView) findViewById(R.id.current_message_tv);
		editText = (EditText) findViewById(R.id.modify_message_et);
		confirmButton = (Button) findViewById(R.id.ok_button);
		showInfoButton= (Button)findViewById(R.id.info);
		confirmButton.setOnClickListener(btnClickListener);
		showInfoButton.setOnClickListener(btnClickListener);
		session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		String currentInfostr = session.getReservedInfo();
		currentInfoTv.setText(currentInfostr);
	}
	
	/**
	 * Any normal result is treated as success; no field of the message is inspected.
	 */
	private Handler mHander = new HsHandler() {
		@Override
		public void hsHandleMessage(Message result) {
			dismissProgressDialog();
			// The cached account is updated before the dialog appears, so later reads of
			// getReservedInfo see the new value even before the dialog is confirmed.
			session.setReservedInfo(editInfo);
			DialogUtils.showMessage(ReservedInfoEditActivity.this, "预留信息修改成功!", new CommonSelectDialog.OnDialogClickListener() {				
				@Override
				public void onClickListener(CommonSelectDialog csd) {
					// The on-screen value and the input box change only when the user taps the
					// dialog button.
					currentInfoTv.setText(editInfo);
					editText.setText("");
					csd.dismiss();

				}
			});
		}

		@Override
		public void errorResult() {
			// On failure only the progress dialog is closed; the shown value and the typed text
			// stay as they were.
			dismissProgressDialog();
		}
	};

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ok_button) {
				if (session == null) {
					session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
				}
				editInfo = editText.getText().toString();
				AccountInfo2 accountInfo = session.getAccountInfo2();
				// Empty input is rejected before any progress dialog or request, so nothing is
				// sent.
				if(TextUtils.isEmpty(editInfo)){
					DialogUtils.showMessage(ReservedInfoEditActivity.this, "预留信息不能为空!");
					return;
				}else{
					showProgressDialog();
					// Accounts whose type id is 3 use request type 112; every other type uses 103.
					int reqtype = (3 == accountInfo.getTypeId() ? 112
							: 103);
					TradeRequests.sendReserveAction(editInfo, mHander, reqtype);
				}

			} else if (id == R.id.info) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ReservedInfoEditActivity.this);
				
				LayoutInflater inflater = (LayoutInflater) 
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
				View layout = inflater.inflate(R.layout.webview_only, null); 
				
				WebView webView = (WebView)layout.findViewById(R.id.container);
				
				String content = getContent();
				webView.loadData(content, "text/html; charset=utf-8", null);
				
				builder.setTitle("提示说明");

				builder.setView(layout);
				
				builder
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
			}

		}
	};
	
	
	
	/**
	 * Builds an HTML page from the trade_safe_info parameter, with one div per line of its text.
	 */
	private String getContent(){
		String value = AppConfigManager.getInstance().getParamConfig().getString("trade_safe_info");
		String result = "<html><head><meta charset=\"utf-8\" /><style type=\"text/css\">.title {background:gray;font-size:15px;WORD-BREAK:break-all}.content{font-size:15px;WORD-BREAK:break-all}</style></head><body>";
		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(value.getBytes("utf-8"))));
			String temp;
			while((temp = br.readLine())!=null){
				String className = "\"title\"";
				// Lines whose trimmed text starts with 答 get the content style and a four-space
				// indent; every other line gets the gray title style. For example, a two-line
				// value "问…" then "答…" gives a title div followed by an indented content div.
				if(temp.trim().startsWith("答")){
					className = "\"content\"";
					temp = "&nbsp;&nbsp;&nbsp;&nbsp;"+temp;
				}
				result += "<div class=" + className + ">"+temp+ "</div>";
			}
		} catch (UnsupportedEncodingException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		} catch (IOException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		
		// The closing tags are appended even if reading failed, so the WebView still gets a
		// complete document holding whatever lines were read.
		result += "</body></html>";
		
		return result;
	}

}

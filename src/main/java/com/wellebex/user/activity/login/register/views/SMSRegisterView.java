/*
 * Registration panel where the user sends an SMS from the device instead of requesting a code. The
 * reg_no config string decides which of the four send buttons appear and what number and text each
 * one sends. A click starts a countdown on every visible button when reg_protect_time is a nonzero
 * integer, then sends the message through SmsManager. Activation itself still uses the base class
 * flow.
 */
package com.wellebex.user.activity.login.register.views;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.utils.viewprotect.ViewCountdown;

public class SMSRegisterView extends RegisterView {

	private Button ydButton;
	private Button ltButton;
	private Button dxButton;
	protected Button allButton;
	/**
	 * Each array holds the destination number at index 0 and the message text at index 1. Null
	 * means that entry was not configured, and clicks on its button do nothing.
	 */
	private String[] ydStrings;
	private String[] ltStrings;
	private String[] dxStrings;
	private String[] allStrings;

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.yd_send_btn) {
				if (ydStrings != null) {
					// protectButton runs before sendMsg, so the countdown starts even when sending
					// fails.
					protectButton();
					sendMsg(ydStrings[0], ydStrings[1]);
				}
			} else if (id == R.id.lt_send_btn) {
				if (ltStrings != null) {
					protectButton();
					sendMsg(ltStrings[0], ltStrings[1]);
				}
			} else if (id == R.id.dx_send_btn) {
				if (dxStrings != null) {
					protectButton();
					sendMsg(dxStrings[0], dxStrings[1]);
				}
			} else if (id == R.id.all_send_btn) {
				if (allStrings != null) {
					protectButton();
					sendMsg(allStrings[0], allStrings[1]);
				}
			}
		}
	};

	public SMSRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SMSRegisterView(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs after the base constructor has inflated register_sms, so the buttons can be found; all
	 * four must exist in that layout.
	 */
	protected void init() {
		ydButton = (Button) findViewById(R.id.yd_send_btn);
		ltButton = (Button) findViewById(R.id.lt_send_btn);
		dxButton = (Button) findViewById(R.id.dx_send_btn);
		allButton = (Button) findViewById(R.id.all_send_btn);
		ydButton.setOnClickListener(mBtnClickListener);
		ltButton.setOnClickListener(mBtnClickListener);
		dxButton.setOnClickListener(mBtnClickListener);
		allButton.setOnClickListener(mBtnClickListener);
		parseRegisNo();
	}

	@Override
	protected String getRegistHelpInfo() {
		return mParamConfig.getString("reg_help_sms");
	}

	/**
	 * 解析
	 */
	private void parseRegisNo() {
		// reg_no is a comma-separated list of type:number:text entries, and an entry that does not
		// split into exactly three parts is skipped, so a colon inside the text drops the entry.
		// For example, "1:A:X,4:B:Y" shows the yd button, which sends X to A, and the all button,
		// which sends Y to B, and hides the tip. A later entry of the same type overwrites an
		// earlier one.
		String regNo = AppConfigManager.getInstance().getParamConfig().getString(
				"reg_no");
		if (regNo != null && regNo.trim().length() > 0) {
			String[] mobiles = regNo.split(",");
			if (mobiles != null && mobiles.length > 0) {
				for (int index = 0; index < mobiles.length; index++) {
					String[] mobile = mobiles[index].split(":");
					if (mobile != null && mobile.length == 3) {
						// Type 0 gives the yd, lt and dx buttons the same number and text and ends
						// the scan; entries before it still apply.
						if (mobile[0].equals("0")) {
							ydStrings = new String[2];
							ltStrings = new String[2];
							dxStrings = new String[2];
							for (int i = 0; i < 2; i++) {
								ydStrings[i] = mobile[i + 1];
								ltStrings[i] = mobile[i + 1];
								dxStrings[i] = mobile[i + 1];
							}
							ydButton.setVisibility(View.VISIBLE);
							ltButton.setVisibility(View.VISIBLE);
							dxButton.setVisibility(View.VISIBLE);
							break;
						} else if (mobile[0].equals("1")) {
							ydStrings = new String[2];
							for (int i = 0; i < 2; i++) {
								ydStrings[i] = mobile[i + 1];
							}
							ydButton.setVisibility(View.VISIBLE);
						} else if (mobile[0].equals("2")) {
							ltStrings = new String[2];
							for (int i = 0; i < 2; i++) {
								ltStrings[i] = mobile[i + 1];
							}
							ltButton.setVisibility(View.VISIBLE);
						} else if (mobile[0].equals("3")) {
							dxStrings = new String[2];
							for (int i = 0; i < 2; i++) {
								dxStrings[i] = mobile[i + 1];
							}
							dxButton.setVisibility(View.VISIBLE);
						} else if (mobile[0].equals("4")) {
							allStrings = new String[2];
							for (int i = 0; i < 2; i++) {
								allStrings[i] = mobile[i + 1];
							}
							allButton.setVisibility(View.VISIBLE);
							this.findViewById(R.id.regist_sms_tip).setVisibility(
									View.GONE);
						}
					}
				}
			}
		}
		// With no usable entry, the whole button area and the tip are hidden.
		if (ydStrings == null && ltStrings == null && dxStrings == null && allStrings == null) {
			this.findViewById(R.id.mobile_conpany_layout)
					.setVisibility(View.GONE);
			this.findViewById(R.id.regist_sms_tip).setVisibility(View.GONE);
		}
	}

	/**
	 * 保护时间
	 */
	private void protectButton() {
		String protectTimeStr = AppConfigManager.getInstance()
				.getParamConfig().getString("reg_protect_time");
		// Every visible button gets its own countdown, not only the one clicked. A blank,
		// non-integer or "0" value skips the countdown entirely.
		if (!CommonUtils.isBlank(protectTimeStr)
				&& CommonUtils.isInteger(protectTimeStr)
				&& !protectTimeStr.equals("0")) {
			if (ydButton != null && ydButton.getVisibility() == View.VISIBLE) {
				new ViewCountdown(ydButton, Integer.parseInt(protectTimeStr),
						true).start();
			}
			if (ltButton != null && ltButton.getVisibility() == View.VISIBLE) {
				new ViewCountdown(ltButton, Integer.parseInt(protectTimeStr),
						true).start();
			}
			if (dxButton != null && dxButton.getVisibility() == View.VISIBLE) {
				new ViewCountdown(dxButton, Integer.parseInt(protectTimeStr),
						true).start();
			}

			if (allButton != null && allButton.getVisibility() == View.VISIBLE) {
				new ViewCountdown(allButton, Integer.parseInt(protectTimeStr),
						true).start();
			}
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param sendNo
	 * @param content
	 */
	protected void sendMsg(String sendNo, String content) {
		// Any exception from SmsManager shows the failure toast. The success toast only means the
		// send call returned, since no sent or delivery intents are passed.
		try {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(sendNo, null, content, null, null);
			showToast("短信发送完成");
		} catch (Exception e) {
			showToast("短信发送失败");
		}
	}

	@Override
	protected int getLayoutId() {
		// Must hold the base ids plus the four send buttons, mobile_conpany_layout and
		// regist_sms_tip, as init and parseRegisNo look them up.
		return R.layout.register_sms;
	}
}

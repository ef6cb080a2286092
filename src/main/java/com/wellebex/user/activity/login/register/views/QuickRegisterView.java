/*
 * One-tap registration built on the SMS page. It hides the phone and recommendation inputs and
 * sends an SMS whose text ends with a random token created once for this view. It then polls the
 * server with ClientLoginPacket requests that carry the token and the device's IMEI and IMSI.
 * Replies reaching handleRegPacket are counted. The first one with error 0 and both a certificate
 * and a phone number ends handling and shows a dialog whose OK button saves the credentials and
 * calls registerSuccess. A failure dialog appears once TRY_TIME replies have arrived without
 * success.
 */
package com.wellebex.user.activity.login.register.views;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.wellebex.armo.compatible.Handler;
import com.wellebex.armo.sdk.common.busi.macs.ClientLoginPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.EncryptUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;

import java.util.UUID;

/**
 * 一键注册页面
 * 
 */
public class QuickRegisterView extends SMSRegisterView {

	/**
	 * Created on the first send with its dashes removed, then reused for resends, so the SMS and
	 * every poll carry the same token.
	 */
	private String uuid;

	/**
	 * Once true, later replies are ignored and new sends schedule no polls.
	 */
	private boolean isSuccess = false;

	/**
	 * Reset on every send and incremented for each reply handled before success.
	 */
	private int receiveTime = 0;

	/**
	 * Both the number of polls scheduled per send and the reply count that triggers the failure
	 * dialog.
	 */
	private int TRY_TIME = 3;

	private Context mContext = null;

	public QuickRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public QuickRegisterView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected String getRegistHelpInfo() {
		return mParamConfig.getString("reg_help_onekey");
	}

	@Override
	protected void init() {
		super.init();
		findViewById(R.id.phone_label).setVisibility(GONE);
		findViewById(R.id.register_phone).setVisibility(GONE);
		findViewById(R.id.recommend_row).setVisibility(GONE);
		findViewById(R.id.activation).setVisibility(GONE);

		allButton.setText(getResources().getString(R.string.reg_quick));

		// Replaces the inherited handler. An event passes to handleMessage when its return code is
		// 0 or its error number is "0"; otherwise its error text is shown as a toast.
		this.mHandler = new HsHandler() {
			@Override
			public void hsHandleMessage(Message msg) {
				INetworkEvent networkEvent = (INetworkEvent) msg.obj;
				if (networkEvent.getReturnCode() == 0 || networkEvent.getErrorNo().equals("0")) {
					QuickRegisterView.this.handleMessage(networkEvent);
				} else {

					showToast(networkEvent.getErrorInfo());
				}
			}

			@Override
			public void errorResult() {

			}
		};
	}

	@Override
	protected void sendMsg(String phoneNum, String message) {
		receiveTime = 0;
		try {
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				uuid = uuid.replace("-", "");
			}
			// The token is appended after a space, for example "text 3f2a…", so the SMS text and
			// the polled token match.
			message += " " + uuid;
			SmsManager managers = SmsManager.getDefault();
			managers.sendTextMessage(phoneNum, null, message, null, null);
			// Also records the message in the phone's sent-SMS store.
			writeToDataBase(phoneNum, message);
			showToast("短信发送完成");
		} catch (Exception e) {
			showToast("短信发送失败");
			return;
		}

		String pt = AppConfigManager.getInstance().getParamConfig().getString("reg_protect_time");
		// The default delay is 30000 ms. Otherwise reg_protect_time is taken as seconds, so "20"
		// gives 20000 ms, and a non-numeric value throws NumberFormatException.
		int timer = 30000;
		if (!CommonUtils.isEmptyText(pt)) {
			timer = Integer.parseInt(pt) * 1000;
		}

		// All polls are posted at once with halving delays counted from now. For 30000 they fire
		// at 7500, 15000 and 30000 ms. isSuccess is read only while posting, so a later success
		// does not cancel polls already posted.
		for (int i = 0; i < TRY_TIME; i++) {
			if (isSuccess) {
				break;
			}
			new Handler().postDelayed(new Thread() {
				@Override
				public void run() {
					sendQuickRequest();
				}
			}, timer);
			timer = timer / 2;
		}
	}

	private void writeToDataBase(String phoneNum, String content) {
		ContentValues values = new ContentValues();
		values.put("address", phoneNum);
		values.put("body", content);
		// Type "2" and read "1" mark the row as an already-read sent message.
		values.put("type", "2"); // 发出短信的标识为：2

		values.put("read", "1");

		Uri inbox = Uri.parse("content://sms/sent");
		mContext.getContentResolver().insert(inbox, values);
	}

	private void sendQuickRequest() {
		ClientLoginPacket request = new ClientLoginPacket();
		request.setLActionIn(4L);
		TelephonyManager telManager = ((TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE));

		String imei = telManager.getDeviceId();
		String imsi = telManager.getSubscriberId();
		request.setVcImei(imei);
		request.setVcImsi(imsi);
		String versonNo = AppConfigManager.getInstance().getParamConfig().getString("platfrom_full_name");
		// The client version falls back to "Aph" when "platfrom_full_name" is empty.
		request.setVcClientVersion(TextUtils.isEmpty(versonNo) ? "Aph" : versonNo);

		request.setVcVersion("6.4.3.6");
		// When "encrypt_for_tel" is "1", the token is encrypted and sent with reserved field "wt"
		// set to "true"; otherwise it is sent as plain text.
		if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("encrypt_for_tel"))) {
			request.setVcMobileTel(EncryptUtils2.Codec.encrypt(uuid));
			MacsNetManager.sendPacketWithReserved(request, mHandler, "wt",
					"true");
		} else {
			request.setVcMobileTel(uuid);
			MacsNetManager.sendPacket(request, mHandler);
		}
	}

	@Override
	protected void handleRegPacket(byte[] data) {
		if (isSuccess) {
			return;
		}
		// Counts every reply, failed or not, until a success arrives.
		receiveTime++;
		final ClientLoginPacket packet = new ClientLoginPacket(data);
		// Success requires error number 0 and non-empty certificate and phone fields. The dialog
		// is posted to the view's UI queue.
		if (packet.getErrorNo() == 0 && !TextUtils.isEmpty(packet.getVcCertificate())
				&& !TextUtils.isEmpty(packet.getVcMobileTel())) {
			isSuccess = true;
			post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
							.setIcon(android.R.drawable.ic_dialog_info)
							.setCancelable(false)
							.setTitle(R.string.dialog_title_waring_defalut)
							.setMessage("一键注册成功！");
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String tel = packet.getVcMobileTel();

									// Decryption depends on "encrypt_for_tel" as read when OK is
									// pressed, not when the reply arrived.
									if ("1".equals(AppConfigManager.getInstance().getParamConfig()
											.getString("encrypt_for_tel"))) {
										String tel2 = EncryptUtils2.Codec.decrypt(tel);// 解密手机号码
										AppConfigManager.getInstance().getDataConfig().setValue(
												"user_telephone", tel2);
									} else {
										AppConfigManager.getInstance().getDataConfig().setValue(
												"user_telephone", tel);
									}

									AppConfigManager.getInstance().getDataConfig().setValue(
											"user_cert", packet.getVcCertificate());
									AppConfigManager.getInstance().getDataConfig().setValue(
											"is_registed", "true");
									registerSuccess();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		} else {
			// Earlier failed replies stay silent. With TRY_TIME 3, the third and any later failed
			// reply each show the failure dialog.
			if (receiveTime >= TRY_TIME) {
				post(new Runnable() {

					@Override
					public void run() {
						String info = packet.getErrorInfo();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext())
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setCancelable(true)
								.setTitle(R.string.dialog_title_waring_defalut)
								.setMessage(info + "一键注册失败，请手动注册");
						builder.setPositiveButton(android.R.string.ok, null);
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}
		}
	}
}

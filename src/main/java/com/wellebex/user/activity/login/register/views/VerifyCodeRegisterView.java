/*
 * Registration panel that first requests a verification code and then activates with it. The
 * get-code button sends a ClientLoginPacket with REGIESTER as its action, and a success reply
 * without a certificate shows a code-sent toast. doActivation then checks the phone and the code
 * and passes the code to the base sendActiveRequest. The get-code button is enabled only for an
 * 11-character phone, and stays disabled while the static countdown state marks a recent send.
 */
package com.wellebex.user.activity.login.register.views;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.macs.ClientLoginPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.EncryptUtils2;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.viewprotect.ViewCountdown;

public class VerifyCodeRegisterView extends RegisterView {
	/**
	 * 验证码EditText
	 */
	private EditText mVerifyEdit;
	/**
	 * 获取验证码button
	 */
	private Button mGetVerifyBtn;

	public VerifyCodeRegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public VerifyCodeRegisterView(Context context) {
		super(context);
		init();
	}

	private void init(){
		// mBtnClickListener is a field of this class, so it is set after the base constructor and
		// before this method runs. The closing registPhoneChanged call sets the button's first
		// state from whatever the phone box holds.
		mGetVerifyBtn = (Button) findViewById(R.id.register_get_verify);
		mGetVerifyBtn.setOnClickListener(mBtnClickListener);

		mVerifyEdit = (EditText) findViewById(R.id.register_verify);

		registPhoneChanged(getRegistPhone());
	}

	@Override
	protected String getRegistHelpInfo() {
		return mParamConfig
				.getString("reg_help");
	}

	@Override
	protected void handleMessage(INetworkEvent event) {
		// The base class handles error replies and saves a certificate; this adds only the
		// code-sent toast for a success reply that has no certificate.
		super.handleMessage(event);
		switch (event.getFunctionId()) {
			case 210:
				ClientLoginPacket packet = new ClientLoginPacket(event.getMessageBody());
				if(packet.getErrorNo() == 0 && TextUtils.isEmpty(packet.getVcCertificate())){
					showToast("验证码已发送，请查收！");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Static, so it is shared by every instance. It is set when a countdown starts and is
	 * cleared by registPhoneChanged once that countdown has run out.
	 */
	public static boolean isSend = false;
	/**
	 * Static wall-clock end time, in milliseconds, of the current countdown; zero until a send
	 * starts one.
	 */
	private static long sProtectEndMillis = 0;
	public static void protectView(View view, int seconds, boolean isButton){
		ViewCountdown vc = new ViewCountdown(view, seconds, isButton);
		vc.start();
	}
	/**
	 * 发送注册接口
	 */
	private void sendRegisterRequest(){
		String mRegistPhone = getRegistPhone();
		if (TextUtils.isEmpty(mRegistPhone) || mRegistPhone.length() < 11) {
			showToast("手机号码输入不正确！");
		} else {
			String protectTimeStr = AppConfigManager.getInstance().getParamConfig()
					.getString("reg_protect_time");
			// The countdown, isSend and the end time are set only when reg_protect_time is a
			// nonzero integer. For example, "60" at time T gives an end time of T + 60000 ms; the
			// 1000L keeps the product in long arithmetic.
			if (!CommonUtils.isBlank(protectTimeStr)
					&& CommonUtils.isInteger(protectTimeStr)
					&& !protectTimeStr.equals("0")) {
				protectView(mGetVerifyBtn, Integer.parseInt(protectTimeStr), true);
				isSend = true;
				sProtectEndMillis = System.currentTimeMillis() + Integer.parseInt(protectTimeStr) * 1000L;
			}
			ClientLoginPacket requestPacket = new ClientLoginPacket();
			// Action 1, unlike the activation's 2; the recommender text travels in the content
			// field rather than in a separate packet.
			requestPacket.setLActionIn(REGIESTER);
			String versionStr = AppConfigManager.getInstance().getParamConfig()
					.getString("platfrom_full_name");
			requestPacket.setVcClientVersion(TextUtils.isEmpty(versionStr)  ? "Aph": versionStr);// 客户端版本
			requestPacket.setVcVersion("6.4.3.6");// 客户端内部版本
			TelephonyManager teleManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String imeiStr = teleManager.getDeviceId();
			String imsiStr = teleManager.getSubscriberId();
			requestPacket.setVcImei(imeiStr);
			requestPacket.setVcImsi(imsiStr);
			if(mRecommendEdit != null)
			requestPacket.setVcContent(mRecommendEdit.getText().toString());
			boolean encrypted = "1".equals(AppConfigManager.getInstance().getParamConfig().getString("encrypt_for_tel"));
			// Follows the same encrypt_for_tel switch and reserved pair as the base requests.
			if(encrypted){
				requestPacket.setVcMobileTel(EncryptUtils2.Codec.encrypt(mRegistPhone));
				MacsNetManager.sendPacketWithReserved(requestPacket, mHandler,"wt","true");
			}else{
				requestPacket.setVcMobileTel(mRegistPhone);
				MacsNetManager.sendPacket(requestPacket, mHandler);
			}
		}
	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (R.id.register_get_verify == v.getId()) {
				sendRegisterRequest();
			}
		}
	};
	@Override
	protected void doActivation() {
		String mRegistPhone = getRegistPhone();
		if (TextUtils.isEmpty(mRegistPhone) || mRegistPhone.length() < 11) {
			showToast("手机号码输入不正确！");
		} else {
			// Unlike the base flow, activation needs a non-empty code. The code goes to
			// sendActiveRequest, which sets it together with customer "0".
			String randomNum = mVerifyEdit.getText().toString();
			if (TextUtils.isEmpty(randomNum)) {
				showToast("请输入验证码！");
			}else{
				showProgressDialog();
				sendActiveRequest(randomNum);
				doPerfectCustomer();
			}
		}
	}

	@Override
	public void initEditText(MySoftKeyBoard msk) {
		super.initEditText(msk);
		// Binds the code box after the base boxes.
		msk.bindEditText(mVerifyEdit);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.register_verify;
	}

	@Override
	protected void registPhoneChanged(String phoneStr) {
		// Only an 11-character number can enable the button. If a countdown was recorded and its
		// end time has passed, isSend is cleared first; while the countdown is still running, the
		// button is left as it is. Any other length disables the button.
		if (11 == phoneStr.length()) {
			if (isSend && System.currentTimeMillis() >= sProtectEndMillis)
				isSend = false;
			if(!isSend)
			mGetVerifyBtn.setEnabled(true);
		}else {
			mGetVerifyBtn.setEnabled(false);
		}
	}
}

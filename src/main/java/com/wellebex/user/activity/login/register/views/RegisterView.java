/*
 * Abstract panel that reads a phone number and sends an activation request over MacsNetManager,
 * with mHandler as the reply target. mHandler dismisses the progress dialog and, on a successful
 * reply, passes the event to handleMessage, which dispatches on function id to handleRegPacket or
 * the recommender-reply check. Progress, success and other UI actions go through an optional
 * OnRegisterListener, so each wrapper does nothing until setOnRegisterListener is called.
 * Subclasses supply the layout and help text, and may override the activation flow and the
 * phone-change hook.
 */
package com.wellebex.user.activity.login.register.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.macs.ClientLoginPacket;
import com.wellebex.armo.sdk.common.busi.request.SalesMobilePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.EncryptUtils2;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;

public abstract class RegisterView extends LinearLayout {

	/**
	 * 激活
	 */
	public static final int ACTIVE = 2;
	/**
	 * 注册
	 */
	public static final int REGIESTER = 1;
	/**
	 * 极速
	 */
	public static final int QUICK = 4;
	/**
	 * 激活时注册手机编辑框
	 */
	protected EditText mRegistPhoneEdit;

	/**
	 * 推荐号码
	 */
	protected EditText mRecommendEdit;

	/**
	 * Set in initBase from the application config, so subclasses can read it once the base
	 * constructor returns.
	 */
	protected ParamConfig mParamConfig;

	/**
	 * Null until setOnRegisterListener is called; the protected wrappers below skip the callback
	 * while it is null.
	 */
	private OnRegisterListener listener;

	/**
	 * Last number read from the phone box by doActivation or getRegistPhone; handleRegPacket saves
	 * this value, and doPerfectCustomer reads it right after doActivation sets it.
	 */
	private String mRegistPhone;

	/**
	 * 激活button 点击事件
	 */
	private View.OnClickListener activeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (R.id.activation == v.getId()) {
				doActivation();
			}
		}
	};

	public RegisterView(Context context) {
		super(context);
		initBase();
	}

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBase();
	}

	/**
	 * 初始化底层控件
	 */
	private void initBase() {
		mParamConfig = AppConfigManager.getInstance().getParamConfig();
		// Runs from the base constructor, so getLayoutId and getRegistHelpInfo are called before
		// the subclass's fields and constructor body are set, and their overrides must not rely on
		// subclass state. This class's own listener and handler fields are already set, because
		// Java runs field initializers before the constructor body.
		inflate(getContext(), getLayoutId(), this);
		mRegistPhoneEdit = (EditText) findViewById(R.id.register_phone);

		// The recommender row is shown only when reg_recommend is on; otherwise mRecommendEdit
		// stays null, which initEditText and doPerfectCustomer check.
		if (mParamConfig.getBoolean("reg_recommend")) {
			findViewById(R.id.recommend_row).setVisibility(VISIBLE);
			mRecommendEdit = (EditText) findViewById(R.id.recommend_phone);
		}
		
		findViewById(R.id.activation).setOnClickListener(activeClickListener);
		TextView helpInfo = (TextView) findViewById(R.id.register_info);
		// The help text view may be absent from the layout; it is then skipped.
		if(helpInfo != null)
		helpInfo.setText(getRegistHelpInfo());
		// 注册手机框 监听
		TextViewWatcher registPhoneWatcher = new TextViewWatcher(1, 11);
		// Forwards the phone box text to registPhoneChanged through the watcher, so subclasses can
		// react as the number is typed.
		registPhoneWatcher.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence s) {
				registPhoneChanged(s.toString());
			}
		});
		mRegistPhoneEdit.addTextChangedListener(registPhoneWatcher);
	}

	/**
	 * 子类扩展
	 * @param phoneStr
	 */
	protected void registPhoneChanged(String phoneStr){

	}

	/**
	 * 由子类提供
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 由子类实现
	 * @return
	 */
	protected abstract String getRegistHelpInfo();

	/**
	 * 隐藏某个view
	 * @param id
	 */
	protected void hideView(int id){
		// Throws NullPointerException if the id is not in the inflated layout.
		findViewById(id).setVisibility(GONE);
	}
	/**
	 * post
	 */
	protected Handler mHandler = new HsHandler(){
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent)msg.obj;
			// The dialog is closed first on every reply. A reply counts as success when either the
			// return code is zero or the error number is "0"; any other reply shows its error info
			// as a toast and skips handleMessage.
			RegisterView.this.dismissProgressDialog();
			if (event.getReturnCode() == 0
					|| event.getErrorNo().equals("0")) {
				RegisterView.this.handleMessage(event);
			} else {
				showToast(event.getErrorInfo());
			}
		}

		@Override
		public void errorResult() {
			// Only closes the progress dialog; no message is shown on this path.
			RegisterView.this.dismissProgressDialog();
		}
		
	};

	public void setOnRegisterListener(OnRegisterListener aListener) {
		listener = aListener;
	}

	public static interface OnRegisterListener {
		void showProgressDialog();
		void dismissProgressDialog();
		void otherDoAction(Object obj);
		void registerSuccess();
	}

	protected final void showToast(String aToast){
		CommonUtils.showToast(aToast);
	}

	protected final void showProgressDialog(){
		if(listener != null){
			listener.showProgressDialog();
		}
	}
	protected final void dismissProgressDialog(){
		if(listener != null){
			listener.dismissProgressDialog();
		}
	}

	protected final void registerSuccess(){
		if(listener != null){
			listener.registerSuccess();
		}
	}

	protected final void otherDoAction(Object obj){
		if(listener != null){
			listener.otherDoAction(obj);
		}
	}

	public void initEditText(MySoftKeyBoard msk){
		// Binds the phone box, and the recommender box when it is shown, to the soft keyboard;
		// subclasses add their own boxes after calling this.
		msk.bindEditText(mRegistPhoneEdit);
		if(mRecommendEdit != null){
			msk.bindEditText(mRecommendEdit);
		}
	}

	/**
	 * 接口回调
	 * @param event
	 */
	protected void handleMessage(INetworkEvent event){
		// A null body shows a toast and stops. Replies with function id 210 are parsed as
		// ClientLoginPacket and 51206 as SalesMobilePacket; other ids are ignored here. For 51206
		// only a nonzero error number is reported.
		byte[] bytes = event.getMessageBody();
		if (bytes == null) {
			showToast("无返回数据");
		} else {
			switch (event.getFunctionId()) {
			case 210:
				handleRegPacket(bytes);
				break;
			case 51206:
				SalesMobilePacket packet = new SalesMobilePacket(bytes);
				if(packet.getErrorNo() != 0){
					showToast("推荐人信息发送失败！");
				}
				break;
			}
		}
	}

	protected void handleRegPacket(byte[] bytes) {
		final ClientLoginPacket packet = new ClientLoginPacket(bytes);
		if(packet.getErrorNo() != 0){
			// The alert is built inside post, so it is created and shown from the view's UI
			// message queue.
			post(new Runnable() {
				@Override
				public void run() {
					String errorTip = packet.getErrorInfo();
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setCancelable(true)
							.setTitle(R.string.dialog_title_waring_defalut)
							.setMessage(errorTip);;
					builder.setPositiveButton(android.R.string.ok, null);
					builder.create().show();
				}
			});
		}else{
			// A success reply without a certificate changes nothing here; VerifyCodeRegisterView
			// treats that case as the code having been sent. With a certificate, the phone, the
			// certificate and the registered flag are saved before the unsync flag is set and
			// registerSuccess is called.
			if(!TextUtils.isEmpty(packet.getVcCertificate())){
				AppConfigManager.getInstance().getDataConfig().setValue("user_telephone", mRegistPhone);
				AppConfigManager.getInstance().getDataConfig().setValue("user_cert", packet.getVcCertificate());
				AppConfigManager.getInstance().getDataConfig().setValue("is_registed", "true");
				showToast("激活成功！");
				// 注册成功 账号不同步
				AppConfigManager.getInstance().getParamConfig().setValue("key_is_register_unsyn_my_stock","true");
				registerSuccess();
			}
		}
	}

	public final String getRegistPhone(){
		// Re-reads the box on every call, so mRegistPhone follows the latest read.
		mRegistPhone = mRegistPhoneEdit.getText().toString();
		return mRegistPhone;
	}

	/**
	 * 激活
	 */
	protected void doActivation(){
		mRegistPhone = mRegistPhoneEdit.getText().toString();
		// Fewer than 11 characters is rejected: for example, 10 digits shows the error toast and
		// sends nothing. The activation packet is sent without a code, then the recommender
		// packet, each as its own request answered through mHandler.
		if (TextUtils.isEmpty(mRegistPhone) || mRegistPhone.length() < 11) {
			showToast("手机号码输入不正确！");
		} else {
			showProgressDialog();
			sendActiveRequest(null);
			doPerfectCustomer();
		}

	}

	/**
	 * 发送激活接口
	 * @param vcPwd  验证码
	 */
	protected void sendActiveRequest(String vcPwd){
		ClientLoginPacket activePacket = new ClientLoginPacket();
		activePacket.setLActionIn(2);
		// A code, when given, is sent with customer set to "0". The base doActivation passes null,
		// so neither field is set.
		if(vcPwd != null){
			activePacket.setVcPwd(vcPwd);
			activePacket.setCustomer("0");
		}
		// The device and subscriber ids from TelephonyManager go into the request.
		TelephonyManager teleManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imeiStr = teleManager.getDeviceId();
		String imsiStr = teleManager.getSubscriberId();
		activePacket.setVcImei(imeiStr);
		activePacket.setVcImsi(imsiStr);
		String versionStr = AppConfigManager.getInstance().getParamConfig().getString("platfrom_full_name");
		// Falls back to "Aph" when platfrom_full_name is unset or empty.
		activePacket.setVcClientVersion(TextUtils.isEmpty(versionStr) ? "Aph" : versionStr);
		activePacket.setVcVersion("6.4.3.6");
		boolean encrypted = "1".equals(AppConfigManager.getInstance().getParamConfig().getString("encrypt_for_tel"));
		// When encrypt_for_tel is "1", the phone is encrypted and the packet is sent with the
		// reserved pair "wt"/"true"; otherwise it is sent as plain text through sendPacket.
		if(encrypted){
			activePacket.setVcMobileTel(EncryptUtils2.Codec.encrypt(mRegistPhone));
			MacsNetManager.sendPacketWithReserved(activePacket, mHandler,"wt","true");
		}else{
			activePacket.setVcMobileTel(mRegistPhone);
			MacsNetManager.sendPacket(activePacket, mHandler);
		}
	}

	/**
	 *  完善客户资料  发送接收人的手机号码、售客代码（）
	 */
	protected void doPerfectCustomer(){
		// Packet:51206
		if(mRecommendEdit == null){
			// Nothing is sent when the recommender row is hidden or left empty.
			return;
		}
		String salesCode = mRecommendEdit.getText().toString();
		if(TextUtils.isEmpty(salesCode)){
			return;
		}else{
			SalesMobilePacket perfer = new SalesMobilePacket();
			// Uses the same encrypt_for_tel switch as the activation packet, applied to both the
			// sales code and the phone.
			boolean encrypted = "1".equals(AppConfigManager.getInstance().getParamConfig().getString("encrypt_for_tel"));
			if(encrypted){
				perfer.setSalesMobile(EncryptUtils2.Codec.encrypt(salesCode));
				perfer.setMobileTel(EncryptUtils2.Codec.encrypt(mRegistPhone));
				MacsNetManager.sendPacketWithReserved(perfer, mHandler,"wt","true");
			}else{
				perfer.setSalesMobile(salesCode);
				perfer.setMobileTel(mRegistPhone);
				MacsNetManager.sendPacket(perfer, mHandler);
			}
		}

	}
}

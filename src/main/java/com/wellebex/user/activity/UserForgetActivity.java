/*
 * Drives a password-reset screen: the user enters a phone number, requests a verification code,
 * types a new password twice and submits. When the phone field reaches 11 characters, a lookup
 * packet (function 710002) is sent, and its reply sets isExist. That flag gates both the code
 * request and the submit. The code request sends function 710001 and starts the countdown, and its
 * error reply resets the countdown. Submit validates the fields and PATCHes them to the reset
 * endpoint; a "0" result closes the screen.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.armo.sdk.common.busi.request.MobileBindPacket;
import com.wellebex.armo.sdk.common.busi.request.MobileRegisterPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.tips.MessageTips;
import com.wellebex.hs_person.R;
import com.wellebex.user.utils.HsCustomTextWatcher;
import com.wellebex.user.utils.TimeCount;
import com.wellebex.user.utils.UserUtils;
import com.wellebex.widget.ClearEditText;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 
 * 忘记密码
 */

public class UserForgetActivity extends AbstractBaseActivity {
	/******* 验证码倒计时 ******/
	private TimeCount mTimeCount;

	private TextView tvGetVerifyNum;

	/**
	 * Set by the saved-number prefill or by the replies to the 710002 lookup, and read by both
	 * click handlers before they do anything.
	 */
	private boolean isExist;

	private ClearEditText etPhoneNum;

	private ClearEditText etVerifyNum;

	private ClearEditText etPassword;

	private ClearEditText etAgainPassword;

	private Button btFinish;

	/**
	 * Receives the replies to packets sent through MacsNetManager with this handler, and
	 * dispatches them on the function id of the event carried in msg.obj.
	 */
	private HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			switch (event.getFunctionId()) {

			case 710001:
				// The reply to the verification-code request, whose result text is shown to the
				// user with the success background.
				final MobileRegisterPacket packet = new MobileRegisterPacket(
						event.getMessageBody());
				post(new Runnable() {
					@Override
					public void run() {
						new ToastDialog(UserForgetActivity.this,
								packet.getResult(), R.drawable.success_bg, null)
								.show();
					}
				});

				break;
			case 710002:
				final MobileBindPacket bindPacket = new MobileBindPacket(
						event.getMessageBody());
				// A result of "0" means the number is not registered; any other result counts as
				// registered.
				if ("0".equals(bindPacket.getResult())) {
					isExist = false;
					MessageTips.showPhoneNotExist();
				} else
					isExist = true;
				break;
			}
		}

		@Override
		protected void netWorkError(INetworkEvent event) {

			switch (event.getFunctionId()) {
			case 710001:
				final String errorInfo = event.getErrorInfo();
				if (!CommonUtils.isBlank(errorInfo)) {
					post(new Runnable() {

						@Override
						public void run() {
							new ToastDialog(UserForgetActivity.this, errorInfo,
									R.drawable.fail_bg, null).show();
						}
					});
				}
				// The countdown is reset whether or not the error carries a message.
				if (mTimeCount != null)
					mTimeCount.resetCountDown();
				errorResult();
				break;
			// If the lookup itself fails, isExist becomes true so the user is not blocked, and the
			// reset request gets the final say.
			case 710002:
				isExist = true;
				break;
			}
		}

		// Left empty, so the errorResult() call in the 710001 branch adds no further action.
		@Override
		public void errorResult() {
		};

	};

	@Override
	protected void onWellebexInitPage() {
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		// Both layouts must contain every id looked up in initView, or those fields stay null.
		View.inflate(context,
				CommonUtils.isBrokerVariant3() ? R.layout.sx_user_forget_layout : R.layout.user_forget_layout,
				mLayout.getContent());
	}

	@Override
	protected CharSequence getCustomeTitle() {
		return "忘记密码";
	}

	private void initView() {
		// Each TD code passed to StatisticsHelper tags a separate step of this screen for
		// tracking.
		StatisticsHelper.trackDefault(this, "TD300002");
		btFinish = (Button) findViewById(R.id.BT_finish);
		tvGetVerifyNum = (TextView) findViewById(R.id.TV_get_verify_num);
		etPhoneNum = (ClearEditText) findViewById(R.id.ET_phone_num);
		etVerifyNum = (ClearEditText) findViewById(R.id.ET_verify_num);
		etPassword = (ClearEditText) findViewById(R.id.ET_password);
		etAgainPassword = (ClearEditText) findViewById(R.id.ET_again_password);
	}

	private void initData() {
		String phoneNum = AppConfigManager.getInstance().getDataConfig()
				.getValue("user_telephone");
		// 如果用户保留了登录手机号
		if (phoneNum != null && phoneNum.trim().length() == 11) {
			etPhoneNum.setText(phoneNum);
			isExist = true;
		}
	}

	private void initEvent() {
		// One shared watcher re-evaluates the finish button after every edit to the code and
		// password fields; the phone field gets its own watcher below, which also calls
		// setBtnFinishEnable.
		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setBtnFinishEnable();
			}
		};
		etVerifyNum.addTextChangedListener(mTextWatcher);
		etPassword.addTextChangedListener(mTextWatcher);
		etAgainPassword.addTextChangedListener(mTextWatcher);

		if(CommonUtils.isBrokerVariant5()){
			etVerifyNum.addTextChangedListener(new HsCustomTextWatcher(this, "TD300005"));
			etPassword.addTextChangedListener(new HsCustomTextWatcher(this, "TD300006"));
			etAgainPassword.addTextChangedListener(new HsCustomTextWatcher(this, "TD300007"));
		}
		btFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsHelper.trackDefault(UserForgetActivity.this,
						"TD300008");
				// The checks run in order: registered number, then phone and code, then password
				// format, then whether both passwords match. The first one that fails shows its
				// tip and stops.
				if (!isExist) {
					MessageTips.showPhoneNotExist();
					return;
				}
				final String mobileTel = etPhoneNum.getText().toString().trim();
				final String authCheckCode = etVerifyNum.getText().toString().trim();
				if (CommonUtils.isBlank(mobileTel)
						|| CommonUtils.isBlank(authCheckCode)
						|| mobileTel.length() != 11) {
					MessageTips.showPhoneOrCodeError();
					return;
				}

				final String password = etPassword.getText().toString().trim();
				String password2 = etAgainPassword.getText().toString().trim();
				if (!UserUtils.isValidPassword(password)) {
					MessageTips.showPasswordFormatError();
					return;
				}

				if (!password.equals(password2)) {
					MessageTips.showPasswordMismatch();
					return;
				}

				// Anonymous HashMap subclass filled in an instance initializer with the three
				// reset fields.
				HashMap<String, String> newParams = new HashMap<String, String>(3) {
					{
						put("new_password", password);
						put("mobile_tel", mobileTel);
						put("auth_check_code", authCheckCode);
					}
				};

				OkHttpClientHelper.patch(
						UrlBuilder.buildUcUrl("/client/pwd/rset"),
						newParams,
						new HttpResponseCallback() {

							@Override
							public void onResponse(Call call, Response response)
									throws IOException {
								// Only a 2xx reply is parsed; other replies and transport failures
								// are only tracked as TD300009.
								if (response.isSuccessful()) {
									String json = response.body().string();
									UserInfoBean.Result result = new Gson()
											.fromJson(json,
													UserInfoBean.Result.class);
									// The screen is finished before the success tip shows.
									if ("0".equals(result.result)) {
										finish();
										MessageTips.showSuccess();
									} else {
										MessageTips.showFailure();
										StatisticsHelper.trackDefault(
												UserForgetActivity.this,
												"TD300009");
									}
								}else{
									StatisticsHelper.trackDefault(
											UserForgetActivity.this,
											"TD300009");
								}
								// The base callback runs after every branch, whether the reset
								// succeeded or not.
								super.onResponse(call, response);
							}

							@Override
							public void onFailure(Call call, IOException e) {
								StatisticsHelper.trackDefault(
										UserForgetActivity.this,
										"TD300009");
							}
						});
			}
		});

		tvGetVerifyNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsHelper.trackDefault(UserForgetActivity.this,
						"TD300004");
				if (!isExist) {
					MessageTips.showPhoneNotExist();
					return;
				}
				String phone = etPhoneNum.getText().toString().trim();
				if (CommonUtils.isEmptyText(phone)
						|| phone.length() != 11) {
					MessageTips.showPhoneInvalid();
					return;
				}

				// Business type "1" is sent along with the phone number when the code is
				// requested.
				MobileRegisterPacket packet = new MobileRegisterPacket();
				packet.setMobileTel(phone);
				packet.setBusinessType("1");
				MacsNetManager.sendPacket(packet, mHandler);
				// The countdown starts as soon as the code request is sent, not when it is
				// answered. An error reply resets it.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The newest countdown is kept in mTimeCount, so that the 710001 error
						// path and onDestroy can reach it.
						mTimeCount = new TimeCount(tvGetVerifyNum, mHandler);
						mTimeCount.start();
					}
				});
			}
		});

		etPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				StatisticsHelper.trackDefault(UserForgetActivity.this,
						"TD300003");
				String phone = s.toString().trim();
				setBtnFinishEnable();
				// A lookup is sent each time the trimmed text is exactly 11 characters long.
				// Typing the 11th digit sends one, a 12th digit sends none, and deleting back to
				// 11 sends again.
				if (phone.length() == 11) {
					MobileBindPacket packet = new MobileBindPacket();
					packet.setMobileTel(phone);
					MacsNetManager.sendPacket(packet, mHandler);
				}
			}
		});

	}

	/**
	 * The button is enabled only when none of the four fields is blank. Length, format and
	 * matching are checked later, on click.
	 */
	private void setBtnFinishEnable() {
		if (CommonUtils.isBlank(etPhoneNum.getText().toString())
				|| CommonUtils.isBlank(etVerifyNum.getText().toString())
				|| CommonUtils.isBlank(etPassword.getText().toString())
				|| CommonUtils.isBlank(etAgainPassword.getText().toString()))
			btFinish.setEnabled(false);
		else {
			btFinish.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before the activity goes away.
		if (null != mTimeCount) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

}

/*
 * Gives the module's activities a shared window setup: on creation it sets FLAG_SECURE unless
 * CommonUtils.isBrokerVariant11() is true, requests the custom title feature, lets the subclass
 * build its content in onWellebexCreate, and then installs the common title bar. The title text
 * comes from getTitleStr only after onWellebexCreate has run, so subclasses can fill fields there
 * that their getTitleStr override reads.
 */
package com.wellebex.winner.f10.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.f10.R;

public class BaseActivity extends Activity {
	private ImageButton backBtn;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
		// displays.
		if (!CommonUtils.isBrokerVariant11()){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		// Must be requested before any setContentView, so it comes before onWellebexCreate, where
		// subclasses set their content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//设置自定义标题
		onWellebexCreate(savedInstanceState);

		// 公用的标题栏
		createTitleView();
	}

	/**
	 * 子activity想在oncreate中做些什么，就在覆写该方法。这样确保标题必然设置了自定义布局
	 * */
	protected void onWellebexCreate(Bundle savedInstanceState){

	}

	private void createTitleView() {
		// The custom title layout is attached only after the subclass has set its content view.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_layout);
		backBtn = (ImageButton) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The back button behaves exactly like the system back key.
				onBackPressed();
			}
		});
		titleTv = (TextView) findViewById(R.id.text_tv);
		titleTv.setText(getTitleStr());
	}

	/**
	 * Returns the default title string.
	 * */
	protected String getTitleStr() {
		return getString(R.string.app_name);
	}
}

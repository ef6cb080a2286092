/*
 * Acts as an entry point for external intents. If SplashActivity.splashRuning is not 1, it
 * forwards the same intent to SplashActivity with a "translucent" flag and closes. Otherwise it
 * brings this app's tasks to the front and posts the intent URI's query string on EventBus as an
 * "h5_open_app" event for "main_module". It finishes immediately on every path.
 */
package com.wellebex.winner.splash.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.splash.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MessageTranslucentActivity extends Activity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messagetranslucent_activity);
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();

		// 如果当前程序没启动，就先启动，并在启动时把参数传进去。
		if (!(SplashActivity.splashRuning == 1)) {
			if (intent != null) {
				// Retargeting the incoming intent keeps its data URI and extras, so SplashActivity
				// receives the original parameters.
				intent.setClass(this, SplashActivity.class);
			} else {
				intent = new Intent(this, SplashActivity.class);
			}
			intent.putExtra("translucent", true);
			startActivity(intent);
			this.finish();
		} else {
			if (CommonUtils.isAppInForeground(this)) {
				ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// Checks up to 100 running tasks and moves each one whose top activity belongs to
				// this package to the front.
				List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
				for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
					if (runningTaskInfo.topActivity.getPackageName().equals(this.getPackageName())) {
						activityManager.moveTaskToFront(runningTaskInfo.id, 0);
					}
				}
			}

			String data = null;
			Uri uri = getIntent().getData();
			if (uri != null) {
				// Only the part after '?' in the URI is forwarded. A URI with no query leaves data
				// null.
				data = uri.getQuery();
			}
			// A blank or missing query posts nothing and just closes this screen.
			if (CommonUtils.isBlank(data)) {
				this.finish();
			} else {
				try {
					MessageEvent event = new MessageEvent("main_module", "h5_open_app");
					event.setData(data);
					EventBus.getDefault().post(event);
				} catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
				this.finish();
			}
		}
	}
}

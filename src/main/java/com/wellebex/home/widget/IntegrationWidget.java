/*
 * Wraps a ControlHomeIntegrationView as a home-page widget. getView creates the view and adds it
 * to the parent, and OnResume refreshes its skin, data and icon.
 */
package com.wellebex.home.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.home.control.view.ControlHomeIntegrationView;
import com.wellebex.winner.business.inter.BasePage;

public class IntegrationWidget extends BasePage {
	private ControlHomeIntegrationView integrationView;
	

	public IntegrationWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void OnCreate() {
	}

	@Override
	public void ReceiveData(INetworkEvent event) {
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnResume() {
		// integrationView is created only in getView, so getView must have run before the first
		// resume.
		integrationView.updateSkin();
		integrationView.request();
		integrationView.updateHomeIcon();
	}
	@Override
	public void getView(ViewGroup parent) {
	    integrationView = new ControlHomeIntegrationView(activity);
	    parent.addView(integrationView);
	}
}

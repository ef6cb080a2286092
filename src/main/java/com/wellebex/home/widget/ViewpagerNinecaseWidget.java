package com.wellebex.home.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.home.control.presenter.ControlHomeIntegrationViewModel;
import com.wellebex.home.control.view.ControlHomeIconView;
import com.wellebex.winner.business.inter.BasePage;

/**
 * Home widget id 7: the home icons as pages of nine-case grids (ControlHomeIconView), filled on
 * resume with the user's chosen icons, or the default group of the cached or bundled icon list.
 */
public class ViewpagerNinecaseWidget extends BasePage {
    private ControlHomeIconView iconView;

    public ViewpagerNinecaseWidget(Activity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void OnCreate() {
    }

    @Override
    public void getView(ViewGroup parent) {
        iconView = new ControlHomeIconView(activity);
        parent.addView(iconView);
    }

    @Override
    public void ReceiveData(INetworkEvent networkEvent) {
    }

    @Override
    public void OnPause() {
    }

    @Override
    public void OnResume() {
        ControlHomeIntegrationViewModel viewModel = new ControlHomeIntegrationViewModel(activity.getApplication());
        iconView.update(viewModel.getInitIconControlData());
    }
}

package com.wellebex.winner.business.center.inter;

import android.content.Context;
import android.view.View;

import com.wellebex.winner.business.center.CenterControlData;

import java.util.List;

/**
 * A view that shows server-configured entries (banner, icons, marquee, product info).
 */
public interface ControlViewInterface {
    Context getControlContext();

    void update(List<CenterControlData> list);

    View createControlDataView(CenterControlData data);

    void forward(CenterControlData data);
}

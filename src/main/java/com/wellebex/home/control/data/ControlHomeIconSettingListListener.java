package com.wellebex.home.control.data;

import com.wellebex.winner.business.center.CenterControlData;

/**
 * Taps on the icons of one grid of the home icon editor: the add and delete badges and the icon.
 */
public interface ControlHomeIconSettingListListener {
    void onAddClick(CenterControlData data);

    void onDeleteClick(CenterControlData data);

    void onItemClick(CenterControlData data);
}

/*
 * Handles a period change on a support/resistance card's four radio options. It restyles all four
 * options, records the choice for the row in adapter.selectedMap, and reloads the chart through
 * one of four adapter loaders, picked by type. Both the restyle and the reload run on the UI
 * thread inside the radio group's callback.
 */
package com.syteria.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syteria.bean.RobotChatMessage;
import com.syteria.utils.ConfigUtils;
import com.syteria.utils.NumberParser;

/**
 * Choosing another period (item0..item3) of a support/resistance card marks that option and
 * loads the card again with it, through the same request the card was first loaded with.
 */
class ResistanceCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final RobotChatAdapter adapter;
    final RobotChatAdapter.ViewHolder holder;
    final RobotChatMessage message;
    final int type;
    final int position;

    ResistanceCheckedListener(RobotChatAdapter adapter, RobotChatAdapter.ViewHolder holder, RobotChatMessage message, int type, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
        this.type = type;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The two arrays are parallel: option i stands for ext item i, so the checked button's
        // index also picks the period string sent with the reload.
        RadioButton[] options = {holder.option1, holder.option2, holder.option3, holder.option4};
        String[] items = {message.getExt().getItem0(), message.getExt().getItem1(), message.getExt().getItem2(), message.getExt().getItem3()};
        // Stays -1 when checkedId matches none of the four buttons, as when the group reports a
        // cleared check; then the buttons are only restyled.
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            if (options[i].getId() == checkedId) {
                index = i;
                holder.setStrokedPill(options[i], "#ffffff", ConfigUtils.getString("colorbar", ""));
            } else {
                holder.setStrokedOval(options[i], "#ffffff", "#999999");
            }
        }
        if (index < 0) {
            return;
        }
        // The choice is stored one-based, so picking the third option (index 2) saves 3 under this
        // row's position.
        adapter.selectedMap.put(position, index + 1);
        String code = message.getExt().getCode();
        String title = NumberParser.parseString(message.getExt().getTitle(), "");
        // type picks the loader: 1 loadSrArea, 2 loadSrAreas, 3 loadSrLine, 4 loadSrLines. Any
        // other value reloads nothing after the restyle.
        if (type == 1) {
            adapter.loadSrArea(code, items[index], holder, title);
        } else if (type == 2) {
            adapter.loadSrAreas(message, code, items[index], holder, title);
        } else if (type == 3) {
            adapter.loadSrLine(message, code, items[index], holder, title);
        } else if (type == 4) {
            adapter.loadSrLines(message, code, items[index], holder, title);
        }
    }
}

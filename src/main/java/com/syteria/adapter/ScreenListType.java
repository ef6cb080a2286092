package com.syteria.adapter;

import com.google.gson.reflect.TypeToken;
import com.syteria.bean.ExtDataBean;

import java.util.List;

/**
 * The element type Gson gives the card's list.
 */
class ScreenListType extends TypeToken<List<ExtDataBean.DataBean>> {

    ScreenListType(RobotChatAdapter adapter) {
    }
}

package com.syteria.adapter;

import com.google.gson.reflect.TypeToken;
import com.syteria.bean.Plate;

import java.util.List;

/**
 * The element type Gson gives the card's list.
 */
class PlateListType extends TypeToken<List<Plate>> {

    PlateListType(RobotChatAdapter adapter) {
    }
}

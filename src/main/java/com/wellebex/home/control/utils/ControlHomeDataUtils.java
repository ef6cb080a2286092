/*
 * Turns server JSON for a single control icon into a CenterControlData and offers list helpers for
 * the icon marked as default. parseControlData pulls the first image path, the name, the jump URL,
 * the serial number and the login flag; any exception during parsing makes it return null.
 * findDefaultIcon and removeDefaultIcon both treat an entry as default when its group data's
 * isDefault equals "1". The static needUpdate flag is shared state that callers set and clear to
 * signal that icons should be reloaded. The remaining methods return fixed cache keys and relative
 * paths.
 */
package com.wellebex.home.control.utils;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.home.control.data.ControlHomeIconData;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;

import java.util.ArrayList;

/**
 * 数字管家控件工具类
 */
public class ControlHomeDataUtils {

    /**
     * 是否需要更新图标
     */
    public static boolean needUpdate = false;

    /**
     * 解析图标数据，解析失败返回null
     */
    public static CenterControlData parseControlData(JSONObject js) {
        // Only the first element of "icon_url" supplies the image; an empty or missing array
        // leaves the image unset rather than failing.
        CenterControlData data = new CenterControlData();
        try {
            JSONArray icons = JsonUtils.getArray(js, "icon_url");
            if (icons != null && icons.length() > 0) {
                JSONObject iconJson = JsonUtils.getObjectAt(icons, 0);
                if (iconJson != null) {
                    data.setImg(JsonUtils.getString(iconJson, "icon_path"));
                }
            }

            data.setText(JsonUtils.getString(js, "icon_name"));
            String eventDate = CenterControlUtil.getJumpUrl(js);
            data.setEvt(eventDate);
            Uri uri = Uri.parse(eventDate);
            // For rich-text jump targets the icon name is also passed as an intent extra under
            // "control_web_title", so the opened page can use it as its title.
            if ("richtext".equals(uri.getScheme())) {
                data.addIntent("control_web_title", JsonUtils.getString(js, "icon_name"));
            }
            data.setSerialNo(JsonUtils.getString(js, "serial_no"));
            data.setNeedLogin(JsonUtils.getString(js, "login_auth_type"));
        } catch (Exception e) {
            // Any exception discards the partly filled object, so callers get either a complete
            // result or null.
            data = null;
        }
        return data;
    }

    /**
     * 查找默认图标
     */
    public static ControlHomeIconData findDefaultIcon(ArrayList<ControlHomeIconData> iconDataList) {
        // Returns the first match in list order; an empty or null list, or no entry with isDefault
        // "1", gives null.
        if (iconDataList != null && iconDataList.size() > 0) {
            for (int i = 0; i < iconDataList.size(); i++) {
                ControlHomeIconData data = iconDataList.get(i);
                if ("1".equals(data.getmGroupData().getIsDefault())) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * 移除默认图标
     */
    public static ArrayList<ControlHomeIconData> removeDefaultIcon(ArrayList<ControlHomeIconData> iconDataList) {
        if (iconDataList != null && iconDataList.size() > 0) {
            // Walking backwards lets remove(i) run without shifting unvisited indexes; because of
            // the break only one matching entry is removed, the one nearest the end. The list is
            // changed in place and the same reference is returned.
            for (int i = iconDataList.size() - 1; i >= 0; i--) {
                ControlHomeIconData data = iconDataList.get(i);
                if ("1".equals(data.getmGroupData().getIsDefault())) {
                    iconDataList.remove(i);
                    break;
                }
            }
        }
        return iconDataList;
    }

    /**
     * Fixed keys and relative paths for the integration data and the column icon data.
     */
    public static String getIntegrationKey() {
        return "home_integration";
    }

    public static String getColumnIconKey() {
        return "home_column_icon";
    }

    public static String getIntegrationPath() {
        return "control/home_integration";
    }

    public static String getIconPath() {
        return "control/home_icon";
    }

}

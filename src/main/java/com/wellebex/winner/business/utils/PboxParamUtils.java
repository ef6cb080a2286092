/*
 * Parses the user's allowed server types and the configured server list into PboxType entries,
 * which are kept in the winner data cache and answered by lookups. saveUserParamLimit stores the
 * raw limit string, rebuilds the trade entries, then matches each limit value against
 * pbox_server_list. findParamByType and getMacsTagByType read the resulting list, while
 * getDefaultMacsTag finds the type-0 entry in the server list once and keeps its tag in a static
 * field.
 */
package com.wellebex.winner.business.utils;

import android.text.TextUtils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.model.PboxType;

import java.util.ArrayList;
import java.util.List;

public class PboxParamUtils {
	private static String cachedDefaultTag = null;

	public static void saveUserParamLimit(String src) {
		if (TextUtils.isEmpty(src) || !CommonUtils.containsDigit(src)) {
			return;
		}
		String[] split = src.split(",");
		int[] logoValues = new int[split.length];
		for (int i = 0; i < split.length; i++) {
			// A non-numeric element such as "1,a" throws here, before the new limit is stored.
			logoValues[i] = Integer.valueOf(split[i].trim());
		}
		AppConfigManager.getInstance().getWinnerDataManager().getCache()
				.put("pbox_user_param_limit", src);
		AppConfigManager.getInstance().getTradeLoginConfig().rebuildTradeEntries();
		String typeData = AppConfigManager.getInstance().getParamConfig()
				.getString("pbox_server_list");
		// With no server list, the previously saved entry list is left as it was.
		if (!TextUtils.isEmpty(typeData)) {
			// Entries are "type:name:macsTag"; type 0 is the default server
			String[] typeDataArray = typeData.split(",");
			List<PboxType> list = new ArrayList<PboxType>();
			// Output follows the order of the limit values: limit 2,1 with server list
			// 0:A:x,1:B:y,2:C:z gives [C, B]. A value that is absent from the list or equal to 0
			// adds nothing, and a repeated value adds its entry twice.
			for (int logoValue : logoValues) {
				for (String string : typeDataArray) {
					String[] parts = string.split(":");
					int typeValue = Integer.valueOf(parts[0]);
					if (typeValue != 0 && typeValue == logoValue) {
						PboxType pboxType = new PboxType();
						pboxType.setTypeValue(typeValue);
						pboxType.setName(parts[1]);
						pboxType.setMacsTag(parts[2]);
						list.add(pboxType);
						break;
					}
				}
			}
			AppConfigManager.getInstance().getWinnerDataManager().getCache()
					.put("pbox_user_param_data", list);
		}

	}

	public static String getUserParamLimit() {
		return AppConfigManager.getInstance().getWinnerDataManager().getCache()
				.getString("pbox_user_param_limit", "");
	}

	public static PboxType findParamByType(int key) {
		@SuppressWarnings("unchecked")
		List<PboxType> list = (List<PboxType>) AppConfigManager.getInstance()
				.getWinnerDataManager().getCache().get("pbox_user_param_data");
		if (list != null) {
			for (PboxType pboxType : list) {
				if (key == pboxType.getTypeValue()) {
					return pboxType;
				}
			}
		}
		return null;
	}

	public static boolean hasServerList() {
		return !TextUtils.isEmpty(AppConfigManager.getInstance()
				.getParamConfig().getString("pbox_server_list"));
	}

	public static String getDefaultMacsTag() {
		// The tag is searched for only while none is cached; with no type-0 entry the result stays
		// null.
		if (TextUtils.isEmpty(cachedDefaultTag) && hasServerList()) {
			String typeData = AppConfigManager.getInstance().getParamConfig()
					.getString("pbox_server_list");
			String[] typeDataArray = typeData.split(",");
			for (String string : typeDataArray) {
				String[] parts = string.split(":");
				int typeValue = Integer.valueOf(parts[0]);
				if (typeValue == 0) {
					cachedDefaultTag = parts[2];
					break;
				}
			}
		}
		return cachedDefaultTag;
	}

	public static String getMacsTagByType(int key) {
		PboxType paramByType = findParamByType(key);
		// An unknown type yields an empty string rather than null.
		if (paramByType == null) {
			return "";
		} else {
			return paramByType.getMacsTag();
		}
	}
}

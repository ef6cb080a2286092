/*
 * Receives module messages and acts only on those addressed to home_module. An unread-count event
 * pushes the count into cached home view "1-4", and an over-install event clears the home cache.
 */
package com.wellebex.home.event;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.event.ModuleEventInterface;
import com.wellebex.home.base.HomeConfigView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.home.manager.HomeViewManager;

public class HomeModuleEvent implements ModuleEventInterface {
	@Override
	public String getModuleName() {
		return "home_module";
	}

	@Override
	public void handMessage(Object obj) {
		// obj must be a MessageEvent, otherwise this cast throws ClassCastException.
		MessageEvent message = (MessageEvent) obj;
		if (!"home_module".equals(message.getModuleName())) {
			return;
		}
		if ("unread_msg_count".equals(message.getEventType())) {
			// Nothing happens unless view "1-4" is already cached; it is then cast to
			// HomeConfigView, and the event data is cast to String.
			BaseView baseview = HomeViewManager.getInstance().getCachedView("1-4");
			if (null != baseview) {
				String unreadMsgCount = (String) message.getData();
				((HomeConfigView) baseview).updateUnreadMsgCount(unreadMsgCount);
			}
		} else if ("over_install".equals(message.getEventType())) {
			CenterControlUtil.clearHomeCache();
		}
	}
}

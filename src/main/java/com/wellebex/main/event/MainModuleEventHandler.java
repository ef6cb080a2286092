/*
 * Handles MessageEvents addressed to 'main_module' and ignores events for other modules. It shows
 * or hides the bottom tab area of a given activity and refreshes tab skins. It passes share and
 * payment results back to the page with id '1-50', and it opens links through PageOpener. The type
 * of the event data depends on the event type, and each branch casts it to match.
 */
package com.wellebex.main.event;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.event.ModuleEventInterface;
import com.wellebex.common.provider.ContextProvider;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.main.R;
import com.wellebex.main.manager.BottomTabManager;
import com.wellebex.main.util.PageOpener;
import com.wellebex.winner.business.home.manager.HomeViewManager;

public class MainModuleEventHandler implements ModuleEventInterface {


    @Override
    public String getModuleName() {
        return "main_module";
    }


    @Override
    public void handMessage(Object data) {
        // The argument must be a MessageEvent; any other object makes this cast throw a
        // ClassCastException.
        MessageEvent event = (MessageEvent) data;
        if ("main_module".equals(event.getModuleName())) {
            if ("display_bottom_menu".equals(event.getEventType()) || "hide_bottom_menu".equals(event.getEventType())) {
                // For these two types the data must be the Activity whose bottom layout is
                // toggled; activities without that layout are left unchanged.
                Activity activity = (Activity) event.getData();
                if (activity.findViewById(R.id.main_down_layout) != null) {
                    int visibility = "hide_bottom_menu".equals(event.getEventType()) ? View.GONE : View.VISIBLE;
                    activity.findViewById(R.id.main_down_layout).setVisibility(visibility);
                }

            } else if ("skin_changed".equals(event.getEventType())) {
                BottomTabManager.getInstance().refreshSkin();
            } else if ("wx_share_success".equals(event.getEventType())) {
                // Here the data is an Integer callback id. The page refreshes only when the id is
                // positive and page '1-50' is current, so 3 refreshes with 3, while 0 or -1 does
                // nothing.
                int callCallback = (int) event.getData();
                if(!(callCallback <= 0 || !HomeViewManager.getInstance().getCurrentView().getId().equals("1-50"))){
                    HomeViewManager.getInstance().getCurrentView().loadUrlRefresh(callCallback);
                }
            } else if ("wx_pay_finish".equals(event.getEventType())) {
                Bundle bundle = (Bundle) event.getData();
                // A missing "callback" becomes -1 and is passed through as-is. Unlike the
                // share case, values of 0 or less are not filtered here.
                int callCallback = bundle.getInt("callback", -1);
                // A missing errCode reads as 0 and a missing result as null, and both are passed
                // to the page along with the callback.
                int errCode = bundle.getInt("errCode");
                String result = bundle.getString("result");
                if(HomeViewManager.getInstance().getCurrentView().getId().equals("1-50")){
                    HomeViewManager.getInstance().getCurrentView().loadUrlRefresh(callCallback,errCode,result);
                }
            }else if ("h5_open_app".equals(event.getEventType())) {
                String url = (String) event.getData();
                try {
                    // Building the PageOpener is the whole action; failures are logged, so the
                    // handler returns normally.
                    PageOpener opener = new PageOpener(ContextProvider.getInstance().getContext(),url);
                }catch (Exception e){
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }

            }
        }
    }
}

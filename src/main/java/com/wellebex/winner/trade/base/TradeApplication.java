/*
 * Sets up the trade module once per process. It loads the page config, registers the trade home
 * view under the key "trade", registers the module's event handler, and de-duplicates the stored
 * account list. The static flag turns every later init call into a no-op. The Application passed
 * to the first call is kept for getApplication.
 */
package com.wellebex.winner.trade.base;

import android.app.Application;
import android.content.Context;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.common.event.EventCenter;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.eventbus.TradeModuleEventHandler;
import com.wellebex.winner.trade.home.NewTradeHomeView;
import com.wellebex.winner.trade.model.DelimitedRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TradeApplication implements ApplicationInterface {

    private static volatile boolean Initialized;

    public static void init(Application app) {
        if (!Initialized) {
            // The flag is set before the setup steps run, so repeated calls skip all of them.
            Initialized = true;
            application = app;
            PageConfigLoader.getInstance(app).loadPagesFromRaw(R.raw.trade_page_config);

            regist("trade", "交易", NewTradeHomeView.class);

            // trade 的eventbus
            EventCenter.getInstance().register(new TradeModuleEventHandler());
            
            import57AccountData(app);
        }
    }

    private static Application application;


    public static Application getApplication() {
        return application;
    }

    private static void regist(String key, String txt, Class clazz) {
        HomeViewRegistry.getInstance().register(key, txt, clazz);
    }

    private static void import57AccountData(Context context) {
		// The stored value is a comma-separated list of records, read back, cleaned and written
		// under the same key.
		String result = DBUtils.getInstance(context).getValue("winner_trade_acfcount");
		if (!CommonUtils.isBlank(result)) {
			String[] json = result.split(",");
			List lstJyAccount = new ArrayList();
			for (String str : json) {
				DelimitedRecord jyAccount = DelimitedRecord
						.parse(str);

				// Entries that fail to parse are dropped. An entry equal to one already kept is
				// skipped, so order of first appearance is preserved. For example, "a,b,a" keeps
				// only the first "a" and "b" when they parse to equal records.
				if (null != jyAccount && !lstJyAccount.contains(jyAccount)) {
					lstJyAccount.add(jyAccount);
				}
			}

			StringBuilder sb = new StringBuilder();
			Iterator it = lstJyAccount.iterator();
			while (it.hasNext()) {
				DelimitedRecord jyAccount = (DelimitedRecord) it.next();
				sb.append(jyAccount.toString()).append(",");
			}
			result = sb.toString();
			// Removes the trailing separator. If no records survive, the builder is empty and an
			// empty string is written back.
			if (result.endsWith(",")) {
				result = sb.substring(0, sb.lastIndexOf(","));
			}

			DBUtils.getInstance(context).putValue("winner_trade_acfcount", result, "");
		}
	}
}

/*
 * Parameterises BaseActivityLoader with a fixed cache key, asset file path and activity type "9";
 * fetching and opening entries are inherited and driven by the view passed to the constructor.
 */
package com.wellebex.mystock.center;

import com.wellebex.winner.business.center.a.BaseActivityLoader;
import com.wellebex.winner.business.center.inter.ControlViewInterface;

public class MyStockProductInfoPresenter extends BaseActivityLoader {

    public MyStockProductInfoPresenter(ControlViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    protected String getCacheKey() {
        return "mystock_product_info";
    }

    @Override
    protected String getAssetFileName() {
        return "control/mystock_product_info";
    }

    @Override
    protected String getActivityType() {
        return "9";
    }
}

package com.wellebex.winner.trade.utils;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.business.stock.StockInfo2;
import com.wellebex.winner.business.utils.HomeResourceManager;

import java.util.List;

/**
 * The banner pictures of the trade home: the advertisements HomeResourceManager loaded. A page
 * registers a callback to redraw when their images are refreshed.
 */
public class TradeAdvertiseHelper {

    /** Told when the banner images changed. */
    public interface Callback {
        void refreshImages();
    }

    private static final TradeAdvertiseHelper INSTANCE = new TradeAdvertiseHelper();

    private Callback mCallback;

    public static TradeAdvertiseHelper getInstance() {
        return INSTANCE;
    }

    public List<StockInfo2> getAdvertiseItems() {
        return HomeResourceManager.getInstance(AppConfigManager.getInstance().getContext()).getAdvertisements();
    }

    public List<StockInfo2> getAdvertiseList() {
        return getAdvertiseItems();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** The images were reloaded. */
    public void notifyImagesChanged() {
        if (mCallback != null) {
            mCallback.refreshImages();
        }
    }
}

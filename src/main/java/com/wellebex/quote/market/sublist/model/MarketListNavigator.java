/*
 * Routes a market menu item to the screen that shows it, by building a Bundle of extras and
 * handing it to HomeViewManager along with a view key. openMarketByKey compares the item's key
 * against fixed keys in order and calls one of the open helpers. Most helpers target the list view
 * registered as menuItem1_21_31_1 and differ in the title_type, request_type, sequence_id, marker
 * and markets extras they set. Keys that match nothing open the view named by the key itself, and
 * every call builds a fresh Bundle.
 */
package com.wellebex.quote.market.sublist.model;

import android.os.Bundle;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.MarketItem;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

import java.util.ArrayList;
import java.util.List;

public class MarketListNavigator {

    /**
     * Does nothing for a null item or a blank key. The extras built here are used only by the
     * final fallback branch; each matched branch builds its own Bundle from the item's type and
     * name. Checks run top to bottom, so the first matching key wins.
     */
    public static void openMarketByKey(MarketItem item) {
        if (item == null || CommonUtils.isBlank(item.getKey())) {
            return;
        }
        String key = item.getKey();
        Bundle extras = new Bundle();
        extras.putString("market_name", item.getName());
        extras.putInt("market_type", item.getType());

        // Three keys share the default sorted list, which uses sequence -1 and updown 1.
        if (key.equals(HomeViewRegistry.menuItem1_9)
                || key.equals("1-48")
                || key.equals(HomeViewRegistry.menuItem1_21_31_1)) {
            openDefaultMarket(item.getType(), item.getName());
        } else if (key.equals("1-48-1")) {
            openRankingList(item.getType(), item.getName());
        } else if (key.equals(HomeViewRegistry.menuItem1_8)) {
            openIndexPage();
        } else if (key.equals(HomeViewRegistry.menuItem1_10)) {
            openMarketCategory(item.getType(), item.getName());
        } else if (key.equals(HomeViewRegistry.menuItem1_36)) {
            openHkStockConnect(true);
        } else if (key.equals(HomeViewRegistry.menuItem1_68)) {
            openHkStockConnect(false);
        } else if (key.equals("1-13")) {
            openMarketTitle(item.getType(), item.getName());
        } else if (key.equals("1-27")) {
            openMarketTrend(item.getType(), item.getName());
        } else if (key.equals("1-35")) {
            openMarketFlow(item.getType(), item.getName());
        }else if (key.equals(HomeViewRegistry.menuItem1_9_3)) {
            // The four menuItem1_9 sub-keys here pass a fixed marker and the item's markets. Only
            // the menuItem1_9_5 branch uses openMarketListFromMarker, which sets request_type 8
            // instead of 0.
            openMarketListFirstPage(item.getName(),8796093022208L, item.getMarkets(), -1, (byte) 1, -1);
        }else if (key.equals(HomeViewRegistry.menuItem1_9_5)) {
            openMarketListFromMarker(item.getName(),562949953421312L, item.getMarkets(), -1, (byte) 1, -1);
        }else if (key.equals(HomeViewRegistry.menuItem1_9_4)) {
            openMarketListFirstPage(item.getName(),281474976710656L, item.getMarkets(), -1, (byte) 1, -1);
        }else if (key.equals(HomeViewRegistry.menuItem1_9_2)) {
            openMarketListFirstPage(item.getName(),32768L, item.getMarkets(), -1, (byte) 1, -1);
        }else if (key.equals(HomeViewRegistry.menuItem1_9_1)) {
            openSortedByTime(item.getType(), item.getName());
        } else {
            // Unmatched keys open the view named by the key, with the market name and type put at
            // the top of this method.
            HomeViewManager.getInstance().openView(key, extras);
        }
    }

    //默认行情列表
    private static void openDefaultMarket(int type, String title) {
        // Equivalent to calling openSortedList with sequence -1 and updown 1.
        openSortedList(type, title, -1, (byte) 1);
    }

    /**
     * Ranking list: request_type 7 with the fixed sequence 10057, and no updown_type extra.
     */
    private static void openRankingList(int type, String title) {
        Bundle extras = new Bundle();
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                7);
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putInt("sequence_id", 10057);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Opens the shared list view with request_type 0; the caller chooses the sort sequence and the
     * direction.
     */
    public static void openSortedList(int type, String title, int sequenceId,
                                      byte updown) {
        Bundle extras = new Bundle();
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                0);
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putInt("sequence_id", sequenceId);
        extras.putByte("updown_type", updown);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }


    /**
     * The second request_type put replaces the 0 stored above, so the view receives request_type 8
     * with sequence -1 and updown 1.
     */
    public static void openSortedByTime(int type, String title) {
        Bundle extras = new Bundle();
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                0);
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putInt("sequence_id", -1);
        extras.putByte("updown_type", (byte) 1);
        extras.putInt("request_type", 8);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Differs from openMarketListFirstPage only in using request_type 8. Market codes are turned
     * into strings, and the markets entry is put only for a non-empty list, so a null or empty
     * list leaves the key absent instead of storing an empty list. No market_type is set here.
     */
    public static void openMarketListFromMarker(String title,long marker, List<Short> markets,
                                                  int sequence, byte updown, int totalCount) {

        ArrayList<String> marketStrs = new ArrayList<>();
        if (null != markets && !markets.isEmpty()) {
            for (Short market : markets) {
                marketStrs.add(String.valueOf(market));
            }
        }

        Bundle extras = new Bundle();
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                8);
        extras.putString("market_name", title);
        extras.putLong("marker", marker);
        if (null != markets && !markets.isEmpty()) {
            extras.putStringArrayList("markets", marketStrs);
        }

        extras.putInt("sequence_id", sequence);
        extras.putByte("updown_type", updown);
        extras.putInt("market_request_total_count", totalCount);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Builds the same extras as openMarketListFromMarker, but with request_type 0.
     */
    public static void openMarketListFirstPage(String title,long marker, List<Short> markets,
                                                int sequence, byte updown, int totalCount) {

        ArrayList<String> marketStrs = new ArrayList<>();
        if (null != markets && !markets.isEmpty()) {
            for (Short market : markets) {
                marketStrs.add(String.valueOf(market));
            }
        }

        Bundle extras = new Bundle();
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                0);
        extras.putString("market_name", title);
        extras.putLong("marker", marker);
        if (null != markets && !markets.isEmpty()) {
            extras.putStringArrayList("markets", marketStrs);
        }

        extras.putInt("sequence_id", sequence);
        extras.putByte("updown_type", updown);
        extras.putInt("market_request_total_count", totalCount);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Index page with title_type 1. The codes come from the comma-separated page_indexs config
     * string, and entries that parseCodeInfo cannot parse are dropped. request_stocks and its
     * count are put only when at least one code parses, so a blank or fully invalid config opens
     * the view without them.
     */
    public static void openIndexPage() {
        Bundle extras = new Bundle();
        extras.putInt("title_type",
                1);
        extras.putInt("request_type",
                0);
        String title = "大盘指数";
        extras.putString("market_name", title);
        ArrayList<CodeInfo> codeInfoList = new ArrayList<>();
        String codeindexs = AppConfigManager.getInstance().getParamConfig()
                .getString("page_indexs");
        if (!CommonUtils.isBlank(codeindexs)) {
            String[] codeIndexArray = codeindexs.split(",");
            int count = codeIndexArray.length;
            for (int i = 0; i < count; i++) {
                CodeInfo codeInfo = CommonUtils
                        .parseCodeInfo(codeIndexArray[i]);
                if (codeInfo != null) {
                    codeInfoList.add(codeInfo);
                }
            }
        }
        if (codeInfoList.size() > 0) {
            extras.putSerializable("request_stocks", codeInfoList);
            extras.putInt("market_request_total_count",
                    codeInfoList.size());
        }
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * The flag picks one of two fixed sets of title, market type and marker. The markets list
     * holds only the chosen type as a string, for example "9729" when sh is true.
     */
    public static void openHkStockConnect(boolean sh) {
        String title = sh ? "港股通(沪)" : "港股通(深)";
        int type = sh ? 9729 : 9985;
        long index = sh ? 160L : 3145728L;

        Bundle extras = new Bundle();
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                1);
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putLong("marker", index);
        // The list is an anonymous ArrayList subclass filled in an instance initializer. It reads
        // the local type, which is effectively final.
        extras.putStringArrayList("markets",
                new ArrayList<String>() {
                    {
                        add(String.valueOf(type));
                    }

                });
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Uses title_type 2 with the fixed sequence 10058 and request_type 0.
     */
    public static void openMarketTitle(int type, String title) {
        Bundle extras = new Bundle();
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putInt("title_type",
                2);
        extras.putInt("request_type",
                0);
        extras.putInt("sequence_id", 10058);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Uses request_type 5 and sets no sequence or sort direction.
     */
    private static void openMarketTrend(int type, String title) {
        Bundle extras = new Bundle();
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                5);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Unlike the other helpers, this opens the view "1-35-1", with request_type 6.
     */
    private static void openMarketFlow(int type, String title) {
        Bundle extras = new Bundle();
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                6);
        HomeViewManager.getInstance().openView("1-35-1", extras);
    }

    /**
     * Detail list for one code: market_type is fixed at 0xF00, and the code goes under the key
     * code_Info with request_type 4.
     */
    public static void openCodeDetail(CodeInfo codeInfo, String title) {
        Bundle extras = new Bundle();
        extras.putString("market_name", title);
        extras.putInt("market_type", 0xF00);
        extras.putInt("title_type",
                0);
        extras.putInt("request_type",
                4);
        extras.putSerializable("code_Info", codeInfo);
        HomeViewManager.getInstance().openView(
                HomeViewRegistry.menuItem1_21_31_1, extras);
    }

    /**
     * Opens the menuItem1_10 view itself rather than the shared list view, with title_type and
     * request_type both set to 3.
     */
    public static void openMarketCategory(int type, String title) {
        Bundle extras = new Bundle();
        extras.putString("market_name", title);
        extras.putInt("market_type", type);
        extras.putInt("title_type",
                3);
        extras.putInt("request_type",
                3);
        HomeViewManager.getInstance().openView(HomeViewRegistry.menuItem1_10,
                extras);
    }
}

/*
 * Holds a fixed lookup table that maps dash-separated menu keys to entries, each holding a numeric
 * code string and a Chinese display label. The table is built once and shared through a lazily
 * created single instance. The first call to getInstance runs the private constructor, which fills
 * the static map, and later calls return the same object and the same map.
 * StatisticsHelper.trackFunctionOpen reads the table: it looks up a menu key and forwards that
 * entry's code and label to the analytics SDK. Many keys share one code, so a code groups several
 * menu items while the label tells them apart.
 */
package com.wellebex.winner.business.statistic;

import java.util.HashMap;
import java.util.Map;

public class FunctionCatalog {
    /**
     * Created on the first getInstance call and not replaced afterwards.
     */
    private static FunctionCatalog instance = null;
    /**
     * Static, yet assigned only inside the constructor, so it stays null until the first instance
     * exists. Because getEntries is an instance method, a caller that goes through getInstance
     * always sees the map filled.
     */
    private static Map<String,FunctionEntry> entries = null;

    /**
     * Private, so getInstance is the only way to build the table. Each put below uses a distinct
     * key, so no entry overwrites another.
     */
    private FunctionCatalog() {
        entries = new HashMap();
        // Keys are matched as whole strings, so "1-21-5-1" and "1-21-5-12" are separate entries,
        // and a lookup for a key not listed here finds nothing.
        entries.put("1-21-5-1",new FunctionEntry("100048","认购"));
        entries.put("1-21-5-2",new FunctionEntry("100048","申购"));
        entries.put("1-21-5-3",new FunctionEntry("100048","赎回"));
        entries.put("1-21-5-4",new FunctionEntry("100048","分红设置"));
        entries.put("1-21-5-5",new FunctionEntry("100048","撤单"));
        entries.put("1-21-5-12",new FunctionEntry("100048","基金转换"));
        entries.put("1-21-5-6",new FunctionEntry("100048","份额"));
        entries.put("1-21-5-7",new FunctionEntry("100048","当日申请查询"));
        entries.put("1-21-5-8",new FunctionEntry("100048","历史申请查询"));
        entries.put("1-21-5-9",new FunctionEntry("100048","历史成交查询"));
        entries.put("1-21-5-10",new FunctionEntry("100048","基金账户"));
        entries.put("1-21-5-11",new FunctionEntry("100048","基金信息"));
        // The same label text appears under several codes, so a label on its own does not identify
        // an entry; only the key does.
        entries.put("1-21-13-4-1",new FunctionEntry("100049","申购"));
        entries.put("1-21-13-4-2",new FunctionEntry("100049","赎回"));
        entries.put("1-21-13-4-3",new FunctionEntry("100049","申购查撤"));
        entries.put("1-21-4-1",new FunctionEntry("100050","买入"));
        entries.put("1-21-4-2",new FunctionEntry("100050","卖出"));
        entries.put("1-21-66-1",new FunctionEntry("100050","基金分拆"));
        entries.put("1-21-66-2",new FunctionEntry("100050","基金合并"));
        entries.put("1-21-66-3",new FunctionEntry("100050","基金盘后撤单"));
        entries.put("1-21-4-42",new FunctionEntry("100050","基金盘后当日委托"));
        entries.put("1-21-4-43",new FunctionEntry("100050","基金盘后当日成交"));
        entries.put("1-21-4-44",new FunctionEntry("100050","基金盘后历史委托"));
        entries.put("1-21-51-1",new FunctionEntry("100051","认购"));
        entries.put("1-21-51-2",new FunctionEntry("100051","申购"));
        entries.put("1-21-51-3",new FunctionEntry("100051","基金赎回"));
        entries.put("1-21-51-5",new FunctionEntry("100051","母基金分拆"));
        entries.put("1-21-51-6",new FunctionEntry("100051","子基金合并"));
        entries.put("1-21-51-7",new FunctionEntry("100051","委托查询"));
        entries.put("1-21-51-8",new FunctionEntry("100051","成交查询"));
        entries.put("1-21-51-9",new FunctionEntry("100051","历史委托查询"));
        entries.put("1-21-51-10",new FunctionEntry("100051","历史成交查询"));
        entries.put("1-21-21-1-2",new FunctionEntry("100052","产品信息"));
        entries.put("1-21-21-1-3",new FunctionEntry("100052","认购"));
        entries.put("1-21-21-1-4",new FunctionEntry("100052","申购"));
        entries.put("1-21-21-1-5",new FunctionEntry("100052","赎回"));
        entries.put("1-21-21-1-6",new FunctionEntry("100052","资产查询"));
        entries.put("1-21-21-1-7",new FunctionEntry("100052","申赎委托查询"));
        entries.put("1-21-21-1-8",new FunctionEntry("100052","申赎撤单"));
        entries.put("1-21-67-2",new FunctionEntry("100053","债券回购"));
        entries.put("1-21-67-1",new FunctionEntry("100053","债券逆回购"));
        entries.put("1-21-7-1",new FunctionEntry("100057","存管账户查询"));
        entries.put("1-21-7-2",new FunctionEntry("100057","银行转证券"));
        entries.put("1-21-7-3",new FunctionEntry("100057","证券转银行"));
        entries.put("1-21-7-4",new FunctionEntry("100057","主辅资金划转"));
        entries.put("1-21-7-5",new FunctionEntry("100057","一键汇集"));
        entries.put("1-21-7-6",new FunctionEntry("100057","内转流水查询"));
        entries.put("1-21-7-7",new FunctionEntry("100057","转账流水查询"));
        entries.put("1-21-7-8",new FunctionEntry("100057","余额查询"));
        entries.put("1-21-4-27-1",new FunctionEntry("100058","风险承受能力评估"));
        entries.put("1-21-4-27-2",new FunctionEntry("100058","查询风险承受能力等级"));
        entries.put("1-21-4-37-1",new FunctionEntry("100059","上海网络投票"));
        entries.put("1-21-4-37-2",new FunctionEntry("100059","深圳网络投票"));
        entries.put("1-21-68-3",new FunctionEntry("100059","网络投票密码服务"));
        entries.put("1-21-4-38",new FunctionEntry("100059","网络投票委托查询"));
        entries.put("1-21-9-2-2",new FunctionEntry("100063","卖券还款"));
        entries.put("1-21-9-2-3",new FunctionEntry("100063","现金还款"));
        entries.put("1-21-9-3-2",new FunctionEntry("100063","买券还券"));
        entries.put("1-21-9-3-3",new FunctionEntry("100063","现券还券"));
        entries.put("1-21-9-4-1",new FunctionEntry("100065","担保品提交"));
        entries.put("1-21-9-4-2",new FunctionEntry("100065","担保品返回"));
        entries.put("1-21-9-4-3",new FunctionEntry("100065","担保品撤单"));
        entries.put("1-21-9-4-4",new FunctionEntry("100065","担保品标的查询"));
        entries.put("1-21-9-4-5",new FunctionEntry("100065","非交易过户查询"));
        entries.put("1-21-9-1-8",new FunctionEntry("100066","当日委托"));
        entries.put("1-21-9-1-9",new FunctionEntry("100066","当日成交"));
        entries.put("1-21-9-1-10",new FunctionEntry("100066","历史委托"));
        entries.put("1-21-9-1-11",new FunctionEntry("100066","历史成交"));
        entries.put("1-21-9-5-6",new FunctionEntry("100066","负债汇总信息"));
        entries.put("1-21-9-5-9",new FunctionEntry("100066","信用资产查询"));
        entries.put("1-21-9-5-12",new FunctionEntry("100066","信用股东查询"));
        entries.put("1-21-9-5-16",new FunctionEntry("100066","资金变动流水"));
        entries.put("1-21-9-2-4",new FunctionEntry("100066","可融资证券查询"));
        entries.put("1-21-9-2-5",new FunctionEntry("100066","融资负债订单明细"));
        entries.put("1-21-9-2-7",new FunctionEntry("100066","融资负债汇总"));
        entries.put("1-21-9-3-4",new FunctionEntry("100066","可融券证券查询"));
        entries.put("1-21-9-3-5",new FunctionEntry("100066","融券负债订单明细"));
        entries.put("1-21-9-3-7",new FunctionEntry("100066","融券负债汇总"));
    }

    /**
     * Creates the catalog on first use by checking the static field for null, then returns the
     * cached object on every later call.
     */
    public static FunctionCatalog getInstance() {
        if (instance == null) {
            instance = new FunctionCatalog();
        }
        return instance;
    }

    /**
     * Returns the shared map itself, not a copy, so a put or remove by any caller changes what
     * every later lookup sees.
     */
    public Map<String,FunctionEntry> getEntries() {
        return entries;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing FunctionCatalog, which the
     * constructor supplies. Its two fields are package-private and StatisticsHelper reads them
     * directly, sending code as the event id and label as the event label.
     */
    public class FunctionEntry {
        String code;
        String label;

        public FunctionEntry(String code, String label) {
            this.code = code;
            this.label = label;
        }
    }
}

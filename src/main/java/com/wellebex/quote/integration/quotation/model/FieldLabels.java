/*
 * Static label sets that models return as display layouts. Each label is a key looked up in a
 * model's values map. Several sets have identical content but are separate arrays.
 */
package com.wellebex.quote.integration.quotation.model;

/**
 * The arrays are public, static and not final, so any change made through one reference is visible
 * to every model that returns it. Callers that need an extra label copy the array first, as
 * TransferQuoteModel does.
 */
public class FieldLabels {
    public static String[] basicPriceFields = {"最高", "最低", "今开", "换手率", "成交量", "成交额"};
    public static String[] limitTradeFields = {"涨停", "跌停", "今开", "昨收", "最高", "最低", "成交量", "现量", "成交额",
            "换手率", "委比", "量比", "外盘", "内盘"};
    public static String[] valuationFields = {"市净率", "市盈(动)", "每股净资产", "每股收益", "总市值", "总股本", "流通市值", "流通股本"};
    public static String[] openTradeFields = {"今开", "昨收", "最高", "最低", "成交量", "现量", "成交额", "换手率", "委比", "量比", "外盘", "内盘"};
    /**
     * Extends the limit-trade labels with 交易方式 and 所属分层, which TransferQuoteModel fills in
     * loadFromFields.
     */
    public static String[] limitTradeLayerFields = {"涨停", "跌停", "今开", "昨收", "最高", "最低", "成交量", "现量", "成交额", "换手率","委比", "量比", "外盘", "内盘", "交易方式", "所属分层"};
    /**
     * Used only for market type 7176. It adds the four auction entries that TransferQuoteModel
     * fills in fillQuote.
     */
    public static String[] auctionTradeFields = {"涨停", "跌停", "今开", "昨收", "最高", "最低", "成交量", "现量", "成交额", "换手率","委比", "量比", "外盘", "内盘", "交易方式", "所属分层", "最近成交价", "参考成交价", "匹配量", "未匹配量"};
    public static String[] depositaryFields = {"前收盘价份额", "当前份额", "转换基数", "累计变更", "存托机构", "有效日期"};
    public static String[] priceTurnoverFields = {"最高", "最低", "今开", "换手率", "成交量", "成交额"};
    public static String[] openCloseTradeFields = {"今开", "昨收", "最高", "最低", "成交量", "现量", "成交额", "换手率", "委比", "量比", "外盘", "内盘"};
    public static String[] repurchaseFields = {"今开", "昨收", "最高", "最低", "成交量", "现量", "成交额", "换手率", "委比", "量比", "外盘", "内盘", "购回价", "占款天数"};
    public static String[] weightedRateFields = {"实时加权平均利率", "加权平均利率涨跌BP", "昨收盘加权平均利率", "最近涨跌BP"};
    /**
     * Four entries, each 1.
     */
    public static int[] unitFactors = {1, 1, 1, 1};
    public static String[] highLowTurnoverFields = {"最高", "最低", "今开", "换手率", "成交量", "成交额"};
    public static String[] limitTradeVolumeFields = {"涨停", "跌停", "今开", "昨收", "最高", "最低", "成交量", "现量", "成交额", "换手率", "委比", "量比", "外盘", "内盘"};
    public static String[] nameFields = {"证券简称", "扩位简称"};
    public static String[] priceVolumeWithPrevFields = {"最高", "最低", "今开", "昨收", "成交量", "成交额"};
    public static String[] marketBreadthFields = {"今开", "昨收", "最高", "最低", "成交量", "成交额", "涨幅", "振幅", "上涨数", "下跌数", "平盘数"};
    public static String[] futuresBasicFields = {"最高", "最低", "今开", "昨结", "成交量", "成交额"};
    public static String[] futuresExtendedFields = {"涨停", "跌停", "今开", "昨结", "最高", "最低", "成交量", "成交额", "涨幅", "均价", "持仓", "增仓", "量比"};
    public static String[] optionFields = {"总手", "现手", "持仓", "单张成本"};
    public static String[] afterHoursFields = {"涨停", "跌停", "今开", "昨收", "最高", "最低", "成交量", "现量", "成交额", "换手率", "委比", "量比", "外盘", "内盘", "盘后量", "盘后额"};
    public static String[] stockInfoFields = {"扩位简称", "市净率", "市盈(动)", "每股净资产", "每股收益", "总市值", "总股本", "流通市值", "流通股本", "发行股本", "总注册股本"};
}

/*
 * Config key names under which URLs are looked up; each value is the key string itself, not a URL.
 */
package com.wellebex.common.constants;

/**
 * 配置中url的关键字常量
 */
public class UrlConstants {
	/** f10*/
	public static String f10Url = "f10_url";
	/** 资金*/
	public static String capitalUrl = "capital_url";
	/** 个股资讯*/
	public static String stockInfoUrl = "stock_info_url";
	/** 我的自选*/
	public static String mystockUrl = "mystock_url";
	/** 头条url*/
	public static String homeNewsTipUrl = "home_news_tip_url";
	/** 公司资料*/
	public static String webInfoUrl = "web_info_url";
	/** 股东研究*/
	public static String shareholderInfoUrl = "shareholder_info_url";
	/** 经营分析*/
	public static String marketInfoUrl = "market_info_url";
	/** 新股资讯*/
	public static String newStockInfoUrl = "new_stock_info_url";
	/** 全球指数*/
	public static String globalIndexUrl = "global_index_url";
	/** 科创板*/
	public static String kcbStockUrl = "kcb_stock_url";
	/** 相似k线*/
	public static String marketSimilarKUrl = "market_similar_k_url";
	/** 筹码分析*/
	public static String marketCyqUrl = "market_cyq_url";
	/** 财务精灵*/
	public static String marketWinnerUrl = "market_winner_url";
	/** 个股分享*/
	public static String stockDetailShareUrl = "stock_detail_share_url";
	/**智能聊天**/
	public static String intelligentChatUrl = "intelligent_chat_url";


	/**
	 * These two keys lack the "_url" suffix that the other keys carry; use the strings exactly as
	 * written.
	 */
	public static String optionInfo = "option_info";
	public static String optionF10 = "option_f10";
}

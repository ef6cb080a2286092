/*
 * Lazily creates one instance, without locking, that seeds HybridCore's TemplateParser with a
 * built-in table of template names and the fully qualified classes they open. addDefaultTemplate
 * skips names already present, so entries parsed from template.xml take precedence over these
 * defaults, and calling registeDefalutModules again adds nothing new. addModules registers one
 * extra name under the same rule. Both methods require initHybridFramework to have run, because
 * HybridCore.getInstance throws rather than returning null.
 */
package com.wellebex.gmubase.manager;

/**
 * 模板管理，用于在初始化时自动添加模块template
 *
 */
public class TemplateList {
	
	private static TemplateList mInstance = null;
	
	private TemplateList(){
	}
	
	/**
	 * Created on the first call, with no synchronization.
	 */
	public static TemplateList getInstance(){
		if(null == mInstance){
			mInstance = new TemplateList();
		}
		return mInstance;
	}
	
	/**添加各组件默认Activity状态*/
	public void registeDefalutModules(){
		// HybridCore.getInstance throws NullPointerException rather than returning null, so this
		// method requires initHybridFramework to have run first.
		HybridCore core = HybridCore.getInstance();
		if(null == core){
			return;
		}
		// Only the names matter for ordering: the first registration of a name wins, and any name
		// already defined in template.xml keeps its parsed class and init-params. The classes are
		// loaded only when openPage calls Class.forName, so a class absent from the build shows up
		// as a logged ClassNotFoundException at open time, not here.
		core.getTemplateParser().addDefaultTemplate("tcharge", "com.wellebex.stockdetailgmu.activity.TchargePriceActivity");
		core.getTemplateParser().addDefaultTemplate("dialog", "com.wellebex.dialoggmu.dialog.CommonDialogActivity");
		core.getTemplateParser().addDefaultTemplate("lock", "com.wellebex.gesturepasswordgmu.gesturePwGMUActivity");
		core.getTemplateParser().addDefaultTemplate("menu_tab", "com.wellebex.gmubase.widget.TabbarActivity");
		core.getTemplateParser().addDefaultTemplate("main", "com.wellebex.frameworkgmu.GMUActivity");
		// Entries whose class extends the support Fragment are hosted by whatever
		// "fragment_wrapper" maps to; this table adds no default for that name, so template.xml or
		// addModules must supply it.
		core.getTemplateParser().addDefaultTemplate("mystock", "com.wellebex.mystockgmu.MyStockFragment");
		core.getTemplateParser().addDefaultTemplate("stock_detail", "com.wellebex.stockdetailgmu.activity.QiiQuoteStockActivity");
		core.getTemplateParser().addDefaultTemplate("globalquote", "com.wellebex.quotationgmu.QuotationGmuFragment");
		core.getTemplateParser().addDefaultTemplate("hugangtong", "com.wellebex.quotationgmu.HuGangTongGmuFragment");
		core.getTemplateParser().addDefaultTemplate("block_stocks", "com.wellebex.quotationgmu.BlockDetailFragment");
		core.getTemplateParser().addDefaultTemplate("block_rank", "com.wellebex.quotationgmu.BlockListFragment");
		core.getTemplateParser().addDefaultTemplate("stock_rank", "com.wellebex.quotationgmu.RankFragment");
		core.getTemplateParser().addDefaultTemplate("futurerank", "com.wellebex.quotationgmu.FutureRankFragment");
		core.getTemplateParser().addDefaultTemplate("blockstocks", "com.wellebex.stockdetailgmu.fragment.QiiQuoteBlockRankStockFragment");
		core.getTemplateParser().addDefaultTemplate("stockdetaillandscape", "com.wellebex.stockdetaillandscapegmu.QiiQuoteStockLandscapeActivity");
		core.getTemplateParser().addDefaultTemplate("search", "com.wellebex.keyboardgmu.activity.QiiQuoteStockSearchActivity");
		core.getTemplateParser().addDefaultTemplate("editmystock", "com.wellebex.mystockgmu.EditMyStockFragment");
		core.getTemplateParser().addDefaultTemplate("share", "com.wellebex.sharegmu.ShareGmuAction");
		core.getTemplateParser().addDefaultTemplate("editquote", "com.wellebex.quotationgmu.EditQuoteFragment");
		core.getTemplateParser().addDefaultTemplate("klineset", "com.wellebex.quotationgmu.EditKlineFragment");
		core.getTemplateParser().addDefaultTemplate("kline_settings", "com.wellebex.quotationgmu.KlineSetFragment");
        core.getTemplateParser().addDefaultTemplate("decision_settings", "com.wellebex.mystockgmu.DogSettingFragment");
        core.getTemplateParser().addDefaultTemplate("history_flag", "com.wellebex.mystockgmu.DogHistoryFragment");
		core.getTemplateParser().addDefaultTemplate("navi_tab", "com.wellebex.gmubase.widget.NavigationFragment");
        core.getTemplateParser().addDefaultTemplate("feedback", "com.wellebex.feedbackgmu.activity.FeedbackActivity");
        core.getTemplateParser().addDefaultTemplate("login", "com.wellebex.logingmu.LoginWebGmuFragment");
        core.getTemplateParser().addDefaultTemplate("chat", "com.wellebex.chatgmu.ChatGMUAction");
        core.getTemplateParser().addDefaultTemplate("trade", "com.wellebex.tradegmu.exposure.TradeHomeFragment");
        core.getTemplateParser().addDefaultTemplate("discovery", "com.wellebex.discoverygmu.fragment.DiscoveryFragment");
        core.getTemplateParser().addDefaultTemplate("scanning", "com.wellebex.scanninggmu.ScanningGMUActivity");
        core.getTemplateParser().addDefaultTemplate("slidemenu", "com.wellebex.frameworkgmu.SlideMenuGMUAction");
        core.getTemplateParser().addDefaultTemplate("quote_settings", "com.wellebex.quotationgmu.QuoteSetFragment");
		core.getTemplateParser().addDefaultTemplate("location", "com.wellebex.locationgmu.Locationfragment");
		core.getTemplateParser().addDefaultTemplate("ad", "com.wellebex.ad.fragment.AdWebGmuFragment");
		core.getTemplateParser().addDefaultTemplate("file", "com.wellebex.filegmu.FileViewerActivity");
		core.getTemplateParser().addDefaultTemplate("gallery_priview", "com.wellebex.imageacquisition.mutilimagechoose.GalleryPriviewFragment");
		core.getTemplateParser().addDefaultTemplate("jsnative","com.wellebex.jsnative.CommonJsNativeFragment");
		core.getTemplateParser().addDefaultTemplate("web","com.wellebex.webgmu.WebGMUFragment");
		core.getTemplateParser().addDefaultTemplate("twovideo","com.wellebex.obmanychat.video.TwoVideoActivity");
	}
	
	/**添加特殊应用的模块，用于扩展*/
	public void addModules(String templateName, String className){
		HybridCore core = HybridCore.getInstance();
		if(null != core){
			// Follows the same first-wins rule, so it cannot replace a name already parsed or
			// registered.
			core.getTemplateParser().addDefaultTemplate(templateName, className);
		}
	}
}

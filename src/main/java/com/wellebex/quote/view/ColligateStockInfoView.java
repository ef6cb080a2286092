/*
 * Shows a detail panel for one stock with three tabs: basic quote data, a brokerage-department
 * ranking fetched over HTTP, and a grid of related blocks fetched with quote requests.
 * setFiledData stores share capital, per-share income, per-share assets and five-day volume in
 * fields, and setRealTimeData reuses them with each new price to refresh market value, PE, PB and
 * turnover. Most view writes are posted through mHandler, which also receives the block-list
 * response (function 5012) and the lead-stock price snapshots (1039) that follow from it.
 * changeView swaps the selected tab's page into mFLContent. The winners and block requests read
 * the stock field, so setStock or setFiledData must run before either tab is opened.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.CapitalFlowRequest;
import com.wellebex.armo.sdk.common.busi.quote.MainPushQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.adapter.DataAdapter;
import com.wellebex.quote.model.HLTBasicData;
import com.wellebex.quote.model.WinnersListData;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.OpenAPIRequestHelper;
import com.wellebex.quote.utils.QuoteCellBuilder;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更多行情融合图
 */
public class ColligateStockInfoView extends LinearLayout implements ColligateComponent {

    /**
     * Tab buttons; their selected state records which page is current, and the asynchronous
     * handlers check it before swapping content.
     */
    private Button baseDataBT;
    private Button winnersListBT;
    private Button relationBlockBT;

    /**
     * Grid for the related-block page, found inside the detached relationBlock view.
     */
    private GridView relationBlockGridView;
    private GridAdapter mGridAdapter;

    private TextView shizhiTv, guben;
    private TextView liuTong;
    private TextView liuTongShiZhiValue;
    private TextView stockShouYivalue;
    private TextView jingZi, jingziTV;
    private TextView openValue, higestPrice, preCloseValue,
            lowestPrice, chengJiaoLiangValue, currentAmount,
            chengJiaoEValue, huanShouValue, volumnRate,
            orderRate, outerPlate, trays, purchasePrice,
            accountableDay;
    private TextView realtimeAverageRatio,precloseAverageRatio;
    private TextView weightAverageRatioUD,recentUD;
    /**
     * Parameter panels inside the basic-data page; setFiledData and setRealTimeData switch their
     * visibility by security type.
     */
    private LinearLayout stock_parameter, bond_parameter, uk_parameter;
    private TextView marketPEValue, marketPBValue;

    private TextView tradeType, belongValue, newPrice,
    	referPrice, matchAmount, unMatchAmount, statusTv;
    
    /**
     * ll_16 holds the three-board trade type and layer row; ll_11 holds the repo purchase-price
     * and accounting-day row.
     */
    private LinearLayout ll_16;
    private LinearLayout ll_17;
    private LinearLayout ll_18;
    private LinearLayout ll_19;
    private LinearLayout ll_11;

    private TextView effectiveDate;
    private TextView depositoryCompany;
    private TextView totalChangeTime;
    private TextView basicConvert;
    private TextView currentQuotient;
    private TextView preCloseQuotient;
    private LinearLayout llTitle;
    /**
     * Content frame that holds exactly one page at a time: base data, winners list, relation block
     * or the empty view.
     */
    private FrameLayout mFLContent;
    private View relationBlock;
    private View baseData;
    private View winnersList;

    /**
     * Shown in place of the winners or block page when their request fails or returns no rows.
     */
    private View emptyView;
    /**
     * Its click listener is set elsewhere; this class fires it after navigating away so the panel
     * is dismissed.
     */
    private View closeView;
    
    /**
     * Latest block-list response, stored by the 5012 handler; null until then. Its cursor is moved
     * by setIndex, so readers must set the index before each read.
     */
    private CapitalFlowRequest macsSortPacket;
    /**
     * Grid position to row holder, filled as rows are bound, so that 1039 snapshots can write
     * lead-stock prices into the right rows. Created lazily and cleared whenever the block tab is
     * entered.
     */
    private Map<Integer, BlockItemHolder> mViewHolders;

    /**
     * Circulating and total share counts, already multiplied out of the packet's unit by
     * setFiledData; zero until the first snapshot arrives.
     */
    private float capitalization;
    private float capitalizationTotal;
    private float currentQuarter;
    private float financePerAssets;
    /**
     * Per-share income and per-share assets from the snapshot; a value of 0 makes PE, PB and the
     * net value show "--" or keep their old text.
     */
    private float financePerIncome;
    /**
     * Five-day volume, passed to the realtime packet to compute the volume ratio.
     */
    private long fiveDayVol;
    private String hPrice;
    private String lPrice;

    /**
     * Cancelled and purged at the start of every changeView call, including the first one made
     * from initData.
     */
    private Timer service = new Timer();
    /**
     * Divisor for the bond net value; starts at 1000 and is replaced by the security type's
     * priceUnit in setStock.
     */
    private float priceUint = 1000;
    /**
     * Latest price, written by both data paths and multiplied by the share counts to get market
     * values.
     */
    private float price = 0;
    private DecimalFormat d2f = CommonUtils.getTwoDecimalFormat();
    /**
     * Fields requested for each related block; the click handler later reads 113 for the name and
     * the 5012 handler reads 108 for the code.
     */
    private byte[] fileds = new byte[]{
            113, // StockName;股票名称，定长，长度为16，股票代码，定长，
            112, // 最新价，浮点型（有符号），4字节， 无
            116, // 相对前收盘价涨幅，浮点型（有符号），4字节， %
            108,// 股票代码，定长，长度为16  StockCode
            110, //*换手率
    };
    /**
     * Cells built per grid row in this order; initAdapterItemData reads indexes 0, 1, 2 and 4,
     * while the lead-stock price column is filled from 1039 snapshots instead.
     */
    private byte[] showFields = new byte[]{
            0x24, // 0.板块名称
            0x23, // 1.涨跌幅
            0x29, // 2.领涨股票名称
            0x28, // 3.领涨股票现价
            0x26, // 4.领涨股票涨幅
    };
    private Stock stock;

    public ColligateStockInfoView(Context context) {
        super(context);
        init();
    }

    public ColligateStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: initView must create the views first, initData then needs the grid, title and
     * content frame, and initEvent attaches listeners to views that already exist.
     */
    private void init() {
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        OnClickListenerImpl onClickListener = new OnClickListenerImpl();
        baseDataBT.setOnClickListener(onClickListener);
        winnersListBT.setOnClickListener(onClickListener);
        relationBlockBT.setOnClickListener(onClickListener);
        relationBlockGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        		// The grid always shows six cells once data exists, so taps on filler positions at
        		// or past the row count are ignored.
        		if(position < macsSortPacket.getDataSize()){
	        		// Moves the shared packet cursor to the tapped row so that getCode and getText
	        		// read that block.
	        		macsSortPacket.setIndex(position);
	        		CodeInfo codeInfo = macsSortPacket.getCode();
	        		Stock stock = new Stock(codeInfo);
	        		stock.setStockName(macsSortPacket.getText((byte)113));
	            	Intent intent = new Intent();
	            	intent.putExtra("stock_key", stock);
	            	PageNavigator.forward(getContext(),"1-10-1", intent);
	            	// Fires the close view's listener after navigation so the panel does not stay
	            	// open behind the new page.
	            	closeView.performClick();
        		}
			}
        });
        View moreTV = winnersList.findViewById(R.id.TV_winners_list_more);
        moreTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the cached ranking to shared state for the next page; it is null if the
				// ranking was never loaded.
				AppConfigManager.getInstance().getStockState().setData(mWinnersListData);
				Intent intent = new Intent();
				intent.putExtra("stock_key", stock);
				PageNavigator.forward(getContext(), "1-6-8", intent);
				closeView.performClick();
			}
		});
    }

    private void initData() {
        mGridAdapter = new GridAdapter();
  		relationBlockGridView.setAdapter(mGridAdapter);
  		// No tab button starts selected, so this call passes the isSelected guard and puts the
  		// base-data page into the frame.
  		changeView(baseDataBT);
    }

    private void initView() {
        // Only the shell with the tabs is attached to this view; the four pages below are inflated
        // with no parent and swapped into mFLContent later.
        inflate(getContext(), R.layout.quote_colligate_stockinfo_view, this);
        baseData = inflate(getContext(), R.layout.quote_more_basic_data_view, null);
        winnersList = inflate(getContext(), R.layout.quote_more_winners_list_view, null);
        relationBlock = inflate(getContext(), R.layout.quote_more_relation_block_view, null);
        relationBlockGridView = (GridView) relationBlock.findViewById(R.id.colligatestock_detail_table);
        emptyView = inflate(getContext(), R.layout.quote_more_empty, null);
        // Skins are applied to the detached pages by hand because they are not yet part of this
        // view's hierarchy.
        SkinManager.getInstance().applySkinToView(baseData);
        SkinManager.getInstance().applySkinToView(winnersList);
        SkinManager.getInstance().applySkinToView(relationBlock);
        SkinManager.getInstance().applySkinToView(emptyView);
        // These ids live in the attached shell, so the view's own findViewById finds them; the
        // page fields below need the page-specific lookups.
        baseDataBT = (Button) findViewById(R.id.BT_base_data);
        winnersListBT = (Button) findViewById(R.id.BT_winners_list);
        relationBlockBT = (Button) findViewById(R.id.BT_relation_block);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        mFLContent = (FrameLayout) findViewById(R.id.fl_more_content);
        closeView = findViewById(R.id.close_detail_window);

        // findTextViewById searches baseData, which is why baseData has to be inflated above
        // before any of these lookups.
        openValue = findTextViewById(R.id.TV_open_price_value);
        higestPrice = findTextViewById(R.id.TV_highest_price_value);
        preCloseValue = findTextViewById(R.id.TV_pre_close_value);
        lowestPrice = findTextViewById(R.id.TV_lowest_price_value);
        chengJiaoLiangValue = findTextViewById(R.id.TV_cheng_jiao_liang_value);
        currentAmount = findTextViewById(R.id.TV_current_amount_value);
        chengJiaoEValue = findTextViewById(R.id.TV_cheng_jiao_e_value);
        huanShouValue = findTextViewById(R.id.TV_huan_shou_label_value);
        volumnRate = findTextViewById(R.id.TV_volume_rate_value);
        orderRate = findTextViewById(R.id.TV_order_rate_value);
        outerPlate = findTextViewById(R.id.TV_outerplate_value);
        trays = findTextViewById(R.id.TV_trays_value);
        purchasePrice = findTextViewById(R.id.TV_purchasePrice_value);
        accountableDay = findTextViewById(R.id.TV_accountableDay_value);
        ll_11 = (LinearLayout) baseData.findViewById(R.id.ll_11);
        tradeType = (TextView)baseData.findViewById(R.id.TV_trade_value);
    	belongValue = (TextView)baseData.findViewById(R.id.TV_belong_value);
    	newPrice = (TextView)baseData.findViewById(R.id.TV_newprice_value);
    	referPrice = (TextView)baseData.findViewById(R.id.TV_referprice_value);
    	matchAmount = (TextView)baseData.findViewById(R.id.TV_match_value);
    	unMatchAmount = (TextView)baseData.findViewById(R.id.TV_unmatch_value);
    	statusTv = (TextView)baseData.findViewById(R.id.trans_status_tv);
    	ll_16 = (LinearLayout)baseData.findViewById(R.id.ll_16);
    	ll_17 = (LinearLayout)baseData.findViewById(R.id.ll_17);
    	ll_18 = (LinearLayout)baseData.findViewById(R.id.ll_18);
    	ll_19 = (LinearLayout)baseData.findViewById(R.id.ll_19);
        stock_parameter = (LinearLayout) baseData.findViewById(R.id.stock_parameter);
        bond_parameter = (LinearLayout) baseData.findViewById(R.id.bond_parameter);
        uk_parameter = (LinearLayout) baseData.findViewById(R.id.uk_parameter);

        realtimeAverageRatio = findTextViewById(R.id.TV_realtime_average_ratio_value);
        precloseAverageRatio = findTextViewById(R.id.TV_preclose_average_ratio_value);
        weightAverageRatioUD = findTextViewById(R.id.TV_weight_average_ratioUD_value);
        recentUD = findTextViewById(R.id.TV_recentUD_value);

        marketPEValue = findTextViewById(R.id.TV_market_pe_ratio_value);
        marketPBValue = findTextViewById(R.id.TV_market_pb_ratio_value);

        liuTong = findTextViewById(R.id.TV_liu_tong_value);
        shizhiTv = findTextViewById(R.id.TV_zong_shi_zhi_value);
        guben = findTextViewById(R.id.TV_zong_gu_ben_value);

        liuTongShiZhiValue = findTextViewById(R.id.TV_liu_tong_shi_zhi_value);
        stockShouYivalue = findTextViewById(R.id.TV_stock_shou_yi_value);
        jingZi = findTextViewById(R.id.TV_stock_jing_zhi_value);
        jingziTV = findTextViewById(R.id.TV_stock_jing_zhi_label);

        // Only the exact string "true" enables the ranking; any other value hides its frame and
        // leaves mWinnersListViewHold null.
        String isShowWinnersList = AppConfigManager.getInstance().getParamConfig().getString("is_show_winners_list");
        if (isShowWinnersList.equals("true")) {
        	initWinnersListView();
        } else {
            findViewById(R.id.fl_winners_list).setVisibility(GONE);
        }
        preCloseQuotient = findTextViewById(R.id.pre_close_quotient);
        currentQuotient = findTextViewById(R.id.current_quotient);
        basicConvert = findTextViewById(R.id.basic_convert);
        totalChangeTime = findTextViewById(R.id.total_change_time);
        depositoryCompany = findTextViewById(R.id.depository_company);
        effectiveDate = findTextViewById(R.id.effective_date);
    }
    
    private void initWinnersListView(){
    	// The holder's constructor preallocates five buy and five sell row objects, so each index
    	// 0 to 4 below can be assigned without a null check.
    	mWinnersListViewHold = new WinnersListHolder();
    	mWinnersListViewHold.netBalance = findWinnersTextViewById(R.id.TV_net_balance);
    	mWinnersListViewHold.netRate = findWinnersTextViewById(R.id.TV_net_rate);
    	mWinnersListViewHold.tradingDate = findWinnersTextViewById(R.id.TV_trading_date);
    	mWinnersListViewHold.netLabel = findWinnersTextViewById(R.id.TV_name);
    	
    	mWinnersListViewHold.buyRows[0].rate = findWinnersTextViewById(R.id.TV_buy_rate1);
    	mWinnersListViewHold.buyRows[1].rate = findWinnersTextViewById(R.id.TV_buy_rate2);
    	mWinnersListViewHold.buyRows[2].rate = findWinnersTextViewById(R.id.TV_buy_rate3);
    	mWinnersListViewHold.buyRows[3].rate = findWinnersTextViewById(R.id.TV_buy_rate4);
    	mWinnersListViewHold.buyRows[4].rate = findWinnersTextViewById(R.id.TV_buy_rate5);
    	
    	mWinnersListViewHold.buyRows[0].balance = findWinnersTextViewById(R.id.TV_buy_balance1);
    	mWinnersListViewHold.buyRows[1].balance = findWinnersTextViewById(R.id.TV_buy_balance2);
    	mWinnersListViewHold.buyRows[2].balance = findWinnersTextViewById(R.id.TV_buy_balance3);
    	mWinnersListViewHold.buyRows[3].balance = findWinnersTextViewById(R.id.TV_buy_balance4);
    	mWinnersListViewHold.buyRows[4].balance = findWinnersTextViewById(R.id.TV_buy_balance5);
    	
    	mWinnersListViewHold.buyRows[0].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name1);
    	mWinnersListViewHold.buyRows[1].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name2);
    	mWinnersListViewHold.buyRows[2].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name3);
    	mWinnersListViewHold.buyRows[3].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name4);
    	mWinnersListViewHold.buyRows[4].departmentName = findWinnersTextViewById(R.id.TV_buy_department_name5);
    	
    	mWinnersListViewHold.saleRows[0].rate = findWinnersTextViewById(R.id.TV_sale_rate1);
    	mWinnersListViewHold.saleRows[1].rate = findWinnersTextViewById(R.id.TV_sale_rate2);
    	mWinnersListViewHold.saleRows[2].rate = findWinnersTextViewById(R.id.TV_sale_rate3);
    	mWinnersListViewHold.saleRows[3].rate = findWinnersTextViewById(R.id.TV_sale_rate4);
    	mWinnersListViewHold.saleRows[4].rate = findWinnersTextViewById(R.id.TV_sale_rate5);
    	
    	mWinnersListViewHold.saleRows[0].balance = findWinnersTextViewById(R.id.TV_sale_balance1);
    	mWinnersListViewHold.saleRows[1].balance = findWinnersTextViewById(R.id.TV_sale_balance2);
    	mWinnersListViewHold.saleRows[2].balance = findWinnersTextViewById(R.id.TV_sale_balance3);
    	mWinnersListViewHold.saleRows[3].balance = findWinnersTextViewById(R.id.TV_sale_balance4);
    	mWinnersListViewHold.saleRows[4].balance = findWinnersTextViewById(R.id.TV_sale_balance5);
    	
    	mWinnersListViewHold.saleRows[0].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name1);
    	mWinnersListViewHold.saleRows[1].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name2);
    	mWinnersListViewHold.saleRows[2].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name3);
    	mWinnersListViewHold.saleRows[3].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name4);
    	mWinnersListViewHold.saleRows[4].departmentName = findWinnersTextViewById(R.id.TV_sale_department_name5);
    }
    
    /**
     * Looks inside the detached winners page, whose views cannot be reached through this view's
     * own findViewById.
     */
    private TextView findWinnersTextViewById(int id){
        return (TextView) winnersList.findViewById(id);
    }
    
    private TextView findTextViewById(int id) {
        return (TextView) baseData.findViewById(id);
    }
    /**
     * 股转三板信息
     */
    public void setThreeBoadMsg(TextView tradeTypeTV, TextView belongValueTV){
    	// Maps the stock's code type to a trade-mode label, with "--" for any type not listed. The
    	// layer name falls back to "--" when it is null or empty. The stock field must already be
    	// set.
    	int type = stock.getCodeInfo().getCodeType();
		String tradeTypeStr = "--";
		if(type == 7168){
			tradeTypeStr = "股转指数";
		}else if(type == 7173){
			tradeTypeStr = "协议转让";
		}else if(type == 7176){
			tradeTypeStr = "竞价转让";
		}else if(type == 7174){
			tradeTypeStr = "做市转让";
		}else if(type == 7175){
			tradeTypeStr = "限价买卖";
		}else if(type == 7180){
			tradeTypeStr = "优先股";
		}else if(type == 7183){
			tradeTypeStr = "其他转让方式";
		}
		String layerName = stock.getM_layerNamme();
		belongValueTV.setText(layerName == null || layerName.equals("") ? "--" : layerName);
		tradeTypeTV.setText(tradeTypeStr);
    }
    

    /**
     * Intentionally empty: this panel adds no snapshot fields to the caller's request list.
     */
    @Override
    public void addNeedRequestField(Stock stock, List<Byte> fields) {

    }

    /**
     * Stores the stock and the snapshot values, then posts the capital, market value, income, net
     * value and high/low text. For fund, HK, special fund or UK-marked codes it hides every tab
     * but a single base-data button and swaps in the UK parameter panel. Nothing in this method
     * restores those tabs for a later stock of another type.
     */
    @Override
    public void setFiledData(Stock stock, QuoteSnapshotPacket quotePacket) {
    	this.stock = stock;
    	if(CommonUtils.isCategory7168(stock.getCodeType())){//股转指数三板转让
    		ll_16.setVisibility(View.VISIBLE);
    		setThreeBoadMsg(tradeType,belongValue);
    	 }else {
    		ll_16.setVisibility(View.GONE);
    	 }
    	
    	if(CommonUtils.isFundMarket(stock.getCodeInfo()) || CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType()) || CommonUtils.isSpecialFundCode(stock.getCodeInfo())
    			|| StockMarkerUtils.isUkMarket(stock.getSpecial_marker())){
    		findViewById(R.id.BT_base_data_only).setVisibility(View.VISIBLE);
    		baseDataBT.setVisibility(View.INVISIBLE);
    		winnersListBT.setVisibility(View.GONE);
    		relationBlockBT.setVisibility(View.GONE);
    		stock_parameter.setVisibility(View.GONE);
    		uk_parameter.setVisibility(View.VISIBLE);
    	}

        // The three-board code types also lose the combined winners and block area.
        if(CommonUtils.isCategory7168(stock.getCodeType()))
           	findViewById(R.id.fl_winners_list_block).setVisibility(View.GONE);

        price = quotePacket.getNewPrice();
        upLimit = quotePacket.getUpLimit();
        downLimit = quotePacket.getDownLimit();
        
        financePerIncome = quotePacket.getFinancePerIncome();
        currentQuarter = quotePacket.getCurrentQuarter();
        // Share counts arrive in units of 10000: a value of 12.5 becomes 125000 shares.
        capitalizationTotal = quotePacket.getCapitalizationTotal() * 10000;
        // Kind 2 takes the B-share circulating count; every other kind takes the pass-A count.
        if(stock.getCodeInfo().getKind() == 2){
        	capitalization = quotePacket.getCapitalizationB() * 10000;
        }else{
        	capitalization = quotePacket.getCapitalizationPassA() * 10000;
        }
        // For market code 8192 the total is scaled by a further 100 and also used as the
        // circulating count. Example: 12.5 becomes 125000, then 12,500,000 for both counts.
        if(stock.getCodeInfo().getMarket() == 8192)
        {
        	capitalizationTotal = capitalizationTotal * 100;
        	capitalization = capitalizationTotal;
        }
        
        fiveDayVol = quotePacket.getFiveDayVol();
        financePerAssets = quotePacket.getFinancePerAssets();
        hPrice = quotePacket.getMaxPriceStr();
        lPrice = quotePacket.getMinPriceStr();
        // The runnable reads the fields when it runs, not when it is posted, so a later snapshot
        // can change what it displays.
        mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A zero or negative count leaves the previous text in place instead of showing 0.
				if (capitalizationTotal > 0) {
					// Total market value equals share count times price. Example: 125000 shares at
					// 10.0 gives 1,250,000 before formatNumber shortens it.
					shizhiTv.setText(CommonUtils.formatNumber("" + capitalizationTotal * price, 2));
					guben.setText(CommonUtils.formatNumber(SecurityTypeConfig.ZERO_DECIMAL.format(capitalizationTotal),
							2));
				}
				if (capitalization > 0) {
					liuTong.setText(CommonUtils.formatNumber(SecurityTypeConfig.ZERO_DECIMAL.format(capitalization), 2));
					liuTongShiZhiValue.setText(CommonUtils.formatNumber("" + capitalization * price, 2));
				}

				if (!CommonUtils.isBondCode(stock.getCodeInfo())) {
					if (financePerAssets != 0) {
						jingZi.setText(d2f.format(financePerAssets));
					}
				}

				if (financePerIncome != 0) {
					stockShouYivalue.setText(d2f.format(financePerIncome));
				}

				higestPrice.setText(hPrice);

				lowestPrice.setText(lPrice);
			}
		});
    }

    /**
     * Refreshes nearly every basic-data cell from a realtime packet, combined with the values
     * stored by setFiledData. All work is posted to mHandler. The packet must contain this stock's
     * code for anything to change.
     */
    @Override
    public void setRealTimeData(final Stock stock, final RealtimeQuotePacket realtimeQuote) {
    	mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Positions the packet on this stock's row; a packet without the code updates
				// nothing.
				if (realtimeQuote.selectCode(stock.getCodeInfo())) {
					DecimalFormat df = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
					price = realtimeQuote.getNewPrice();
					float openPriceF = realtimeQuote.getLastPrice();

					if (openPriceF > 0) {
						openValue.setTextColor(ColorUtils2.getPriceColor(openPriceF, stock.getPrevClosePrice()));
						openValue.setText(df.format(openPriceF));
					} else {
						openValue.setText(getContext().getResources().getString(R.string.no_data));
					}

					preCloseValue.setText(stock.getPrevPriceStr());

					// Raw volume is divided by the price scale with integer division. Example:
					// 150050 with scale 100 gives 1500.
					int scale = QuoteMath.getPriceScale(stock.getCodeInfo());
					long cjl = realtimeQuote.getVolume() / scale;
					if (cjl > 0) {
						chengJiaoLiangValue.setText(CommonUtils.formatNumber("" + cjl, 2));
					} else {
						chengJiaoLiangValue.setText(getContext().getResources().getString(R.string.no_data));
					}
					// 换手率
					String huanShou = realtimeQuote.getVolumeRatio(capitalization);
					// Turnover uses the circulating share count from the snapshot; before any
					// snapshot that count is 0.
					huanShouValue.setText(huanShou);

					// 市盈率
					if (financePerIncome != 0) {
						// PE is price divided by per-share income. Example: 20 / 0.5 = 40.
						float pe = price / financePerIncome;
						// 特殊处理市盈率计算
						if (stock.getCodeInfo().getMarket() == 4096) {
							// For market code 4096 the ratio is scaled by currentQuarter / 4.
							// Example: 40 with currentQuarter 2 gives 20. Kind 3, or a zero
							// product of income and quarter, forces -1, which is shown as "-1.00".
							pe = pe * (currentQuarter / 4f);
							if (stock.getCodeInfo().getKind() == 3 || 0 == financePerIncome * currentQuarter) {
								pe = -1;
							}
						}
						marketPEValue.setText(d2f.format(pe));
					} else {
						marketPEValue.setText("--");
					}

					if (financePerAssets != 0) {
						// PB is price divided by per-share assets. Example: 20 / 5 = 4.00.
						float pb = price / financePerAssets;
						marketPBValue.setText(d2f.format(pb));
					} else {
						marketPBValue.setText("--");
					}

					price = realtimeQuote.getNewPrice();
					// 委比
					orderRate.setText(realtimeQuote.getBuySellRatio());
					orderRate.setTextColor(ColorUtils2.getOrderRateColor(realtimeQuote));
					// The unit factor divides tick amounts only when it exceeds 1 and the market
					// code is not 8192; otherwise amounts are shown as they are.
					int priceUnit = 1;
					if (realtimeQuote.getUnitFactor() > 1 && realtimeQuote.getCurrentCodeInfo().getMarket() != 8192) {
						priceUnit = realtimeQuote.getUnitFactor();
					}
					NumberFormat instanceMicro = SecurityTypeConfig.getDecimalFormat(realtimeQuote.getCurrentCodeInfo());
					String total = instanceMicro.format(realtimeQuote.getTickAmount() / priceUnit);
					currentAmount.setText(CommonUtils.formatNumber(total, 2));

					// Trade times from the data config take priority; the security-type table's
					// trade times are used only when the config has none for this code.
					List<SecuTypeTime> ktimes = AppConfigManager.getInstance().getDataConfig()
							.getOpenCloseTimes(stock.getCodeInfo()) == null ? SecurityTypeConfig.getInstance().getTradeTimes(stock.getCodeType())
									: AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stock.getCodeInfo());
					volumnRate.setText(realtimeQuote.getTurnoverRate(fiveDayVol, ktimes));

					// 最高价
					higestPrice.setText(realtimeQuote.getHighPriceString());
					if (realtimeQuote.getHighPrice() > 0 && stock.getPrevClosePrice() > 0)
						higestPrice.setTextColor(ColorUtils2.getPriceColor(realtimeQuote.getHighPrice(), stock.getPrevClosePrice()));

					// 最低价
					lowestPrice.setText(realtimeQuote.getLowPriceString());
					if (realtimeQuote.getLowPrice() > 0 && stock.getPrevClosePrice() > 0)
						lowestPrice.setTextColor(ColorUtils2.getPriceColor(realtimeQuote.getLowPrice(), stock.getPrevClosePrice()));

					// Kind 0 resets the unit after the current amount has already been divided, so
					// only the outer and inner volumes below skip the division.
					if (stock.getCodeInfo().getKind() == 0)
						priceUnit = 1;

					outerPlate.setText(CommonUtils.formatNumber(((float) realtimeQuote.getTickBuyAmount() / priceUnit) + "", 2));
					// Outer and inner volumes always use fixed red and green colours and are not
					// compared with the previous close.
					outerPlate.setTextColor(0xFFF24957);
					trays.setText(CommonUtils.formatNumber(((float) realtimeQuote.getTickSellAmount() / priceUnit) + "", 2));
					trays.setTextColor(0xFF07A75A);

					chengJiaoEValue.setText(CommonUtils.formatNumber(realtimeQuote.getTotalMoneyString(), 2));

					// Bonds show a net value from the trade count: divide by 100, then by
					// priceUint. Example: 10,000,000 with a unit of 1000 gives 100.00. A result
					// near zero falls back to the snapshot's per-share assets.
					if (CommonUtils.isBondCode(stock.getCodeInfo())) {
						jingziTV.setText("净值");
						float jingZiF = (realtimeQuote.getTradeCount() / 100) / priceUint;
						if (CommonUtils.isNearZero(jingZiF))
							jingZiF = financePerAssets;
						String jingziStr = d2f.format(jingZiF);
						jingZi.setText(jingziStr);
					} else if (CommonUtils.isFundMarket(stock.getCodeInfo())) {
						jingziTV.setText("利息");
						// For fund-market codes the same cell shows the trade count divided by
						// 1000 under an interest label, replacing the label resource set in
						// setStock.
						float tradeCount = realtimeQuote.getTradeCount() / 1000f;
						String jingziStr = d2f.format(tradeCount);
						jingZi.setText(jingziStr);
					} else {
						if (financePerAssets != 0) {
							String jingziStr = d2f.format(financePerAssets);
							jingZi.setText(jingziStr);
						}
					}

					if (capitalizationTotal > 0) {
						shizhiTv.setText(CommonUtils.formatNumber("" + capitalizationTotal * price, 2));
					}

					if (capitalization > 0) {
						liuTongShiZhiValue.setText(CommonUtils.formatNumber("" + capitalization * price, 2));
					}

					//判定是否是国债回购，如果是，计算回购价格
					String showPledgeRepo = AppConfigManager.getInstance().getParamConfig().getString("is_show_bond_pledge_repo");
					// The repo purchase row depends on shijiZhankuanDateNum from
					// setPurchaseAndAccountableDay. If that has not arrived yet, the row shows a
					// price of exactly 100.000.
					if("1".equals(showPledgeRepo)){
						if(CommonUtils.isRepoStock(stock)){
							setAutoPurAndAccDay(stock);
						}
					}

					if ("1".equals(showPledgeRepo)) { 	// 显示利率债信息
						if (CommonUtils.isSpecialIndex(stock.getCodeInfo())) {
							stock_parameter.setVisibility(GONE);
							bond_parameter.setVisibility(VISIBLE);

							DecimalFormat df6 = (DecimalFormat) NumberFormat.getInstance();
							df6.setMaximumFractionDigits(6);
							// Inside this branch the divisor is always 100000, so the "--" branch
							// below is not taken here.
							long tranformPrice = CommonUtils.isSpecialIndex(stock.getCodeInfo()) ? 100_000L : 0L;

							if (tranformPrice == 0L) {
								realtimeAverageRatio.setText("--");
								precloseAverageRatio.setText("--");
								weightAverageRatioUD.setText("--");
								recentUD.setText("--");
								return;
							} else if (realtimeQuote instanceof RealtimeQuote ||
									realtimeQuote instanceof MainPushQuote) {
								// Only RealtimeQuote and MainPushQuote packets supply the average
								// and settlement prices used here.
								float avgWeightedPrice = realtimeQuote.getAvgPrice();
								float avgSettlePrice = realtimeQuote.getPrevSettlement();
								// The weighted average is compared with the settlement price in
								// divisor units times 100, then rounded. Example: 10,050,000
								// against 10,000,000 gives 50.
								int weightAverageUD = Math.round((avgWeightedPrice - avgSettlePrice) / tranformPrice * 100);
								// Recent change uses the stock object's prices, not the packet's,
								// falling back to the previous close when there is no new price.
								// Example: 100.25 against 100.00 gives 25.
								int recentUDCount = Math.round(((stock.getNewPrice() <= 0.0F ? stock.getPrevClosePrice() : stock.getNewPrice()) - stock.getPrevClosePrice()) * 100);
								// The ratio is first rounded to at most six digits through df6,
								// then printed with five. Example: 10,050,000 / 100000 is shown as
								// 100.50000.
								realtimeAverageRatio.setText(String.format(Locale.getDefault(), "%.5f", Float.parseFloat(df6.format(avgWeightedPrice / tranformPrice))));
								precloseAverageRatio.setText(String.format(Locale.getDefault(), "%.5f", Float.parseFloat(df6.format(avgSettlePrice / tranformPrice))));
								weightAverageRatioUD.setText(String.valueOf(weightAverageUD));
								recentUD.setText(String.valueOf(recentUDCount));
							}
						} else if (StockMarkerUtils.isUkMarket(stock.getSpecial_marker())) {
							stock_parameter.setVisibility(GONE);
							bond_parameter.setVisibility(GONE);
							uk_parameter.setVisibility(VISIBLE);
						}else {
							stock_parameter.setVisibility(VISIBLE);
							bond_parameter.setVisibility(GONE);
							uk_parameter.setVisibility(GONE);
						}
					} else {
						if (StockMarkerUtils.isUkMarket(stock.getSpecial_marker())) {
							stock_parameter.setVisibility(GONE);
							bond_parameter.setVisibility(GONE);
							uk_parameter.setVisibility(VISIBLE);
						}else {
							stock_parameter.setVisibility(VISIBLE);
							bond_parameter.setVisibility(GONE);
							uk_parameter.setVisibility(GONE);
						}
					}

					// Redraws after all the text changes in this pass.
					invalidate();
				}
			}
		});
    }

    @Override
    public void setRealTimeData(Stock stock, Bundle bundle) {

    }

    /**
     * Writes the views directly instead of posting through mHandler, so it must be called on the
     * thread that owns them.
     */
    public void setUkQuoteData(HLTBasicData data) {
        preCloseQuotient.setText(data.getHLTTotalCirculation());
        currentQuotient.setText(data.getHLTCurrentQuotient());
        basicConvert.setText(data.getHLTBasicConvert());
        totalChangeTime.setText(data.getHLTChangeCount());
        depositoryCompany.setText(data.getHLTDepositortyName());
        effectiveDate.setText(data.getHLTEffectiveDate());
    }
    
    /**
     * Lays the related blocks out in a fixed six-cell grid. Positions below the row count show
     * blocks, other positions show filler cells, and position 5 always holds the "more" button.
     * Example: with 3 rows, positions 0 to 2 are blocks, 3 and 4 are filler and 5 is the button.
     */
    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // No packet, or an empty packet, gives an empty grid; otherwise the count is always
            // six, whatever the row count.
            return (macsSortPacket == null || macsSortPacket.getDataSize() == 0)? 0 : 6;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Position 5 is checked first, so it shows the "more" button even when the packet has
        	// six rows.
        	if(position==5){//最后一个
            	if(null == convertView){
            		convertView = View.inflate(getContext(), R.layout.quote_more_block_item_last, null);
            		((Button) convertView.findViewById(R.id.BT_look_more_block)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	Intent intent = new Intent();
                        	intent.putExtra("stock_key", stock);
                        	// Besides the stock, the target page receives the extra "info_site" =
                        	// "FA".
                        	intent.putExtra("info_site", "FA");
                        	PageNavigator.forward(getContext(), "1-6-6",intent);
                        	closeView.performClick();
                        }
                    });
            	}
            	SkinManager.getInstance().applySkinToView(convertView);
            } else if(position>=macsSortPacket.getDataSize()){
            	if(null == convertView){
            		convertView = View.inflate(getContext(), R.layout.quote_more_block_item_empty, null);
            		SkinManager.getInstance().applySkinToView(convertView);
            	}else{
            		SkinManager.getInstance().applySkinToView(convertView);
            	}
            }else{
            	BlockItemHolder viewHolder;
                // Filler and "more" cells carry no tag, so a recycled view is reused only when its
                // tag already holds a block holder.
                if (convertView == null || !(convertView.getTag() instanceof BlockItemHolder)) {
                	viewHolder = new BlockItemHolder();
                    convertView = View.inflate(getContext(), R.layout.quote_more_block_item, null);
                    viewHolder.blockName = (TextView) convertView.findViewById(R.id.block_name);
                    viewHolder.blockPercent = (TextView) convertView.findViewById(R.id.block_percent);
                    viewHolder.leadStockName = (TextView) convertView.findViewById(R.id.lead_stock_name);
                    viewHolder.leadStockValue = (TextView) convertView.findViewById(R.id.lead_stock_value);
                    viewHolder.leadStockPercent = (TextView) convertView.findViewById(R.id.lead_stock_percent);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (BlockItemHolder) convertView.getTag();
                }
                initAdapterItemData(position,viewHolder);
                SkinManager.getInstance().applySkinToView(convertView);
            }
            
            return convertView;
        }
        
        /**
         * Moves the shared packet cursor to this row, records the holder for later price updates,
         * and builds the display cells. A "+" is added to any change that does not start with "-".
         * Example: "1.23%" becomes "+1.23%", "0.00%" becomes "+0.00%", and "-0.50%" stays as it
         * is.
         */
        private void initAdapterItemData(int position, BlockItemHolder holder){
        	macsSortPacket.setIndex(position);
        	mViewHolders.put(position,holder);
        	DataAdapter.CellData[] cell = QuoteCellBuilder.buildCells(macsSortPacket, showFields);
        	holder.blockName.setText(cell[0].getText());
        	String percentStr = cell[1].getText();
        	if(!percentStr.startsWith("-")){
        		percentStr = "+" + percentStr;
        	}
        	holder.blockPercent.setText(percentStr);
        	holder.blockPercent.setTextColor(cell[1].getColor());
        	holder.leadStockName.setText(cell[2].getText());
        	String leadPercent = cell[4].getText();
        	if(!leadPercent.startsWith("-")){
        		leadPercent = "+" + leadPercent;
        	}
        	holder.leadStockPercent.setText(leadPercent);
        }
        
    }
    /**
     * 关联板块公用
     */
    class BlockItemHolder {
        /**
         * Views of one block cell; leadStockValue is filled only by 1039 snapshot updates.
         */
        TextView blockName;
        TextView blockPercent;
        TextView leadStockName;
        TextView leadStockValue;
        TextView leadStockPercent;
    }

    /**
     * Resets only these ten cells to the no-data text; all other cells keep their last values. The
     * views are written directly, without posting.
     */
    @Override
    public void clearData() {
        Resources resources = getResources();
        final String noData = resources.getString(R.string.no_data);

        orderRate.setText(noData);
        currentAmount.setText(noData);
        higestPrice.setText(noData);
        trays.setText(noData);
        guben.setText(noData);
        volumnRate.setText(noData);
        lowestPrice.setText(noData);
        outerPlate.setText(noData);
        liuTong.setText(noData);
        jingZi.setText(noData);
    }

    @Override
    public void setReceiveAutoData(boolean behold) {
    }

    /**
     * Stores the given stock and updates the three-board row, the price unit and the net value
     * label for it. A null stock is ignored.
     */
    @Override
    public void setStock(Stock stock) {
        if(stock != null){
        	this.stock = stock;
        	if(CommonUtils.isCategory7168(stock.getCodeType())){//股转指数三板转让
        		ll_16.setVisibility(View.VISIBLE);
        		 setThreeBoadMsg(tradeType,belongValue);
        		 
        	}else {
        		ll_16.setVisibility(View.GONE);
        	}
        	
            if (stock.getCodeInfo() != null) {
                // The type's priceUnit replaces the bond net-value divisor only when the
                // security-type table knows this code type.
                OptionUnitInfo optionTypeInfo = SecurityTypeConfig.getInstance().getTypeInfo(stock.getCodeInfo().getCodeType());
                if (optionTypeInfo != null) {
                    priceUint = optionTypeInfo.priceUnit;
                }
                if (CommonUtils.isBondCode(stock.getCodeInfo())) {
                    jingziTV.setText(R.string.fund_nav_short_label);
                } else if(CommonUtils.isFundMarket(stock.getCodeInfo())) {
                    jingziTV.setText(R.string.bund_lixi_label);
                }else{
                	jingziTV.setText(R.string.stock_jing_zhi_label);
                }
            }
        }
    }

    /**
     * Accounting days from the last repo dataset; stays 0 until setPurchaseAndAccountableDay
     * stores a value. setAutoPurAndAccDay also reads it.
     */
    private float shijiZhankuanDateNum;
    
    /**
     * Fills the repo row from a dataset packet. It reads the accounting days, takes the last three
     * characters of the stock name as the repo term, and shows the row only for terms 1 to 14. The
     * purchase price is price × accounting days / 365 + 100. Example: 2.5 × 7 / 365 + 100 is shown
     * as 100.048.
     */
    public void setPurchaseAndAccountableDay(final Stock stock, DatasetBizPacket bmsg) {
    	final DatasetBizPacket finalBmsg = bmsg;
    	final Stock tempStock=stock;
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
		    	float accountingDay ;
		    	float currentPrice = 0.0f;
		    	// An empty or missing field hides the row, and the stored accounting days keep
		    	// their old value.
		    	String accountingDayStr = finalBmsg.getStringValue("shijiZhankuanDateNumber");
		    	if (accountingDayStr != null && !TextUtils.isEmpty(accountingDayStr)) {
		    		accountingDay = Float.valueOf(accountingDayStr);
		    		shijiZhankuanDateNum = accountingDay;
		    		String stockName = tempStock.getStockName();
		    		if(CommonUtils.isEmptyText(stockName)){
		    			ll_11.setVisibility(View.GONE);
		    			return;
		    		}
		    		int length = stockName.length();
		    		// Keeps the last three characters of the name, so a name ending in "007" gives
		    		// a term of 7. If those characters do not parse, the term stays 0 and the row
		    		// is hidden.
		    		stockName = stockName.substring(length - 3, length);
		    		int days = 0;
		    		try {
		    			days = Integer.valueOf(stockName);
		    		} catch (Exception e) {
		    			
		    		}
		    		if (days > 0 && days <=14) {
		    			//显示字段
		    			ll_11.setVisibility(View.VISIBLE);
		    			accountableDay.setText( accountingDayStr);
		    			//计算实际占款价格
		    			if (!TextUtils.isEmpty(accountingDayStr)) {
		    				// Uses the previous close when no positive new price exists yet.
		    				currentPrice = tempStock.getNewPrice() <= 0f ? tempStock.getPrevClosePrice() : tempStock.getNewPrice();
		    				float purchase =  currentPrice* shijiZhankuanDateNum /365f + 100f;
		    				// 保留小数点后3位
		    				purchasePrice.setText(String.format(Locale.getDefault(),"%.3f", purchase));
		    				
		    			}
		    		} else {
		    			//隐藏字段
		    			ll_11.setVisibility(View.GONE);
		    		}
				} else {
					//隐藏字段
					ll_11.setVisibility(View.GONE);
				}
			}
		});
    	
    }
    
    /**
     * Recomputes the repo purchase price on realtime updates with the stored accounting days
     * instead of reading a dataset. It shows the row only for a name-derived term of 1 to 14. It
     * runs inside the realtime runnable, so it is already on mHandler.
     */
    private void setAutoPurAndAccDay(Stock stock) {
    	float currentPrice = 0.0f;
    	
		String stockName = stock.getStockName();
		if(TextUtils.isEmpty(stockName)){
			ll_11.setVisibility(View.GONE);
			return;
		}
		int length = stockName.length();
		stockName = stockName.substring(length - 3, length);
		int days = Integer.valueOf(stockName);
		if (days <=14 && days > 0) {
			//显示字段
			//计算实际占款价格
			currentPrice =  stock.getNewPrice() <= 0f ? stock.getPrevClosePrice() : stock.getNewPrice();
			ll_11.setVisibility(View.VISIBLE);
			// Example: price 2.5 with 7 stored days gives 100.048; with no stored days yet it
			// gives 100.000.
			float purchase =  currentPrice * shijiZhankuanDateNum/365f + 100f;
			// 保留小数点后3位
			purchasePrice.setText(String.format(Locale.getDefault(),"%.3f", purchase));
			
		} else {
			//隐藏字段
			ll_11.setVisibility(View.GONE);
		}
    }
    
    private class OnClickListenerImpl implements OnClickListener{

		@Override
		public void onClick(View v) {
			changeView(v);
		}
    }
    /**
     * Switches tabs. Each branch does nothing when its tab is already selected, so tapping the
     * current tab again never reloads it. Every branch sets the title background to match the
     * current skin.
     */
    private void changeView(View v) {
    	service.cancel();
    	service.purge();
        int id = v.getId();
        if (id == R.id.BT_base_data) {
            	
                if (!baseDataBT.isSelected()) {
                    baseDataBT.setSelected(true);
                    relationBlockBT.setSelected(false);
                    winnersListBT.setSelected(false);
                    if(SkinManager.getInstance().isCurrentSkin("night")){
                    	llTitle.setBackgroundColor(getResources().getColor(R.color._1f212d));
                    }else{
                    	llTitle.setBackgroundColor(getResources().getColor(R.color._ffffff));
                    }
                    mFLContent.removeAllViews();
                    mFLContent.addView(baseData);

                }
        } else if (id == R.id.BT_winners_list) {
                // The ranking is fetched once and then served from mWinnersListData. Until the
                // first response the frame stays empty, because the page is added only when
                // parsing succeeds.
                if (!winnersListBT.isSelected()) {
                    winnersListBT.setSelected(true);
                    if(SkinManager.getInstance().isCurrentSkin("night")){
                    	llTitle.setBackgroundColor(getResources().getColor(R.color._1f212d));
                    }else{
                    	llTitle.setBackgroundColor(getResources().getColor(R.color._ffffff));
                    }
                    baseDataBT.setSelected(false);
                    relationBlockBT.setSelected(false);
                    mFLContent.removeAllViews();
                    // 如果这个”详细信息“中”营业部排行“数据已经存在，不需要网络请求。直接显示
                    if(mWinnersListData == null){
                    	sendWinnersList();
                    }else{
                        // A cached ranking with no entries goes straight to the empty view.
                        if(mWinnersListData.data == null || mWinnersListData.data.size() == 0){
                        	handleWinnersNoData();
                        }else{
                        	mFLContent.addView(winnersList);
                        }
                    	
                    }
                }
        } else if (id == R.id.BT_relation_block) {
                if (!relationBlockBT.isSelected()) {
                    relationBlockBT.setSelected(true);
                    if(SkinManager.getInstance().isCurrentSkin("night")){
                    	llTitle.setBackgroundColor(getResources().getColor(R.color._1f212d));
                    }else{
                    	llTitle.setBackgroundColor(getResources().getColor(R.color._ffffff));
                    }
                    baseDataBT.setSelected(false);
                    winnersListBT.setSelected(false);
                    // Holders are cleared before a new request so that 1039 updates cannot write
                    // into rows from an earlier block list.
                    if(mViewHolders== null){
                    	mViewHolders = new HashMap<Integer, ColligateStockInfoView.BlockItemHolder>();
                    }
                    mViewHolders.clear();
                    // The block list is requested again every time this tab is entered. The page
                    // is shown at once and refreshed when the 5012 response arrives.
                    requestRelationBlock();
                    mFLContent.removeAllViews();
                    mFLContent.addView(relationBlock);
                    
                }
        }

    }
    /**
     * 关联板块
     */
    private void requestRelationBlock(){
    	// Asks for related blocks of the current stock with the fileds set; the reply reaches
    	// mHandler as function 5012, and errors reach its error method.
    	QuoteRequests.requestCodeData((short)0, (short)5, -1, 
    			(byte)0, fileds, stock.getCodeInfo(), mHandler);
    }
    /**
     * 营业部排行
     */
    private void sendWinnersList(){
    	// Fetches the department ranking for the current stock. It sends the access token and the
    	// stock code string as query parameters, then passes the body to handlerWinnersListSucess.
    	String token = OpenAPIRequestHelper.getAccessToken();
    	Map<String, String> getextParams = new HashMap<>();
    	// With no token it only requests a new one and shows the empty view; the tab stays
    	// selected, so the ranking is not retried until another tab is chosen first.
    	if(!TextUtils.isEmpty(token)){
    		getextParams.put("access_token", token);
    		getextParams.put("secu_code", CommonUtils.getStockCodeString(this.stock));
	    	String wholeUrl = OpenAPIRequestHelper.buildCloudUrl("/info/v3/stock_hero_info");
	    	OkHttpClientHelper.getWithParams(wholeUrl, getextParams, new HttpResponseCallback() {
				@Override
				public void onFailure(Call call, IOException e) {
					super.onFailure(call, e);
					handleWinnersNoData();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {
						if (response.body() != null) {
							String str = response.body().string();
							handlerWinnersListSucess(str);
						}
					} else {// 不成功
						// A 401 triggers a token refresh; like every other failed status it ends
						// in the empty view.
						if (response.code() == 401) {
							OpenAPIRequestHelper.requestAccessToken(null);
							handleWinnersNoData();
						}  else {
							handleWinnersNoData();
						}
					}
					// The response is closed whatever the outcome.
					response.close();
				}
			});
    	}else{
    		OpenAPIRequestHelper.requestAccessToken(null);
    		handleWinnersNoData();
    	}
    }
    
    /**
     * Cached ranking; it is set only when a response parses with error_no 0 and is kept across tab
     * switches.
     */
    private WinnersListData mWinnersListData;
    
    private WinnersListHolder mWinnersListViewHold;
    
    /**
     * Views of the ranking page: the net figures plus five buy rows and five sell rows, each row
     * holding a rate, a balance and a department name.
     */
    class WinnersListHolder{
    	TextView netBalance;//净买入
    	TextView netRate;//占比
    	TextView tradingDate;//更新日期
    	TextView netLabel;//净买入		净卖出
    	
    	WinnersRowHolder[] buyRows = new WinnersRowHolder[5];
    	WinnersRowHolder[] saleRows = new WinnersRowHolder[5];
    	
    	public WinnersListHolder(){
    		for(int i=0;i<5;i++){
    			buyRows[i] = new WinnersRowHolder();
    		}
    		for(int i=0;i<5;i++){
    			saleRows[i] = new WinnersRowHolder();
    		}
    	}
    	
    	class WinnersRowHolder{
    		TextView rate;
    		TextView balance;
    		TextView departmentName;//部门名称
    	}
    }
    
	/**
	 * Parses the JSON with Gson. A non-zero error_no, or any exception during parsing, leads to
	 * the empty view.
	 */
	private void handlerWinnersListSucess(String susscessStr) {
		try {
			Gson gson = new Gson();
			WinnersListData winnersListData = gson.fromJson(susscessStr,WinnersListData.class);
			if(winnersListData.error_no != 0){
				handleWinnersNoData();
				return;
			}
			// The result is cached before posting, so a tab change that happens before the
			// runnable runs still finds it.
			mWinnersListData = winnersListData;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					setWinnersListData();
					// The ranking page is put in the frame only if the ranking tab is still the
					// selected one when the runnable runs.
					if (winnersListBT.isSelected()) {
						mFLContent.removeAllViews();
						mFLContent.addView(winnersList);
					}
				}
			});
		} catch (Exception e) {
			handleWinnersNoData();
		}
	}
	
	/**
	 * Does nothing unless the block tab is selected, so a late failure cannot replace another
	 * tab's page.
	 */
	private void handleBlockNoData(){
		if(relationBlockBT.isSelected()) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mFLContent.removeAllViews();
					mFLContent.addView(emptyView);
				}
			});
		}
	}
    
    /**
     * Same guard for the ranking tab: a failure that arrives after the user has moved to another
     * tab changes nothing.
     */
    private void handleWinnersNoData(){
    	if(winnersListBT.isSelected()){
	    	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mFLContent.removeAllViews();
					mFLContent.addView(emptyView);
				}
			});
    	}
    }
    
    /**
     * Fills the ranking page from the first entry of the cached data only. Rows are written for as
     * many entries as each list holds, and rows past that keep their previous text.
     */
    private void setWinnersListData(){
    	if(mWinnersListData.data == null || mWinnersListData.data.size() == 0){
    		handleWinnersNoData();
    	}else{
	    	WinnersListData.ContentData contentData = mWinnersListData.data.get(0);
	    	// Net balance is shown in units of 10000, rounded half up. Example: 125000 gives 13. For
	    	// net selling the value is negated, so -125000 gives -12, shown as 12,
	    	// and a leading minus is also stripped from the rate.
	    	double x = Math.round(contentData.net_balance / 10000.0);
	    	int netBalance = (int)x;
	    	if(contentData.net_balance > 0){
	    		mWinnersListViewHold.netBalance.setTextColor(0xFFF24957);
	    		mWinnersListViewHold.netRate.setTextColor(0xFFF24957);
	    		mWinnersListViewHold.netLabel.setText("净买入");
	    	}else{
	    		mWinnersListViewHold.netBalance.setTextColor(0xFF07A75A);
	    		mWinnersListViewHold.netRate.setTextColor(0xFF07A75A);
	    		if(contentData.net_rate.startsWith("-")){
	    			contentData.net_rate = contentData.net_rate.substring(1);
	    		}
	    		mWinnersListViewHold.netLabel.setText("净卖出");
	    		netBalance = -netBalance;
	    		
	    	}
	    	
	    	mWinnersListViewHold.netRate.setText(contentData.net_rate);
	    	String netBalanceStr = netBalance+"";
	    	mWinnersListViewHold.netBalance.setText(netBalanceStr);
	    	mWinnersListViewHold.tradingDate.setText(contentData.trading_date);
	    	
	    	// Buy rows are always red and sell rows green, whatever the values.
	    	for(int i=0; i<contentData.buys.size();i++){
	    		mWinnersListViewHold.buyRows[i].rate.setText(contentData.buys.get(i).buy_rate);
	    		mWinnersListViewHold.buyRows[i].rate.setTextColor(0xFFF24957);
	    	}
	    	for(int i=0; i<contentData.buys.size();i++){
	    		// Balance is shown in units of 10000 with two decimals: divide by 100, add 0.5,
	    		// truncate, divide by 100. Example: 1,234,500 gives 12345 and then 123.45.
	    		x = 1.0*(long)(contentData.buys.get(i).buy_balance/100 + 0.5)/100;
	    		String buyBalances = x+"";
	    		mWinnersListViewHold.buyRows[i].balance.setText(buyBalances);
	    		mWinnersListViewHold.buyRows[i].balance.setTextColor(0xFFF24957);
	    	}
	    	for(int i=0; i<contentData.buys.size();i++){
	    		String departmentName = contentData.buys.get(i).sales_department_name;
	    		mWinnersListViewHold.buyRows[i].departmentName.setText(departmentName);
	    	}
	    	
	    	for(int i=0; i<contentData.sales.size();i++){
	    		mWinnersListViewHold.saleRows[i].rate.setText(contentData.sales.get(i).sale_rate);
	    		mWinnersListViewHold.saleRows[i].rate.setTextColor(0xFF07A75A);
	    	}
	    	for(int i=0; i<contentData.sales.size();i++){
	    		x = 1.0*(long)(contentData.sales.get(i).sale_balance/100 + 0.5)/100;
	    		String saleBalances = x+"";
	    		mWinnersListViewHold.saleRows[i].balance.setText(saleBalances);
	    		mWinnersListViewHold.saleRows[i].balance.setTextColor(0xFF07A75A);
	    	}
	    	for(int i=0; i<contentData.sales.size();i++){
	    		String departmentName = contentData.sales.get(i).sales_department_name;
	    		mWinnersListViewHold.saleRows[i].departmentName.setText(departmentName);
	    	}
    	}
    }
    
    private float upLimit;
    private float downLimit;
    
    /**
     * Exposes the Timer that changeView cancels.
     */
    public Timer getService() {
		return service;
	}
    
    /**
     * Receives network events for block requests and quote subscriptions; the empty errorResult
     * ignores that callback.
     */
    private Handler mHandler = new HsHandler() {
    	
    	@Override
    	public void errorResult() {
    	}
    	
    	@Override
    	public void error(INetworkEvent networkEvent) {
    		// A failed block request (5012) shows the empty view before the default error handling
    		// runs.
    		if(networkEvent.getFunctionId() == 5012){
    			handleBlockNoData();
	    	}
    		super.error(networkEvent);
    	}
    	
    	@Override
    	public void hsHandleMessage(Message msg) {
    		if (msg.obj != null && msg.obj instanceof INetworkEvent) {
    			final INetworkEvent event = (INetworkEvent) msg.obj;
    			int fId = event.getFunctionId();
    			switch (fId) {
				// Snapshot for the subscribed lead stocks. It is parsed now and applied in a
				// posted runnable.
				case 1039://行情快照包
					final QuoteSnapshotPacket packet = new QuoteSnapshotPacket(event.getMessageBody());
					mHandler.post(new Runnable() {
						public void run() {
							// Packet index i is paired with grid position i, so snapshot rows are
							// taken to follow the order of the codes subscribed in 5012.
							for(int i=0;i<mViewHolders.size(); i++){//循环更新领涨股票现价
								packet.setIndex(i);
								BlockItemHolder holder = mViewHolders.get(i);
								holder.leadStockValue.setText(packet.getNewPriceStr());
							}
						}
					});
					break;
				// Block response: an empty result shows the empty view. Otherwise the code of
				// every row (field 108) is collected, the packet is stored for the adapter, the
				// codes are subscribed for prices, and the grid is refreshed.
				case 5012://板块响应
					final CapitalFlowRequest result = new CapitalFlowRequest(event.getMessageBody());
					int dataSize = result.getDataSize();
					if(dataSize == 0){
    					handleBlockNoData();
	    				break;
					}
					List<CodeInfo> codes = new ArrayList<CodeInfo>();
					for (int i=0 ;i <dataSize; ++i) {
						result.setIndex(i);
						CodeInfo codeInfo = (CodeInfo)result.getValue((byte)108);
						codes.add(codeInfo);
					}
					ColligateStockInfoView.this.macsSortPacket = result;
					// Subscribes field id 49 for the block codes; the replies come back to this
					// handler as 1039.
					QuoteRequests.subscribeQuotes(codes, new byte[]{49}, null, mHandler);
					// The refresh is posted on this view because the adapter reads macsSortPacket,
					// which was just replaced.
					post(new Runnable() {
						@Override
						public void run() {
							mGridAdapter.notifyDataSetChanged();
						}
					});
					break;
				default:
					break;
				}
    		}
    	};
    };  
    
}

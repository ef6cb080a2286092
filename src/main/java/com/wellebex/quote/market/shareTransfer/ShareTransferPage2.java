/*
 * Tab model for the share-transfer ranking pages that turns a selected title into a request
 * configuration and sends it. A click on the middle view goes through selectTitle, which sets
 * currentTitle. applyTitleConfig then either fills fieldIds and fieldFlags (normal mode) or sets
 * functionId (non-normal mode). requestData then calls requestWithFlags or onRequestError to
 * match, and subclasses override those two hooks. The constructor applies the 创新层 configuration
 * before any click, parseData turns a network reply into rows, and openMore opens the full list
 * using the same mode and fields.
 */
package com.wellebex.quote.market.shareTransfer;

import com.wellebex.armo.sdk.common.busi.macs.model.RecordData;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfoParser;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.model.MacsInfoLookup;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.market.tabpages.tabwidget.model.MarketTabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 股转系统 行情页面2 （新三板部分）
 */
public class ShareTransferPage2 extends MarketTabModel {

    /**
     * Function id for the non-normal path, set only by the 竞价, 做市, 优先股 and 两网及退市 titles.
     */
    protected int functionId;
    /**
     * Field ids and flag bits for the normal path; they come from MacsInfoLookup for 创新层 and 基础层,
     * or are built for the layer-plus-method titles.
     */
    protected List<Short> fieldIds;
    protected long fieldFlags;
    private ShareTransferMiddleView middleView;
    private String currentTitle;
    /**
     * Picks the hook requestData calls and the navigator call openMore makes; starts true to match
     * the default 创新层 title.
     */
    private boolean isNormalMode = true;

    /**
     * Market type bytes that the ranking subclasses pass with each request.
     */
    protected byte[] marketTypes = {1, 49, 2, 51};

    public ShareTransferPage2(String pageId, MarketOverviewList marketOverviewList, ShareTransferMiddleView view) {
        super(pageId, marketOverviewList);
        this.middleView = view;

        // Field initializers, titleClickListener included, have already run here, so setupView
        // registers a non-null listener.
        setupView();
    }

    private void setupView() {
        middleView.setOnTitleClickListener(titleClickListener);
        currentTitle = "创新层";
        applyTitleConfig();
    }

    private TitleOnClickListener titleClickListener = new TitleOnClickListener() {

        @Override
        public void onTitleClicked(int titleId, int childId) {
            selectTitle(titleId, childId);
        }
    };

    /**
     * 点击事件
     *
     * @param titleId 一级标题
     * @param childId 二级标题
     */
    private void selectTitle(int titleId, int childId) {
        // Cleared first so a title and child pair matched by neither chain leaves it null;
        // applyTitleConfig then returns early and requestData reuses the previous configuration.
        currentTitle = null;

        // 一级标题：  创新层   基础层   竞价方式   做市方式  优先股   两网及退市
        if (titleId == R.id.main_title1 && childId == R.id.title1) {
            currentTitle = "创新层";
        } else if (titleId == R.id.main_title2 && childId == R.id.title1) {
            currentTitle = "基础层";
        } else if (titleId == R.id.main_title3 && childId == R.id.title1) {
            currentTitle = "竞价";
        } else if (titleId == R.id.main_title4 && childId == R.id.title1) {
            currentTitle = "做市";
        } else if (titleId == R.id.main_title5 && childId == R.id.title1) {
            currentTitle = "优先股";
        } else if (titleId == R.id.main_title6 && childId == R.id.title1) {
            currentTitle = "两网及退市";
        }

        // 二级标题：  竞价方式（ 创新层竞价转让 基础层竞价转让）      做市方式（创新层做市转让 基础层做市转让）
        if (titleId == R.id.main_title1 && childId == R.id.title2) {
            currentTitle = "创新层竞价转让";
        } else if (titleId == R.id.main_title2 && childId == R.id.title2) {
            currentTitle = "基础层竞价转让";
        } else if (titleId == R.id.main_title3 && childId == R.id.title2) {
            currentTitle = "创新层竞价转让";
        } else if (titleId == R.id.main_title4 && childId == R.id.title2) {
            currentTitle = "创新层做市转让";
        } else if (titleId == R.id.main_title1 && childId == R.id.title3) {
            currentTitle = "创新层做市转让";
        } else if (titleId == R.id.main_title2 && childId == R.id.title3) {
            currentTitle = "基础层做市转让";
        } else if (titleId == R.id.main_title3 && childId == R.id.title3) {
            currentTitle = "基础层竞价转让";
        } else if (titleId == R.id.main_title4 && childId == R.id.title3) {
            currentTitle = "基础层做市转让";
        }

        // Must run before the request, because requestData reads isNormalMode and the fields set
        // here.
        applyTitleConfig();
        requestData();
    }

    private void applyTitleConfig() {
        // A blank title changes nothing, so fieldIds, fieldFlags, functionId and isNormalMode keep
        // their earlier values.
        if (CommonUtils.isBlank(currentTitle)) {
            return;
        }

        if (currentTitle.equals("创新层") || currentTitle.equals("基础层")) {
            RecordData query = MacsInfoLookup.find(currentTitle);
            // If the lookup finds nothing, the earlier field ids and flags stay in place while the
            // mode is still set to normal.
            if (query != null) {
                fieldIds = query.getCodes();
                fieldFlags = query.getSeqNo();
            }
            isNormalMode = true;
        } else if (currentTitle.equals("竞价")) {
            functionId = 7176;
            isNormalMode = false;
        } else if (currentTitle.equals("做市")) {
            functionId = 7174;
            isNormalMode = false;
        } else if (currentTitle.equals("优先股")) {
            functionId = 7180;
            isNormalMode = false;
        } else if (currentTitle.equals("两网及退市")) {
            functionId = 7175;
            isNormalMode = false;
        }

        // 按层级与转让方式筛选
        else if (currentTitle.equals("创新层竞价转让")) {
            // A fresh one-element list each time; 创新层 titles pair with 0x20000 and 基础层 titles with
            // 0x10000.
            fieldIds = new ArrayList<>();
            fieldIds.add((short) 7176);
            fieldFlags = 0x20000;
            isNormalMode = true;
        } else if (currentTitle.equals("基础层竞价转让")) {
            fieldIds = new ArrayList<>();
            fieldIds.add((short) 7176);
            fieldFlags = 0x10000;
            isNormalMode = true;
        } else if (currentTitle.equals("创新层做市转让")) {
            fieldIds = new ArrayList<>();
            fieldIds.add((short) 7174);
            fieldFlags = 0x20000;
            isNormalMode = true;
        } else if (currentTitle.equals("基础层做市转让")) {
            fieldIds = new ArrayList<>();
            fieldIds.add((short) 7174);
            fieldFlags = 0x10000;
            isNormalMode = true;
        }

    }

    @Override
    public void requestData() {
        // The base hooks are empty, so this class alone sends nothing; the ranking subclasses
        // override both.
        if (isNormalMode) {
            requestWithFlags();
        } else {
            onRequestError();
        }
    }

    protected void onRequestError() {

    }

    @Override
    protected List<MarketRow> parseData(INetworkEvent event) {
        // Replies with function id 5021 use the constructor with the extra 5021 and 64 arguments;
        // all other replies use the body alone.
        QuoteRequestMessage user = (event.getFunctionId() == 5021)
                ? new QuoteRequestMessage(event.getMessageBody(), 5021, 64)
                : new QuoteRequestMessage(event.getMessageBody());

        return new MarketRowBuilder().buildRows(MarketDetailStockInfoParser.parseStockList(user), requiredFields);
    }

    @Override
    public void openMore() {
        byte orderBy = 1;
        int dataType = -1;
        // Unknown page ids keep dataType -1 and orderBy 1. Example: 跌幅榜 gives 10057 with order 0.
        if (pageId.equals("涨幅榜")) {
            dataType = 10057;
        } else if (pageId.equals("跌幅榜")) {
            orderBy = 0;
            dataType = 10057;
        } else if (pageId.equals("成交额榜")) {
            dataType = 10067;
        }


        // Mirrors the request path: field flags and ids in normal mode, functionId otherwise.
        if (isNormalMode) {
            MarketListNavigator.openMarketListFirstPage(pageId, fieldFlags, fieldIds, dataType, orderBy, -1);
        } else {//老版本
            MarketListNavigator.openSortedList(functionId, pageId, dataType, orderBy);
        }

    }

    protected void requestWithFlags(){

    }
}

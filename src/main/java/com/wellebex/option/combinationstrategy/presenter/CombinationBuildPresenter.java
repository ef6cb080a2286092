/*
 * Sends option combination queries and orders for one exchange type and routes every reply through
 * the single messageHandler, which picks a branch by function id and passes the result to the
 * attached page. Some replies start the next request. A 9103 detail reply triggers a holdings
 * query. A 5009 code list reply rebuilds stockMap and calls requestVerifyCode. A 9123 holdings
 * reply on a SplitPage calls requestSplitHold. The 5017 branch joins its rows with the stockMap
 * left by the last 5009 reply. Failures of 9114 and 9113 reach the page through error(), which
 * passes false to the same page methods that the success branches call with true.
 */
package com.wellebex.option.combinationstrategy.presenter;

import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.option.combinationstrategy.base.CombinationBasePresenter;
import com.wellebex.option.combinationstrategy.contract.OptionBase;
import com.wellebex.option.combinationstrategy.contract.OptionHolding;
import com.wellebex.option.combinationstrategy.pages.AbstractBuildAndSplitPage;
import com.wellebex.option.combinationstrategy.pages.SplitPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 期权组合构建及拆分业务Presenter
 */
public class CombinationBuildPresenter extends CombinationBasePresenter<AbstractBuildAndSplitPage> {
    /**
     * Holds the value returned by requestSplitHold in the 9123 branch: -1 from this class, or
     * whatever sendBusinessWith returns when SplitHoldPresenter overrides the method.
     */
    protected int requestId ;

    /**
     * Rebuilt from each 5009 code list reply and keyed by code. The 5017 branch reads it, so a
     * 5009 reply must have arrived before a 5017 reply.
     */
    private Map<String,Stock> stockMap;

    /**
     * Set once in the constructor and copied into every request as exchange_type. The value "2"
     * also decides which code list queryCombinationList asks for.
     */
    protected String exchangeType;

    public CombinationBuildPresenter(String exchangeType) {
        super();
        this.exchangeType = exchangeType;
    }

    /**
     * 查询组合策略详情
     */
    public void queryCombinationDetail(String optCombId) {
        // The reply comes back in the 9103 branch of messageHandler, which fills an OptionHolding
        // for the page and then calls queryHoldData.
        EntrustRequest request = new EntrustRequest(18, 9103);
        request.setStringValue("exchange_type", exchangeType);
        request.setStringValue("optcomb_code", optCombId);
        MacsRequests.sendBusiness(request, messageHandler);
    }

    /**
     * 按交易类别查询标的列表
     */
    public void queryCombinationList(){
        // Exchange type "2" asks with 0X7200, and any other value, null included, asks with
        // 0X7100. The other arguments are the same in both calls.
        if("2".equals(exchangeType)){
            MacsRequests.queryHistory(Short.decode("0X7200"), (short) 0, (short) 20, -1, (byte) 1,
                    new byte[] { 1 }, null, messageHandler);
        }else{
            MacsRequests.queryHistory(Short.decode("0X7100"), (short) 0, (short) 20, -1, (byte) 1,
                    new byte[] { 1 }, null, messageHandler);
        }
    }

    /**
     * 查询持仓
     *
     *
     */
    public void queryHoldData(){
        OptionHoldingQuery query = new OptionHoldingQuery();
        // The third argument of sendBusinessWith is true here. SplitHoldPresenter passes its
        // isAutoRefresh flag in the same position.
        query.setStringValue("exchange_type", exchangeType);
        MacsRequests.sendBusinessWith(query,messageHandler,true);
    }



    /**
     * 查询可用数量
     *
     * @param optcombCode    组合代码
     * @param combBs         组合方向
     * @param firstOptionCode 第一腿期权代码
     * @param firstHoldType  第一腿期权持仓方向
     *
     */
    public void checkEnableAmount(String optcombCode, String combBs,
                                  String firstOptionCode,String firstHoldType,
                                  String secondOptionCode,String secondHoldType,
                                  String optcombId) {
        EntrustRequest request = new EntrustRequest(18, 9114);
        request.setStringValue("exchange_type", exchangeType);
        request.setStringValue("optcomb_code", optcombCode);
        // asset_prop is always "B", as in submitCombinationSplit and
        // SplitHoldPresenter.requestSplitHold.
        request.setStringValue("asset_prop", "B");
        request.setStringValue("comb_bs", combBs);
        request.setStringValue("first_option_code", firstOptionCode);
        request.setStringValue("first_opthold_type", firstHoldType);
        // For combination code "ZXJ" only the first leg is sent, and the second leg arguments are
        // ignored.
        if(!"ZXJ".equals(optcombCode)){
            request.setStringValue("second_option_code", secondOptionCode);
            request.setStringValue("second_opthold_type", secondHoldType);
        }
        // When comb_bs is "2", an empty optcombId makes the method return without sending, so no
        // 9114 reply or error comes back for that call. For "ZXJ" the empty check still applies,
        // but the id is not attached: with comb_bs "2", code "ZXJ" and id "7", the request goes
        // out without optcomb_id.
        if("2".equals(combBs)){
            if(CommonUtils.isEmptyText(optcombId)){
            return;
            }
            if(!"ZXJ".equals(optcombCode)){
                request.setStringValue("optcomb_id", optcombId);
            }

        }
        MacsRequests.sendBusiness(request, messageHandler);
    }

    /**
     * 查询拆分持仓，默认不发送请求
     *
     * @param isAutoRefresh
     * @return 请求标识，未发送时为-1
     */
    public int requestSplitHold(boolean isAutoRefresh){
        // Returns -1 to mean nothing was sent. SplitHoldPresenter overrides this method to send a
        // 9160 query.
        return -1;
    };

    /**
     * 提交委托
     *
     * @param amount
     */
    public void submitCombinationSplit(String amount,
                                       String optcombCode,
                                       String optcomnId,
                                       String combBs,
                                       String firstOptionCode,
                                       String firstHoldType,
                                       String secondOptionCode,
                                       String secondHoldType) {
        // Unlike checkEnableAmount, every field is set with no "ZXJ" or empty-id check, so both
        // legs and optcomb_id are always included. The outcome is shown by showResult, with true
        // from the 9113 branch and false from error().
        EntrustRequest shRequest = new EntrustRequest(18, 9113);
        shRequest.setStringValue("asset_prop", "B");
        shRequest.setStringValue("exchange_type", exchangeType);
        shRequest.setStringValue("optcomb_code", optcombCode);
        shRequest.setStringValue("optcomb_id", optcomnId);
        shRequest.setStringValue("comb_bs", combBs);
        shRequest.setStringValue("entrust_amount", amount);
        shRequest.setStringValue("first_option_code", firstOptionCode);
        shRequest.setStringValue("first_opthold_type", firstHoldType);
        shRequest.setStringValue("second_option_code", secondOptionCode);
        shRequest.setStringValue("second_opthold_type", secondHoldType);
        MacsRequests.sendBusiness(shRequest,messageHandler);
    }

    /**
     * One handler serves every request method of this class and of its subclasses.
     */
    protected HsHandler messageHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // msg.obj is cast to INetworkEvent without a check. Function ids that match no branch
            // are ignored.
            final INetworkEvent event = (INetworkEvent) msg.obj;
            int funcId = event.getFunctionId();
            event.getEventId();

            // Copies eleven response fields into one OptionHolding for the page, then queries
            // holdings so the page also receives a 9123 reply.
            if(funcId == 9103){
                EntrustRequest response = new EntrustRequest(event.getMessageBody());
                OptionHolding optionType = new OptionHolding();
                optionType.setContractCode(response.getStringValue("enddate_same_flag"));
                optionType.setUnderlyingId(response.getStringValue("underly_same_flag"));
                optionType.setOptionCode(response.getStringValue("unit_same_flag"));
                optionType.setPositionType(response.getStringValue("first_option_type"));
                optionType.setTradeDate(response.getStringValue("first_opthold_type"));
                optionType.setExpiryDate(response.getStringValue("first_exeprice_num"));
                optionType.setMargin(response.getStringValue("first_per_optamount"));
                optionType.setFee(response.getStringValue("second_option_type"));
                optionType.setOptionName(response.getStringValue("second_opthold_type"));
                optionType.setStrikePrice(response.getStringValue("second_exeprice_num"));
                optionType.setFrozenAmount(response.getStringValue("second_per_optamount"));
                getPage().setMultiOptionType(optionType);
                queryHoldData();
            }else if(funcId == 5009){
                QuoteRequestMessage request = new QuoteRequestMessage(event.getMessageBody());
                StringBuilder builder = new StringBuilder();
                // Replaced on each 5009 reply rather than merged, so codes from an earlier reply
                // are no longer found.
                stockMap = new HashMap<>(10);
                for (int i = 0; i < request.getDataSize(); i++) {
                    request.setIndex(i);
                    String code = request.getCode().getCode();
                    int codeType = request.getCode().getCodeType();
                    // Collects "code," for each row. Codes A1 and B2 give "A1,B2,", and the
                    // trailing comma is cut before requestVerifyCode.
                    builder.append(code).append(",");
                    Stock stock = new Stock(new CodeInfo(code,codeType));
                    stock.setStockName(request.getText((byte) 1));
                    stockMap.put(code,stock);
                }
                // With zero rows the builder stays empty and no request is sent.
                if(!CommonUtils.isEmptyText(builder)){
                    MacsRequests.requestVerifyCode(builder.substring(0,builder.length()-1),messageHandler);
                }



            }else if(funcId == 5017){
                DatasetBizPacket packet=new DatasetBizPacket(event.getMessageBody());

                // LinkedHashMap keeps the order in which each stock_code first appears, and rows
                // with the same code are grouped in row order. Rows A, B, A give keys A then B,
                // with two OptionBase entries under A.
                Map<String,List<OptionBase>> optionMap = new LinkedHashMap<>();
                List<String> stockNames = new ArrayList<>();
                List<String> stockCodes = new ArrayList<>();
                List<List<OptionBase>> options = new ArrayList<>();

                for (int j = 0; j < packet.getRowCount(); j++) {
                    packet.setRowIndex(j);
                    String stockCode = packet.getStringValue("stock_code");
                    OptionBase base = new OptionBase(packet.getStringValue("exe_date"),packet.getStringValue("exp_date"),
                            packet.getStringValue("num_date"));
                    if(optionMap.containsKey(stockCode)){
                        optionMap.get(stockCode).add(base);
                    }else{
                        List<OptionBase> optionBases = new ArrayList<>();
                        optionBases.add(base);
                        optionMap.put(stockCode,optionBases);
                    }

                }

                // The three lists are filled in one pass, so index i refers to the same stock in
                // each. Every stock_code in the 5017 rows has to be in the last 5009 list.
                for (String key : optionMap.keySet()) {
                    Stock stock = stockMap.get(key);
                    stockNames.add( stock.getStockName());
                    stockCodes.add(stock.getCode());
                    options.add(optionMap.get(key));
                }


                getPage().setOptionCodesPickerView(stockCodes,stockNames,options);




            }else if (funcId == 9123) {
                OptionHoldingQuery response = new OptionHoldingQuery(event.getMessageBody());
                getPage().setHoldData(response);
                // Only a SplitPage goes on to request split holdings. In this class that call
                // returns -1 without sending.
                if(getPage() instanceof SplitPage){
                    requestId=requestSplitHold(true);
                }


            } else if (funcId == 9114) {
                // The same page method gets false from error() when 9114 fails.
                getPage().setEnableAmount(event, true);

            } else if (funcId == 9160) {
                // The 9160 reply reaches the page twice: parsed as an EntrustRequest for
                // setSplitHold, and as the raw event for handleCombinationHoldData.
                final EntrustRequest response = new EntrustRequest(event.getMessageBody());
                getPage().setSplitHold(response);
                getPage().handleCombinationHoldData(event);
            } else if (funcId == 9113) {
                final EntrustRequest result = new EntrustRequest(event.getMessageBody());
                // The result is posted as a Runnable, so showResult runs later on this handler's
                // looper instead of inside this call.
                post(new Runnable() {
                    @Override
                    public void run() {
                        getPage().showResult(result, true);
                    }
                });
            }
        }

        @Override
        public void error(final INetworkEvent event) {
            // Only 9114 and 9113 failures reach the page. Errors for other function ids are
            // dropped, and the base error handling is not called here.
            post(new Runnable() {
                @Override
                public void run() {
                    if(event.getFunctionId() == 9114){
                        getPage().setEnableAmount(event, false);
                    } else if (event.getFunctionId() == 9113) {

                        getPage().showResult(new EntrustRequest(event.getMessageBody()), false);
                    }
                }
            });
        }

        @Override
        public void errorResult() {

        }
    };

}

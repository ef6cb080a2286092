/*
 * Sends three requests for one exchange type and hands each reply to an ICombinationExerciseView:
 * covered-combination holdings, unlock detail (28913) and unlock order (28911). All three go
 * through messageHandler. Holdings and detail replies reach the view directly, and the order
 * result is posted. On an error the base HsHandler handling runs first. A failed 28913 is still
 * turned into an OptionBusinessBase from the error body and given to setCombinationExerciseAbout,
 * so the view is updated in both cases.
 */
package com.wellebex.option.combinationstrategy.presenter;

import android.content.Context;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.option.OptionBusinessBase;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.option.combinationstrategy.interfaces.ICombinationExerciseView;

/**
 * 备兑组合解锁接口 (the option system's 28913 detail and 28911 order are plain option business
 * packets, subsystem 18)
 *
 *
 */
public class CombinationExercisePresenter {

    private String exchangeType;
    private Context context;
    private ICombinationExerciseView view;

    public CombinationExercisePresenter(String exchangeType,ICombinationExerciseView view ,Context context) {
        this.exchangeType = exchangeType;
        this.view = view;
        this.context=context;
    }
    /**
     * 备兑组合信息
     *
     */
    public void queryExerciseHold() {
        // Sets the exchange type through setExchangeType and sends with sendBusiness. The reply is
        // handled in the 9123 branch as an OptionHoldingQuery.
        OptionHoldingQuery request = new OptionHoldingQuery();
        request.setExchangeType(exchangeType);
        MacsRequests.sendBusiness(request,messageHandler);
    }


    /**
     * 查询备兑组合解锁标的详情
     *
     */
    public void queryExerciseAbout(String callCode,String putCode) {
        // callCode always goes into the first leg and putCode into the second, in the same order
        // that submitExercise uses.
        OptionBusinessBase request = new OptionBusinessBase(28913);
        request.setStringValue("exchange_type", exchangeType);
        request.setStringValue("first_option_code", callCode);
        request.setStringValue("second_option_code", putCode);
        MacsRequests.sendBusiness(request,messageHandler);

    }

    /**
     * 提交解锁
     *
     */
    public void submitExercise(String callCode,String putCode,String amount) {
        OptionBusinessBase request= new OptionBusinessBase(28911);
        request.setStringValue("exchange_type", exchangeType);
        // The amount string is sent exactly as passed in, without any check.
        request.setStringValue("entrust_amount", amount);
        request.setStringValue("first_option_code", callCode);
        request.setStringValue("second_option_code", putCode);
        MacsRequests.sendBusiness(request,messageHandler);
    }

    protected HsHandler messageHandler = new HsHandler() {



        @Override
        public void hsHandleMessage(Message msg) {
            final INetworkEvent event = (INetworkEvent) msg.obj;
            int funcId = event.getFunctionId();
            if(funcId == 9123){
                OptionHoldingQuery request = new OptionHoldingQuery(event.getMessageBody());
                view.showCombinationExerciseView(request);
            }else if(funcId == 28913){
                OptionBusinessBase response=new OptionBusinessBase(event.getMessageBody());
                view.setCombinationExerciseAbout(response);            }
            else if(funcId == 28911){
                final OptionBusinessBase response = new OptionBusinessBase(event.getMessageBody());
                // Posted so that view.showResult runs later on this handler's looper.
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.showResult(response);
                    }
                });
            }

        }

        @Override
        public void error(final INetworkEvent event) {
            // Base handling runs for every failed function id. Only 28913 also reaches the view.
            super.error(event);
            if(28913 == event.getFunctionId()){
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.setCombinationExerciseAbout(new OptionBusinessBase(event.getMessageBody()));
                    }
                });
            }



        }

        @Override
        public void errorResult() {

        }
    };


}

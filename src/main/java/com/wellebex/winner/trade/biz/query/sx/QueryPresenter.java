/*
 * Builds and sends one query's request and turns its reply into list rows. The constructor binds
 * itself to the view and looks up the query business for the request function number. sendPacket
 * fills that business's packet, first with its configured conditions and then with the caller's
 * values, and sends it with the handler. On a reply without error, the handler keeps the raw
 * message body and passes rows and column titles to the view if it is still attached; otherwise it
 * shows the error text. forwardToDetail later bundles that saved body with the row index, detail
 * id and title.
 */
package com.wellebex.winner.trade.biz.query.sx;


import com.wellebex.common.network.MacsRequests;
import android.os.Bundle;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.List;
import java.util.Map;

public class QueryPresenter implements QueryContract.Presenter {

    protected QueryContract.View view;
    private TradeQueryBusiness queryBusiness;
    
    private String titleName;
    private String activityId;
    /**
     * Raw body of the last successful reply, null until one arrives. It is passed whole to the
     * detail screen.
     */
    private byte[] messageBody;

    HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = INetworkEvent.class.cast(msg.obj);
            // Success means no error text and an error number that is empty or 0. Anything else
            // shows the error text as a toast.
            if (CommonUtils.isEmptyText(event.getErrorInfo())
                    && (CommonUtils.isEmptyText(event.getErrorNo()) || event.getErrorNo().equals("0"))) {
                if (queryBusiness != null) {
                    List<QueryItem> items = queryBusiness.getItems(event);
                    ColumnTitles title = queryBusiness.getTitle();
                    messageBody = event.getMessageBody();
                    if(view.isAlive()){
                        view.showListData(event.getFunctionId(), items, title);
                    }
                }
            } else {
                CommonUtils.showToast(event.getErrorInfo());
            }
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     *
     * @param view
     * @param fromFuncNo : 请求信息的funcno
     * @param toFunNo 展示详情的funcno
     * @param titleName
     */
    public QueryPresenter(QueryContract.View view, String fromFuncNo, String toFunNo, String titleName) {
        // setPresenter is called here, so creating the presenter is enough to bind it to the view.
        this.view = view;
        this.view.setPresenter(this);
        // The detail screen id is stored as activityId and becomes the bundle's activity_id in
        // forwardToDetail.
        this.activityId = toFunNo;
        this.titleName = titleName;
        queryBusiness = TradeBusinessFactory.newGeneralQuery(fromFuncNo);
    }


    @Override
    public void start() {
        // Casts to TradeGeneralQuery, so the factory must return that type for fromFuncNo.
        // isDateJug decides whether the date selector shows.
        view.showDateSelector(((TradeGeneralQuery) queryBusiness).isDateJug());
    }

    @Override
    public void sendPacket(Map<String, String> paramMap) {
        DatasetBizPacket packet = queryBusiness.getPacket();
        // Configured conditions go in first, so the caller's values are the later write for any
        // shared key.
        appendConditions(packet);
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                // Either date key sets both start_date and begin_date to the same value, so
                // whichever of the two names the packet's function reads is filled.
                if (entry.getKey().equals("start_date") || entry.getKey().equals("begin_date")) {
                    packet.setStringValue("start_date", entry.getValue());
                    packet.setStringValue("begin_date", entry.getValue());
                } else {
                    packet.setStringValue(entry.getKey(), entry.getValue());
                }
            }

        }
        MacsRequests.sendBusinessWith(packet, handler, true);
    }

    @Override
    public void forwardToDetail(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putByteArray("byte_data", messageBody);
        bundle.putString("activity_id", activityId);
        bundle.putString("title_name", titleName );
        view.showDetail(bundle);
    }

    @Override
    public void removeHandler() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void appendConditions(DatasetBizPacket packet) {
        // Fixed conditions from the query's configuration. A null map adds nothing.
        Map<String, String> paramMap = ((TradeGeneralQuery) queryBusiness).getParamMap();
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                packet.setStringValue(entry.getKey(), entry.getValue());
            }
        }
    }
}

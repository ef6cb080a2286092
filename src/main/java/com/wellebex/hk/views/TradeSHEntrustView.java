/*
 * Extends the normal entrust form with three additions: a two-choice spinner that picks the
 * entrust property code, a meishougushu lot-size field that also sets the quantity step, and a
 * price step looked up from a spread table. setSpread caches the table's top end price and largest
 * step in maxPrice and maxSpread, and getSpread serves the chosen step. doClearData resets
 * maxPrice to -1 so the next setSpread call scans the table again. Submission goes through
 * checkAndSubmit, which may show a warning dialog before calling submitOk on the TabPage, so
 * setTabPage must be called before any submit.
 */
package com.wellebex.hk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.stock.SpreadQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 沪股通实现
 *
 */
public class TradeSHEntrustView extends HsTradeNormalEntrustView {
    /**
     * 落盘方式
     */
    private Spinner luopanfangshi_sp;
    private TextView enableLabel;
    private TextView meishougushu;
    private TabPage tabPage;
    /**
     * Step returned by getSpread; it starts at 0.01 and only setSpread replaces it.
     */
    private double spread = 0.01;
    private boolean buyOrSell = true;
    /**
     * -1 means no spread table has been scanned since the last clear; otherwise it holds the
     * highest end price found in the table.
     */
    private double maxPrice = -1;
    /**
     * Largest step from the spread table, used at or above maxPrice.
     */
    private double maxSpread = 0.01;

    public TradeSHEntrustView(Context context) {
        super(context);
    }

    public TradeSHEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeSHEntrustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflate(Context context) {
        // loadViews must run after inflation because it looks up views in this layout.
        inflate(context, R.layout.trade_hk_entrust_view, this);
        loadViews(context);
    }

    public void setTabPage(TabPage tabPage) {
        this.tabPage = tabPage;
    }

    private void loadViews(Context context) {
        // Binds the base class views first so the fields below sit on top of an initialised form.
        super.loadViews();
        luopanfangshi_sp = (Spinner) findViewById(R.id.luopanfangshi);
        enableLabel = (TextView) findViewById(R.id.enable_label);
        // The order matters: positions 0 and 1 are mapped to property codes in getEntrustProp.
        String[] luopanfangshi = new String[]{"增强限价", "竞价限价"};
        ArrayAdapter<String> luopanfan_adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_mktbuy, luopanfangshi);
        luopanfan_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        luopanfangshi_sp.setAdapter(luopanfan_adapter);
        meishougushu = (TextView) findViewById(R.id.meishougushu);

    }

    public void setSplitGroupVisibility(int visibility) {
        View splitGroupView = this.findViewById(R.id.trade_split_group);
        splitGroupView.setVisibility(visibility);
    }
    public  void setEnableLable(String label){
        this.enableLabel.setText(label);
    }

    @Override
    protected void requestCode(CharSequence code) {
        // Queries page type 2 for the typed code; the result arrives on mHandler.
        TradeRequests.queryMacsPage(this.mHandler, 2, code.toString());
    }

    public String getMeishougushu() {
        // Returns an empty string if called before loadViews has bound the field.
        return meishougushu != null ? meishougushu.getText().toString() : "";
    }

    public void setMeishougushu(String msgsggushu) {
        meishougushu.setText(msgsggushu);
        // the quantity buttons count in the lot size shown here
        mTradeAmountUtils.setUnit(NumberUtils.parseInt(msgsggushu, 1));
    }

    public void hideMeishougushu(){
        this.findViewById(R.id.meishoutablerow).setVisibility(GONE);
    }

    @Override
    public String getExchangeType() {
        return "S";
    }



    @Override
    public String getEntrustProp() {
        // Any position other than 0 or 1, including the -1 a Spinner reports with no selection,
        // yields an empty string.
        int pos = luopanfangshi_sp.getSelectedItemPosition();
        if (pos == 0) {
            return "HGZX";
        }
        else if (pos == 1) {
            return "HGXJ";
        }
        return "";
    }

    @Override
    protected int getCodeWatcherLength() {
        return 5;
    }

    @Override
    protected void onCodeInfoLoaded() {
        // Set before calling super so the base handling of the loaded code sees exchange type S.
        mExchangeType = "S";
        super.onCodeInfoLoaded();
    }

    public void setSpread(SpreadQuery spreadQuery, double currentPrice) {
        // A blank error text is the only case handled; any error leaves spread unchanged.
        if (spreadQuery != null && spreadQuery.getErrorInfo().trim().equals("")) {
            // The table is scanned only once per code, because maxPrice stays cached until
            // doClearData sets it back to -1.
            if(maxPrice==-1){
                double endPrice = -1;
                double spread = 0.01;
                // Rows are walked from last to first, and rows with an empty end price are skipped
                // entirely. The largest end price and the largest step are kept, and since the
                // step starts at 0.01, smaller steps never lower it. For example, rows [0,1) with
                // step 0.001 and [1,5) with step 0.005 give maxPrice 5 and maxSpread 0.01.
                for (int i = spreadQuery.getRowCount(); i>0; i--) {
                    spreadQuery.setRowIndex(i - 1);
                    String str = spreadQuery.getEndPrice();
                    if("".equals(str)){
                        continue;
                    }
                    if(endPrice < Double.parseDouble(str)){
                        endPrice = Double.parseDouble(str);
                    }
                    if(spread < Double.parseDouble(spreadQuery.getStepPrice())){
                        spread = Double.parseDouble(spreadQuery.getStepPrice());
                    }
                }
                // If every row had an empty end price, maxPrice stays -1, and the check below
                // falls back to maxSpread.
                maxPrice = endPrice;
                maxSpread = spread;
                this.spread = spread;
            }
            // Prices at or above the table top use the largest step. For example, with maxPrice 5
            // a current price of 5 returns maxSpread without searching.
            if(maxPrice==-1||currentPrice>=maxPrice){
                this.spread = maxSpread;
                return;
            }
            // Rewinds so the search starts from the table's start, whatever row the cursor was
            // left on.
            spreadQuery.rewind();
            do{
                String beginString = spreadQuery.getBeginPrice();
                String endString = spreadQuery.getEndPrice();
                String type = spreadQuery.getSpreadType();
                // Only rows of spread type "2" count, with begin inclusive and end exclusive. With
                // rows [0,1) and [1,5), a price of 1.0 takes the second row's step. If no row
                // matches, spread keeps its previous value.
                if("2".equals(type)&&currentPrice >= Double.parseDouble(beginString)&&currentPrice<Double.parseDouble(endString)){
                    this.spread = Double.parseDouble(spreadQuery.getStepPrice());
                    break;
                }
            } while(spreadQuery.moveToNext());
        }
    }

    @Override
    protected double getSpread() {
        return spread;
    }

    @Override
    public void doClearData(boolean alertCodeChange) {
        super.doClearData(alertCodeChange);
        // Forces the next setSpread call to rescan the spread table.
        maxPrice = -1;
        meishougushu.setText("");
        // Resets the spinner to its first choice, which is the HGZX property.
        luopanfangshi_sp.setSelection(0);
        mEnableAmountLabel.setText("");
    }

    @Override
    public String getSubmitConfirmMessage() {
        StringBuilder msg = new StringBuilder();
        msg.append("股东代码：")
                .append(getStockAccount())
                .append("\n")
                .append("证券名称：");

        // An empty name leaves the label with no value, but the label line itself is still
        // written.
        if (!CommonUtils.isEmptyText(getStockName())) {
            msg.append(getStockName());
        }

        msg.append("\n")
                .append("产品代码：")
                .append(getCode())
                .append("\n")
                .append("委托价格：")
                .append(getPrice())
                .append("\n")
                .append("委托数量：")
                .append(getAmount());
        return msg.toString();
    }

    @Override
    public ArrayList getSubmitConfirmMsg() {
        // Holds the same five fields as getSubmitConfirmMessage, but here the name is added even
        // when it is empty.
        ArrayList list = new ArrayList();
        list.add(new DialogListItem("股东代码", getStockAccount()));
        list.add(new DialogListItem("证券名称", getStockName()));
        list.add(new DialogListItem("产品代码", getCode()));
        list.add(new DialogListItem("委托价格", getPrice()));
        list.add(new DialogListItem("委托数量", getAmount()));
        return list;
    }

    public void setBuyOrSell(boolean buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    @SuppressLint("SimpleDateFormat")
    public void checkAndSubmit() {
        // The time warning applies only when the first spinner choice is selected and the config
        // flag hk_aisle_trade_overnight_increase_enable is true.
        if ("HGZX".equals(getEntrustProp()) && AppConfigManager.getInstance().getParamConfig().getBoolean("hk_aisle_trade_overnight_increase_enable")) {
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String currentTime = df.format(date);
            String[] times = currentTime.split(":");
            // HH gives a zero-padded hour, so "09" is the form that matches. Minutes below 15
            // cover 09:00 to 09:14 device time: 09:14 shows the dialog, while 09:15 submits
            // directly.
            if (("9".equals(times[0]) || "09".equals(times[0])) && Integer.parseInt(times[1]) < 15) {
                // "重新选择" only dismisses the dialog without submitting, while "继续委托" submits and
                // then dismisses.
                DialogUtils.showSelectDialog(getContext(), "交易确认", "上午9点至9点15分投资者仅允许限价竞价盘委托,您的增强限价盘委托可能会导致废单",
                        "重新选择", new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                dialog.dismiss();
                            }
                        }, "继续委托", new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                tabPage.submitOk();
                                dialog.dismiss();
                            }
                        });
                // Returns so that submission waits on the user's choice in the dialog.
                return;
            }
        }
        tabPage.submitOk();
    }

    @Override
    public void doFilterQuery217(StockInfoRequest stockInfoRequest) {
        // A null request or one with no raw dataset is left untouched.
        if (stockInfoRequest == null || stockInfoRequest.getRawDataset() == null) {
            return;
        }
        int storagecount = stockInfoRequest.getRowCount();
        // Rows are visited from last to first, with setCount(i) moving to row i before each field
        // read.
        for(int i = storagecount - 1; i >= 0; i--) {
            stockInfoRequest.setCount(i);
            //获取编码
            String codeStr = stockInfoRequest.getStockCode();
            short type = (short)stockInfoRequest.getStockType();
            StockInfo stock = new StockInfo(codeStr, type);
            stock.setStockName(stockInfoRequest.getStockName());
            //代码类型的市场部分不是 9984 的记录过滤掉
            if((stock.getCodeType() & 0xFF00) != 9984) {
                // For each row whose masked code type is not 9984, setType is called with that
                // row's index.
                stockInfoRequest.setType(i);
            }
        }
    }
}

/*
 * Order entry view for exchange type "G" that adds an order-type spinner, a lot-size row and a
 * price step taken from a spread table to the base entry view. Callers feed each spread query and
 * price to setSpread. On the first call it caches the table's highest end price and largest step,
 * then picks the step for the price band, and getSpread hands that step to the base class.
 * checkAndSubmit needs setTabPage to have been called first, because it submits through
 * tabPage.submitOk().
 */
package com.wellebex.hk.hugangtong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.stock.SpreadQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hk.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeHKEntrustView extends HsTradeNormalEntrustView {


    private Spinner luopanfangshi_sp;//落盘方式

    private TextView enableLabel;
    /**
     * Current price step returned by getSpread; stays at 0.01 until setSpread finds a value.
     */
    private double spread = 0.01;
    private TabPage tabPage;
    private boolean buyOrSell = true; //true为买，false为卖
    /**
     * Highest end price from the spread table; -1 means the table has not been scanned yet, so
     * setSpread runs its first scan while it stays -1.
     */
    private double maxPrice = -1;
    /**
     * Largest step found in the first scan of the spread table.
     */
    private double topSpread = 0.01;

    private TextView meishougushu;

    public TradeHKEntrustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TradeHKEntrustView(Context context) {
        super(context);
    }

    public TradeHKEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflate(Context context) {
        inflate(context, R.layout.trade_hk_entrust_view, this);
        loadViews(context);
    }

    public void setTabPage(TabPage tabPage) {
        this.tabPage = tabPage;
    }

    private void loadViews(Context context) {
        super.loadViews();
        luopanfangshi_sp = (Spinner) findViewById(R.id.luopanfangshi);
        enableLabel = (TextView) findViewById(R.id.enable_label);

        // The item order fixes the codes in getEntrustProp: position 0 gives "HGZX" and position 1
        // gives "HGXJ".
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item_mktbuy, new String[]{"增强限价", "竞价限价"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        luopanfangshi_sp.setAdapter(adapter);

        meishougushu = (TextView) findViewById(R.id.meishougushu);
    }

    public void setEnableLable(String label) {
        enableLabel.setText(label);
    }

    @Override
    protected void requestCode(CharSequence code) {
        TradeRequests.queryMacsPage(mHandler, 2, code.toString());
    }

    /**
     * 获取每手股数的内容
     */
    public String getMeishougushu() {
        if (meishougushu != null) {
            return meishougushu.getText().toString();
        }
        return "";
    }

    public void setMeishougushu(String shoucishu) {
        meishougushu.setText(shoucishu);
    }

    public void hideMeishougushu() {
        findViewById(R.id.meishoutablerow).setVisibility(GONE);
    }

    @Override
    public String getExchangeType() {
        return "G";
    }

    @Override
    public String getEntrustProp() {
        int index = luopanfangshi_sp.getSelectedItemPosition();
        // Any other position, such as no selection, gives an empty string.
        if (index == 0) {
            return "HGZX";

        } else if (index == 1) {
            return "HGXJ";

        } else {
            return "";
        }
    }

    @Override
    protected int getCodeWatcherLength() {
        return 5;
    }

    @Override
    protected void onCodeInfoLoaded() {
        // The exchange type is assigned before the base handler runs, so the base code reads "G".
        mExchangeType = "G";
        super.onCodeInfoLoaded();
    }

    public void setSpread(SpreadQuery spread, double price) {

        // A null packet or any error text leaves the current step unchanged.
        if (spread == null || !spread.getErrorInfo().trim().equals("")) {
            return;
        }

        // 更新最高价和最大价差
        if (this.maxPrice == -1) {

            // The first pass walks rows from last to first, taking the largest end price and the
            // largest step among rows with a non-empty end price. Spread type is not checked here,
            // and the step never drops below 0.01 because preSpread starts there.
            int count = spread.getRowCount();
            double preMaxPrice = -1;
            double preSpread = 0.01;

            while (count > 0) {

                spread.setRowIndex(count - 1);

                String endPriceStr = spread.getEndPrice();

                if (!"".equals(endPriceStr)) {

                    if (preMaxPrice < Double.parseDouble(endPriceStr)) {
                        preMaxPrice = Double.parseDouble(endPriceStr);
                    }

                    if (preSpread < Double.parseDouble(spread.getStepPrice())) {
                        preSpread = Double.parseDouble(spread.getStepPrice());
                    }
                }
                count--;
            }

            this.maxPrice = preMaxPrice;
            this.spread = preSpread;
            this.topSpread = preSpread;
        }

        // Prices at or above the top end price, or a table with no end prices, use the largest
        // step. Example: with rows (0.01–0.25, step 0.001), (0.25–0.50, step 0.005) and (0.50–10,
        // step 0.01), maxPrice is 10 and topSpread is 0.01, so a price of 12 uses 0.01.
        if (this.maxPrice == -1 || price >= this.maxPrice) {
            // 如果超过最后一档，则不需再继续查找价差
            this.spread = this.topSpread;
            return;
        }

        // 从数据集首行进行对比
        spread.rewind();

        do {
            String beginPriceStr = spread.getBeginPrice();
            String endPriceStr = spread.getEndPrice();

            if (!"2".equals(spread.getSpreadType())) {
                // Inside do-while, continue jumps to the moveToNext() condition, so this row is
                // skipped, not re-read.
                continue;

            } else {
                // Bands are half-open, with the begin price included and the end price excluded.
                // In the example above, a price of 0.25 falls in the second row and gets step
                // 0.005. If no type "2" row contains the price, the step from the previous call
                // stays.
                if (price >= Double.parseDouble(beginPriceStr)
                        && price < Double.parseDouble(endPriceStr)) {
                    this.spread = Double.parseDouble(spread.getStepPrice());
                    return;
                }
            }

        } while (spread.moveToNext());


    }

    @Override
    protected double getSpread() {
        return spread;
    }

    @Override
    public void doClearData(boolean displayError) {
        super.doClearData(displayError);

        meishougushu.setText("");
        // Resets the order type to position 0, which getEntrustProp reports as "HGZX".
        luopanfangshi_sp.setSelection(0);

        mEnableAmountLabel.setText("");
    }

    public void setBuyOrSell(boolean isBuy) {
        this.buyOrSell = isBuy;
    }

    @SuppressLint("SimpleDateFormat")
    public void checkAndSubmit() {
        // The time check applies only to "HGZX" orders and only when the
        // hk_aisle_trade_overnight_increase_enable flag is on; all other orders submit at once.
        if ("HGZX".equals(getEntrustProp())
                && AppConfigManager.getInstance().getParamConfig().getBoolean("hk_aisle_trade_overnight_increase_enable")) {
            Date date = new Date();
            SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm");
            String time = sdfs.format(date);
            String timearrays[] = time.split(":");
            // Uses the device clock. At 09:14 the confirm dialog appears and nothing is submitted
            // unless "继续委托" is tapped; at 09:15 or 08:59 the order submits directly.
            if (("9".equals(timearrays[0]) || "09".equals(timearrays[0])) && 15 > Integer.parseInt(timearrays[1])) {

                DialogUtils.showTwoButtonDialog(
                        getContext(),
                        "交易确认",
                        "上午9点至9点15分投资者仅允许限价竞价盘委托,您的增强限价盘委托可能会导致废单",
                        "重新选择",
                        new CommonSelectDialog.OnDialogClickListener() {


                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        "继续委托",
                        new CommonSelectDialog.OnDialogClickListener() {


                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                tabPage.submitOk();
                                dialog.dismiss();
                            }
                        });
            } else {
                tabPage.submitOk();
            }
        } else {
            tabPage.submitOk();
        }

    }

    /**
     * 只保留代码类型为0x2600的品种，其余从结果中删除
     */
    @Override
    public void doFilterQuery217(StockInfoRequest queryPacket) {
        if (queryPacket != null && queryPacket.getDataset() != null) {
            int nRow = queryPacket.getRowCount();
            // Rows are visited from last to first so that deleteRow does not shift rows still
            // waiting to be checked.
            for (int index = nRow - 1; index >= 0; index--) {
                queryPacket.setRowIndex(index);
                StockInfo stockInfo = new StockInfo(queryPacket.getStockCode(), (short) queryPacket.getStockType());
                stockInfo.setStockName(queryPacket.getStockName());
                // Only the high byte of the code type is compared: 0x2601 & 0xFF00 is 0x2600, so
                // that row stays, while 0x1100 gives 0x1100 and the row is deleted.
                if ((stockInfo.getCodeType() & 0xFF00) != 0x2600) {
                    queryPacket.deleteRow(index);
                }
            }
        }
    }

    public void setSplitGroupVisibility(int visibility) {
        findViewById(R.id.trade_split_group).setVisibility(visibility);
    }

}

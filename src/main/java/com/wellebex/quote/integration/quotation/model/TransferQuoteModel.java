/*
 * Quote model whose integer market type picks both its trade label set and its trade-mode text. An
 * optional transfer-status row can be added. loadFromFields records a trade status code, and
 * fillQuote later combines it with the packet's raw volume to choose the status text, so
 * loadFromFields must run before fillQuote. Market type 7176 also gets reference price and
 * matched/unmatched volume entries.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransferQuoteModel extends CommonQuoteModel {
    /**
     * Set from the snapshot's item count in loadFromFields. It stays 0 until then, which makes
     * getSuspendStatusText return "--".
     */
    private int tradeStatus = 0;
    private int marketType;
    private boolean showTransferState;

    public TransferQuoteModel(int marketType, boolean showTransferState) {
        this.marketType = marketType;
        this.showTransferState = showTransferState;
    }

    @Override
    public String[] getTradeFieldNames() {
        String[] labels;
        if (this.marketType == 7176) {
            labels = FieldLabels.auctionTradeFields;
        } else {
            labels = FieldLabels.limitTradeLayerFields;
        }
        if (showTransferState) {
            // The shared FieldLabels array is copied into a new list, so adding 转让状态 leaves the
            // static set unchanged.
            List<String> labelList = new ArrayList<>(Arrays.asList(labels));
            labelList.add("转让状态");
            labels = labelList.toArray(new String[labelList.size()]);
        }
        return labels;
    }

    @Override
    public int[] getColumnWidths() {
        int[] widths = computeWidths(getTradeFieldNames());
        if (showTransferState) {
            // With the extra label the count is odd: 16 + 1 = 17 labels give 9 rows, and 20 + 1 =
            // 21 give 11. The last row holds the single status label, so its width is 1.
            widths[widths.length - 1] = 1;
        }
        return widths;
    }

    @Override
    public void loadFromFields(Stock stock, QuoteSnapshotPacket fields) {
        super.loadFromFields(stock, fields);
        // The item count is stored as the trade status code later read by getSuspendStatusText.
        this.tradeStatus = fields.getItemCount();
        this.values.put("交易方式", getTradeModeName());
        this.values.put("所属分层", CommonUtils.isBlank(stock.getM_layerNamme()) ? "--" : stock.getM_layerNamme());
    }
    
    @Override
    public void fillQuote(Stock stock, RealtimeQuotePacket realtimeQuote) {
        super.fillQuote(stock, realtimeQuote);
        if (marketType == 7176) {
            String priceText = "--";
            String matchedText = "--";
            String unmatchedText = "--";
            // A reference price is shown only when the average price is positive and its formatted
            // text matches the buy price text. Otherwise all three entries stay "--".
            if (realtimeQuote.getAvgPrice() > 0.0F
                    && realtimeQuote.getAvgPriceString().equals(realtimeQuote.getBuyPriceString())) {
                priceText = realtimeQuote.getBuyPriceString();
                matchedText = realtimeQuote.getAmountLotsString();
                // Bid level 3 volume takes priority over level 1. If both are zero, unmatchedText
                // stays "--".
                if (realtimeQuote.getBid3Volume() > 0) {
                    unmatchedText = realtimeQuote.getBid3VolumeString();
                } else if (realtimeQuote.getBid1Volume() > 0) {
                    unmatchedText = realtimeQuote.getBid1VolumeString();
                }
            }
            this.values.put("最近成交价", stock.getNewPriceStr());
            // These entries carry flag 2, outside the -1/0/1 range that compareTrend produces.
            this.values.put("参考成交价", priceText + ";2");
            this.values.put("匹配量", matchedText + ";2");
            this.values.put("未匹配量", unmatchedText + ";2");
        }
        // The status row needs the raw volume, which is only read from RealTimeQuote packets. For
        // other packet types the entry is left unset.
        if (showTransferState && (realtimeQuote instanceof RealTimeQuote)) {
            this.values.put("转让状态", getSuspendStatusText(((RealTimeQuote) realtimeQuote).getRawVolume()));
        }
    }

    @Override
    public String[] getValuationFieldNames() {
        return FieldLabels.valuationFields;
    }

    /**
     * Any market type not listed here gives "--".
     */
    private String getTradeModeName() {
        String mode = "--";
        if (this.marketType == 7168) {
            mode = "股转指数";
        } else if (this.marketType == 7173) {
            mode = "协议转让";
        } else if (this.marketType == 7176) {
            mode = "竞价转让";
        } else if (this.marketType == 7174) {
            mode = "做市转让";
        } else if (this.marketType == 7175) {
            mode = "限价买卖";
        } else if (this.marketType == 7180) {
            mode = "优先股";
        } else if (this.marketType == 7183) {
            mode = "其他转让方式";
        }
        return mode;
    }

    /**
     * Three separate if chains, one per status code (78, 89, 68). At most one chain can match, and
     * raw volume values 19, 21 and 7 choose the text. Any other combination stays "--".
     */
    private String getSuspendStatusText(long status) {
        String statusText = "--";
        if (tradeStatus == 78 && status == 19) {
            statusText = "正常交易";
        } else if (tradeStatus == 78 && status == 21) {
            statusText = "停牌，不接受转让申报";
        } else if (tradeStatus == 78 && status == 7) {
            statusText = "停牌，接受转让申报";
        }
        if (tradeStatus == 89 && status == 19) {
            statusText = "首日挂牌，正常转让";
        } else if (tradeStatus == 89 && status == 21) {
            statusText = "首日挂牌，停牌，不接受转让申报";
        } else if (tradeStatus == 89 && status == 7) {
            statusText = "首日挂牌，停牌，接受转让申报";
        }
        if (tradeStatus == 68 && status == 19) {
            statusText = "增发挂牌，正常转让";
        } else if (tradeStatus == 68 && status == 21) {
            statusText = "增发挂牌，停牌，不接受转让申报";
        } else if (tradeStatus == 68 && status == 7) {
            statusText = "增发挂牌，停牌，接受转让申报";
        }
        return statusText;
    }
}

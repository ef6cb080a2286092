/*
 * Fills each row of a T-shaped option list, with the call side on the left, the put side on the
 * right and the exercise price between them, taken from the inherited items. Each side carries as
 * its view tag a Stock built from that side's code and name, or "" when there is no code. The
 * shared click and long-click listeners read that tag to decide whether to forward the Stock to
 * trlistener or longTrlistener. Buy and sell prices are coloured against the previous close of the
 * matching side.
 */
package com.wellebex.quote.view.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.hs_quote.R;

public class QuoteTReportAdapter extends TReportAdapter {

    public QuoteTReportAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below reset every text, both tags and the click
        // listeners, overwriting what an earlier item left.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.quote_treport_list_item, null);
        }

        // 合约左右两个布局
        View leftLayout = convertView.findViewById(R.id.quote_treport_list_item_c);
        View rightLayout = convertView.findViewById(R.id.quote_treport_list_item_p);

        TextView buyPrice1C = (TextView) convertView.findViewById(R.id.quote_treport_buy_pirce1_c);
        TextView buyVolume1C = (TextView) convertView.findViewById(R.id.quote_treport_buy_amount1_c);
        TextView sellPrice1C = (TextView) convertView.findViewById(R.id.quote_treport_sell_pirce1_c);
        TextView sellVolume1C = (TextView) convertView.findViewById(R.id.quote_treport_sell_amount1_c);
        TextView buyPrice1P = (TextView) convertView.findViewById(R.id.quote_treport_buy_pirce1_p);
        TextView buyVolume1P = (TextView) convertView.findViewById(R.id.quote_treport_buy_amount1_p);
        TextView sellPrice1P = (TextView) convertView.findViewById(R.id.quote_treport_sell_pirce1_p);
        TextView sellVolume1P = (TextView) convertView.findViewById(R.id.quote_treport_sell_amount1_p);
        TextView price = (TextView) convertView.findViewById(R.id.trade_treport_price);

        OptionQuote item = items.get(position);
        // A null entry is drawn as a blank row with no click action; long clicks stay attached but
        // return false because both tags are "".
        if(item == null){
            buyPrice1C.setText("");
            buyVolume1C.setText("");
            sellPrice1C.setText("");
            sellVolume1C.setText("");
            buyPrice1P.setText("");
            buyVolume1P.setText("");
            sellPrice1P.setText("");
            sellVolume1P.setText("");
            price.setText("");
            leftLayout.setTag("");
            rightLayout.setTag("");
            leftLayout.setOnClickListener(null);
            rightLayout.setOnClickListener(null);
            leftLayout.setOnLongClickListener(longClickListener);
            rightLayout.setOnLongClickListener(longClickListener);
        } else {
            buyPrice1C.setText(item.getCallBuyPrice());
            buyVolume1C.setText(item.getCallBuyAmount());
            sellPrice1C.setText(item.getCallSellPrice());
            sellVolume1C.setText(item.getCallSellAmount());
            buyPrice1P.setText(item.getPutBuyPrice());
            buyVolume1P.setText(item.getPutBuyAmount());
            sellPrice1P.setText(item.getPutSellPrice());
            sellVolume1P.setText(item.getPutSellAmount());
            price.setText(item.getExercisePrice());


            // Prices are held as strings; Float.valueOf throws on non-numeric text such as "", and
            // the catch then skips the rest of this row's colouring, leaving the earlier colours.
            try{
                buyPrice1C.setTextColor(ColorUtils2.getPriceColor(Float.valueOf(item.getCallBuyPrice()), Float.valueOf(item.getCallPreClosePrice())));
                sellPrice1C.setTextColor(ColorUtils2.getPriceColor(Float.valueOf(item.getCallSellPrice()), Float.valueOf(item.getCallPreClosePrice())));
                buyPrice1P.setTextColor(ColorUtils2.getPriceColor(Float.valueOf(item.getPutBuyPrice()), Float.valueOf(item.getPutPreClosePrice())));
                sellPrice1P.setTextColor(ColorUtils2.getPriceColor(Float.valueOf(item.getPutSellPrice()), Float.valueOf(item.getPutPreClosePrice())));
            }catch (Exception ignored){

            }

            // A side without a code gets "" as its tag, which both listeners treat as having no
            // contract.
            if(item.getCallCodeInfo() != null){
                Stock stockStruct = new Stock();
                stockStruct.setCodeInfo(item.getCallCodeInfo());
                stockStruct.setStockName(item.getCallName());

                leftLayout.setTag(stockStruct);
            }else{
                leftLayout.setTag("");
            }
            if(item.getPutCodeInfo() != null){
                Stock stockStruct = new Stock();
                stockStruct.setCodeInfo(item.getPutCodeInfo());
                stockStruct.setStockName(item.getPutName());

                rightLayout.setTag(stockStruct);
            }else{
                rightLayout.setTag("");
            }

            leftLayout.setOnClickListener(clickListener);
            rightLayout.setOnClickListener(clickListener);
            leftLayout.setOnLongClickListener(longClickListener);
            rightLayout.setOnLongClickListener(longClickListener);
        }


        return convertView;

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns without action when no listener is set or the tag is ""; otherwise the tag
            // is the Stock set in getView.
            if(trlistener == null){
                return;
            }
            if(v.getTag().equals("")){
                return;
            }
            if(v.getTag() == null){
                return;
            }
            Stock stockStruct = (Stock) v.getTag();
            if(stockStruct == null){
                return;
            }
            trlistener.onItemClick(stockStruct);
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Same checks as the click listener; true is returned only after onItemLongClick ran,
            // so an ignored press is reported as unconsumed.
            if(longTrlistener == null){
                return false;
            }
            if(v.getTag().equals("")){
                return false;
            }
            if(v.getTag() == null){
                return false;
            }
            Stock stockStruct = (Stock) v.getTag();
            if(stockStruct == null){
                return false;
            }
            longTrlistener.onItemLongClick(stockStruct);
            return  true;
        }
    };
}

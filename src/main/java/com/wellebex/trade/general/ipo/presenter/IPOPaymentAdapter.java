/*
 * Binds a list of IPOPaymentModel rows to a RecyclerView, one row of four equal-width text columns
 * per model, and reports taps on a row to an optional listener. onCreateViewHolder builds each row
 * in code, the Holder picks the four columns out by child index, and onBindViewHolder fills them
 * from the model at that position. setIpoLucklyModels can replace the model list at any time and
 * redraws every row.
 */
package com.wellebex.trade.general.ipo.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.trade.general.ipo.model.IPOPaymentModel;
import com.wellebex.trade.general.ipo.views.RecycleViewItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

/** The payment rows of "my purchases": name and code, lots won, issue price and money due. */
public class IPOPaymentAdapter extends RecyclerView.Adapter<IPOPaymentAdapter.Holder> {

    /**
     * Keeps the four column views of a row so that binding does not search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView amount;
        final TextView price;
        final TextView balance;

        Holder(LinearLayout row) {
            super(row);
            // Takes the children by index, so it depends on onCreateViewHolder adding exactly four
            // TextViews in the order name, amount, price, balance.
            name = (TextView) row.getChildAt(0);
            amount = (TextView) row.getChildAt(1);
            price = (TextView) row.getChildAt(2);
            balance = (TextView) row.getChildAt(3);
        }
    }

    private final Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<IPOPaymentModel> models;
    private RecycleViewItemClickListener itemClickListener;

    public IPOPaymentAdapter(Context context, List<IPOPaymentModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * Swaps the whole list and redraws every row; passing null empties the list.
     */
    public void setIpoLucklyModels(List<IPOPaymentModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void setItemClickListener(RecycleViewItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 4; i++) {
            // A width of 0 with a weight of 1 splits the row into four equal columns.
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        IPOPaymentModel model = models.get(position);
        holder.name.setText(model.getStockName() + "\n" + model.getApplyCode());
        holder.amount.setText(model.getLuckyAmount());
        holder.price.setText(model.getPrice());
        // Shows the money due with at least one integer digit and exactly two decimals: 5200.0
        // reads 5200.00 and 0.5 reads 0.50.
        holder.balance.setText(new DecimalFormat("##0.00").format(model.getPayBalance()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reads the position at tap time rather than the bound one, so it stays right
                    // after rows move; it can be RecyclerView.NO_POSITION while the row is being
                    // removed.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }
}

/*
 * Shows a dialog that lists new-stock purchase items, with a summary line and buttons that route
 * elsewhere through a NewStockPresenter. The constructor creates the presenter with this dialog.
 * init inflates the layout, binds the annotated fields and then calls refresh. showData fills the
 * summary, the check-more button and the list. TwoTvAdapter renders each IPOPurchaseItem through a
 * ViewHolder kept in the row's tag. Every button click ends by dismissing the dialog, and the
 * static isShow flag can stop any instance from appearing.
 */
package com.wellebex.winner.business.center.dialog.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.dialog.base.CenterControlDialog;
import com.wellebex.winner.business.center.dialog.presenter.NewStockPresenter;
import com.wellebex.winner.business.model.IPOPurchaseItem;

import java.util.ArrayList;

public class HitDialog extends CenterControlDialog {
    /**
     * This flag is shared by all instances. While it is false, show() does nothing, so no
     * HitDialog appears.
     */
    public static boolean isShow = true;
    @BindView(R.id.tv_num_new_stock_purchase)
    TextView mTvNumNewStockPurchase;
    @BindView(R.id.lv_new_stock)
    ListView mLvNewStock;
    @BindView(R.id.btn_check_more)
    Button mBtnCheckMore;
    @BindView(R.id.btn_new_stock_hit)
    Button mBtnNewStockHit;
    @BindView(R.id.btn_close)
    ImageButton mBtnClose;

    NewStockPresenter presenter;

    public HitDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.presenter = new NewStockPresenter(this);
    }

    @Override
    public void init() {
        setContentView(R.layout.dialog_new_stock_hit);
        // Binding comes before refresh so that the bound fields are set before the presenter is
        // asked to refresh.
        ButterKnife.bind(this);
        presenter.refresh();
    }

    public void showData(SpannableStringBuilder spannableStringBuilder, ArrayList<IPOPurchaseItem> listData, boolean showCheckMore) {

        // More than five items fixes the list at 230dp tall, so six items scroll inside 230dp.
        // Five or fewer keep the layout's own height.
        if (listData.size() > 5) {
            mLvNewStock.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(230.0F)));
        }

        mTvNumNewStockPurchase.setText(spannableStringBuilder);
        if (showCheckMore) {
            mBtnCheckMore.setVisibility(View.VISIBLE);
        } else {
            mBtnCheckMore.setVisibility(View.GONE);
        }
        // The header and footer are added before setAdapter, an order that older ListView versions
        // require.
        mLvNewStock.addHeaderView(new ViewStub(context));
        mLvNewStock.addFooterView(new ViewStub(context));
        TwoTvAdapter adapter = new TwoTvAdapter(listData);
        mLvNewStock.setAdapter(adapter);

    }


    class TwoTvAdapter extends BaseAdapter {

        ArrayList<IPOPurchaseItem> data;

        public TwoTvAdapter(ArrayList<IPOPurchaseItem> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // A null view means there is no row to recycle, so one is inflated and its holder is
            // stored in the tag. Otherwise the stored holder is reused.
            if (view == null) {
                view = View.inflate(context, R.layout.simple_list_custome_item, null);
                mViewHolder = new ViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.stockNameTv.setText(data.get(i).getStockName());
            // The code is shown in parentheses, so 123 becomes (123).
            mViewHolder.stockCodeTv.setText("(" + data.get(i).getStockCode() + ")");
            // Visibility is set in both branches because a recycled row keeps the icon state of
            // the item it showed before.
            if (data.get(i).isBond()) {
                mViewHolder.bondIcon.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.bondIcon.setVisibility(View.GONE);
            }

            return view;
        }
    }

    @OnClick({R.id.btn_check_more, R.id.btn_new_stock_hit, R.id.btn_close})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_check_more) {//我的中签
            presenter.openNativePage(context);
        } else if (id == R.id.btn_new_stock_hit) {//新股申购
            // The new-stock list opens only when the config item's display value is exactly tab.
            // Any other value, including another letter case, opens the trade page.
            if ("tab".equals(AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("general", "1-21-52").getDisplay())) {
                presenter.openNewStockList(context);
            } else {
                presenter.openTradePage(context);
            }
        }
        // This line is reached for all three buttons, so the close button only dismisses.
        dismiss();
    }

    @Override
    public void show() {
        if (isShow) {
            super.show();
        }
    }

    static class ViewHolder {
        @BindView(R.id.stock_name_tv)
        TextView stockNameTv;
        @BindView(R.id.stock_code_tv)
        TextView stockCodeTv;
        @BindView(R.id.convertible_bond_icon)
        ImageView bondIcon;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

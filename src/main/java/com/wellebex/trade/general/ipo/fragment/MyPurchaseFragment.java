/*
 * Shows the user's IPO purchase summary (lucky-stock count, lucky balance, available funds) and a
 * payment list, and acts as the IMyPurchaseView given to MyPurchasePresenter. onCreateContentView
 * binds the widgets first; onWellebexInitPage then creates the presenter with this fragment and
 * registers click handling. The setter callbacks update the widgets, and refreshStockPaymentList
 * keeps the list it receives so that onItemClick can map a row position back to its model. Clicks
 * open other trade screens by fixed activity ids. Those ids are chosen from the account captured
 * in session, and their config params are set from the presenter's purchase type.
 */
package com.wellebex.trade.general.ipo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.model.IPOPaymentModel;
import com.wellebex.trade.general.ipo.presenter.IPOLucklyAdapter;
import com.wellebex.trade.general.ipo.presenter.IPOPaymentAdapter;
import com.wellebex.trade.general.ipo.presenter.MyPurchasePresenter;
import com.wellebex.trade.general.ipo.views.EmptyRecyclerView;
import com.wellebex.trade.general.ipo.views.IMyPurchaseView;
import com.wellebex.trade.general.ipo.views.MyPurchaseRecyclerViewDecoration;
import com.wellebex.trade.general.ipo.views.RecycleViewItemClickListener;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.common.config.VoteItem;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyPurchaseFragment extends AbstractBaseFragment implements View.OnClickListener, IMyPurchaseView, RecycleViewItemClickListener {

    private MyPurchasePresenter myPurchasePresenter;
    private TextView lucklyStockNum;
    private TextView luckyBalance;
    private TextView enableMoney;// 可用资金
    private TextView transBankBtn;
    private EmptyRecyclerView recyclerView;
    private TextView noData;
    private Context context;
    /**
     * Read once when the fragment object is created, so later account switches are not seen by the
     * click routing below.
     */
    private AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();

    private Dialog dialog;

    private Button peiHaoBt;

    private Button zhongQianBt;

    private IPOLucklyAdapter ipoLucklyAdapter;

    private IPOPaymentAdapter ipoPaymentAdapter;

    private TextView text;

    private LinearLayout titleLayout;

    private List<IPOPaymentModel> ipoPaymentModels;

    public MyPurchaseFragment(Context context) {

        this.context = context;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_purchase_view, container, false);

        lucklyStockNum = (TextView) view.findViewById(R.id.luckly_stock_num);
        luckyBalance = (TextView) view.findViewById(R.id.lucky_balance);
        enableMoney = (TextView) view.findViewById(R.id.enable_money);
        transBankBtn = (TextView) view.findViewById(R.id.trans_bank_btn);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        noData = (TextView) view.findViewById(R.id.no_data);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        // The divider height from resources is passed to the decoration as the gap between rows of
        // the vertical list.
        int offset = context.getResources().getDimensionPixelSize(R.dimen.group_divider_height);
        recyclerView.addItemDecoration(new MyPurchaseRecyclerViewDecoration(context, offset));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        peiHaoBt = (Button) view.findViewById(R.id.shengou_bt);
        zhongQianBt = (Button) view.findViewById(R.id.zhongqian_bt);
        return view;
    }

    @Override
    protected void onWellebexInitPage() {
        // The presenter receives this fragment as its view; getPurchaseType is read from it in
        // later callbacks and clicks, so it must exist before them.
        myPurchasePresenter = new MyPurchasePresenter(this);
        enableMoney.setOnClickListener(this);
        transBankBtn.setOnClickListener(this);
        peiHaoBt.setOnClickListener(this);
        zhongQianBt.setOnClickListener(this);
    }

    @Override
    public void setLuckyStockNum(int stockNum) {
        // The count fills the resource format string, and the result is rendered as HTML so markup
        // in that string is applied.
        String str = String.format(getResources().getString(R.string.my_purchase_num), stockNum);
        lucklyStockNum.setText(Html.fromHtml(str));
        // refreshStockPaymentList also toggles titleLayout, so whichever of the two runs last
        // decides its visibility.
        titleLayout.setVisibility(stockNum > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBankMoney(String enableFund) {
        String money = AmountFormatter.format(enableFund);
        enableMoney.setText(money);
    }

    @Override
    public void setLuckyBalance(String balance) {
        // "##0.00" forces at least one integer digit and exactly two decimals without grouping.
        // For example 0.5 becomes "0.50" and 1234.5 becomes "1234.50", and 0.0 is the fallback
        // passed to parseDouble.
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String inillteStock = decimalFormat.format(NumberUtils.parseDouble(balance, 0.0));
        luckyBalance.setText(inillteStock);
    }

    @Override
    public void refreshStockPaymentList(List<IPOPaymentModel> ipoPaymentModels) {

        // The first call creates and attaches the adapter; later calls only hand the new list to
        // the existing adapter.
        if (ipoPaymentAdapter == null) {
            ipoPaymentAdapter = new IPOPaymentAdapter(context, ipoPaymentModels);
            ipoPaymentAdapter.setItemClickListener(this);
            // Stored so onItemClick indexes the same list the adapter is showing.
            this.ipoPaymentModels = ipoPaymentModels;
            recyclerView.setAdapter(ipoPaymentAdapter);
        } else {
            ipoPaymentAdapter.setIpoLucklyModels(ipoPaymentModels);
            this.ipoPaymentModels = ipoPaymentModels;
        }

        // A null or empty list shows the no-data text, which switches to the bond wording when the
        // purchase type is 2, and hides the transfer button and title row.
        if (ipoPaymentModels == null || ipoPaymentModels.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            if (myPurchasePresenter.getPurchaseType() == 2) {
                noData.setText(R.string.my_purchase_no_bond_data);
            }
            transBankBtn.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            transBankBtn.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.trans_bank_btn) {
            Intent ipoTrerasferIntent = new Intent();
            ipoTrerasferIntent.putExtra("next_activity_id", "1-21-6-1");
            TradeActivityRouter.open(context, "1-21-6-1", ipoTrerasferIntent);
            ActionRecorder.save(context, VoteItem.moduleId, 2);
        } else if (view.getId() == R.id.shengou_bt) {
            String activityId = null;
            // Stock accounts are checked before margin accounts; when session is neither,
            // activityId stays null and the click does nothing.
            if (session.isStockAccount()) {
                activityId = "1-21-4-13";
            } else if (session.isMarginAccount()) {
                activityId = "1-21-9-1-17";
            }
            if (activityId != null) {
                TradeSysConfig.TradeSysConfigItem item =
                        AppConfigManager.getInstance().getTradeSysConfig().getConfigItem(activityId);
                // Params are written into the shared config item before opening, so the opened
                // screen picks them up. Type 1 adds only the sort direction, type 2 also adds
                // stock_type=G, and any other type leaves the item's params as they were.
                if (item != null) {
                    int type = myPurchasePresenter.getPurchaseType();
                    if (type == 1) {
                        item.setParams("sort_direction=1");
                    } else if (type == 2) {
                        item.setParams("sort_direction=1;stock_type=G");
                    }
                }
                TradeActivityRouter.openTradeActivity(context, activityId, null);
                ActionRecorder.save(context, VoteItem.moduleId, 2);
            }
        } else if (view.getId() == R.id.zhongqian_bt) {
            String activityId = null;
            // Same routing as the branch above, with a different pair of activity ids.
            if (session.isStockAccount()) {
                activityId = "1-21-4-14";
            } else if (session.isMarginAccount()) {
                activityId = "1-21-9-1-18";
            }
            if (activityId != null) {
                TradeSysConfig.TradeSysConfigItem item =
                        AppConfigManager.getInstance().getTradeSysConfig().getConfigItem(activityId);
                if (item != null) {
                    int type = myPurchasePresenter.getPurchaseType();
                    if (type == 1) {
                        item.setParams("sort_direction=1");
                    } else if (type == 2) {
                        item.setParams("sort_direction=1;stock_type=G");
                    }
                }
                TradeActivityRouter.openTradeActivity(context, activityId, null);
                ActionRecorder.save(context, VoteItem.moduleId, 2);
            }
        } else if (view.getId() == R.id.enable_money) {
            showEnableMoneyDialog();
        }
    }

    private void showEnableMoneyDialog() {
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        // Dialog width is the screen width minus 40dp, leaving about 20dp on each side.
        params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40.0F);
        params.gravity = Gravity.CENTER;
        View view = LayoutInflater.from(context).inflate(R.layout.my_purchase_dialog, null);
        params.contentView = view;
        ImageView closeBtn = (ImageView) params.contentView.findViewById(R.id.close_btn);
        // The listener reads the dialog field when it is clicked, so it sees the dialog assigned
        // below. Each call creates a new dialog and replaces the field.
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog = DialogHelper.createDialog(context, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onItemClick(View view, int position) {

        // position is taken as an index into the list last passed to refreshStockPaymentList,
        // which is also the list the adapter is showing.
        IPOPaymentModel ipoPaymentModel = ipoPaymentModels.get(position);
        String applyCode = ipoPaymentModel.getApplyCode();
        String marketType = ipoPaymentModel.getMarketType();
        Intent paymentIntent = new Intent();
        paymentIntent.putExtra("apply_code", applyCode);
        // is_purcahse is sent as the string "false", while showPurchaseNumer is sent as a boolean.
        paymentIntent.putExtra("is_purcahse", "false");
        paymentIntent.putExtra("market_type", marketType);
        paymentIntent.putExtra("showPurchaseNumer", false);
        ActionRecorder.save(context, VoteItem.moduleId, 2);
        TradeActivityRouter.open(context, "1-94-2", paymentIntent);
    }
}

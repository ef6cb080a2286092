/*
 * A tab page that lists entrust orders from a query reply in a RecyclerView, asks for confirmation
 * when a row is tapped, sends a cancel request, and can then open a buy or sell page for the same
 * code. onCreate builds the views, the withdraw business object and the adapter. onResume and the
 * title's right button send that object's query packet. Replies to both the query and the cancel
 * are delivered to the single HsHandler, which refreshes the list for query replies and passes
 * every error-free event to the business object to choose a result dialog. A pending jump is
 * carried from the dialog click to the reply in needJumpBS and jumpCode, which are cleared on an
 * error reply or after the jump runs.
 */
package com.wellebex.winner.trade.biz.query.withdraw.sx;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TradeWithdrawPageForSx extends TabPage {
    /**
     * Null until onCreate runs; every use below checks it for null first.
     */
    protected TradeWithdrawBusiness mWithdrawBiz;
    private Context mContext;

    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Hidden when the last query reply had rows and shown when it had none; it sits under the list
     * and fills the height the list leaves.
     */
    View emptyView;

    public TradeWithdrawPageForSx(Context context, TabViewPagerController tabViewPagerController) {
        super(context, tabViewPagerController);
        this.mContext = context;
    }

    public TradeWithdrawPageForSx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    /**
     * The list is wrap_content and the empty view is match_parent, so in the vertical layout the
     * empty view takes whatever space the rows do not use. This must run before anything touches
     * recyclerView, because the field stays null until here.
     */
    protected void inflate() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#f4f5fa"));
        recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        this.addView(recyclerView);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        recyclerView.setLayoutParams(linearLayout);

        emptyView = View.inflate(mContext, R.layout.empty_title_listview, null);
        this.addView(emptyView);
        linearLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        emptyView.setLayoutParams(linearLayout);
    }

    @Override
    protected void onCreate() {
        inflate();
        // The business object and the adapter are created after inflate, since setAdapter needs
        // the RecyclerView that inflate builds.
        mWithdrawBiz = TradeBusinessFactory.newWithdrawBusiness("1-21-4-5");
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        if (mWithdrawBiz != null) {
            DatasetBizPacket packet = mWithdrawBiz.getPacket();
            if (packet != null) {
                // sort_direction is set here only; a refresh from the title button sends the
                // packet without setting it.
                packet.setStringValue("sort_direction", "1");
                MacsRequests.sendBusinessWith(packet, handler, true);
            }
        }

    }

    @Override
    protected boolean onDestroy() {
        // Drops queued replies so hsHandleMessage does not update views or show dialogs after the
        // page is destroyed.
        handler.removeCallbacksAndMessages(null);
        return super.onDestroy();
    }

    /**
     * bs receives entrust_prop from the adapter, and business_amount receives the row's entrust
     * amount. When bs is "0" or "买卖", a three-action dialog offers a plain cancel, a cancel
     * followed by trading the same code in the row's direction, or closing. Otherwise a two-action
     * dialog is shown whose first listener only closes it and whose second sends the cancel.
     */
    private void showWithDrawDialog(final int position,
                                    String bs,
                                    String stock_name,
                                    String stock_code,
                                    String entrust_price,
                                    String business_amount,
                                    int bsInt) {
        // The parameters are not final, so these final copies let the anonymous listeners read
        // them.
        final int dealDirection = bsInt;
        final String t_stock_code = stock_code;
        ArrayList<DialogListItem> ll = new ArrayList<>();
        DialogListItem lll = new DialogListItem("名称", stock_name);
        ll.add(lll);
        lll = new DialogListItem("代码", stock_code);
        ll.add(lll);
        lll = new DialogListItem("价格", entrust_price);
        ll.add(lll);
        lll = new DialogListItem("数量", business_amount);
        ll.add(lll);

        if ("0".equals(bs) || "买卖".equals(bs)) {
            // The middle label depends on the direction: 1 (sell) reads as continue selling, any
            // other value, including -1, reads as continue buying.
            DialogUtils.createJumpDialog("撤单确认", "撤单", dealDirection == 1 ? "撤单后继续卖出" : "撤单后继续买入", "取消", new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                    withdraw(position);
                    middleRealMiddleList.dismiss();
                }
            }, new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                    // The jump target is stored before the request is sent, so it is already set
                    // when the cancel reply reaches the handler.
                    needJumpBS = dealDirection;
                    jumpCode = t_stock_code;
                    withdraw(position);
                    middleRealMiddleList.dismiss();
                }
            }, new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                    middleRealMiddleList.dismiss();
                }
            }, getContext(), ll, null
            ).show();

        } else {
            DialogUtils.createListDialog("撤单确认", new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                    middleRealMiddleList.dismiss();
                }
            }, new OnDialogClickListener() {
                @Override
                public void onClickListener(MiddleRealMiddleList middleRealMiddleList) {
                    withdraw(position);
                    middleRealMiddleList.dismiss();
                }
            }, getContext(), ll, null
            ).show();

        }
    }

    /**
     * The row position and the shared handler go to the business object, so the cancel reply comes
     * back through hsHandleMessage.
     */
    protected void withdraw(int position) {
        if (mWithdrawBiz != null) {
            mWithdrawBiz.withdraw(getContext(), position, handler);
        }
    }

    /**
     * needJumpBS is -1 when no jump is pending, 0 for buy and 1 for sell, matching the direction
     * the adapter derives. jumpCode is empty when nothing is pending.
     */
    int needJumpBS = -1;
    String jumpCode = "";

    /**
     * Does nothing unless jumpCode is non-blank. After 50 ms it switches page with the code in the
     * bundle: 0 maps to "1-21-4-1", 1 maps to "1-21-4-2", and any other value leaves the page id
     * empty. Both jump fields are reset inside the runnable, after changePage.
     */
    private void forwardPageOrActivity(final int currentBs) {
        if (!CommonUtils.isBlank(jumpCode)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bl = new Bundle();
                    bl.putString("stock_code", jumpCode);
                    String pageid = "";
                    switch (currentBs) {
                        case 0:
                            pageid = "1-21-4-1";
                            break;
                        case 1:
                            pageid = "1-21-4-2";
                            break;
                        default:
                            break;
                    }
                    changePage(pageid, bl);
                    needJumpBS = -1;
                    jumpCode = "";

                }
            }, 50);
        }
    }

    @Override
    public void onTitleRightBtnClick() {
        if (mWithdrawBiz != null) {
            DatasetBizPacket packet = mWithdrawBiz.getPacket();
            if (packet != null) {
                MacsRequests.sendBusinessWith(packet, handler, true);
            }
        }
    }

    /**
     * Holds the most recent query reply, which is read as a row cursor. The reply is replaced by
     * setData and only redrawn after notifyDataSetChanged.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        CodeQueryResponse query;

        void setData(CodeQueryResponse query) {
            this.query = query;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.sx_withdraw_item, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int index) {
            // Moves the reply's cursor to this row, so every getStringValue call below reads the
            // bound row; it must come first.
            query.setRowIndex(index);
            final String code = query.getStringValue("stock_code");
            final String name = query.getStringValue("stock_name");
            String time = query.getStringValue("entrust_time");
            final String price = query.getStringValue("entrust_price");
            final String amount = query.getStringValue("entrust_amount");
            String status = query.getStringValue("entrust_status");
            String dealAmount = query.getStringValue("business_amount");
            final String entrustProp = query.getStringValue("entrust_prop");
            final int finalDirection;
            // Stays -1 when entrust_bs is neither the buy nor the sell value, and in that case no
            // icon is set for the row. Example: "2" or "卖出" selects the sell icon and direction 1.
            int direction = -1;
            if ("1".equals(query.getStringValue("entrust_bs")) || "买入".equals(query.getStringValue("entrust_bs"))) {
                holder.bsDirection.setImageDrawable(getResources().getDrawable(R.drawable.sx_direction_buy_icon));
                direction = 0;
            } else if ("2".equals(query.getStringValue("entrust_bs")) || "卖出".equals(query.getStringValue("entrust_bs"))) {
                holder.bsDirection.setImageDrawable(getResources().getDrawable(R.drawable.sx_direction_sell_icon));
                direction = 1;
            }

            // This final copy exists only so the click listener can capture the direction.
            finalDirection = direction;
            holder.nameTV.setText(name);
            holder.codeTV.setText(code);
            // Turns a compact time into a readable one, for example "093015" into "09:30:15". If
            // parsing fails, the exception is logged and the raw string is shown unchanged.
            SimpleDateFormat sf = new SimpleDateFormat("HHmmss", Locale.getDefault());
            try {
                Date d = sf.parse(time);
                SimpleDateFormat sf1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                time = sf1.format(d);
            } catch (ParseException e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }

            holder.timeTV.setText(time);
            holder.priceTV.setText(price);
            holder.amountTV.setText(amount);
            holder.stateTV.setText(status);
            holder.dealTV.setText(dealAmount);
            // The click uses the bound index as the position for the cancel request, and it passes
            // entrust_prop as the dialog's bs argument.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWithDrawDialog(index, entrustProp, name, code, price, amount, finalDirection);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first query reply arrives.
            return query == null ? 0 : query.getRowCount();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView bsDirection;
        TextView nameTV;
        TextView codeTV;
        TextView timeTV;
        TextView priceTV;
        TextView amountTV;
        TextView stateTV;
        TextView dealTV;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            bsDirection = (ImageView) itemView.findViewById(R.id.bs_direction);
            nameTV = (TextView) itemView.findViewById(R.id.name_tv);
            codeTV = (TextView) itemView.findViewById(R.id.code_tv);
            timeTV = (TextView) itemView.findViewById(R.id.time_tv);
            priceTV = (TextView) itemView.findViewById(R.id.price_tv);
            amountTV = (TextView) itemView.findViewById(R.id.amount_tv);
            stateTV = (TextView) itemView.findViewById(R.id.state_tv);
            dealTV = (TextView) itemView.findViewById(R.id.deal_tv);
        }
    }


    /**
     * Receives every reply this page requests; msg.obj is cast to INetworkEvent without any check.
     */
    HsHandler handler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {

            final INetworkEvent event = (INetworkEvent) msg.obj;

            // Any error text cancels a pending jump, shows the message and stops, so neither the
            // list refresh nor the result dialog runs.
            if (!CommonUtils.isBlank(event.getErrorInfo())) {
                needJumpBS = -1;
                jumpCode = "";
                CommonUtils.showMessage(mContext, event.getErrorInfo());
                return;
            }

            // A non-blank error number other than "0" is handled the same way, with the number
            // shown in the message.
            if (!CommonUtils.isBlank(event.getErrorNo()) && !"0".equals(event.getErrorNo())) {
                needJumpBS = -1;
                jumpCode = "";
                CommonUtils.showMessage(mContext, "错误号：" + event.getErrorNo());
                return;
            }
            if (mWithdrawBiz == null) {
                return;
            }
            // withdraw-related responses do not refresh the list
            if (event.getFunctionId() != 304
                    && event.getFunctionId() != 7765
                    && event.getFunctionId() != 719
                    && event.getFunctionId() != 9995
                    && event.getFunctionId() != 719
                    && event.getFunctionId() != 10314) {
                // Any function id outside the listed set is treated as a query reply. The business
                // object reads its items first, then a separate CodeQueryResponse is built from
                // the same body to drive the adapter and the empty view. A reply with id 304, for
                // example, skips this block and goes straight to handleEvent.
                mWithdrawBiz.getItems(event);

                CodeQueryResponse response = new CodeQueryResponse(event.getMessageBody());
                if (response.getRowCount() > 0) {
                    emptyView.setVisibility(GONE);
                } else {
                    emptyView.setVisibility(VISIBLE);
                }
                adapter.setData(response);
                adapter.notifyDataSetChanged();
            }

            // Every error-free event reaches this point, query replies included; a null result
            // means no dialog is shown.
            TypeName typename = mWithdrawBiz.handleEvent(event);
            if (typename != null) {
                //展示对话框
                if (!CommonUtils.isBlank(jumpCode)
                        && "0".equals(typename.getType())
                        ) {
                    // Used only when a jump is pending and the result type is "0". Both onOkClick
                    // and onDismiss start the jump with the stored direction, and disabling cancel
                    // means the back key or an outside touch cannot close it first.
                    final ToastDialog dialog = new ToastDialog(getContext(), typename.getName(), R.drawable.success_bg, 1000, new ToastDialogCallBack() {
                        @Override
                        public void onOkClick() {
                            forwardPageOrActivity(needJumpBS);
                        }

                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onDismiss() {
                            forwardPageOrActivity(needJumpBS);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Any other result shows a confirmation whose button calls onResume to query
                    // the list again before closing the dialog.
                    DialogUtils.showResultDialog(getContext(), true, typename.getName(), "", null, "确认", new EntrustResultDialog.OnResultClickListener() {
                        @Override
                        public void OnClick(Dialog dialog) {
                            onResume();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void errorResult() {

        }
    };
}

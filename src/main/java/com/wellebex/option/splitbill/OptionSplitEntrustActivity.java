/*
 * Shows a confirmation screen for one option order split into several amounts, then submits all of
 * them in a single batch request. The order fields and the amount list come from an
 * OptionSplitEntrustObject in the launching intent. The list shows one row per amount, sharing the
 * code, direction, price and account. Submit disables the button, builds one 28731 packet with an
 * entry per amount, and sends it to handler. The handler counts rows that were refused, shows a
 * summary or error dialog, and re-enables the button. Closing the summary dialog finishes the
 * activity.
 */
package com.wellebex.option.splitbill;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.option.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 期权委托拆单确认页
 */

public class OptionSplitEntrustActivity extends AbstractTradeActivity {

    private ListView mListView;
    private TextView mSubmitBtn;

    //委托要素
    private OptionSplitEntrustObject optionEntrustObject;
    //委托拆单数量
    private ArrayList<Integer> splitAmountArray;

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // The layout is inflated into getMainLayout rather than replacing the whole content.
        View.inflate(context, R.layout.option_split_entrust_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        mListView = (ListView) findViewById(R.id.list);

        TextView cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        mSubmitBtn = (TextView) findViewById(R.id.submit_btn);

        //取消按钮添加监听
        cancelBtn.setOnClickListener(clickListener);
        //提交按钮添加监听
        mSubmitBtn.setOnClickListener(clickListener);

        //加入静态标题栏
        View headView = LayoutInflater.from(this).inflate(R.layout.option_split_entrust_item, null);
        // The header uses the same item layout as the rows, but none of its texts are set, so it
        // shows the layout's own texts.
        mListView.addHeaderView(headView);

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // If the extra or its amount list is missing, no adapter is set and the list shows only
        // the header.
        optionEntrustObject = (OptionSplitEntrustObject) getIntent().getSerializableExtra("option_split_entrust_object");
        if (optionEntrustObject != null) {
            //委托数组
            splitAmountArray = optionEntrustObject.getSplitAmountList();

            if (splitAmountArray != null) {
                ListViewAdapter listViewAdapter = new ListViewAdapter(this, splitAmountArray);
                mListView.setAdapter(listViewAdapter);
            }
        }

    }

    /**
     * 监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //所有点击统一加倒计时控制
            CountDownButtonHelper.startCountDown(v, 2, false);
            int id = v.getId();
            if (id == R.id.cancel_btn) {
                finish();
            } else if (id == R.id.submit_btn) {
                //禁用提交按钮
                updateSubmitBtn(false);

                // Function 28731 carries every split in one request rather than one request per
                // amount.
                DatasetBizPacket packet = new DatasetBizPacket(18, 28731);
                //要素
                String taskInfo = optionEntrustObject.getExchangeType() + "," + optionEntrustObject.getOptionAccount() + "," + optionEntrustObject.getOptionCode();
                String taskInfoDetail = optionEntrustObject.getEntrustPrice() + "," + optionEntrustObject.getEntrustBs() + ","
                        + optionEntrustObject.getEntrustOc() + "," + optionEntrustObject.getCoveredFlag() + "," + optionEntrustObject.getEntrustProp() + ",0;";

                StringBuilder resultBuilder = new StringBuilder();
                for (int i : splitAmountArray) {
                    resultBuilder.append(taskInfo).append(",").append(i).append(",").append(taskInfoDetail);
                }

                packet.setStringValue("batch_entrust_info_head", "0");
                packet.setStringValue("batch_entrust_info", resultBuilder.toString());
                MacsRequests.sendBusiness(packet, handler);
            }
        }
    };



    /**
     * 期权委托拆单下单回报
     */
    private Handler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            final int funcId = event.getFunctionId();
            // Only 28731 replies are handled. The button is re-enabled only inside this branch or
            // by errorResult.
            if (funcId == 28731) {
                //正确
                if (HsHandler.isSuccess(event)) {
                    DatasetBizPacket rs = new DatasetBizPacket(event.getMessageBody());
                    //表头下行第0行

                    rs.rewind();

                    //错误信息
                    String errorInfo = "";
                    //失败笔数
                    int failedCount = 0;
                    //失败量
                    int failedAmount = 0;

                    //拼接解析结果
                    String reslutInfo = "委托成功";

                    boolean isError = false;
                    while (rs.moveToNext()) {
                        try {
                            // A row whose entrust_no is negative counts as failed, and its
                            // entrust_amount is added to failedAmount. Only the first non-blank
                            // error_result is kept. A value Integer.valueOf cannot parse ends the
                            // loop and sets isError.
                            if (Integer.valueOf(rs.getStringValue("entrust_no")) < 0) {
                                failedCount += 1;
                                failedAmount += Integer.valueOf(rs.getStringValue("entrust_amount"));
                                if (CommonUtils.isBlank(errorInfo)) {
                                    errorInfo = rs.getStringValue("error_result");
                                }
                            }
                        } catch (Exception e) {
                            isError = true;
                            break;
                        }

                    }

                    if (isError) {
                        reslutInfo = "下单结果解析异常，委托状态请查询委托记录";
                    } else {
                        // reslutInfo still holds the success text here, so only failedCount
                        // decides the message. Three rows with one failed row of amount 5 give
                        // "共3笔委托。其中有1笔委托失败，委托数量：5，失败原因：…". With no failures the success text
                        // stays.
                        if (reslutInfo.equals("委托成功") && (failedCount > 0)) {
                            reslutInfo = "共" + rs.getRowCount() + "笔委托。" + "其中有" + failedCount + "笔委托失败，"
                                    + "委托数量：" + failedAmount + "，失败原因：" + errorInfo + "。";
                        }
                    }


                    // Confirming the dialog finishes the activity and then dismisses the dialog.
                    DialogUtils.showConfirmDialog(OptionSplitEntrustActivity.this, reslutInfo, new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            //关闭Activity
                            OptionSplitEntrustActivity.this.finish();
                            dialog.dismiss();
                        }
                    });
                } else {

                    String errorInfo = event.getErrorInfo();

                    // A blank error from the server is replaced by the generic network message.
                    if (CommonUtils.isBlank(errorInfo)) {
                        errorInfo = "下单过程网络异常，委托状态请查询委托记录";
                    }

                    showErrorDialog(errorInfo);

                }

                updateSubmitBtn(true);
            }
        }

        @Override
        public void errorResult() {
            //错误也是不需要关闭界面，只需要恢复一些东西给用户操作就是了
            updateSubmitBtn(true);

        }

        @Override
        public void disConnectError(INetworkEvent event) {
            // After base handling, shows the generic network message. The submit button is not
            // re-enabled here.
            super.disConnectError(event);
            showErrorDialog("下单过程网络异常，委托状态请查询委托记录");
        }

        private void showErrorDialog(@NonNull String errorInfo) {
            DialogUtils.showAlertDialog(OptionSplitEntrustActivity.this, errorInfo);
        }
    };

    /**
     * ListView 适配器
     */
    class ListViewAdapter extends BaseAdapter {

        private ArrayList<Integer> splitList;

        private Context context;

        public ListViewAdapter(Context context, ArrayList<Integer> splitList) {
            this.splitList = splitList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is not called.
            return splitList == null ? 0 : splitList.size();
        }

        @Override
        public Object getItem(int position) {
            return splitList == null ? null : splitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Code, direction, price and account come from the single order object and are the
            // same for every row, so they are set only when a row view is created. Recycled views
            // keep them.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.option_split_entrust_item, null);
                viewHolder.codeText = (TextView) convertView.findViewById(R.id.code_tv);
                viewHolder.propText = (TextView) convertView.findViewById(R.id.prop_tv);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_tv);
                viewHolder.amountText = (TextView) convertView.findViewById(R.id.amount_tv);
                viewHolder.accountText = (TextView) convertView.findViewById(R.id.account_tv);

                //代码
                viewHolder.codeText.setText(optionEntrustObject.getOptionCode());
                //买卖开平
                viewHolder.propText.setText(optionEntrustObject.getEntrustBsOcName());
                //价格
                viewHolder.priceText.setText(optionEntrustObject.getEntrustPrice());
                //持仓账号
                viewHolder.accountText.setText(optionEntrustObject.getOptionAccount());

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The amount is set for every position, including recycled views, because it is the
            // only field that differs between rows.
            viewHolder.amountText.setText("" + String.valueOf(splitList.get(position)));

            return convertView;
        }
    }

    /**
     * @param updateValue (true)可点击，显示“确认” (false)不可点击，显示“正在委托...”
     */
    private void updateSubmitBtn(boolean updateValue) {
        //禁用提交按钮
        mSubmitBtn.setClickable(updateValue);
        //设置颜色
        mSubmitBtn.setBackgroundColor(updateValue ? 0xff1a65a0 : 0x331a65a0);
        //设置提交信息
        mSubmitBtn.setText(updateValue ? "确认" : "正在委托...");
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "委托拆单确认";
    }

    /**
     * Cached on each row view with setTag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        //代码
        TextView codeText;
        //买卖开平
        TextView propText;
        //价格
        TextView priceText;
        //委托数量
        TextView amountText;
        //持仓账号
        TextView accountText;
    }
}

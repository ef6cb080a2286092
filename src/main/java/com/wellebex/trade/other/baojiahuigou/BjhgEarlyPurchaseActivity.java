/*
 * Runs the early buyback screen for one quote repurchase position. On init it takes the row packet
 * that the router stored under the intent's dataset_index and copies its name, code, date, rates
 * and balance into read-only views. The confirm button runs check() and then submit(). submit()
 * shows a confirmation list, and its confirm button sends an EntrustSerialQuery built from the
 * packet and the typed amount. mHandler receives both that reply and the 7721 balance reply, so
 * after a successful entrust it clears the amount and calls queryMoney() to refresh the balance
 * that check() uses as its limit.
 */
package com.wellebex.trade.other.baojiahuigou;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.account.EntrustSerialQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;

/**
 * 提前回购
 * 
 */
public class BjhgEarlyPurchaseActivity extends AbstractTradeActivity {

  /**
   * These are filled by loadView(). entrustMoney holds the upper limit that check() enforces and
   * the value that the "all" checkbox copies.
   */
  private TextView stockName, stockCode, attDate, attRadio, earPuchaseRadio, entrustMoney;
  private EditText purchaseMoney;
  /**
   * The selected row from the quote list, set in onWellebexInitPage. It supplies the display
   * fields and the serial_no, entrust_date, exchange_type, stock_account and stock_code that are
   * sent in both requests.
   */
  private DatasetBizPacket packet;

  /**
   * Shared by submit() and queryMoney(). Every callback dismisses the progress dialog first.
   */
  private Handler mHandler = new HsHandler() {

    @Override
    public void hsHandleMessage(Message msg) {
      dismissProgressDialog();
      INetworkEvent e = (INetworkEvent) msg.obj;
      switch (e.getFunctionId()) {
        case 7721:
          // This is the reply to queryMoney(). The server's entrust_balance replaces the displayed
          // limit.
          DatasetBizPacket bp = new DatasetBizPacket(e.getMessageBody());
          entrustMoney.setText(bp.getStringValue("entrust_balance"));
          break;
        case 7704:
          String retMsg = "";
          final EntrustSerialQuery entrustBp = new EntrustSerialQuery(e.getMessageBody());
          // The result counts as success when the error number is blank or "0". For example, "0"
          // shows the entrust number, while "-1" shows the failure text with the error info.
          if (CommonUtils.isBlank(entrustBp.getErrorNoOrEmpty()) || entrustBp.getErrorNoOrEmpty().equals("0")) {// 成功
            retMsg = "委托成功,委托编号：" + entrustBp.getEntrustNo();
            // After success the amount is reset and the balance is queried again. The old limit no
            // longer applies once part of it has been bought back.
            BjhgEarlyPurchaseActivity.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                purchaseMoney.setText("0");
                queryMoney();
              }
            });
          } else {// 失败
            retMsg = "委托成失败：" + entrustBp.getErrorInfo();
          }
          DialogUtils.showMessage(BjhgEarlyPurchaseActivity.this, retMsg);
          // Function ids other than these two cases are ignored.
          return;

      }
    }

    @Override
    public void error(INetworkEvent event) {
      dismissProgressDialog();
      CommonUtils.showToast(event.getErrorInfo());
    }

    @Override
    public void errorResult() {}
  };
  /**
   * Checking the box copies the balance text that is currently shown, which may be the refreshed
   * value. Unchecking leaves the field empty, and check() rejects an empty field until a new
   * amount is typed.
   */
  private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
        purchaseMoney.setText(entrustMoney.getText());
      } else {
        purchaseMoney.setText("");
      }
    }
  };

  @Override
  protected void onWellebexInitPage() {
    super.onWellebexInitPage();
    int index = getIntent().getIntExtra("dataset_index", 0);
    packet = TradeActivityRouter.getPendingRequest(index);
    // The views stay null until loadView() runs, so it must come before the setText calls below.
    loadView();
    stockName.setText(packet.getStringValue("stock_name"));
    stockCode.setText(packet.getStringValue("stock_code"));
    attRadio.setText(packet.getStringValue("expire_year_rate"));
    earPuchaseRadio.setText(packet.getStringValue("preend_year_rate"));
    entrustMoney.setText(packet.getStringValue("entrust_balance"));
    attDate.setText(packet.getStringValue("date_back"));
  }

  @Override
  protected void onSetContentView(Context context, ViewGroup mainLayout) {
    View.inflate(context, R.layout.bjhg_early_purchase_layout, getMainLayout());
  }

  private void loadView() {
    stockName = (TextView) findViewById(R.id.stock_name);
    stockCode = (TextView) findViewById(R.id.stock_code);
    attDate = (TextView) findViewById(R.id.att_date);
    attRadio = (TextView) findViewById(R.id.att_radio);
    earPuchaseRadio = (TextView) findViewById(R.id.ear_puchase_radio);
    entrustMoney = (TextView) findViewById(R.id.entrust_money);
    purchaseMoney = (EditText) findViewById(R.id.purchase_money);
    CheckBox purchaseAll = (CheckBox) findViewById(R.id.is_all_purchase);
    // The keyboard is stored in the inherited mSoftKeyBoardForEditText field and bound only to the
    // amount field.
    mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
    mSoftKeyBoardForEditText.bindEditText(purchaseMoney);
    purchaseAll.setOnCheckedChangeListener(changeListener);

    Button btnCheck = (Button) findViewById(R.id.comfrim_btn);
    btnCheck.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (check()) {
          submit();
        }
      }
    });

  }

  /**
   * Rejects a blank amount, an amount of zero or less, and an amount above the displayed
   * entrust_balance. For example, with a balance of 1000, 1000 passes and 1000.01 is rejected. The
   * limit comes from the refreshed text view, not from the packet.
   */
  private boolean check() {
    String money = purchaseMoney.getText().toString();
    if (CommonUtils.isBlank(money)) {
      CommonUtils.showToast("回购金额不能为空");
      return false;
    } else if (NumberUtils.parseDouble(money, -1) <= 0) {
      CommonUtils.showToast("回购金额应该大于0");
      return false;
    } else if (Double.parseDouble(money) > Double
        .parseDouble(entrustMoney.getText().toString())) {
      CommonUtils.showToast("回购金额大于最大可购金额");
      return false;
    }
    return true;
  }

  private void submit() {
    ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
    items.add(new DialogListItem("买卖方向", "买入"));
    items.add(new DialogListItem("证券名称", stockName.getText().toString()));
    items.add(new DialogListItem("品种代码", stockCode.getText().toString()));
    items.add(new DialogListItem("到期时间", attDate.getText().toString()));
    items.add(new DialogListItem("到期收益", attRadio.getText().toString()));
    items.add(new DialogListItem("提前购回收率", earPuchaseRadio.getText().toString()));
    // This row shows the amount the user typed, which is the value that will be sent, not the
    // maximum balance.
    items.add(new DialogListItem("可回购金额", purchaseMoney.getText().toString()));

    OnDialogClickListener cancelListener = new OnDialogClickListener() {

      @Override
      public void onClickListener(MiddleRealMiddleList custom) {
        custom.dismiss();
      }
    };
    OnDialogClickListener confirmListener = new OnDialogClickListener() {

      @Override
      public void onClickListener(MiddleRealMiddleList custom) {
        // The progress dialog opened here is closed by mHandler in either its success or its error
        // path.
        custom.dismiss();
        showProgressDialog();

        EntrustSerialQuery query = new EntrustSerialQuery();
        query.setSerialNo(packet.getStringValue("serial_no"));
        query.setEntrustDate(packet.getStringValue("entrust_date"));
        query.setExchangeType(packet.getStringValue("exchange_type"));
        query.setStockAccount(packet.getStringValue("stock_account"));
        query.setStringValue("stock_code", packet.getStringValue("stock_code"));
        // The amount is sent exactly as typed, with no reformatting.
        query.setStringValue("entrust_balance", purchaseMoney.getText().toString());
        MacsRequests.sendBusiness(query, mHandler);
      }
    };
    DialogUtils.createListDialog("交易确认", cancelListener, confirmListener, this, items, null)
        .show();
  }

  @Override
  public CharSequence getCustomeTitle() {
    return "提前回购";
  }

  /**
   * Asks function 7721 for the current balance of this position's serial_no. The reply is handled
   * in the 7721 branch of mHandler.
   */
  private void queryMoney() {
    DatasetBizPacket bizPacket = new DatasetBizPacket(103, 7721);
    bizPacket.setStringValue("serial_no", packet.getStringValue("serial_no"));
    MacsRequests.sendBusiness(bizPacket, mHandler);
  }

}

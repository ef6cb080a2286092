/*
 * Drives a form for opening a new quoted repurchase entrust: the user picks a shareholder account
 * and a product, enters an amount, and confirms before the request is sent. At start the views are
 * bound, the shareholder spinner is filled, and the product list comes from a dataset passed
 * through the router, from the one cached on the selected account, or from a network query.
 * Product rows are turned into the array mSelectItem, and the int position indexes both it and
 * mDeadlineRateValue for whichever product is selected. All network replies arrive at mNetHandler,
 * which sends each function id to its own step. Editing the amount re-queries the rate for that
 * amount, and a successful entrust resets the form through setFieldsValue.
 */
package com.wellebex.trade.other.baojiahuigou;


import com.wellebex.common.network.MacsRequests;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.account.EntrustPostponeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.baojiahuigou.items.PinZhongSpinnerItemView;
import com.wellebex.trade.other.baojiahuigou.model.EntrustFlagHelper;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.BjhgDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Inherits from AbstractTradeActivity the progress dialog, the application accessor and the
 * soft-keyboard field that this screen uses.
 */
public class XinKaiHuiGouActivity extends AbstractTradeActivity {
    /**
     * 品种名称
     */
    private TextView mPinZhongNameTV;
    /**
     * 买卖单位
     */
    private TextView mTradeUnitTV;
    /**
     * 剩余期限
     */
    private TextView mDeadlineTV;
    /**
     * Row holding mDeadlineTV; setFieldsValue hides it when the product has no bond term.
     */
    private TableRow mDeadlineTR;
    /**
     * 是否继续
     */
    private CheckBox mContinueCB;
    /**
     * Read-only yes/no label shown in place of mContinueCB when the product's postpone flag fixes
     * the choice.
     */
    private TextView continueTextView;
    /**
     * 逆回购可用余额
     */
    private TextView mUsableMoneyTV;
    /**
     * 到期年利率
     */
    private TextView mDeadlineRateTV;
    /**
     * 提前约定利率
     */
    private TextView mAheadRateTV;
    /**
     * 交易客户代码
     */
    private Spinner mShareHolderSpinner;
    /**
     * 品种代码
     */
    private Spinner mPinZhongCodesSpinner;
    /**
     * 申购金额
     */
    private EditText mAmountMoneyET;
    /**
     * 交易可用
     */
    private TextView mEnableQuotaTV;
    /**
     * 终止日期
     */
    private EditText endDateEditText;
    /**
     * Row for the end date; whether it shows depends on both the postpone flag and the end-date
     * flag of the selected product.
     */
    private TableRow endDateTableRow;
    /**
     * 当前选中的品种下标
     */
    private int position;
    /**
     * Default expiry rate of each kept product, in the same order as mSelectItem, so clearing the
     * amount can restore the rate at the same index.
     */
    private List<String> mDeadlineRateValue = new ArrayList<String>();
    /**
     * End date sent when renewal applies but the product's end-date flag is "0", meaning the user
     * picks no date.
     */
    private static String DEFAULT_END_DATE = "22001231";

    /**
     * Null until a product dataset has been analysed; each guard that checks it (submit, the
     * checkbox listener, setFieldsValue, the amount watcher) stops early while it is null.
     */
    private PinZhongSpinnerItemView[] mSelectItem;
    /**
     * Records the spinner index as the shared position and refills every dependent field for the
     * new product.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            XinKaiHuiGouActivity.this.position = position;
            setFieldsValue();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    private View.OnClickListener mBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.submit_button) {
                submit();
            }
        }
    };
    /**
     * Single callback for every request this screen sends; it tells the replies apart by function
     * id.
     */
    private HsHandler mNetHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Closes the progress dialog for every reply, error or not, before any branch runs.
            dismissProgressDialog();
            INetworkEvent event = (INetworkEvent) msg.obj;
            // A non-zero return code only shows the server's error text; no field is changed.
            if (event.getReturnCode() != 0) {
                CommonUtils.showToast(event.getErrorInfo());
            } else {
                if (7700 == event.getFunctionId()) {
                    DatasetBizPacket m = new DatasetBizPacket(event.getMessageBody());
                    handlePinZhongQuery(m);
                } else if (7701 == event.getFunctionId()) {
                    DatasetBizPacket m = new DatasetBizPacket(event.getMessageBody());
                    handleMoneyQuery(m);
                } else if (7702 == event.getFunctionId()) {
                    // Reply to the entrust sent from submit; the entrust number is added to the
                    // toast only when the reply carries one.
                    EntrustPostponeRequest request = new EntrustPostponeRequest(event.getMessageBody());
                    String entrustNo = request.getEntrustNo();
                    String successText = entrustNo != null ? "委托成功！\r\n委托编号：" + entrustNo : "委托成功！\r\n";
                    CommonUtils.showToast(successText);
                    // Clears the amount and reloads the selected product's fields, so the form is
                    // ready for another entrust.
                    reset();
                } else if (28427 == event.getFunctionId()) {

                    // Reply to queryExpireYearRate, listing balance bands with their rates.
                    DatasetBizPacket m = new DatasetBizPacket(event.getMessageBody());
                    if (m.getRowCount() > 2) {
                        // Rows are read from index 2 on; rows 0 and 1 are never checked. Every
                        // band that holds the amount overwrites the rate, so the last match wins.
                        for (int i = 2; i < m.getRowCount(); i++) {
                            m.setRowIndex(i);
                            String lowBalance = m.getStringValue("low_balance");
                            String highBalance = m.getStringValue("high_balance");
                            String expireYearRate = m.getStringValue("expire_year_rate");
                            // The amount is read again for each row rather than taken from the
                            // request, so the value used is whatever the field holds when the
                            // reply arrives.
                            String amountMoney = mAmountMoneyET.getText()
                                    .toString();
                            try {
                                // Example: amount 50000 with low_balance 10000 and high_balance
                                // 100000 matches, because both bounds are inclusive. An amount
                                // with a decimal point makes Integer.parseInt throw, so that row
                                // is only logged.
                                if (Integer.parseInt(amountMoney) >= Double.parseDouble(lowBalance)
                                        && Integer.parseInt(amountMoney) <= Double.parseDouble(highBalance)) {
                                    // Keeps the band rate on the item as well as showing it, so
                                    // later reads of getExpireYearRate see the same value.
                                    mSelectItem[position].setExpireYearRate(expireYearRate);
                                    mDeadlineRateTV.setText(expireYearRate);
                                }
                            } catch (Exception e) {
                                LogUtils2.error("HSEXCEPTION", e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void errorResult() {
            // Failed transport only closes the progress dialog; no message is shown.
            dismissProgressDialog();
        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_bjhg_xinkaihuigou_activity,
                getMainLayout());

    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Entrust mode 1 switches both the amount label and the request field from a money balance
        // to a quantity.
        mEntrustMode = AppConfigManager.getInstance().getParamConfig().getInt("trade_bjhg_entrust_mode");
        // Views must be bound before the shareholder list and product data are loaded, since both
        // write into them.
        loadViews();
        // The shareholder adapter is filled before any product is selected, so selectStockAccount
        // has entries to choose from.
        loadShareHolder();
        // An index of -1 means no dataset was handed over by TradeActivityRouter.
        int index = getIntent().getIntExtra("dataset_index", -1);
        DatasetBizPacket allPinZhongDataset = TradeActivityRouter.getPendingRequest(index);
        // With no handed-over dataset, products come from the account cache or from the network.
        if (-1 == index || allPinZhongDataset == null) {
            loadPinZhongInfo();
        } else {
            // The handed-over dataset is analysed directly here, without being cached on the
            // account.
            analyPinZhongQuery(allPinZhongDataset);
            // The router index is also used as the initial product selection; changing the
            // selection runs mOnItemSelectedListener, which fills the fields.
            position = index;
            mPinZhongCodesSpinner.setSelection(position);
        }
    }

    /**
     * Binds every view and installs the listeners. The checkbox and date listeners read
     * mSelectItem at the current position, so they work only after products have loaded.
     */
    private void loadViews() {
        mShareHolderSpinner = (Spinner) this.findViewById(R.id.bjhg_shareholder_sp);
        mPinZhongCodesSpinner = (Spinner) this.findViewById(R.id.bjhg_pinzhong_code_sp);
        mPinZhongNameTV = (TextView) this.findViewById(R.id.bjhg_pinzhong_name_tv);
        mTradeUnitTV = (TextView) this.findViewById(R.id.bjhg_trade_unit_tv);
        mDeadlineTV = (TextView) this.findViewById(R.id.bjhg_deadline_tv);
        mDeadlineTR = (TableRow) this.findViewById(R.id.bjhg_deadline_tr);
        mContinueCB = (CheckBox) this.findViewById(R.id.bjhg_continue_btn);
        mDeadlineRateTV = (TextView) this.findViewById(R.id.bjhg_deadline_rate_tv);
        mAheadRateTV = (TextView) this.findViewById(R.id.bjhg_ahead_rate_tv);
        mEnableQuotaTV = (TextView) this.findViewById(R.id.bjhg_enable_quota_tv);
        mUsableMoneyTV = (TextView) this.findViewById(R.id.bjhg_usable_money_tv);
        mAmountMoneyET = (EditText) this.findViewById(R.id.bjhg_amouunt_money_tv);
        mAmountMoneyET.addTextChangedListener(textWatcher);
        TableRow tableRow = (TableRow) findViewById(R.id.is_zhanqi_tablerow);
        Button submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(mBtnListener);
        continueTextView = (TextView) findViewById(R.id.bjhg_continue_tv);
        endDateTableRow = (TableRow) findViewById(R.id.is_endDate_tablerow);
        endDateEditText = (EditText) findViewById(R.id.end_date_et);
        TextView entrustText = (TextView) findViewById(R.id.bjhg_amouunt_money_label);
        // Mode 1 changes the label on screen and also mEntrustAmountLabel, which the confirmation
        // dialog uses.
        if (1 == mEntrustMode) {
            entrustText.setText(R.string.bjhg_entrust_amount);
            mEntrustAmountLabel = "回购数量";
        } else {
            entrustText.setText(R.string.bjhg_entrust_money);
        }

        // With no input type and no focus the system keyboard never opens, so only the date picker
        // can change the end date.
        endDateEditText.setInputType(InputType.TYPE_NULL);
        endDateEditText.setFocusable(false);
        // Fills the end date before any product is chosen; setFieldsValue resets it again on each
        // product change.
        setDefaultDate();
        // Starts the picker from the field's current value when it holds eight digits in yyyyMMdd
        // form, and from today otherwise.
        endDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String text = endDateEditText.getText().toString();
                if (text.length() == 8) {
                    year = NumberUtils.parseInt(text.substring(0, 4), 2012);
                    // Calendar months count from zero, so the text month is reduced by one;
                    // NumberUtils.parseInt falls back to its second argument when a part cannot be
                    // parsed.
                    month = NumberUtils.parseInt(text.substring(4, 6), 1) - 1;
                    day = NumberUtils.parseInt(text.substring(6), 1);
                }

                // The picked date is written back by the listener from getDateSetListener.
                BjhgDatePickerDialog datePickerDialog = new BjhgDatePickerDialog(XinKaiHuiGouActivity.this,
                        getDateSetListener(), year, month, day);
                datePickerDialog.setTitle("设置日期");
                // Turns the field back on once the dialog closes, undoing the disable below.
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        endDateEditText.setEnabled(true);
                    }
                });
                datePickerDialog.show();
                // Turning the field off while the dialog is open stops a second tap from opening
                // another picker.
                endDateEditText.setEnabled(false);
            }
        });

        mPinZhongCodesSpinner.setPrompt("请选择品种");
        mPinZhongCodesSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
        // Only the user-selectable postpone flags (1 and 3) leave this checkbox enabled. Checking
        // it shows the end-date row only when the end-date flag is "1", and unchecking always
        // hides the row.
        mContinueCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                if (enable) {
                    // Returns before any product exists, because the flag below is read from
                    // mSelectItem.
                    if (null == mSelectItem || mSelectItem.length <= 0) {
                        return;
                    }
                    String endDateFlag = mSelectItem[position].getmEndDateFlag();
                    // End-date flags other than "0" and "1" leave the row as it was.
                    if ("0".equals(endDateFlag)) {
                        endDateTableRow.setVisibility(View.GONE);
                    } else if ("1".equals(endDateFlag)) {
                        endDateTableRow.setVisibility(View.VISIBLE);
                    }
                } else {
                    endDateTableRow.setVisibility(View.GONE);
                }
            }
        });

        setSoftInputListener();
    }

    /**
     * The config value picks the default end date: empty means one year after today, "0" means
     * today, and any other value is used as the date text as it stands.
     */
    private void setDefaultDate() {
        String type = AppConfigManager.getInstance().getParamConfig().getString("bjhg_entrust_date");
        if (CommonUtils.isEmptyText(type)) {
            endDateEditText.setText(TradeUtils.getOneYearLater(Calendar.getInstance()));

        } else if ("0".equals(type)) {
            endDateEditText.setText(TradeUtils.formatTime(Calendar.getInstance()));
        } else {
            endDateEditText.setText(type);
        }
    }

    /**
     * Builds the end date as the number yyyyMMdd: year*10000 + (month+1)*100 + day. The +1 turns
     * the picker's zero-based month into a calendar month, and the two lower parts each take two
     * digits because day and month stay below 100.
     */
    private DatePickerDialog.OnDateSetListener getDateSetListener() {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int date = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
                endDateEditText.setText(String.valueOf(date));
            }
        };
        return dateSetListener;
    }

    /**
     * Binds the app's own soft keyboard to the amount field inside the scroll view and adds a
     * second watcher to the same field beside textWatcher.
     */
    private void setSoftInputListener() {
        ScrollView parent = (ScrollView) findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(parent);
        mSoftKeyBoardForEditText.bindEditText(mAmountMoneyET);

        TextViewWatcher watcher = new TextViewWatcher(1, 10);
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence value) {
            }
        });
        mAmountMoneyET.addTextChangedListener(watcher);
    }

    /**
     * Selects the first shareholder whose exchange type matches the product's. If none matches,
     * the spinner keeps its current entry.
     */
    private void selectStockAccount(String exchageType) {
        CharSequence[][] shareholders = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
        if (null != shareholders) {
            // shareholders[0] holds the exchange types and shareholders[1] the accounts at the
            // same index, as loadShareHolder also assumes.
            for (int i = 0; i < shareholders[0].length; i++) {
                if (shareholders[0][i].equals(exchageType)) {
                    mShareHolderSpinner.setSelection(i);
                    return;
                }
            }
        }

    }

    /**
     * The account is whatever is selected in the spinner; the exchange-type argument is not read.
     */
    private String getSelectStockAccount(String exchageType) {
        String stockAccounts = mShareHolderSpinner.getSelectedItem().toString();
        String stockAccount = null;
        if (!TextUtils.isEmpty(stockAccounts)) {
            // Entries are built as "<exchange name>-<account>", so the text after the first dash
            // is returned, for example "X-12345" gives "12345". Text with no dash is returned
            // whole, because indexOf gives -1 and -1+1 is 0.
            stockAccount = stockAccounts.substring(stockAccounts.indexOf("-") + 1);
        }
        return stockAccount;
    }

    /**
     * Fills the shareholder spinner from the selected account's stock accounts, one entry per
     * exchange type.
     */
    private void loadShareHolder() {
        CharSequence[][] shareholders = AppConfigManager.getInstance()
                .getTradeLoginConfig()
                .getSelectedAccount()
                .getStockAccounts();
        // With no accounts the spinner gets no adapter, and only a toast is shown.
        if (null == shareholders || shareholders[0].length == 0) {
            CommonUtils.showToast("股东代码不存在!");
            return;
        } else {
            int size = shareholders[0].length;
            CharSequence[] array = new CharSequence[size];
            for (int i = 0; i < size; i++) {
                // Exchange type code is turned into its display name so the user sees the exchange
                // and the account together.
                array[i] = TradeUtils.getExchangeName(shareholders[0][i]).toString() + "-"
                        + shareholders[1][i];
            }
            ArrayAdapter<CharSequence> arr = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, array);
            arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mShareHolderSpinner.setAdapter(arr);
        }
    }

    /**
     * Prefers the product dataset cached on the selected account and sends a product query only
     * when nothing is cached.
     */
    private void loadPinZhongInfo() {
        DatasetBizPacket allPinZhongDataset = getWinnerApplication().getTradeLoginConfig()
                .getSelectedAccount()
                .getPinZhongDataset();
        // The reply to this query arrives in mNetHandler as function 7700 and goes to
        // handlePinZhongQuery.
        if (null == allPinZhongDataset) {
            TradeRequests.queryQuoteRepoProducts(mNetHandler);
        } else {
            // A cached dataset goes through the same handler as a network reply, so it is analysed
            // and the fields are filled the same way.
            handlePinZhongQuery(allPinZhongDataset);
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "新开回购";
    }

    /**
     * Removes products that EntrustFlagHelper marks "0" and builds one spinner entry and one
     * PinZhongSpinnerItemView per remaining row. This removes rows from the dataset passed in,
     * which may be the one cached on the account.
     */
    private void analyPinZhongQuery(DatasetBizPacket m) {
        EntrustFlagHelper.load(m);
        // Walking from the last row down means deleting row i never shifts a row that is still to
        // be checked.
        for (int i = m.getRowCount() - 1; i >= 0; i--) {
            m.setRowIndex(i);
            String code = m.getStringValue("stock_code");
            // EntrustFlagHelper.load must run first so that getFlag can answer for each code.
            if ("0".equals(EntrustFlagHelper.getFlag(code))) {
                m.deleteRow(i);
            }
        }

        // If every row was removed, mSelectItem keeps its earlier value (null on first load) and
        // the spinner adapter is left unchanged.
        int count = m.getRowCount();
        if (count <= 0) {
            CommonUtils.showToast("经查，无可做报价回购的品种.");
        } else {
            // Item i matches spinner entry i, so the spinner index can be used directly as
            // position.
            mSelectItem = new PinZhongSpinnerItemView[count];
            CharSequence[] pinZhongCodes = new CharSequence[count];
            for (int i = 0; i < count; i++) {
                m.setRowIndex(i);
                // For this broker variant the spinner shows code and name, for example
                // "code-name"; otherwise only the code.
                if (CommonUtils.isBrokerVariant4()) {
                    pinZhongCodes[i] = m.getStringValue("stock_code")+"-"+m.getStringValue("stock_name");
                }else{
                    pinZhongCodes[i] = m.getStringValue("stock_code");
                }
                PinZhongSpinnerItemView item = new PinZhongSpinnerItemView();
                item.setStockCode(m.getStringValue("stock_code"));
                item.setStockName(m.getStringValue("stock_name"));
                item.setBondTerm(m.getStringValue("bond_term"));
                item.setExpireYearRate(m.getStringValue("expire_year_rate"));
                // Rates are appended and never cleared here, so the list matches mSelectItem by
                // index only after the first analysis.
                mDeadlineRateValue.add(m.getStringValue("expire_year_rate"));
                item.setPreendYearRate(m.getStringValue("preend_year_rate"));
                String code_postpone_flag = m.getStringValue("code_postpone_flag");
                // An empty postpone flag counts as "0", so setPostponeFlag treats the product as
                // one that does not renew.
                if (CommonUtils.isEmptyText(code_postpone_flag)) {
                    code_postpone_flag = "0";
                }
                item.setCodePostponeFlag(code_postpone_flag);
                item.setBuyFlag(m.getStringValue("buy_flag"));
                item.setLowBalance(m.getStringValue("low_balance"));
                item.setHighBalance(m.getStringValue("high_balance"));
                item.setBuyUnit(m.getStringValue("buy_unit"));
                item.setPostponeName(m.getStringValue("postpone_name"));
                item.setEnableQuota(m.getStringValue("enable_quota"));
                item.setExchangeType(m.getStringValue("exchange_type"));
                // An empty end-date flag likewise counts as "0", so no end-date row is shown and
                // DEFAULT_END_DATE is used when renewal applies.
                String end_date_flag = m.getStringValue("end_date_flag");
                if (CommonUtils.isEmptyText(end_date_flag)) {
                    end_date_flag = "0";
                }
                item.setmEndDateFlag(end_date_flag);

                mSelectItem[i] = item;
            }
            ArrayAdapter<CharSequence> pinZhongCodesAdapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, pinZhongCodes);
            pinZhongCodesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mPinZhongCodesSpinner.setAdapter(pinZhongCodesAdapter);
        }
    }

    /**
     * Runs on the UI thread because it changes views; it caches the dataset on the account so
     * later visits can skip the query, then refills the form.
     */
    private void handlePinZhongQuery(final DatasetBizPacket m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Caching comes before analysis, so the cached dataset is the one analysis then
                // modifies.
                getWinnerApplication().getTradeLoginConfig().getSelectedAccount().setPinZhongDataset(m);
                analyPinZhongQuery(m);
                setFieldsValue();
            }
        });
    }

    /**
     * Shows the available quota and balance from row 0; a dataset that is missing or has no rows
     * shows "--" with a toast.
     */
    private void handleMoneyQuery(final DatasetBizPacket dataset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null raw data is checked first, so getRowCount is tested only when the dataset
                // has data behind it.
                if (null == dataset.getRawDataset() || dataset.getRowCount() == 0) {
                    CommonUtils.showToast("无资金信息");
                    mUsableMoneyTV.setText("--");
                } else {
                    if (dataset.getRowCount() > 0) {
                        dataset.setRowIndex(0);
                        mEnableQuotaTV.setText(dataset.getStringValue("enable_quota"));
                        mUsableMoneyTV.setText(dataset.getStringValue("enable_balance"));
                    } else {
                        mUsableMoneyTV.setText("--");
                    }
                }
            }
        });
    }

    /**
     * Refills every product-dependent field for the current position on the UI thread and queries
     * the product's price. The amount is cleared and the end date reset first, so these two steps
     * run even before products exist.
     */
    private void setFieldsValue() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the amount fires textWatcher, which puts back the default rate for the
                // current product.
                mAmountMoneyET.setText("");
                // Any date the user picked earlier is replaced by the configured default each time
                // this runs.
                setDefaultDate();
                // Stops when no products are loaded or position is beyond the array, so the fields
                // are only filled for a valid index.
                if (null == mSelectItem || mSelectItem.length <= position) {
                    return;
                }
                mPinZhongNameTV.setText(mSelectItem[position].getStockName());
                mTradeUnitTV.setText(mSelectItem[position].getBuyUnit());
                if (CommonUtils.isEmptyText(mSelectItem[position].getBondTerm())) {
                    mDeadlineTR.setVisibility(View.GONE);
                } else {
                    mDeadlineTR.setVisibility(View.VISIBLE);
                    mDeadlineTV.setText(mSelectItem[position].getBondTerm());
                }
                mDeadlineRateTV.setText(mSelectItem[position].getExpireYearRate());
                mEnableQuotaTV.setText(mSelectItem[position].getEnableQuota());
                mAheadRateTV.setText(mSelectItem[position].getPreendYearRate());

                // The postpone flag and end-date flag together decide the checkbox and end-date
                // row state.
                String codePostPoneFlag = mSelectItem[position].getCodePostponeFlag();
                String endDateFlag = mSelectItem[position].getmEndDateFlag();
                setPostponeFlag(codePostPoneFlag, endDateFlag);

                // Moves the shareholder spinner to an account on the product's exchange, which
                // submit then reads.
                selectStockAccount(mSelectItem[position].getExchangeType());

                // Query is keyed by the product's code and exchange type and is answered through
                // mNetHandler.
                TradeRequests.queryStockPrice(mSelectItem[position].getStockCode(), mSelectItem[position].getExchangeType(), mNetHandler);
            }
        });
    }

    /**
     * Maps the product's postpone flag to the renewal control: "0" fixed no, "2" fixed yes, "1"
     * optional and unchecked, "3" optional and checked. Each setChecked call can fire the checkbox
     * listener, so the explicit visibility lines after it are what decide the end-date row.
     */
    private void setPostponeFlag(String postponeFlag, String endDateFlag) {
        // Fixed choices hide the checkbox and show a plain yes/no label instead.
        if ("0".equals(postponeFlag)) {
            // 隐藏是否续约
            mContinueCB.setChecked(false);
            mContinueCB.setEnabled(false);
            mContinueCB.setVisibility(View.GONE);
            continueTextView.setVisibility(View.VISIBLE);
            continueTextView.setText("否");
            endDateTableRow.setVisibility(View.GONE);

        } else if ("2".equals(postponeFlag)) {
            // Checked but disabled, so submit still sends postpone flag "1" and uses the end-date
            // branch for flag "2".
            mContinueCB.setChecked(true);
            mContinueCB.setEnabled(false);
            mContinueCB.setVisibility(View.GONE);
            continueTextView.setVisibility(View.VISIBLE);
            continueTextView.setText("是");
            endDateTableRow.setVisibility(View.GONE);

        } else if ("1".equals(postponeFlag)) {
            // The user may choose; the row stays hidden until they tick the box, when the checkbox
            // listener can show it.
            mContinueCB.setChecked(false);
            mContinueCB.setEnabled(true);
            mContinueCB.setVisibility(View.VISIBLE);
            continueTextView.setVisibility(View.GONE);
            endDateTableRow.setVisibility(View.GONE);
        } else if ("3".equals(postponeFlag)) {
            // Renewal is preselected, so the end-date row depends on the end-date flag at once,
            // the same rule the checkbox listener applies.
            mContinueCB.setChecked(true);
            mContinueCB.setEnabled(true);
            mContinueCB.setVisibility(View.VISIBLE);
            continueTextView.setVisibility(View.GONE);
            // For end-date flags other than "0" and "1", the row keeps what the checkbox listener
            // left.
            if ("0".equals(endDateFlag)) {
                endDateTableRow.setVisibility(View.GONE);
            } else if ("1".equals(endDateFlag)) {
                endDateTableRow.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other flag is checked and enabled, but the visibility of the checkbox, the label
            // and the row is left as it was.
            mContinueCB.setChecked(true);
            mContinueCB.setEnabled(true);
        }
    }

    private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return mOnClickListener;
    }

    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Checks the amount and the product, builds the entrust request with its end date, and sends
     * it only when the user confirms the dialog. Any exception along the way ends in an alert
     * instead of a send.
     */
    private void submit() {

        try {
            String amountText = mAmountMoneyET.getText().toString();
            if (!TextUtils.isEmpty(amountText)) {
                // Each part around a dot must be an integer, so "100.5" passes this check; if the
                // product has a buy unit, Integer.parseInt below then rejects it with the format
                // toast.
                String[] amountStr = amountText.split("\\.");
                for (int i = 0; i < amountStr.length; i++) {
                    if (!CommonUtils.isInteger(amountStr[i])) {
                        CommonUtils.showToast("申购金额错误");
                        return;
                    }
                }
            } else {
                CommonUtils.showToast("回购金额不能为空");
                return;
            }
            // Without products there is no position to read, so submitting stops here.
            if (null == mSelectItem) {
                CommonUtils.showToast("品种不能为空！");
                return;
            }
            // The multiple-of-unit check runs only when the product has a buy unit.
            if (!CommonUtils.isEmptyText(mSelectItem[position].getBuyUnit())) {
                try {
                    // Example: amount 1500 with unit 1000 gives 1500 % 1000 = 500, which is
                    // rejected; 3000 gives 0 and passes. Text too long for an int also lands in
                    // the NumberFormatException branch.
                    int amount = Integer.parseInt(amountText);
                    int buyUnit = Integer.parseInt(mSelectItem[position].getBuyUnit());
                    // A unit of zero or less skips the check, which also avoids a modulo by zero.
                    if (buyUnit > 0) {
                        if (amount % buyUnit != 0) {
                            CommonUtils.showToast("回购金额应该是交易单位的整数倍！");
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    CommonUtils.showToast("回购金额格式不正确或者数值太大！");
                    return;
                } catch (Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }

            }

            String exchangeType = mSelectItem[position].getExchangeType();
            String stockCode = mSelectItem[position].getStockCode();
            String codePostPoneFlag = mSelectItem[position].getCodePostponeFlag();
            String endDateFlag = mSelectItem[position].getmEndDateFlag();

            // The account comes from the shareholder spinner that setFieldsValue moved to the
            // product's exchange.
            String strStockAccount = getSelectStockAccount(exchangeType);
            String isBREnd;
            // The checkbox state, even when hidden or disabled by setPostponeFlag, decides the
            // postpone flag: "1" when checked, "0" otherwise.
            if (mContinueCB.isChecked()) {
                isBREnd = "1";
            } else {
                isBREnd = "0";
            }
            final EntrustPostponeRequest request = new EntrustPostponeRequest();
            request.setExchangeType(exchangeType);
            request.setStockAccount(strStockAccount);
            request.setStockCode(stockCode);
            request.setPostponeFlag(isBREnd);

            // Same mode value as the label in loadViews, so the field filled here matches what the
            // user was told to enter.
            if (1 == mEntrustMode) {
                request.setEntrustAmount(amountText);
            } else {
                request.setEntrustBalance(amountText);
            }

            // Fixed renewal (flag "2") always gets an end date: DEFAULT_END_DATE when the end-date
            // flag is "0", the field value when it is "1".
            if ("2".equals(codePostPoneFlag)) {
                if ("0".equals(endDateFlag)) {
                    request.setEndDate(DEFAULT_END_DATE);
                } else if ("1".equals(endDateFlag)) {
                    request.setEndDate(endDateEditText.getText().toString());
                }
            } else if ("1".equals(codePostPoneFlag) || "3".equals(codePostPoneFlag)) {
                // Optional renewal (flags "1" and "3") gets an end date only if the user left it
                // checked; flag "0" and unknown flags never set one.
                if (mContinueCB.isChecked()) {
                    if ("0".equals(endDateFlag)) {
                        request.setEndDate(DEFAULT_END_DATE);
                    } else if ("1".equals(endDateFlag)) {
                        request.setEndDate(endDateEditText.getText().toString());
                    }
                }
            }

            // Rows shown in the confirmation; the amount row uses mEntrustAmountLabel so it
            // matches the entrust mode.
            ArrayList<DialogListItem> detailListItems = new ArrayList<DialogListItem>();
            detailListItems.add(new DialogListItem("买卖方向", "买入"));
            detailListItems.add(new DialogListItem("品种代码", stockCode));
            detailListItems.add(new DialogListItem("品种名称", mSelectItem[position].getStockName()));
            detailListItems.add(new DialogListItem("股东账号", strStockAccount));
            detailListItems.add(new DialogListItem(mEntrustAmountLabel, amountText));
            detailListItems.add(new DialogListItem("是否续约", mContinueCB.isChecked() ? "是" : "否"));
            // The first listener only closes the dialog. The second shows progress and sends the
            // request, and its reply comes back to mNetHandler as function 7702.
            DialogUtils.createConfirmBuilder(
                    "交易确认",
                    new OnDialogClickListener() {
                        @Override
                        public void onClickListener(MiddleRealMiddleList dialog) {
                            dialog.dismiss();
                        }
                    },
                    new OnDialogClickListener() {
                        @Override
                        public void onClickListener(MiddleRealMiddleList dialog) {
                            // Progress is shown before sending; mNetHandler closes it when any
                            // reply or error arrives.
                            showProgressDialog();
                            MacsRequests.sendBusiness(request, mNetHandler);
                            dialog.dismiss();
                        }
                    }, this, detailListItems, "尊敬的投资者，报价回购业务的约定利率可能与其他市场利率存在偏差，请注意其中的风险。")
                    .build().show();
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            // Any exception left over from the checks or from building the request ends here, with
            // an alert whose button does nothing.
            ActivityUtils.showAlertDialog(this,
                    getResources().getString(R.string.confirm_title),
                    "回购金额不正确！",
                    getPositiveButtonOnClickListener());
        }
    }

    /**
     * Calling setFieldsValue is enough, because it clears the amount, resets the date and reloads
     * the current product's values.
     */
    private void reset() {
        setFieldsValue();
    }

    /**
     * Sends the current product's code so the server can return rate bands. The reply is handled
     * in mNetHandler's 28427 branch, which reads the amount field again.
     */
    private void queryExpireYearRate() {
        // The two constructor numbers are passed as they stand; the second is the function id that
        // mNetHandler checks for.
        DatasetBizPacket out = new DatasetBizPacket(103, 28427);
        out.setStringValue("stock_code", mSelectItem[position].getStockCode());
        MacsRequests.sendBusinessWith(out, mNetHandler, true);
    }

    /**
     * 回购金额变化时查询对应的到期年利率，清空时恢复默认利率
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null == mSelectItem) {
                // typed before the products arrived: nothing to price yet
                return;
            }
            // An empty field restores the product's default rate from mDeadlineRateValue at the
            // same position.
            if (null == s || null == s.toString() || s.toString().equals("")) {
                // Overwrites any band rate that the 28427 reply stored on the item earlier.
                mSelectItem[position].setExpireYearRate(mDeadlineRateValue.get(position));
                mDeadlineRateTV.setText(mSelectItem[position].getExpireYearRate());
            } else {
                // Every non-empty edit sends one query, so typing several digits sends several
                // requests, and each reply sets the rate for whatever amount the field holds then.
                queryExpireYearRate();
            }
        }
    };
    /**
     * Read from config in onWellebexInitPage; 1 means quantity entrusts, any other value means
     * money-balance entrusts.
     */
    private int mEntrustMode;
    /**
     * Label for the amount row in the confirmation dialog; loadViews replaces it in quantity mode.
     */
    private String mEntrustAmountLabel = "回购金额";
}

/*
 * Drives a bond trading form that lends funds through exchange-traded orders: it binds a security,
 * requests its quotes and fills in a price, steps price and amount by market-specific increments,
 * and validates and builds an EntrustOrderRequest. It also asks for date information and available
 * balance. Shared state is the bound Stock and the marketType derived from it in bindStock; quote,
 * validation and submission code all read these, so bindStock must run before them. Every network
 * reply, including quotes, order results, date data and balance rows, comes back through the
 * single handler field, which dispatches on the event's function id. Before the order is shown for
 * confirmation, the eligibility process may run first, and its continue callback resumes the flow.
 */
package com.wellebex.trade.general.bond.Presenter;


import com.wellebex.common.network.MacsRequests;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.MacsPacket;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.bond.view.NationalDebtEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.NationalDebtDataHelper;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NationalDebtEntrustPresenter {

    /**
     * Sent as the entrust property of every order built in showEntrustConfirm; initConfig fixes it
     * to "2" and nothing else changes it.
     */
    private String accountNo;
    /**
     * Trade direction put on every order, taken once from CommonConstants.codeS in initConfig.
     */
    private String bsDirection;
    /**
     * Either "1" or "2", chosen in bindStock from the stock's code type. It selects the
     * shareholder accounts, the price and amount steps, the multiple enforced by checkAmount and
     * the rounding in calcEnableAmount.
     */
    private String marketType;
    private DecimalFormat amountFormat;
    private DecimalFormat priceFormat;
    private Stock stock;
    /**
     * Only the first entry is used, as the order's stock account and as the eligibility account;
     * checkShareholderAccount rejects a null or empty list before either use.
     */
    private ArrayList<String> shareholderAccounts;
    private NationalDebtEntrustView view;
    private ColligateComponent colligateComponent;
    /**
     * Divisors that turn the entered amount into a count of bonds: faceValueUnit2 for codes
     * matching isCategory4608, faceValueUnit1 otherwise. Both are 100 unless the config string
     * supplies them.
     */
    private int faceValueUnit1;
    private int faceValueUnit2;
    /**
     * Runs the eligibility check in checkAndSubmit; when it lets the user continue, the callback
     * calls showEntrustConfirm.
     */
    private StockEligPrincipleProcess eligProcess;

    /**
     * 当用户切换交易品种, 绑定该代码至交易表单上, 通知Presenter更新其内部对象
     * Stock对象. 再订阅相关代码的行情数据.
     *
     * @param stock 交易标的对象
     */
    public void bindStock(Stock stock) {
        // The stock is stored first because getPriceStep and subscribeQuote both read it.
        this.stock = stock;
        // marketType must be set before getPriceStep and getMatchingValues run below, since both
        // branch on it.
        if (CommonUtils.isCategory4352(this.stock.getCodeType())) {
            this.marketType = "1";
        } else {
            this.marketType = "2";
        }
        view.setAmountQuickText(marketType);
        //价格跳动需要.
        view.setPriceQuickText(priceFormat.format(getPriceStep()));
        // The account list is refreshed on each bind, so switching between markets swaps the
        // account used for orders.
        this.shareholderAccounts = TradeAccountUtils.getMatchingValues(marketType);
        // Replies to the combined quote request reach handler, which passes them to
        // handleQuoteMessage.
        subscribeQuote();
    }

    public NationalDebtEntrustPresenter(NationalDebtEntrustView view,
                                        ColligateComponent colligate) {
        this.view = view;
        this.colligateComponent = colligate;
        // Uses the view's context, so the view must already be able to supply one when the
        // presenter is built.
        eligProcess = new StockEligPrincipleProcess(view.getContext(), new ContinueEntruest() {
            @Override
            public void goEntruest() {
                showEntrustConfirm();
            }

            // Cancelling eligibility deliberately does nothing, leaving the form as it is.
            @Override
            public void cancleElig() {
            }
        });

        // initConfig runs last in the constructor, and it must run before bindStock because
        // bindStock formats with priceFormat.
        initConfig();
    }

    private void initConfig() {
        bsDirection = CommonConstants.codeS.toString();
        accountNo = "2";
        amountFormat = new DecimalFormat("#0");
        priceFormat = new DecimalFormat("#0.000");
        // The config value is split on ";" and then on ":" and the part after the colon is taken.
        // For example "x:1000;y:10" gives faceValueUnit1 = 1000 and faceValueUnit2 = 10, each
        // parsed with a default argument of 100.
        String unit = AppConfigManager.getInstance().getParamConfig().getString("treasury_bond_value_unit");
        if (!TextUtils.isEmpty(unit)) {
            try {
                String[] units = unit.split(";");
                faceValueUnit1 = NumberUtils.parseInt(units[0].split(":")[1], 100);
                faceValueUnit2 = NumberUtils.parseInt(units[1].split(":")[1], 100);
            } catch (Exception e) {
                // A value with fewer than two ";" segments, or a segment with no ":", throws an
                // index exception here, and both units reset to 100.
                faceValueUnit1 = faceValueUnit2 = 100;
            }
        } else {
            faceValueUnit1 = faceValueUnit2 = 100;
        }
    }

    private void subscribeQuote() {
        QuoteSnapshotPacket snapshot = new QuoteSnapshotPacket();
        snapshot.setCodeInfo(stock.getCodeInfo());
        snapshot.appendByte((byte) 72);

        RealtimeQuotePacket realtime = new RealtimeQuotePacket();
        realtime.addCodeAndRefresh(stock.getCodeInfo());

        PrevCloseQuote prevClose = new PrevCloseQuote();
        prevClose.requestCode(stock.getCodeInfo());

        // Three requests share one packet. handleQuoteMessage later tells the parts of the reply
        // apart by their runtime type, not by their order.
        CombinedPacket combined = new CombinedPacket();
        combined.setSourceMessage(snapshot);
        combined.setSourceMessage(prevClose);
        combined.setSourceMessage(realtime);
        MacsNetManager.sendPacket(combined, handler);
    }

    /**
     * Any business packet sent this way reports back to the same handler, so its reply must carry
     * one of the function ids the handler dispatches on, or it is ignored.
     */
    public void sendRequest(DatasetBizPacket request) {
        MacsRequests.sendBusiness(request, handler);
    }


    /**
     * Builds the order from the current form values and hands it to the view for confirmation
     * instead of sending it directly. It is reached from checkAndSubmit or from the eligibility
     * callback.
     */
    private void showEntrustConfirm() {
        // 创建交易请求对象
        EntrustOrderRequest request = new EntrustOrderRequest();
        // 设置交易市场代码, 如 上海(1), 深圳(2)
        request.setExchangeType(marketType);
        // 设置证券代码, 如 '601988'
        request.setStockCode(view.getCode());
        // An unparsable amount maps to -1.0, so a typed amount of exactly -1 is rejected the same
        // way as text that does not parse.
        double amount = NumberUtils.parseDouble(view.getAmount(), -1.0);
        if (amount == -1.0) {
            CommonUtils.showToast("委托数量异常");
            return;
        }
        // The amount is turned into a bond count by dividing by the face value unit. For example,
        // 200000 with a unit of 100 gives "2000.0", because Double.toString always keeps a decimal
        // part.
        if (stock != null) {
            // 设置交易数量, 债券张数
            request.setEntrustAmount(Double.toString(amount / (CommonUtils.isCategory4608(stock.getCodeType()) ? faceValueUnit2 : faceValueUnit1)));
        } else {
            CommonUtils.showToast("国债代码错误");
            return;
        }
        // 设置交易价格, 保留3位小数
        request.setEntrustPrice(view.getPrice());
        // 设置交易方向和交易属性
        request.setEntrustBs(bsDirection);
        // registe_sure_flag is set to "1" on every order, and the stock account below is taken
        // from the first shareholder account.
        request.setEntrustProp(accountNo);
        request.setStringValue("registe_sure_flag", "1");
        // 股东帐户
        request.setStockAccount(shareholderAccounts.get(0));

        // The view receives the fully built request; nothing on this path sends it to the network.
        view.showAlterBeforeTradeSubmit(request);
    }

    /**
     * Validation runs first and stops at the first failing check, which has already shown its own
     * dialog.
     */
    public void checkAndSubmit() {
        if (!validateInput()) {
            return;
        }
        String shareholderAccount = shareholderAccounts.get(0);
        String code = view.getCode();
        // Only when isBrokerVariant2 returns false does the order pass through the eligibility
        // process, which reaches showEntrustConfirm asynchronously through goEntruest. Otherwise
        // the confirmation is shown at once.
        if (!CommonUtils.isBrokerVariant2()) {
            EligibilityInfo info = new EligibilityInfo(true, code, marketType,
                    shareholderAccount, "4");
            eligProcess.setEnEligBusiKind("0224");
            eligProcess.start(info);
        } else {
            showEntrustConfirm();
        }
    }

    /**
     * Any view id other than the four step buttons is ignored.
     */
    public void onClick(int id) {
        if (id == R.id.price_add) {
            stepPrice(true);
        } else if (id == R.id.price_sub) {
            stepPrice(false);
        } else if (id == R.id.amount_add) {
            stepAmount(true);
        } else if (id == R.id.amount_sub) {
            stepAmount(false);
        }
    }

    /**
     * Text that does not parse is treated as 0. Stepping down from 0 clamps at 0, giving "0.000".
     */
    private void stepPrice(boolean isAdd) {
        double step = getPriceStep();
        double price;
        try {
            price = Double.valueOf(view.getPrice());
        } catch (Exception e) {
            price = 0;
        }
        if (isAdd) {
            price += step;
        } else {
            price -= step;
        }
        // For example, in market "1" the price "1.500" plus 0.005 becomes 1.505 and is shown as
        // "1.505" through the three-decimal priceFormat.
        price = price < 0 ? 0 : price;
        view.setPrice(priceFormat.format(price));
    }

    /**
     * Market "1" uses a fixed 0.005. Otherwise the step is 0.1 raised to the code's decimal
     * places, for example 3 places give about 0.001. This needs stock to be bound.
     */
    private double getPriceStep() {
        double result;
        if ("1".equals(marketType)) {
            result = 0.005;
        } else {
            result = Math.pow(0.1, SecurityTypeConfig.getDecimalPlaces(stock.getCodeInfo()));
        }
        return result;
    }

    /**
     * Steps by 100000 in market "1" and by 1000 otherwise. For example, "3000" plus 1000 becomes
     * "4000", and anything that would go below zero is shown as "0".
     */
    private void stepAmount(boolean isAdd) {
        int step = getAmountStep();
        double amount;
        try {
            amount = Double.valueOf(view.getAmount());
        } catch (Exception e) {
            amount = 0;
        }
        if (isAdd) {
            amount += step;
        } else {
            amount -= step;
        }
        amount = amount < 0 ? 0 : amount;
        amount = amount / getAmountStep() * getAmountStep();
        String strAmount = amountFormat.format(amount);
        view.setAmount(strAmount);
    }

    private int getAmountStep() {
        if ("1".equals(marketType)) {
            // 沪市是10万
            return 100000;
        } else {
            // 深市是1千
            return 1000;
        }
    }

    /**
     * Walks every sub-packet in the reply. A matching snapshot goes to the colligate component at
     * once, but the realtime and previous-close parts are only remembered, with the last one of
     * each type kept, and used after the loop.
     */
    private void handleQuoteMessage(INetworkEvent event) {
        CombinedPacket combined = new CombinedPacket(event.getMessageBody());
        int count = combined.getCount();
        if (count > 0) {
            RealtimeQuotePacket realtime = null;
            PrevCloseQuote prevClose = null;
            for (int i = 0; i < count; i++) {
                byte[] bytes = combined.getBytes(i);
                QuoteSnapshotPacket tempSnapshot;
                BaseQuote quote = QuoteFieldFactory.create(bytes);
                // The snapshot is forwarded only when it has data and selectCode finds the bound
                // stock's code in it.
                if (quote instanceof QuoteSnapshotPacket) {
                    tempSnapshot = (QuoteSnapshotPacket) quote;
                    if (tempSnapshot != null && tempSnapshot.getData() != null
                            && tempSnapshot.selectCode(stock.getCodeInfo())) {
                        if (null != colligateComponent) {
                            colligateComponent.setFiledData(stock, tempSnapshot);
                        }
                    }
                } else if (quote instanceof RealtimeQuotePacket) {
                    realtime = (RealtimeQuotePacket) quote;
                    if (stock != null) {
                        realtime.selectCode(stock.getCodeInfo());
                    }
                } else if (quote instanceof PrevCloseQuote) {
                    prevClose = (PrevCloseQuote) quote;
                }
            }

            // The previous close is written into stock before the prices are formatted below, so
            // closePrice passed to applyQuotePrice reflects this reply.
            if (null != prevClose && prevClose.locateCode(stock.getCodeInfo()))
                stock.setPrevClosePrice(prevClose.getPrevClose());

            if (null != realtime) {
                CodeInfo codeInfo = stock.getCodeInfo();
                // The arguments go in order: average, buy, new, last and previous close. The third
                // slot is named dayHighPrice in applyQuotePrice and receives the new price.
                applyQuotePrice(TradeUtils.formatPrice(codeInfo, realtime.getAvgPrice()),
                        TradeUtils.formatPrice(codeInfo, realtime.getBuyPrice()),
                        TradeUtils.formatPrice(codeInfo, realtime.getNewPrice()),
                        TradeUtils.formatPrice(codeInfo, realtime.getLastPrice()),
                        TradeUtils.formatPrice(codeInfo, stock.getPrevClosePrice()));

                boolean isHkMultiLevel = AppConfigManager.getInstance().getParamConfig()
                        .getBoolean("is_support_hk_multi_level");
                // Realtime data reaches the colligate component unless both conditions hold: the
                // code type satisfies isCategory9728Or9984 and the is_support_hk_multi_level flag
                // is on.
                if ((!CommonUtils.isCategory9728Or9984(
                        stock.getCodeInfo().getCodeType())
                        || !isHkMultiLevel)) {
                    if (null != colligateComponent) {
                        colligateComponent.setRealTimeData(stock, realtime);
                    }
                }
            }
        }
    }


    /**
     * 依次取均价、最高价、最新价、昨收价中第一个大于0的价格作为委托价格.
     */
    private void applyQuotePrice(String weightedAvgPrice,
                                 String buyPrice,
                                 String dayHighPrice,
                                 String nowPrice,
                                 String closePrice) {
        float avg = Float.parseFloat(weightedAvgPrice);
        float high = Float.parseFloat(dayHighPrice);
        float now = Float.parseFloat(nowPrice);
        float close = Float.parseFloat(closePrice);
        // The first positive value wins, and positive here means above 0.00001. For example, an
        // average of "0.000" with a new price of "1.234" sets "1.234". The buy price is not
        // consulted, and if every value fails, the price field is left unchanged.
        if (!CommonUtils.isEmptyText(weightedAvgPrice) && avg > 0.00001) {
            view.setPrice(weightedAvgPrice);
        } else {
            if (!CommonUtils.isEmptyText(dayHighPrice) && high > 0.00001) {
                view.setPrice(dayHighPrice);
            } else {
                if (!CommonUtils.isEmptyText(nowPrice) && now > 0.00001) {
                    view.setPrice(nowPrice);
                } else {
                    if (!CommonUtils.isEmptyText(closePrice) && close > 0.00001) {
                        view.setPrice(closePrice);
                    }
                }
            }
        }
    }

    /**
     * One handler serves every request this presenter sends. The function id decides which method
     * parses the body, and ids it does not know are dropped.
     */
    private HsHandler handler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // 302 goes to the order result, 308 to the date info, 405 to the balance rows, and
            // 36862 to the quote reply.
            if (event.getFunctionId() == 36862) {
                // 处理行情应答
                handleQuoteMessage(event);

            } else if (event.getFunctionId() == 302) { // 委托
                handleEntrustResult(event);
            } else if (event.getFunctionId() == 308) {
                handleDateInfo(event);
            } else if (405 == event.getFunctionId()) {
                handleEnableAmount(event);
            }
        }

        @Override
        public void error(INetworkEvent event) {
            //当处理为委托结果时，确保展示处理结果界面
            if (event.getFunctionId() == 302) {
                //不显示错误，返回结果.
                view.showEntrustResult(false,  event.getErrorInfo());
            } else {
                // Only order failures are turned into a result screen here; errors for every other
                // function id keep the base class behaviour.
                super.error(event);
            }
        }

        // Left empty, so the base errorResult behaviour is replaced with nothing.
        @Override
        public void errorResult() {
        }

    };


    /**
     * The progress dialog is dismissed before parsing, so it closes whether the order succeeded or
     * failed.
     */
    private void handleEntrustResult(INetworkEvent event) {
        view.dismissProgressDialog();
        String entrustMsg = "";
        EntrustOrderRequest res = new EntrustOrderRequest(event.getMessageBody());
        // A failure needs a non-empty error number other than "0". In that case a toast is shown
        // and the form is not reset, so the user can change the order and resubmit.
        if (!CommonUtils.isEmptyText(res.getErrorNo())
                && !"0".equals(res.getErrorNo())) {
            String errorInfo = "";
            if (!CommonUtils.isEmptyText(res.getErrorInfo())) {
                errorInfo = res.getErrorInfo();
                CommonUtils.showToast("委托失败. " + (errorInfo == null ? "" : errorInfo));
                return;
            } else {
                CommonUtils.showToast("委托失败. " + "委托失败！");
                return;
            }
        } else {
            // On success the form is reset before the result is shown, and the order number is
            // appended only when the reply carries one.
            view.reset(true);
            if (!CommonUtils.isEmptyText(res.getEntrustNo())) {
                entrustMsg = " 委托号：" + res.getEntrustNo();
            }
            view.showEntrustResult(true, entrustMsg);
        }
    }

    /**
     * The && chain short-circuits, so at most one dialog appears per attempt, in the order
     * account, code, price, amount.
     */
    private boolean validateInput() {
        return checkShareholderAccount() && checkCode() && checkPrice()
                && checkAmount();
    }

    /**
     * A null list is possible if bindStock has not run yet; it is reported the same way as an
     * empty one.
     */
    private boolean checkShareholderAccount() {
        boolean b = false;
        if (shareholderAccounts == null || shareholderAccounts.size() <= 0) {
            String message = "股东帐号不允许为空！";
            DialogUtils.showAlertDialog(view.getContext(), message);
            b = false;
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 校验代码
     *
     * @return
     */
    private boolean checkCode() {
        boolean b = true;
        String code = view.getCode();
        if (TextUtils.isEmpty(code)) {
            String message = AppConfigManager.getInstance().getContext().getString(R.string.codeisnull);
            DialogUtils.showAlertDialog(view.getContext(), message);
            b = false;
        }
        return b;
    }

    /**
     * 校验委托价
     *
     * @return
     */
    private boolean checkPrice() {
        boolean b = true;
        String price = view.getPrice();
        // InputValidator returns 0 for valid text, and otherwise a string resource id, which is
        // looked up here for the alert.
        int errId = InputValidator.validatePrice(price);
        if (errId != 0) {
            String message = AppConfigManager.getInstance().getContext()
                    .getString(errId);
            DialogUtils.showAlertDialog(view.getContext(), message);
            b = false;
        }
        return b;
    }

    /**
     * 验证委托数量
     *
     * @return
     */
    private boolean checkAmount() {
        // Format errors use an alert dialog, while a wrong multiple uses the view's mistake
        // dialog. For example, in market "1" the amount 150000 leaves 150000 % 100000 = 50000 and
        // is rejected, while 200000 passes.
        boolean b = false;
        String amount = view.getAmount();
        double amountValue = CommonUtils.parseDoubleSafe(amount);
        int errId = InputValidator.validateAmount(amount);
        String message;
        if (errId != 0) {
            message = AppConfigManager.getInstance().getContext()
                    .getString(errId);
            DialogUtils.showAlertDialog(view.getContext(), message);
        } else {
            int magnification = 1000;
            String msg = "";
            if (marketType.equals("1")) {// 沪A
                // 需满足10万元倍数
                magnification = 100000;
                msg = "交易沪市国债，借出资金必须为10万元的整数倍";
            } else {
                // 需满足千元倍数
                magnification = 1000;
                msg = "交易深市国债，借出资金必须为1千元的整数倍";
            }
            if (amountValue % magnification > 0) {
                view.showMistakeDialog(msg);
            } else {
                b = true;
            }
        }
        return b;
    }

    /**
     * Feeds the confirmation details. The stock row appears only when the name is non-empty, and
     * the price field is shown with "%" under the annual-yield label.
     */
    public ArrayList<DialogListItem> buildDetailItems() {
        ArrayList<DialogListItem> detailItems = new ArrayList<>();
        DialogListItem item;
        if (!CommonUtils.isEmptyText(stock.getStockName())) {
            item = new DialogListItem("交易品种", stock.getStockName() + "(" + stock.getCode() + ")");
            detailItems.add(item);
        }

        String present = view.getPrice();
        item = new DialogListItem("年化收益", present + "%");
        detailItems.add(item);
        item = new DialogListItem("操作资金", view.getAmount());
        detailItems.add(item);
        return detailItems;
    }

    /**
     * Uses only the first row whose money type is "0", then stops. A row that throws while being
     * read is skipped, and if no row matches, the view keeps its old value.
     */
    private void handleEnableAmount(INetworkEvent event) {
        FundBalanceQuery balance = new FundBalanceQuery(event.getMessageBody());
        String enableAmount = "";
        balance.rewind();
        while (balance.moveToNext()) {
            try {
                if (!balance.getMoneyType().equals("0")) {
                    continue;
                }
                enableAmount = calcEnableAmount(balance.getEnableBalance());
                view.setEnableAmount(enableAmount);
                break;
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Rounds the balance down to the market's multiple. For example, 256789.5 gives 200000 in
     * market "1" (256789.5 / 100000 truncates to 2) and 256000 otherwise. Empty text gives "0.00",
     * and non-numeric text throws to the caller's catch.
     */
    private String calcEnableAmount(String enable) {
        if (enable.equals("")) {
            return "0.00";
        } else {
            double balanceValue = Double.parseDouble(enable);
            int magnification = 1000;
            if (marketType.equals("1")) {
                // 沪A
                // 需满足10万元倍数
                magnification = 100000;
            } else {
                // 需满足千元倍数
                magnification = 1000;
            }
            return String.valueOf((long) magnification * (long) (balanceValue / magnification));
        }
    }

    /**
     * Sends the date query and the balance query one after the other; each reply arrives
     * separately through handler.
     */
    public void requestData() {
        requestDateInfo();
        requestSubSystem();
    }

    /**
     * 查询回购日期信息（308）
     */
    private void requestDateInfo() {
        MacsPacket macsPacket = new MacsPacket(308);
        macsPacket.setStringValue("marketType", Integer.toString(view.getStockType()));
        macsPacket.setStringValue("baseDate", "");
        view.getDaysName();
        // The term is looked up by stock code. Any exception, including one from an unbound stock,
        // sends an empty addDayNumber and is logged.
        try {
            macsPacket.setStringValue("addDayNumber", NationalDebtDataHelper.getInstance().getTermByCode(stock.getCode()));
        } catch (Exception e) {
            macsPacket.setStringValue("addDayNumber", "");
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        MacsRequests.sendBusiness(macsPacket, handler);
    }

    /**
     * 查询可用资金
     */
    private void requestSubSystem() {
        // The balance query is tagged with sub-system 103, and its rows are read in
        // handleEnableAmount.
        FundBalanceQuery dataSetBizPacket = new FundBalanceQuery();
        dataSetBizPacket.setSubSystemNo(103);
        MacsRequests.sendBusiness(dataSetBizPacket, handler);
    }

    /**
     * 处理日期
     *
     * @param info
     */
    private void handleDateInfo(INetworkEvent info) {
        // Only the first row of the reply is read. The fund-delivery date must parse, or the hint
        // is shown and nothing else is updated.
        MacsPacket packet = new MacsPacket(info.getMessageBody());
        packet.setRowIndex(0);
        String baseDate = packet.getStringValue("baseDate");
        String daoqiQingsuanDate = packet.getStringValue("daoqiQingsuanDate");
        String daoqiZijinJiaoshouDate = packet.getStringValue("daoqiZijinJiaoshouDate");
        String shouciZijinJiaoshouDate = packet.getStringValue("shouciZijinJiaoshouDate");
        String shijiZhankuanDateNumber = packet.getStringValue("shijiZhankuanDateNumber");
        //格式转换成yyyy-MM-dd
        String years = "yyyyDDmm";
        String yearsTwo = "yyyy-DD-mm";
        String payDate = formatDate(years, yearsTwo, daoqiZijinJiaoshouDate);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//设置日期格式
        Date d;
        boolean isGone = true;
        // The reformatted pay date is parsed with a yyyy-MM-dd pattern. formatDate returns "" on
        // failure, which makes this parse throw and return early.
        try {
            d = df.parse(payDate);
        } catch (ParseException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            view.setHintVisibility(View.VISIBLE);
            return;
        }
        // If any of the four fields is empty or "-", the bottom section is replaced by the hint,
        // though the three dates are still set below.
        if (CommonUtils.isEmptyText(daoqiQingsuanDate)
                || daoqiQingsuanDate.equals("-")
                || CommonUtils.isEmptyText(daoqiZijinJiaoshouDate)
                || daoqiZijinJiaoshouDate.equals("-")
                || CommonUtils.isEmptyText(shouciZijinJiaoshouDate)
                || shouciZijinJiaoshouDate.equals("-")
                || CommonUtils.isEmptyText(shijiZhankuanDateNumber)
                || shijiZhankuanDateNumber.equals("-")) {
            isGone = true;
        } else {
            isGone = false;
        }
        String yearsThree = "yyyy/DD/mm";
        String formatDate1 = formatDate(years, yearsThree, baseDate);
        String formatDate2 = formatDate(years, yearsThree, daoqiQingsuanDate);
        String formatDate3 = formatDate(years, yearsThree, daoqiZijinJiaoshouDate);
        //三个时间
        view.setThreeDate(formatDate1, formatDate2, formatDate3);
        if (isGone) {
            view.setHintVisibility(View.VISIBLE);
        } else {
            //预计到账时间
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // One day is subtracted from the parsed pay date. The result is rebuilt as year, then
            // a two-digit month and a two-digit day; for example, month index 2 and day 9 become
            // "03" and "09".
            c.add(Calendar.DAY_OF_MONTH, -1);

            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(c.get(Calendar.YEAR)));
            if (c.get(Calendar.MONTH) + 1 > 9) {
                sb.append(String.valueOf(c.get(Calendar.MONTH) + 1));
            } else {
                sb.append("0").append(String.valueOf(c.get(Calendar.MONTH) + 1));
            }

            if (c.get(Calendar.DATE) > 9) {
                sb.append(String.valueOf(c.get(Calendar.DATE)));
            } else {
                sb.append("0").append(String.valueOf(c.get(Calendar.DATE)));
            }
            // The range runs from the first delivery date to the day-before value just built, and
            // baseDate is passed so both can be compared with its year.
            String dateRange = buildDateRange(shouciZijinJiaoshouDate, sb.toString(), baseDate);
            String textDate = buildDateText(daoqiZijinJiaoshouDate, baseDate);
            view.setBottomData(shijiZhankuanDateNumber, dateRange, textDate);
        }
    }

    /**
     * Parses strDate with the oldDate pattern and reprints it with newDate. A null input or a
     * ParseException yields "", and callers treat "" as missing.
     */
    private String formatDate(String oldDate, String newDate, String strDate) {
        if (strDate == null) {
            return "";
        }
        String d = "";
        try {
            SimpleDateFormat f = new SimpleDateFormat(oldDate);
            Date date = f.parse(strDate);
            SimpleDateFormat format = new SimpleDateFormat(newDate);
            d = format.format(date);
        } catch (ParseException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return d;
    }

    /**
     * Reformats all three dates with the same patterns, then compares year parts to decide where
     * "明年" goes.
     */
    private String buildDateRange(String strdate1, String strdate2, String strdate3) {
        String dateRange = "--";
        strdate3 = formatDate("yyyyDDmm", "yyyy/DD/mm", strdate3);
        strdate1 = formatDate("yyyyDDmm", "yyyy/DD/mm", strdate1);
        strdate2 = formatDate("yyyyDDmm", "yyyy/DD/mm", strdate2);
        // Only the two range ends are checked for being empty; strdate3 is split as it is.
        if (strdate1.equals("") || strdate2.equals("")) {
            return "--";
        }
        String[] nowDate = strdate3.split("/");
        String[] expectDate1 = strdate1.split("/");
        String[] expectDate2 = strdate2.split("/");

        String date1Month = expectDate1[1];
        // Drops a single leading zero from the second and third parts, so "07" becomes "7" and
        // "12" stays "12".
        if ("0".equals("" + expectDate1[1].charAt(0))) {
            expectDate1[1] = date1Month.charAt(1) + "";
        }
        String date1Day = expectDate1[2];
        if ("0".equals("" + expectDate1[2].charAt(0))) {
            expectDate1[2] = date1Day.charAt(1) + "";
        }

        String date2Month = expectDate2[1];
        if ("0".equals("" + expectDate2[1].charAt(0))) {
            expectDate2[1] = date2Month.charAt(1) + "";
        }
        String date2Day = expectDate2[2];
        if ("0".equals("" + expectDate2[2].charAt(0))) {
            expectDate2[2] = date2Day.charAt(1) + "";
        }

        // If the start year differs from the base year, both ends get "明年". If only the end year
        // differs, only the end gets it.
        if (!expectDate1[0].equals(nowDate[0])) {
            dateRange = "明年" + expectDate1[1] + "月" + expectDate1[2] + "日" + "～" + "明年" + expectDate2[1] + "月" + expectDate2[2] + "日";
        } else {
            if (!expectDate2[0].equals(nowDate[0])) {
                dateRange = expectDate1[1] + "月" + expectDate1[2] + "日" + "～" + "明年" + expectDate2[1] + "月" + expectDate2[2] + "日";
            } else {
                dateRange = expectDate1[1] + "月" + expectDate1[2] + "日" + "～" + expectDate2[1] + "月" + expectDate2[2] + "日";
            }
        }
        return dateRange;
    }

    /**
     * Does the same single-date work as buildDateRange: one leading zero is dropped and "明年" is
     * added when the year part differs from the base date's.
     */
    private String buildDateText(String strdate1, String strdate3) {
        String result = "--";
        if (strdate1 == null) {
            return result;
        }
        strdate3 = formatDate("yyyyDDmm", "yyyy/DD/mm", strdate3);
        strdate1 = formatDate("yyyyDDmm", "yyyy/DD/mm", strdate1);
        // "--" is returned both for null input and for text that formatDate could not parse.
        if (strdate1.equals("")) {
            return "--";
        }
        String[] expectDate1 = strdate1.split("/");
        String[] nowDate = strdate3.split("/");
        String date1Month = expectDate1[1];
        if ("0".equals("" + expectDate1[1].charAt(0))) {
            expectDate1[1] = date1Month.charAt(1) + "";
        }
        String date1Day = expectDate1[2];
        if ("0".equals("" + expectDate1[2].charAt(0))) {
            expectDate1[2] = date1Day.charAt(1) + "";
        }
        if (!expectDate1[0].equals(nowDate[0])) {
            result = "明年" + expectDate1[1] + "月" + expectDate1[2] + "日";
        } else {
            result = expectDate1[1] + "月" + expectDate1[2] + "日";
        }
        return result;
    }


}

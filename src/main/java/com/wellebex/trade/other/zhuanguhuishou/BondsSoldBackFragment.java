package com.wellebex.trade.other.zhuanguhuishou;

/** The put-back (回售) tab: the conversion order screen sending entrust_prop "9". */
public class BondsSoldBackFragment extends DebtToEquityFragment {

    @Override
    public String getEntrustProp() {
        return "9";
    }

    @Override
    public String getCodeInputLabel() {
        return "回售代码";
    }

    @Override
    public String getAmountInputLabel() {
        return "回售数量";
    }

    @Override
    public String getEnableAmountLabel() {
        return "可回售数量";
    }

    @Override
    public String getEntrustLabel() {
        return "回售";
    }
}

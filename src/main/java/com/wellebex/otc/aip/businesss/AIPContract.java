/*
 * Links a screen to the presenter that runs its rationtime and product requests. The view calls
 * Presenter methods. The presenter answers each finished request through the matching ...Successed
 * callback on the View. The presenter hands itself to the view through setAIPPresenter.
 */
package com.wellebex.otc.aip.businesss;

import com.wellebex.otc.aip.bean.ProdCodeBean;
import com.wellebex.otc.aip.bean.RationtimeBean;

import java.util.ArrayList;

public interface AIPContract {
    interface View {
        /**
         * Called from the presenter's constructor, so the view has its presenter as soon as that
         * presenter exists.
         */
        void setAIPPresenter(AIPContract.Presenter presenter);

        void queryRationtime();
        void queryRationtimeSuccessed(ArrayList<RationtimeBean> rationtimes);
        void addRationtime();
        void addRationtimeSuccessed(String allotNo);
        void modRationtime();
        void modRationtimeSuccessed();
        void delRationtime();
        void delRationtimeSuccessed();

        void queryProdCode();
        void queryProdCodeSuccessed(ProdCodeBean bean);

        void queryMinTimerBalanceSuccessed(String minTimerBalance);
    }

    interface Presenter {
        void queryRationtime(String prodCode);
        /**
         * maxRationBalance is an int here, while balance is a double.
         */
        void addRationtime(String prodCode, double balance, int payCycleUnit,
                           int enFundDate, int payCycleRate, int rationType,
                           int maxRationBalance, int maxRationTimes,
                           String endDate, String riskSubId);
        void modRationtime(String prodCode, String allotno,
                           double balance, int payCycleUnit,
                           int enFundDate, int payCycleRate, int rationType,
                           int maxRationBalance, int maxRationTimes, String endDate);
        void delRationtime(String prodCode, String allotNo);

        void queryProdcode(String prodCode);
        void queryMinTimerBalance(String prodCode);
    }
}

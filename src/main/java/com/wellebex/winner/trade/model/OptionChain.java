/*
 * Groups options by expiry date into two sorted maps, one of call entries and one of put entries,
 * filled one contract at a time by addOption. Each add creates both date lists if absent, so every
 * date in one map is also in the other, and then re-sorts the touched lists by contract code.
 * getDates returns the call map's keys in natural string order, and getCalls and getPuts return
 * the stored lists themselves.
 */
package com.wellebex.winner.trade.model;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class OptionChain {

    private TreeMap<String, List<CallEntry>> callsByDate;//到期日：CallEntry列表，认购期权
    private TreeMap<String, List<PutEntry>> putsByDate;//到期日：PutEntry列表，认沽期权

    public void addOption(String expireDate, String contract, String type,
                          String strike, CodeInfo codeInfo) {
        if (callsByDate == null)
            callsByDate = new TreeMap<String, List<CallEntry>>();
        if (putsByDate == null)
            putsByDate = new TreeMap<String, List<PutEntry>>();

        List<CallEntry> calls = callsByDate.get(expireDate);
        List<PutEntry> puts = putsByDate.get(expireDate);
        if (calls == null) {
            calls = new ArrayList<CallEntry>();
            callsByDate.put(expireDate, calls);
        }
        if (puts == null) {
            puts = new ArrayList<PutEntry>();
            putsByDate.put(expireDate, puts);
        }

        // Only type C or P adds an entry, but any other type still leaves empty lists for the
        // date, so getDates reports it.
        if ("C".equals(type)) {
            CallEntry item = new CallEntry(strike, contract);
            item.setCodeInfo(codeInfo);
            item.setStrike(strike);
            calls.add(item);
            // A blank strike or one without A keeps the contract code as the option code;
            // otherwise A is appended, so strike 2.950A on contract 10001 gives 10001A.
            if (CommonUtils.isBlank(strike) || strike.contains("A") == false) {
                item.setOptionCode(contract);
            } else {
                item.setOptionCode(contract + "A");
            }
        } else if ("P".equals(type)) {
            PutEntry item = new PutEntry(strike, contract);
            item.setCodeInfo(codeInfo);
            // PutEntry's constructor does not store the strike, so this call is what makes
            // getStrike return it.
            item.setStrike(strike);
            puts.add(item);
            if (CommonUtils.isBlank(strike) || strike.contains("A") == false) {
                item.setOptionCode(contract);
            } else {
                item.setOptionCode(contract + "A");
            }
        }

        //sort by contract code.
        int count;
        // Bubble sort on the number CommonUtils.parseWithUnit gives each contract code. Each pass
        // carries the largest remaining value to the end, and equal values are never swapped, so
        // they keep their insertion order.
        count = calls.size();
        while (count > 0) {
            for (int i = 0; i < count - 1; ++i) {
                CallEntry left = calls.get(i);
                CallEntry right = calls.get(i + 1);

                if (CommonUtils.parseWithUnit(left.getContractCode()) > CommonUtils.parseWithUnit(right.getContractCode())) {
                    Collections.swap(calls, i, i + 1);
                }
            }
            --count;
        }
        count = puts.size();
        while (count > 0) {
            for (int i = 0; i < count - 1; ++i) {
                PutEntry left = puts.get(i);
                PutEntry right = puts.get(i + 1);

                if (CommonUtils.parseWithUnit(left.getContractCode()) > CommonUtils.parseWithUnit(right.getContractCode())) {
                    Collections.swap(puts, i, i + 1);
                }
            }
            --count;
        }
    }

    /**
     * @return 获取行权日的全部集合 ，已排序
     */
    public String[] getDates() {
        if (callsByDate == null)
            return null;
        return callsByDate.keySet().toArray(new String[0]);
    }

    /**
     * 获取当前行权日下的认购期权
     */
    public List<CallEntry> getCalls(String date) {
        // Both maps stay null until the first addOption, so calling this earlier throws
        // NullPointerException; an unknown date returns null.
        return callsByDate.get(date);
    }

    /**
     * 获取当前行权日下的认沽期权
     */
    public List<PutEntry> getPuts(String date) {
        return putsByDate.get(date);
    }

}

/*
 * Merges call and put updates into one OptionQuote per option code. Rows stay in the order they
 * were first seen, in a list that getOptions hands out directly rather than as a copy.
 */
package com.wellebex.quote.view.option;

import com.wellebex.armo.quote.CodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权列表，按合约代码合并看涨（C）与看跌（P）数据
 */
public class OptionQuoteTable {


    private List<OptionQuote> options = new ArrayList<OptionQuote>();

    /**
     * 获取期权列表
     *
     */
    public List<OptionQuote> getOptions() {
        return options;
    }

    /**
     * Finds the row by a linear scan, stopping at the first match, so each call is proportional to
     * the number of rows. On a miss it appends a new row, then fills only the fields of the given
     * side.
     */
    public void upsertOption(String optionCode, String side, String firstQuote, String secondQuote, String thirdQuote, String fourthQuote, CodeInfo codeInfo, String contractId, String text,String extra) {
        OptionQuote option = null;
        if (options.size() != 0) {
            for (int i = 0; i < options.size(); i++) {
                OptionQuote tmp = options.get(i);

                if (tmp.getOptionCode().equals(optionCode)) {
                    option = tmp;
                    break;
                }
            }
        }
        // A miss creates and stores the row before the side is checked. An unrecognised side
        // therefore still leaves a row that carries nothing but its code.
        if (option == null) {
            option = new OptionQuote();
            options.add(option);
        }
        option.setOptionCode(optionCode);
        // The side must be exactly "C" or "P", and the match is case-sensitive. Repeating a side
        // overwrites that side's fields and leaves the other side's fields as they were.
        if ("C".equals(side)) {
            option.setCallLastPrice(firstQuote);
            option.setPutBid(secondQuote);
            option.setCallBid(thirdQuote);
            option.setPutAsk(fourthQuote);
            option.setCallContractId(contractId);
            option.setCallCodeInfo(codeInfo);
            option.setExtraText(text);
            option.setCallExtra(extra);
        } else if ("P".equals(side)) {
            option.setCallAsk(firstQuote);
            option.setCallVolume(secondQuote);
            option.setPutLastPrice(thirdQuote);
            option.setPutVolume(fourthQuote);
            option.setPutContractId(contractId);
            option.setPutCodeInfo(codeInfo);
            option.setOtherText(text);
            option.setPutExtra(extra);
        }
    }


};

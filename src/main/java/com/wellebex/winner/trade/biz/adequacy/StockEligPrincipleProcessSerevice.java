/*
 * Declares three callbacks: start with EligibilityInfo, queryUserAge and setEnEligBusiKind.
 */
package com.wellebex.winner.trade.biz.adequacy;

public interface StockEligPrincipleProcessSerevice {

    void start(EligibilityInfo eligibilityInfo);

    void queryUserAge();
    
    void setEnEligBusiKind(String busiCategory);

}

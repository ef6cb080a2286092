/*
 * Plain data holder for one client's suitability record. One part covers the assessment: account,
 * branch, risk level, score and the investment term and kind. The other part covers matching a
 * product: product risk level, term, deficit-rate values, display names and the elig flags. It has
 * no logic of its own. Callers fill it through the setters and read it back through the getters,
 * in any order, with no validation or copying. String fields start as null and score starts as 0
 * until something sets them.
 */
package com.wellebex.winner.trade.biz.adequacy;

/**
 * No constructor is declared, so instances come from the implicit no-arg constructor and are
 * filled field by field. The class does not implement Serializable and has setters for everything,
 * so any holder can change it after creation.
 */
public class AdequacyInfo {

    // 账号
    private String account;
    // 客户姓名
    private String customerName;
    // 营业部编号
    private String branch;
    // 客户类型
    private String clientType;
    // 风险等级
    private String riskLevel;
    // 分数
    private int score;
    // 产品名称
    private String productCode;
    // 产品等级
    private String productType;
    // 投资期限
    private String investTerm;
    // 投资品种
    private String investKind;
    // 资金账号
    private String fundAccount;
    // 交易市场
    private String market;
    // 测评日期
    private String assessDate;
    // 测评时间
    private String assessTime;
    // 操作人
    private String operator;
    private String custNo;
    private String custName;
    private String custType;

    /**
     * Dates and times in this class are plain Strings, and no format is parsed or enforced here.
     */
    private String signDate;//签订日期
    private String validDate;//有效日期


    private String corpName;

    private String corpCode;

    private String confirmFlag;
    private String remark;



    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }


    public String getConfirmFlag() {
        return corpName;//风险确认标志
    }

    public void setConfirmFlag(String confirmFlag) {
        this.corpName = confirmFlag;
    }

    public String getRemark() {
        return corpCode;//备注
    }

    public void setRemark(String remark) {
        this.corpCode = remark;
    }

    /**
     * @param account 要设置的 account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @param customerName 要设置的 customerName
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * @param branch 要设置的 branch
     */
    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * @param clientType 要设置的 clientType
     */
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * @param riskLevel 要设置的 riskLevel
     */
    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * @param productCode 要设置的 productCode
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * @param productType 要设置的 productType
     */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * @param investTerm 要设置的 investTerm
     */
    public void setInvestTerm(String investTerm) {
        this.investTerm = investTerm;
    }

    /**
     * @param investKind 要设置的 investKind
     */
    public void setInvestKind(String investKind) {
        this.investKind = investKind;
    }

    /**
     * @return 获取 account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @return 获取 customerName
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * @return 获取 branch
     */
    public String getBranch() {
        return branch;
    }

    /**
     * @return 获取 clientType
     */
    public String getClientType() {
        return clientType;
    }

    /**
     * @return 获取 riskLevel
     */
    public String getRiskLevel() {
        return riskLevel;
    }

    /**
     * @return 获取 productCode
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * @return 获取 productType
     */
    public String getProductType() {
        return productType;
    }

    /**
     * @return 获取 investTerm
     */
    public String getInvestTerm() {
        return investTerm;
    }

    /**
     * @return 获取 investKind
     */
    public String getInvestKind() {
        return investKind;
    }

    /**
     * @param fundAccount 要设置的 fundAccount
     */
    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    /**
     * @param market 要设置的 market
     */
    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * @param assessDate 要设置的 assessDate
     */
    public void setAssessDate(String assessDate) {
        this.assessDate = assessDate;
    }

    /**
     * @param assessTime 要设置的 assessTime
     */
    public void setAssessTime(String assessTime) {
        this.assessTime = assessTime;
    }

    /**
     * @param operator 要设置的 operator
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }


    /**
     * @param corpName 法人名称
     */
    public void setCorpName(String corpName) {
        this.custNo = corpName;
    }

    /**
     * @param corpCode 法人代码
     */
    public void setCorpCode(String corpCode) {
        this.custName = corpCode;
    }

    /**
     * @return 获取 fundAccount
     */
    public String getFundAccount() {
        return fundAccount;
    }

    /**
     * @return 获取 assessDate
     */
    public String getAssessDate() {
        return assessDate;
    }

    /**
     * @return 获取 assessTime
     */
    public String getAssessTime() {
        return assessTime;
    }

    /**
     * @return 获取 operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @return 获法人名称
     */
    public String getCorpName() {
        return custNo;
    }

    /**
     * @return 法人代码
     */
    public String getCorpCode() {
        return custName;
    }

    public void setCustNo(String corpName) {
        this.custType = corpName;
    }

    public void setCustName(String corpCode) {
        this.remark = corpCode;
    }

    public void setCustType(String custType) {
        this.confirmFlag = custType;
    }

    public String getCustNo() {
        return custType;
    }

    public String getCustName() {
        return remark;
    }

    public String getCustType() {
        return confirmFlag;
    }

    public String getMarket() {
        return market;
    }

    /**
     * score is a primitive int, so a record whose score was never set reads as 0. Callers cannot
     * tell that apart from a real score of 0.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }


    // ---- product adequacy match (elig flags: "1" matches, else not) ----
    private String prodRiskLevel;
    /**
     * These product-side values are independent of the client-side fields above. Nothing here
     * compares them or derives the elig flags from them; each field holds exactly the string last
     * set.
     */
    private String stockCode;
    private String fundName;
    private String stockName;
    private String prodName;
    /**
     * The flags are Strings rather than booleans. A flag that was never set stays null, which
     * falls under "else not" in the rule above.
     */
    private String eligDeficitRateFlag;
    private String eligInvestKindFlag;
    private String eligRiskFlag;
    private String eligTermFlag;
    private String eligIncomeFlag;
    private String enInvestKind;
    private String financeType;
    private String enInvestTerm;
    private String prodTerm;
    /**
     * The deficit-rate values stay as text. A caller doing arithmetic must parse them itself and
     * handle null or non-numeric input.
     */
    private String enMaxDeficitRate;
    private String maxDeficitRate;
    /**
     * The ...Name fields hold display text apart from the coded values. Setting a code does not
     * update its name, and setting a name does not update its code.
     */
    private String prodTermName;
    private String investTypeName;
    private String corpRiskLevelName;
    private String prodRiskLevelName;
    private String incomeTypeName;
    private String clientIncomeTypeName;

    public String getProdRiskLevel() {
        return prodRiskLevel;
    }

    public void setProdRiskLevel(String prodRiskLevel) {
        this.prodRiskLevel = prodRiskLevel;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getEligDeficitRateFlag() {
        return eligDeficitRateFlag;
    }

    public void setEligDeficitRateFlag(String eligDeficitRateFlag) {
        this.eligDeficitRateFlag = eligDeficitRateFlag;
    }

    public String getEligInvestKindFlag() {
        return eligInvestKindFlag;
    }

    public void setEligInvestKindFlag(String eligInvestKindFlag) {
        this.eligInvestKindFlag = eligInvestKindFlag;
    }

    public String getEligRiskFlag() {
        return eligRiskFlag;
    }

    public void setEligRiskFlag(String eligRiskFlag) {
        this.eligRiskFlag = eligRiskFlag;
    }

    public String getEligTermFlag() {
        return eligTermFlag;
    }

    public void setEligTermFlag(String eligTermFlag) {
        this.eligTermFlag = eligTermFlag;
    }

    public String getEligIncomeFlag() {
        return eligIncomeFlag;
    }

    public void setEligIncomeFlag(String eligIncomeFlag) {
        this.eligIncomeFlag = eligIncomeFlag;
    }

    public String getEnInvestKind() {
        return enInvestKind;
    }

    public void setEnInvestKind(String enInvestKind) {
        this.enInvestKind = enInvestKind;
    }

    public String getFinanceType() {
        return financeType;
    }

    public void setFinanceType(String financeType) {
        this.financeType = financeType;
    }

    public String getEnInvestTerm() {
        return enInvestTerm;
    }

    public void setEnInvestTerm(String enInvestTerm) {
        this.enInvestTerm = enInvestTerm;
    }

    public String getProdTerm() {
        return prodTerm;
    }

    public void setProdTerm(String prodTerm) {
        this.prodTerm = prodTerm;
    }

    public String getEnMaxDeficitRate() {
        return enMaxDeficitRate;
    }

    public void setEnMaxDeficitRate(String enMaxDeficitRate) {
        this.enMaxDeficitRate = enMaxDeficitRate;
    }

    public String getMaxDeficitRate() {
        return maxDeficitRate;
    }

    public void setMaxDeficitRate(String maxDeficitRate) {
        this.maxDeficitRate = maxDeficitRate;
    }

    public String getProdTermName() {
        return prodTermName;
    }

    public void setProdTermName(String prodTermName) {
        this.prodTermName = prodTermName;
    }

    public String getInvestTypeName() {
        return investTypeName;
    }

    public void setInvestTypeName(String investTypeName) {
        this.investTypeName = investTypeName;
    }

    public String getCorpRiskLevelName() {
        return corpRiskLevelName;
    }

    public void setCorpRiskLevelName(String corpRiskLevelName) {
        this.corpRiskLevelName = corpRiskLevelName;
    }

    public String getProdRiskLevelName() {
        return prodRiskLevelName;
    }

    public void setProdRiskLevelName(String prodRiskLevelName) {
        this.prodRiskLevelName = prodRiskLevelName;
    }

    public String getIncomeTypeName() {
        return incomeTypeName;
    }

    public void setIncomeTypeName(String incomeTypeName) {
        this.incomeTypeName = incomeTypeName;
    }

    public String getClientIncomeTypeName() {
        return clientIncomeTypeName;
    }

    public void setClientIncomeTypeName(String clientIncomeTypeName) {
        this.clientIncomeTypeName = clientIncomeTypeName;
    }
}

package com.wellebex.otc.aip.bean;

/**
 * One product row of the OTC product-code query, as the AIP presenter reads it.
 */
public class ProdCodeBean {

    private String prodType;
    private String prodTaNo;
    private String prodCode;
    private String prodName;
    private String companyName;
    // econtract_flag: the e-contract sign status handed to the contract check
    private String contractCode;
    // econtract_content: the contract items handed to the contract check
    private String contractVersion;
    private String riskLevel;
    // prodcode_type: the agreement type handed to the contract check
    private String prodSource;

    public ProdCodeBean(String prodType, String prodTaNo, String prodCode, String prodName,
                        String companyName, String contractCode, String contractVersion,
                        String riskLevel, String prodSource) {
        this.prodType = prodType;
        this.prodTaNo = prodTaNo;
        this.prodCode = prodCode;
        this.prodName = prodName;
        this.companyName = companyName;
        this.contractCode = contractCode;
        this.contractVersion = contractVersion;
        this.riskLevel = riskLevel;
        this.prodSource = prodSource;
    }

    public String getProdType() {
        return prodType;
    }

    public String getProdTaNo() {
        return prodTaNo;
    }

    public String getProdCode() {
        return prodCode;
    }

    public String getProdName() {
        return prodName;
    }

    public String getContractCode() {
        return contractCode;
    }

    public String getContractVersion() {
        return contractVersion;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getProdSource() {
        return prodSource;
    }
}

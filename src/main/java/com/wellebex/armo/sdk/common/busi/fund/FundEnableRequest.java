/*
 * Builds the request numbered 7423 and reads back its result fields. Callers supply parameters
 * such as fund_code, fund_company and business_flag through setters, and read enable_flag,
 * risk_flag and error_info through getters. Both directions go through the inherited dataset as
 * named string columns. Each setter adds its column and appends a first row when the dataset has
 * none. A null dataset turns every setter into a no-op and every getter into an empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金可做交易判断
 */
public class FundEnableRequest extends EntrustRequest
{

  /**
   * Hands the received bytes to the superclass, then applies 7423, the same number the no-argument
   * constructor passes, so both construction paths carry it.
   */
  public FundEnableRequest(byte [] content)
  {
    super(content);
    // Runs after super(content) because Java requires the superclass constructor to be called
    // first.
    setFunctionId(7423);
  }

  public FundEnableRequest()
  {
    // The number goes to the superclass constructor directly; no bytes are involved on this path.
    super(7423);
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setSessionNo(java.lang.String)
   */
  @Override
  public void setSessionNo(String data){
    if(dataset != null)
    {
      dataset.addColumn("SessionNo");
      // A row is appended only when the dataset is empty, so a dataset that already has rows, from
      // an earlier setter or from decoded content, gets none added.
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("SessionNo",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setBranchNo(java.lang.String)
   */
  @Override
  public void setBranchNo(String data){
    if(dataset != null)
    {
      dataset.addColumn("branch_no");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("branch_no",data);
    }
  }

  public void setBusinessFlag(String data){
    if(dataset != null)
    {
      dataset.addColumn("business_flag");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("business_flag",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setClientId(java.lang.String)
   */
  @Override
  public void setClientId(String data){
    if(dataset != null)
    {
      dataset.addColumn("client_id");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("client_id",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setEntrustSafety(java.lang.String)
   */
  @Override
  public void setEntrustSafety(String data){
    if(dataset != null)
    {
      dataset.addColumn("entrust_safety");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("entrust_safety",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setFundAccount(java.lang.String)
   */
  @Override
  public void setFundAccount(String data){
    if(dataset != null)
    {
      dataset.addColumn("fund_account");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("fund_account",data);
    }
  }

  /**
   * fund_code and fund_company are written as two independent columns, and nothing here checks
   * that they belong together.
   */
  public void setFundCode(String data){
    if(dataset != null)
    {
      dataset.addColumn("fund_code");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("fund_code",data);
    }
  }

  public void setFundCompany(String data){
    if(dataset != null)
    {
      dataset.addColumn("fund_company");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("fund_company",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setOpEntrustWay(java.lang.String)
   */
  @Override
  public void setOpEntrustWay(String data){
    if(dataset != null)
    {
      dataset.addColumn("op_entrust_way");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("op_entrust_way",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setOpStation(java.lang.String)
   */
  @Override
  public void setOpStation(String data){
    if(dataset != null)
    {
      dataset.addColumn("op_station");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("op_station",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setPassword(java.lang.String)
   */
  @Override
  public void setPassword(String data){
    if(dataset != null)
    {
      dataset.addColumn("password");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("password",data);
    }
  }

  /**
   * Reads enable_flag from the same dataset the setters write into; it returns an empty string
   * when that dataset is null.
   */
  public String getEnableFlag(){
    return (dataset != null)?dataset.getString("enable_flag"):"";
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#getErrorInfo()
   */
  @Override
  public String getErrorInfo()
  {
    return (dataset != null)?dataset.getString("error_info"):"";
  }

  /**
   * Reads risk_flag with the same null fallback as getEnableFlag.
   */
  public String getRiskFlag(){
    return (dataset != null)?dataset.getString("risk_flag"):"";
  }

}

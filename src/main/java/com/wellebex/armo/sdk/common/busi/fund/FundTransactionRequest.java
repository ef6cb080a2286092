/*
 * Builds the request numbered 7402, carrying fund trade parameters such as balance, charge_type,
 * dividend_flag, fund code and company, and risk_flag. It also carries the session, branch,
 * client, account and password fields shared with the other requests here. All values are written
 * as string columns into the inherited dataset, with a first row appended on demand. Afterwards
 * serial_no and error_info are read back from the same dataset. With a null dataset, setters store
 * nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundTransactionRequest extends EntrustRequest
{

  /**
   * Wraps received bytes through the superclass, then sets 7402, matching the number the
   * no-argument constructor passes.
   */
  public FundTransactionRequest(byte [] content)
  {
    super(content);
    setFunctionId(7402);
  }

  public FundTransactionRequest()
  {
    // The number is given to the superclass constructor; no content bytes are parsed on this path.
    super(7402);
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setSessionNo(java.lang.String)
   */
  @Override
  public void setSessionNo(String data){
    if(dataset != null)
    {
      dataset.addColumn("SessionNo");
      // The dataset gets one row on the first write, and every later setter reuses the existing
      // rows instead of adding new ones.
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("SessionNo",data);
    }
  }

  /**
   * The amount is kept as the caller's string; no parsing, rounding or range check happens here,
   * so the text is sent exactly as given.
   */
  public void setBalance(String data){
    if(dataset != null)
    {
      dataset.addColumn("balance");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("balance",data);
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

  public void setChargeType(String data){
    if(dataset != null)
    {
      dataset.addColumn("charge_type");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("charge_type",data);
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

  /**
   * dividend_flag is stored without any check against a set of allowed values.
   */
  public void setDividendFlag(String data){
    if(dataset != null)
    {
      dataset.addColumn("dividend_flag");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("dividend_flag",data);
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
   * fund_code and fund_company are independent columns, so setting one never fills or clears the
   * other.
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
   * In this class risk_flag is something the caller sets, whereas FundEnableRequest only reads a
   * column of that same name.
   */
  public void setRiskFlag(String data){
    if(dataset != null)
    {
      dataset.addColumn("risk_flag");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("risk_flag",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#getErrorInfo()
   */
  @Override
  public String getErrorInfo()
  {
    // Returns an empty string when the dataset is null, the same as every other getter here.
    return (dataset != null)?dataset.getString("error_info"):"";
  }

  /**
   * Reads serial_no from the dataset the setters filled; it returns an empty string only when no
   * dataset exists.
   */
  public String getSerialNo(){
    return (dataset != null)?dataset.getString("serial_no"):"";
  }

}

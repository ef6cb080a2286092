/*
 * Builds the request numbered 28307 and reads back client_risklevel, client_risklevel_name,
 * fund_account and error_info. Its inputs are branch, account, password, entrust way, station,
 * organ_flag and a batch string. It has no session or client-id setter. Each value is written as a
 * string column into the inherited dataset, appending a first row when the dataset is empty. A
 * null dataset makes setters do nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class RiskLevelRequest extends EntrustRequest
{

  /**
   * Passes the bytes to the superclass, then applies 28307, the same number the no-argument
   * constructor uses.
   */
  public RiskLevelRequest(byte [] content)
  {
    super(content);
    setFunctionId(28307);
  }

  public RiskLevelRequest()
  {
    super(28307);
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setBranchNo(java.lang.String)
   */
  @Override
  public void setBranchNo(String data){
    if(dataset != null)
    {
      dataset.addColumn("branch_no");
      // Only an empty dataset gets a row appended, so repeated setter calls never add extra rows.
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("branch_no",data);
    }
  }
  
  /**
   * The whole CommBatchEntrustInfo value is passed as one opaque string under a mixed-case key,
   * and nothing here splits or checks it.
   */
  public void setCommBatchEntrustInfo(String data){
    if(dataset != null)
    {
      dataset.addColumn("CommBatchEntrustInfo");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("CommBatchEntrustInfo",data);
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

  /**
   * organ_flag is written as given, with no check of its value.
   */
  public void setOrganFlag(String data){
    if(dataset != null)
    {
      dataset.addColumn("organ_flag");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("organ_flag",data);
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
   * Reads client_risklevel from the same dataset; the name of that level comes separately from
   * getClientRisklevelName.
   */
  public String getClientRisklevel() {
    return (dataset != null)?dataset.getString("client_risklevel"):"";
  }

  public String getClientRisklevelName() {
    return (dataset != null)?dataset.getString("client_risklevel_name"):"";
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#getErrorInfo()
   */
  @Override
  public String getErrorInfo()
  {
    return (dataset != null)?dataset.getString("error_info"):"";
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#getFundAccount()
   */
  @Override
  public String getFundAccount(){
    // Reads the same fund_account column that setFundAccount writes, so both use one key for input
    // and output.
    return (dataset != null)?dataset.getString("fund_account"):"";
  }

}

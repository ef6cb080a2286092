/*
 * Builds the request numbered 7425 from session, branch, client, account, password, entrust way,
 * station and entrust_safety values. Each value is stored as a string column in the inherited
 * dataset. Every setter adds its column, appends a first row when the dataset has none, and writes
 * the value. The only result it reads back is error_info.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class SessionInfoRequest extends EntrustRequest
{

  /**
   * Passes the bytes to the superclass, then applies 7425, the same number the no-argument
   * constructor passes.
   */
  public SessionInfoRequest(byte [] content)
  {
    super(content);
    setFunctionId(7425);
  }

  public SessionInfoRequest()
  {
    // The number goes to the superclass constructor directly.
    super(7425);
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setSessionNo(java.lang.String)
   */
  @Override
  public void setSessionNo(String data){
    if(dataset != null)
    {
      dataset.addColumn("SessionNo");
      // A row is appended only to an empty dataset, so later setters reuse the existing row
      // instead of adding one.
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      // The key is written as SessionNo in mixed case, while every other key in this class is
      // snake_case.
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
    // entrust_safety is stored as given; nothing here checks its content.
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

      // Stored as a plain string column like the others; a null dataset drops the value silently.
      dataset.updateString("password",data);
    }
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#getErrorInfo()
   */
  @Override
  public String getErrorInfo()
  {
    // error_info is the only column this class reads back; it returns an empty string when the
    // dataset is null.
    return (dataset != null)?dataset.getString("error_info"):"";
  }


}

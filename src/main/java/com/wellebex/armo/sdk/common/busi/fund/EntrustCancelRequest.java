/*
 * Builds a request that the superclass constructor receives with the number 7606. Its parameters
 * are stored as named string columns in the inherited dataset. Each setter adds its column, makes
 * sure at least one row exists, and then writes the value, so callers may set any subset of fields
 * in any order. getErrorInfo reads the error_info column from that same dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 撤单
 */
public class EntrustCancelRequest extends EntrustRequest
{

  /**
   * This is the only constructor, so unlike its sibling requests this class cannot be built from a
   * received byte array.
   */
  public EntrustCancelRequest()
  {
    // The fixed number goes straight to the superclass constructor, whereas the byte-array
    // constructors in this package apply theirs through setFunctionId.
    super(7606);
  }


  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setSessionNo(java.lang.String)
   */
  @Override
  public void setSessionNo(String data){
    // When the inherited dataset is null, this setter and every other one return without storing
    // anything and without raising an error.
    if(dataset != null)
    {
      // The column is added on every call, including a repeated call for the same field.
      dataset.addColumn("SessionNo");
      // A row is appended only while the dataset is empty, which gives updateString a row to write
      // into; later setters find that row already there and add none.
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      // The key is spelled SessionNo in mixed case, unlike the snake_case keys that every other
      // setter here uses.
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


  public void setEntrustNo(String data){
    if(dataset != null)
    {
      dataset.addColumn("entrust_no");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("entrust_no",data);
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

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#getErrorInfo()
   */
  @Override
  public String getErrorInfo()
  {
    // Returns an empty string rather than null when there is no dataset; otherwise it returns
    // whatever getString yields for error_info.
    return (dataset != null)?dataset.getString("error_info"):"";
  }

  /* (non-Javadoc)
   * @see com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest#setExchangeType(java.lang.String)
   */
  @Override
  public void setExchangeType(String data) {
    if(dataset != null)
    {
      dataset.addColumn("exchange_type");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("exchange_type",data);
    }
  }
  /**
   * This value is stored as a separate stock_code column in the same dataset as exchange_type,
   * which is set just above.
   */
  public void setStockCode(String data) {
    if(dataset != null)
    {
      dataset.addColumn("stock_code");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("stock_code",data);
    }
  }
}

/*
 * Builds the request numbered 28308. Callers fill client_type, fund_account, organ_flag, password,
 * entrust way and station through setters, and read question fields through getters: qu_code,
 * qu_text, question_kind, qu_choice, choice_text, choice_score and remark. Every value passes
 * through the inherited dataset as a string column, with a first row appended when the dataset is
 * empty.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class RiskQuestionnaireRequest extends EntrustRequest
{

  /**
   * Passes the bytes to the superclass before applying 28308, the same number the no-argument
   * constructor passes.
   */
  public RiskQuestionnaireRequest(byte [] content)
  {
    super(content);
      setFunctionId(28308);
  }

  public RiskQuestionnaireRequest()
  {
    super(28308);
  }

  public void setClientType(String data){
    if(dataset != null)
    {
      // The column is added on every call; a row is appended only if none exists yet.
      dataset.addColumn("client_type");
      if(dataset.getRowCount() == 0)
        dataset.appendRow();

      dataset.updateString("client_type",data);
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
   * choice_score comes back as a string, and no numeric conversion happens here.
   */
  public String getChoiceScore(){
    return (dataset != null)?dataset.getString("choice_score"):"";
  }
  public String getChoiceText(){
    return (dataset != null)?dataset.getString("choice_text"):"";
  }

  /**
   * Like every getter in this class, it returns an empty string when the dataset is null.
   */
  @Override
  public String getErrorInfo()
  {
    return (dataset != null)?dataset.getString("error_info"):"";
  }
  /**
   * Each getter reads one named column through getString and does no row navigation of its own.
   */
  public String getQuChoice(){
    return (dataset != null)?dataset.getString("qu_choice"):"";
  }
  public String getQuCode(){
    return (dataset != null)?dataset.getString("qu_code"):"";
  }
  public String getQuestionKind(){
    return (dataset != null)?dataset.getString("question_kind"):"";
  }
  public String getQuText(){
    return (dataset != null)?dataset.getString("qu_text"):"";
  }
  /**
   * remark is read with the same null fallback as the other question fields.
   */
  public String getRemark(){
    return (dataset != null)?dataset.getString("remark"):"";
  }

}

/*
 * Request packet for subsystem 103 (or a caller-chosen subsystem) that carries login and order
 * fields as string columns of a single dataset row. Two styles of setters exist. The current
 * setters add a column, create the first row if the dataset is empty, and update the value. The
 * deprecated setters call insertString instead. Getters read the same dataset, so a packet decoded
 * from bytes exposes the reply's columns through them. Most getters return "" when there is no
 * dataset, but the error, user_data and legacy session getters return null.
 */
package com.wellebex.armo.sdk.common.busi.trade3;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

public class EntrustRequest extends DatasetBizPacket {
 public EntrustRequest(byte[] data){
  super(data);
  // The subsystem number is forced to 103 after decoding, whatever the bytes held.
  setSubSystemNo(103);
 }

	public EntrustRequest(int functionId) {
		super(103, functionId);
	}

	/**
	 * Lets a caller send this packet under a subsystem other than 103.
	 */
	public EntrustRequest(int subsysno, int functionId) {
		super(subsysno, functionId);
	}

	public void setOpEntrustWay(String opEntrustWay) {
    if (dataset != null) {
      dataset.addColumn("op_entrust_way");
      // Only the first setter call on an empty dataset appends a row; later calls overwrite values
      // in that row.
      if (dataset.getRowCount() == 0) {
        dataset.appendRow();
      }
      dataset.updateString("op_entrust_way", opEntrustWay);
    }
  }


  public void setEntrustSafety(String entrustSafety) {
    if (dataset != null) {
      dataset.addColumn("entrust_safety");
      if (dataset.getRowCount() == 0) {
        dataset.appendRow();
      }
      dataset.updateString("entrust_safety", entrustSafety);
    }
  }

 public void setOpStation(String opStation){
     if (dataset != null) {
         dataset.addColumn("op_station");
         if(dataset.getRowCount() == 0){
             dataset.appendRow();
         }
         dataset.updateString("op_station", opStation);
     }
 }

  public void setBranchNo(String branchNo) {
    if (dataset != null) {
      dataset.addColumn("branch_no");
      if (dataset.getRowCount() == 0) {
        dataset.appendRow();
      }
      dataset.updateString("branch_no", branchNo);
    }
  }

 public void  setPassword(String password){
     if (dataset != null) {
     dataset.addColumn("password");
     if(dataset.getRowCount() == 0){
         dataset.appendRow();
     }
     dataset.updateString("password", password);
 }
}

	/**
	 * 设置资金账号
	 */
	public void setFundAccount(String fundAccount) {
		if (dataset != null) {
			dataset.addColumn("fund_account");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_account", fundAccount);
		}
	}

	/**
	 * 获取资金账号
	 */
	public String getFundAccount() {
		// Without a dataset this returns "", not null.
		if (dataset != null)
			return dataset.getString("fund_account");
		else
			return "";
	}

	/**
	 * 设置股东代码
	 */
	public void setClientId(String clientId) {
		if (dataset != null) {
			dataset.addColumn("client_id");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("client_id", clientId);
		}
	}

	/**
	 * 获取股东代码
	 */
	public String getClientId() {
		if (dataset != null)
			return dataset.getString("client_id");
		else
			return "";
	}
 /**
  * No setter in this class writes UserCode, so this value is only present when the packet was
  * decoded from received bytes.
  */
 public String getUserCode() {
     if (dataset != null)
         return dataset.getString("UserCode");
     else
         return "";
 }

	public void setSessionNo(String sessionNo) {
		if (dataset != null) {
			// The column name is "SessionNo", which is a different column from the "session_no"
			// used by the legacy session methods.
			dataset.addColumn("SessionNo");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}

	public String getSessionNo() {
		if (dataset != null)
			return dataset.getString("SessionNo");
		else
			return "";
	}
 
 /**
  * As with getUserCode, the UserParam columns are filled only from decoded data.
  */
 public String getUserParam1(){
     if (dataset != null)
         return dataset.getString("UserParam1");
     else
         return "";
 }
 public String getUserParam2(){
     if (dataset != null)
         return dataset.getString("UserParam2");
     else
         return "";
 }
 public String getUserParam3(){
     if (dataset != null)
         return dataset.getString("UserParam3");
     else
         return "";
 }

	/* 错误代码 */
	public String getErrorNo() {
		// Returns null without a dataset, unlike the getters above, which return "".
		return (dataset != null) ? dataset.getString("error_no") : null;
	}

	/* 错误信息 */
	@Override
	public String getErrorInfo() {
		return (dataset != null) ? dataset.getString("error_info") : null;
	}

   /**
    * 获取第一个数据集中的user_data
    * @Deprecated 接口已经废弃
    */
  @Deprecated
	public String getUserData() {
		return (dataset != null) ? dataset.getString("user_data") : null;
	}

  /**
	 * 设置User_data
	 * @Deprecated 接口已经废弃
	 */
	@Deprecated
	public void setUserData(String userData){
		if (dataset != null) {
			// Writes through insertString instead of the addColumn, appendRow and updateString
			// sequence used by the current setters.
			dataset.insertString("user_data", userData);
		}
	}

	/*
	 * 获取session_no
	 * 
	 * @Deprecated 接口已经废弃
	 */
	@Deprecated
	public String getLegacySessionNo() {
		return (dataset != null) ? dataset.getString("session_no") : null;
	}

	/*
	 * 添加session_no
	 * 
	 * @deprecated 接口已经废弃
	 */
	@Deprecated
	public void setLegacySessionNo(String sessionNo) {
		if (dataset != null) {
			// Targets "session_no", which is separate from the "SessionNo" column used by
			// setSessionNo and getSessionNo.
			dataset.insertString("session_no", sessionNo);
		}
	}

	/**
	 * 市场类型
	 * 
	 * @deprecated 接口已经废弃
	 */
	@Deprecated
	public void setExchangeType(String exchangeType) {
		dataset.insertString("exchange_type", exchangeType);
	}

	/**
	 * 设置委托的安全类型
	 */
	@Deprecated
	public void setLegacyEntrustSafety(String entrustSafety) {
		if (dataset != null) {
			// Uses the same "entrust_safety" column as setEntrustSafety, but writes it through
			// insertString.
			dataset.insertString("entrust_safety", entrustSafety);
		}
	}

	/**
	 * @deprecated 接口已经废弃
	 */
	@Deprecated
	public void setLegacyOpEntrustWay(String opEntrustWay) {
		if (dataset != null) {
			dataset.insertString("op_entrust_way", opEntrustWay);
		}
	}

	/**
	 * @deprecated 接口已经废弃
	 */
	@Deprecated
	public void setLegacyBranchNo(String branchNo) {
		if (dataset != null) {
			dataset.insertString("branch_no", branchNo);
		}
	}

	@Deprecated
	public void setMobileCode(String opstation) {
		if (dataset != null) {
			// The argument is stored under the mobile_code column.
			dataset.insertString("mobile_code", opstation);
		}
	}

}

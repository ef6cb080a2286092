/*
 * Builds a request by writing string values into a single row of the inherited dataset, one named
 * column per setter. The constructor passes 262 to the superclass. Each setter adds its column,
 * creates the row only if the dataset has none, and then stores its value, so the setters can run
 * in any order and still fill that same row. When dataset is null, every setter returns without
 * doing anything.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class BatchInfoRequest extends SubSystemRequest  {

	public BatchInfoRequest(){
		// This class has only a no-argument constructor, so every instance starts from the value
		// 262 given to the superclass.
		super(262);		
	}
    /**
	* sessionno
	*/    
    @Override
    public void setSessionNo(String value){
		if (dataset != null){
		 // The column is spelled SessionNo in mixed case, unlike the lower-case,
		 // underscore-separated names the other setters use; changing the spelling changes which
		 // column receives the value.
		 dataset.addColumn("SessionNo");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("SessionNo",value);
		}
	}
    /**
	* 批量操作串
	*/    
    public void setBatchInfo(String value){
		if (dataset != null){
		 dataset.addColumn("batch_info");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("batch_info",value);
		}
	}
    /**
	* 分支机构ID
	*/    
    @Override
    public void setBranchNo(String value){
		if (dataset != null){
		 dataset.addColumn("branch_no");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("branch_no",value);
		}
	}
    /**
	* 操作员代码
	*/    
    @Override
    public void setClientId(String value){
		if (dataset != null){
		 dataset.addColumn("client_id");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("client_id",value);
		}
	}
    /**
	* 操作校验码
	*/    
    @Override
    public void setEntrustSafety(String value){
		if (dataset != null){
		 dataset.addColumn("entrust_safety");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("entrust_safety",value);
		}
	}
    /**
	* 资金帐号
	*/    
    @Override
    public void setFundAccount(String value){
		if (dataset != null){
		 dataset.addColumn("fund_account");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("fund_account",value);
		}
	}
    /**
	* 委托方式
	*/    
    @Override
    public void setOpEntrustWay(String value){
		if (dataset != null){
		 dataset.addColumn("op_entrust_way");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("op_entrust_way",value);
		}
	}
    /**
	* 站点地址
	*/    
    @Override
    public void setOpStation(String value){
		if (dataset != null){
		 dataset.addColumn("op_station");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("op_station",value);
		}
	}
    /**
	* 密码
	*/    
    @Override
    public void setPassword(String value){
		if (dataset != null){
		 dataset.addColumn("password");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 // The value is stored exactly as given through updateString; this class applies no
		 // masking or encoding before writing it.
		 dataset.updateString("password",value);
		}
	}
}

/*
 * Fills a function-264 message that carries batch information along with session, branch, client,
 * account, station and password fields. The only constructor is the no-arg one, so the id 264 is
 * fixed when the object is built. Each setter skips a null dataset, registers its column, appends
 * a row if the dataset is empty and then writes the string. Setters may therefore run in any
 * order, and the first one creates the row. Nothing in this class reads values back.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 批量操作说明
 * 请求、应答code：264
 */
public class BatchInfoRequest2 extends SubSystemRequest {
	
	/**
     * 默认构造函数
     */
	public BatchInfoRequest2(){
		super(264);
	}
	
	/**
     * 多登SessionNo
     * @param sessionNo
     */
    @Override
    public void setSessionNo(String sessionNo) {
        if (dataset != null) {
            // The column is named SessionNo in mixed case, unlike the lower_snake names of the
            // other columns here, so any reader must use this exact spelling to find it.
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", sessionNo);
        }
    }
	
	/**
     * 批量信息
     * @param batchInfo
     */
    public void setBatchInfo(String batchInfo) {
        // batch_info is the only setter in this class that does not override a base-class method;
        // it uses the same add-column, ensure-row, update sequence.
        if (dataset != null) {
            dataset.addColumn("batch_info");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("batch_info", batchInfo);
        }
    }
    
    /**
     * 营业部代码
     * @param branchNo
     */
    @Override
    public void setBranchNo(String branchNo) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", branchNo);
        }
    }
    
    /**
     * 客户代码
     * @param clientId
     */
    @Override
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
     * entrust_safety, op_entrust_way and op_station are written the same way, and whichever setter
     * runs first on an empty dataset creates the shared row.
     */
    @Override
    public void setEntrustSafety(String entrustSafety) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety", entrustSafety);
        }
    }
    
    /**
     * 资金账号
     * @param fundAccount
     */
    @Override
    public void setFundAccount(String fundAccount) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", fundAccount);
        }
    }
    
    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", opEntrustWay);
        }
    }
    
    @Override
    public void setOpStation(String opStation) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station", opStation);
        }
    }
    
    @Override
    public void setPassword(String password) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password", password);
        }
    }
}

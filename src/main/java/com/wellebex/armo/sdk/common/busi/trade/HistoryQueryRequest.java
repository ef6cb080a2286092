/*
 * Fills a function-713 query with an action direction, a date range, a sort order and an exchange
 * type, written as string columns into the inherited dataset, and reads client_id and fund_account
 * back. Setters add their column, append a row if the dataset is empty and then update it. With no
 * dataset, setters do nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 历史查询请求
 * 请求、应答code：713
 */
public class HistoryQueryRequest extends SubSystemRequest {
	
	/**
     * 默认构造函数
     */
	public HistoryQueryRequest(){
		// The only constructor is the no-arg one, which fixes the id at 713.
		super(713);
	}
	
	/**
     * 承接方向
     * @param actionIn
     */
    public void setActionIn(String actionIn) {
        if (dataset != null) {
            dataset.addColumn("action_in");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("action_in", actionIn);
        }
    }
	
	/**
     * 开始日期
     * @param beginDate
     */
    public void setBeginDate(String beginDate) {
        // begin_date and end_date are passed through exactly as given; nothing here checks their
        // format or that the begin date is not after the end date.
        if (dataset != null) {
            dataset.addColumn("begin_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("begin_date", beginDate);
        }
    }
    
    /**
     * 结束日期
     * @param endDate
     */
    public void setEndDate(String endDate) {
        if (dataset != null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date", endDate);
        }
    }
    
    /**
     * 排序方式
     * @param sortDirection
     */
    public void setSortDirection(String sortDirection) {
        if (dataset != null) {
            dataset.addColumn("sort_direction");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("sort_direction", sortDirection);
        }
    }
    
    /**
     * 交易类别
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", exchangeType);
        }
    }
	
	/**
     * 客户代码
     * @return
     */
    @Override
    public java.lang.String getClientId() {
        // client_id and fund_account have no setters in this class, so their values come from
        // whatever the dataset already holds.
        if (dataset != null) {
            return dataset.getString("client_id");
        } else {
            return "";
        }
    }
	
	/**
     * 资金账号
     * @return
     */
    @Override
    public java.lang.String getFundAccount() {
        if (dataset != null) {
            return dataset.getString("fund_account");
        } else {
            return "";
        }
    }
}

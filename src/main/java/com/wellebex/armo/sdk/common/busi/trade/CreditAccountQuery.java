/*
 * Builds a function-712 message that pairs ordinary-account values with credit-account values.
 * Branch, client, fund account, seat and stock account each have a _comm and a _crdt column,
 * alongside plain session, branch, client and fund account fields and a code, amount and serial
 * number. Every setter writes one named string column into the inherited dataset, creates the row
 * on first use, and does nothing when dataset is null. getEntrustNo and getErrorInfo read the
 * entrust_no and error_info columns back, and they return an empty string when there is no
 * dataset.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 请求code：712
 */
public class CreditAccountQuery extends SubSystemRequest{
    /**
     * 构造函数
     * @param data
     */
    public CreditAccountQuery(byte[] data) {
        super(data);
        // Sets the id to 712 after the byte-array base constructor runs, so both constructors
        // leave the object with function id 712.
        setFunctionId(712);
    }
    
    /**
     * 构造函数
     */
    public CreditAccountQuery() {
    	super(712);
    }
    
    @Override
    public void setSessionNo(String sessionNo) {
        if (dataset != null) {
            // SessionNo keeps its mixed-case column name while every other column in this class is
            // lower_snake, so the two spellings must not be confused when the column is read
            // elsewhere.
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", sessionNo);
        }
    }
    
    @Override
    public void setBranchNo(String branchNo) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            // A row is appended only when getRowCount is zero, so the setters here never add a
            // second row. The first setter called creates the row, and every later setter, in any
            // order, writes into it.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", branchNo);
        }
    }
    
    /**
     * 普通营业部号
     * @param branchNoComm
     */
    public void setBranchNoComm(String branchNoComm) {
        if (dataset != null) {
            // The _comm and _crdt setter pairs for branch, client, fund account, seat and stock
            // account write independent columns. Setting one side of a pair never fills the other,
            // so a request that needs both must call both setters.
            dataset.addColumn("branch_no_comm");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no_comm", branchNoComm);
        }
    }
    
    public void setBranchNoCrdt(String branchNoCrdt) {
        if (dataset != null) {
            dataset.addColumn("branch_no_crdt");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no_crdt", branchNoCrdt);
        }
    }
    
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
     * 普通客户号
     * @param clientIdComm
     */
    public void setClientIdComm(String clientIdComm) {
        if (dataset != null) {
            dataset.addColumn("client_id_comm");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id_comm", clientIdComm);
        }
    }
    
    /**
     * 信用客户号
     * @param clientIdCrdt
     */
    public void setClientIdCrdt(String clientIdCrdt) {
        if (dataset != null) {
            dataset.addColumn("client_id_crdt");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id_crdt", clientIdCrdt);
        }
    }
    
    /**
     * 委托安全触发标志
     * @param entrustSafety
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
    
    @Override
    public void setFundAccount(String fundAccount) {
        // fund_account is a third column, separate from fund_account_comm and fund_account_crdt,
        // and none of the three setters copies its value into the others.
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", fundAccount);
        }
    }
    
    /**
     * 普通资金账号
     * @param fundAccountComm
     */
    public void setFundAccountComm(String fundAccountComm) {
        if (dataset != null) {
            dataset.addColumn("fund_account_comm");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account_comm", fundAccountComm);
        }
    }
    
    /**
     * 信用资金账号
     * @param fundAccountCrdt
     */
    public void setFundAccountCrdt(String fundAccountCrdt) {
        if (dataset != null) {
            dataset.addColumn("fund_account_crdt");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account_crdt", fundAccountCrdt);
        }
    }
    
    public void setGhType(String ghType) {
        if (dataset != null) {
            dataset.addColumn("gh_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("gh_type", ghType);
        }
    }
    
    /**
     * 发生数量
     * @param occurAmount
     */
    public void setOccurAmount(String occurAmount) {
        // occur_amount is passed as a string, so the caller must format any number first; for
        // example, a quantity of 1000 is written as the text 1000.
        if (dataset != null) {
            dataset.addColumn("occur_amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("occur_amount", occurAmount);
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
    
    /**
     * op_station, op_entrust_way, entrust_safety and password override the base setters with the
     * same dataset write pattern, so calls made through a SubSystemRequest reference still land in
     * this dataset.
     */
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
    
    /**
     * 普通席位号
     * @param seatNoComm
     */
    public void setSeatNoComm(String seatNoComm) {
        if (dataset != null) {
            dataset.addColumn("seat_no_comm");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("seat_no_comm", seatNoComm);
        }
    }
    
    /**
     * 信用席位号
     * @param seatNoCrdt
     */
    public void setSeatNoCrdt(String seatNoCrdt) {
        if (dataset != null) {
            dataset.addColumn("seat_no_crdt");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("seat_no_crdt", seatNoCrdt);
        }
    }
    
    public void setSerialNo(String serialNo) {
        if (dataset != null) {
            dataset.addColumn("serial_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("serial_no", serialNo);
        }
    }
    
    /**
     * 普通股东代码
     * @param stockAccountComm
     */
    public void setStockAccountComm(String stockAccountComm) {
        if (dataset != null) {
            dataset.addColumn("stock_account_comm");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account_comm", stockAccountComm);
        }
    }
    
    /**
     * 信用股东代码
     * @param stockAccountCrdt
     */
    public void setStockAccountCrdt(String stockAccountCrdt) {
        if (dataset != null) {
            dataset.addColumn("stock_account_crdt");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account_crdt", stockAccountCrdt);
        }
    }
    
    public void setStockCode(String stockCode) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code", stockCode);
        }
    }
    
    /**
     * entrust_no is never written by this class, so it holds a value only once the dataset
     * contains that column; a null dataset yields an empty string rather than null.
     */
    public java.lang.String getEntrustNo() {
        if (dataset != null) {
            return dataset.getString("entrust_no");
        } else {
            return "";
        }
    }
    
    @Override
    public java.lang.String getErrorInfo() {
        if (dataset != null) {
            // Reads error_info straight from the dataset, and because of the empty-string fallback
            // a caller cannot tell a missing dataset from an empty message.
            return dataset.getString("error_info");
        } else {
            return "";
        }
    }
}

/*
 * Fetches the contract of an asset-management product under code 28385. The caller sets product
 * code, registration number and product type through the usual add-column, append-row-if-empty,
 * write pattern. The reply's client id, contract id and fund account are then read from the same
 * dataset.
 */
package com.wellebex.armo.sdk.common.busi.contract;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 资管产品 ProductContract
 *
 *          用户通过该接口可获取到产品的合同
 *
 **/
public class ProductContract extends EntrustRequest{
    /**
     * Builds from received bytes and then sets function id 28385.
     */
    public ProductContract(byte[] buffer) {
        super(buffer);
        setFunctionId(28385);
    }
    public ProductContract() {
        super(28385);
    }
    public void setProdCode(String prodCode) {
        if(dataset != null){
            dataset.addColumn("prod_code");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "prod_code", prodCode);
        }
    }

    /**
     * The key "prodta_no" is spelled as written here, with no separator after "prod".
     */
    public void setProdtaNo(String prodtaNo) {
        if(dataset != null){
            dataset.addColumn("prodta_no");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "prodta_no", prodtaNo);
        }
    }

    public void setProdType(String prodType) {
        if(dataset != null){
            dataset.addColumn("prod_type");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "prod_type", prodType);
        }
    }

    /**
     * Overrides the inherited getter to read client_id directly, giving an empty string when there
     * is no dataset.
     */
    @Override
    public String getClientId() {
        return dataset != null ? dataset.getString("client_id") : "";
    }

    public String getEcontractId() {
        return dataset != null ? dataset.getString("econtract_id") : "";
    }

    @Override
    public String getFundAccount() {
        return dataset != null ? dataset.getString("fund_account") : "";
    }

}

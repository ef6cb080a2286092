/*
 * Submits the risk-test result for an asset-management product under code 28384. Three setters
 * write the product code, registration number and sub-risk flag into the inherited dataset; the
 * first one to run creates the row. No getters are defined for a reply.
 */
package com.wellebex.armo.sdk.common.busi.contract;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 资管产品风测结果提交 ProductRiskSubmit
 *
 **/
public class ProductRiskSubmit extends EntrustRequest {
    /**
     * Builds from received bytes, then sets function id 28384 so it matches the no-argument form.
     */
    public ProductRiskSubmit(byte[] buffer) {
        super(buffer);
        setFunctionId(28384);
    }
    public ProductRiskSubmit() {
        super(28384);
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

    public void setProdtaNo(String prodtaNo) {
        if(dataset != null){
            dataset.addColumn("prodta_no");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "prodta_no", prodtaNo);
        }
    }

    /**
     * Writes nothing if the dataset is absent, the same as the other setters.
     */
    public void setSubRiskFlag(String subRiskFlag) {
        if(dataset != null){
            dataset.addColumn("sub_risk_flag");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "sub_risk_flag", subRiskFlag);
        }
    }

}

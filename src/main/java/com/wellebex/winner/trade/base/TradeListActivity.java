/*
 * Turns raw query response bytes into a CodeQueryResponse and shows it as a list on the UI thread.
 * Each row is drawn with the SixTradeView subclass named as the concrete subclass's generic type
 * argument. If that cannot be resolved, the superclass's default display is used. An empty result
 * shows a "no records" dialog. The view-class lookup, adapter creation and button-name map are
 * protected, so subclasses can override or set them.
 */
package com.wellebex.winner.trade.base;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.inter.TradeInterface;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.item.SixTradeView;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class TradeListActivity<T extends SixTradeView> extends AbstractTradeListActivity implements TradeInterface {
	
    /**
     * Passed to each new adapter, so it must be set before data arrives for it to apply.
     */
    protected Map<Integer, String> operationTypeButtonName;

    @Override
	protected void handleMessageData(final byte[] data, int funcId) {
		tradeQuery = new CodeQueryResponse(data);
		tradeQuery.setFunctionId(funcId);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			    setListDataSet(tradeQuery);
			}
		});
	}

    protected void setListDataSet(CodeQueryResponse dataset) {
        if (dataset != null) {
            setListTitles(dataset);
            createAdapter(dataset);
            if(dataset.getRowCount()==0)
            {
            	// runOnUiThread runs the dialog at once when this is already on the UI thread, as
            	// when called from handleMessageData; from other threads, it queues it.
            	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogUtils.showSimpleDialog(TradeListActivity.this, "提示", "无记录");						
					}
				});
            }
        }
    }
    
   @SuppressWarnings("unchecked")
    protected Class<T> getViewClass(){
        Class<T> cls = null;
        try {
            // This only resolves when the concrete class directly extends this one with a concrete
            // argument. Otherwise a ClassCastException is caught and the result is null.
            cls = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } catch (Exception e) {
            
        }
        return cls;
    }
    
    protected void createAdapter(CodeQueryResponse dataSet) {
        if(getViewClass() == null){
            super.setDefaultDataSet(dataSet);
        }else{
            // Built with the activity as its context.
            DataSetTableAdapter<T> adapter = new DataSetTableAdapter<T>(this, getViewClass());
            adapter.setOperationTypeButtonName(operationTypeButtonName);
            // A check listener takes priority; the plain listener and button name are used only
            // without it.
            if(getCheckLinstener() != null){
                adapter.setDatas(dataSet, getCheckLinstener());
            }else{
                adapter.setDatas(dataSet, getListener(), getButtonName());
            }
            
            setListAdapter(adapter);
        }
    }

    protected Map<Integer, String> getOperationTypeButtonName() {
        return operationTypeButtonName;
    }

    public void setOperationTypeButtonName(Map<Integer, String> operationTypeButtonName) {
        this.operationTypeButtonName = operationTypeButtonName;
    }
}

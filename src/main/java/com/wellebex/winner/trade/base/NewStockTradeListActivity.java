/*
 * Turns raw query response bytes into a CodeQueryResponse and shows it as a list on the UI thread.
 * Each row is drawn with the view class that the concrete subclass gives as its generic type
 * argument. If that class cannot be resolved, the superclass's default table display is used
 * instead. An empty result shows a toast with mTosatMessage, or a default "no records" text.
 */
package com.wellebex.winner.trade.base;

import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.inter.TradeInterface;
import com.wellebex.winner.trade.views.item.SixNewStockTradeView;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class NewStockTradeListActivity<T extends SixNewStockTradeView> extends AbstractTradeListActivity implements TradeInterface {

	private Map<Integer, String> operationTypeButtonName;

	@Override
	protected void handleMessageData(final byte[] data, int funcId) {
		// The shared tradeQuery field is set on the calling thread and read later inside the
		// UI-thread Runnable.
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
			// Titles and the adapter are still set for an empty result, so the list is cleared and
			// the toast follows.
			if(dataset.getRowCount()==0)
			{
				if(!CommonUtils.isEmptyText(mTosatMessage))
				{
					Toast.makeText(this, mTosatMessage, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "无记录", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Class<T> getViewClass() {
		Class<T> cls = null;
		try {
			// This only resolves when the concrete class directly extends this one with a concrete
			// argument, e.g. X extends NewStockTradeListActivity<FooView>. Otherwise the cast
			// throws, the exception is caught, and null is returned.
			cls = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		} catch (Exception e) {

		}
		return cls;
	}

	private void createAdapter(CodeQueryResponse dataSet) {
		if (getViewClass() == null) {
			super.setDefaultDataSet(dataSet);
		} else {
			// Built with the application context rather than the activity.
			DataSetTableAdapter<T> adapter = new DataSetTableAdapter<T>(getApplicationContext(), getViewClass());
			adapter.setOperationTypeButtonName(operationTypeButtonName);
			// A check listener takes priority; the plain listener and button name are used only
			// when it is null.
			if (getCheckLinstener() != null) {
				adapter.setDatas(dataSet, getCheckLinstener());
			} else {
				adapter.setDatas(dataSet, getListener(), getButtonName());
			}

			setListAdapter(adapter);
		}
	}

	public Map<Integer, String> getOperationTypeButtonName() {
		return operationTypeButtonName;
	}

	public void setOperationTypeButtonName(Map<Integer, String> operationTypeButtonName) {
		this.operationTypeButtonName = operationTypeButtonName;
	}

}

/*
 * Lists query results under four column headers, each built from two names in the response's
 * second header row and joined as "A/B". The constructors inflate nothing, so initViews must run
 * before setDataSet can fill the list. setDataSet sets the headers and installs a new adapter on
 * each call. Tapping a row selects it on the response, reads its code, exchange type and enable
 * amount, and passes them to whichever listeners are set.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.views.item.EightInfoViewIncome;
import com.wellebex.winner.trade.views.item.SixInfoViewIncome;

/**
 * 查询类列表View
 */
public class TradeQueryListView extends LinearLayout {
	private ListView mTradeListView;
	private TextView[] mTitles;
	private OnChiCangItemClickListener mOnChiCangItemClickListener;
	private OnItemClick itemClick;

	public TradeQueryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TradeQueryListView(Context context){
		super(context);
	}
	
	public void initViews(){
		View.inflate(getContext(), R.layout.trade_query_list_view, this);
		// All four headers start blank so nothing shows before setDataSet.
		mTitles = new TextView[4];
		mTitles[0] = (TextView) findViewById(R.id.first_column_view);
		mTitles[1] = (TextView) findViewById(R.id.second_column_view);
		mTitles[2] = (TextView) findViewById(R.id.third_column_view);
		mTitles[3] = (TextView) findViewById(R.id.forth_column_view);
		mTitles[0].setText("");
		mTitles[1].setText("");
		mTitles[2].setText("");
		mTitles[3].setText("");
		mTradeListView = (ListView) findViewById(R.id.chicang_lie_biao);
		mTradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SixInfoViewIncome listview= (SixInfoViewIncome)view;
				CodeQueryResponse queryResponse=(CodeQueryResponse)listview.getTablePacket();
				
				// The bound check protects setRowIndex. Moving the response's cursor makes the
				// reads below come from the tapped row.
				if(queryResponse != null && queryResponse.getRowCount() > position){
					queryResponse.setRowIndex(position);
					String stockCode = queryResponse.getStringValue("stock_code");
					String exchangeType = queryResponse.getStringValue("exchange_type");
					String anEnableAmount = queryResponse.getStringValue("enable_amount");
					
					if(itemClick != null){
						itemClick.onItemClick(position);
					}
					if(mOnChiCangItemClickListener != null){
						// seat is read from the adapter's item for this position, not from
						// queryResponse, and is null when that item is null.
						DatasetBizPacket clickedRow = (DatasetBizPacket) mTradeListView.getAdapter().getItem(position); 
						String seat = clickedRow != null?clickedRow.getStringValue("seat"):null;
						mOnChiCangItemClickListener.onClick(stockCode, exchangeType, anEnableAmount, seat);
					}
				}
				
			}
			
		});
	}
	
	// 设置 listView 的标题
	private void setListTitles(CodeQueryResponse queryResponse) {

		// Before initViews, mTitles is null and no header is set.
		if (queryResponse == null || mTitles == null)
			return;

		// Nine slots are filled but only the first eight feed the four headers, and columns the
		// response lacks stay empty.
		String[] arr = new String[] { "", "", "", "", "", "", "", "", "" };
		int[] columnIndexs = queryResponse.getFilledColumnsRow2();
		// When the header row is missing, a toast is shown and the old headers stay.
		if (columnIndexs == null) {
			showToast("标题信息返回异常");
		}
		else
		{
			for (int i = 0; i < columnIndexs.length && i < arr.length; i++) {
				arr[i] = queryResponse.getValueRow2(columnIndexs[i]);
			}

			mTitles[0].setText(arr[0] + "/" + arr[1]);
			mTitles[1].setText(arr[2] + "/" + arr[3]);
			mTitles[2].setText(arr[4] + "/" + arr[5]);
			mTitles[3].setText(arr[6] + "/" + arr[7]);
			// A trailing slash means the second name was empty. Example: three names a,b,c give
			// "a/b", "c/" becomes "c", and "/" becomes "".
			for(TextView titView : mTitles){
				String tit = titView.getText().toString();
				int tempIndex = tit.length() - 1;
				if(tempIndex == tit.indexOf("/")){
					titView.setText(tit.substring(0,tit.indexOf("/")));
				}
			}
		}
	}
	
	public void setDataSet(CodeQueryResponse tablePacket){
		setListTitles(tablePacket);
		// Before initViews there is no list, so only the headers are attempted.
		if (mTradeListView != null) {
			DataSetTableAdapter<EightInfoViewIncome> adapter = new DataSetTableAdapter<EightInfoViewIncome>(
					getContext(), EightInfoViewIncome.class);
			adapter.setDatas(tablePacket);
			mTradeListView.setAdapter(adapter);
		}
	}
	
	/**
	 * 显示 toast
	 * 
	 * @param info
	 */
	private void showToast(String info) {
		CommonUtils.showToast(info);
	}

	/**
	 * 点持仓时 listview 的一行时
	 */
	public interface OnChiCangItemClickListener{

		/**
		 * 点击持仓行时调用的回调方法
		 * anEnableAmount 可交易数量
		 */
		void onClick(String stockCode, String exchangeType, String anEnableAmount, String seat);
	}
	
	/**
	 * Only one listener is kept; a later call replaces it, and null stops the callback.
	 */
	public void setOnChiCangItemClickListener(OnChiCangItemClickListener mOnChiCangItemClickListener){
		this.mOnChiCangItemClickListener = mOnChiCangItemClickListener;
	}
	
	/**
	 * Gets the tapped position after the bound check and before the holding listener runs.
	 */
	public interface OnItemClick {
		void onItemClick(int position);
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}
}

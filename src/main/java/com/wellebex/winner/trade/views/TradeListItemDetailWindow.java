/*
 * Shows one row of a query result in a dialog with a close button, an optional search button and
 * an optional pingCang button. setData selects the row on the caller's CodeQueryResponse and
 * builds the detail list. The pingCang click later reads codes from that same selected row and
 * opens a trade route. The search button opens whichever route is named in the Intent passed to
 * setSearchIntent.
 */
package com.wellebex.winner.trade.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.GeneralQueryDetailAdapter;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 详情Window
 */
public class TradeListItemDetailWindow extends Dialog {
	private Context mContext;
	private TextView mTitleTV;
	// 关闭按钮
	private Button mCloseBtn;
	private ListView mContentLV;
	
	// 查询按钮，和详情联合使用
	private Button mSearchBtn;
	
	private Button pingCang;
	public static final float WIN_WIDTH = 300f;
	public static final float WIN_HEIGHT = 440f;
	//当前ListItem对应的tableData 
	private CodeQueryResponse tradeQuery;
	
	private Intent searchIntent;

	public TradeListItemDetailWindow(Context context) {
		super(context, R.style.FullScreenDialog);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// Touching outside the dialog dismisses it, which still works when setPingCangBtn hides
		// the close button.
		setCanceledOnTouchOutside(true);
		View container = View.inflate(context,
				R.layout.trade_list_item_detail_window, null);
		setContentView(container);
		//平仓按钮
		pingCang = (Button) container.findViewById(R.id.ping_cang_btn);
		pingCang.setOnClickListener(OnClickListener);
		 
		mTitleTV = (TextView) container.findViewById(R.id.title_tv);
		mTitleTV.setText("详情");

		mContentLV = (ListView) container.findViewById(R.id.detail_list);

		mCloseBtn = (Button) container.findViewById(R.id.close_btn);
		mSearchBtn = (Button) container.findViewById(R.id.search_btn);
		
		mCloseBtn.setOnClickListener(OnClickListener);
	}
	
	/**
	 * The search button stays hidden and inactive until this is called. The intent must be
	 * non-null because it is read at once, and the button keeps its layout label when
	 * search_fuction_name is empty.
	 */
	public void setSearchIntent(Intent searchIntent){
		this.searchIntent = searchIntent;
		if(!TextUtils.isEmpty(this.searchIntent.getStringExtra("search_fuction_name"))){
			mSearchBtn.setText(this.searchIntent.getStringExtra("search_fuction_name"));
		}
		
		mSearchBtn.setVisibility(View.VISIBLE);
		mSearchBtn.setOnClickListener(OnClickListener);
	}

	/**
	 * A single listener serves all three buttons, told apart by view id.
	 */
	private View.OnClickListener OnClickListener = new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			int v_id = v.getId();
			if (v_id == R.id.close_btn) {
				TradeListItemDetailWindow.this.dismiss();
			} else if (v_id == R.id.ping_cang_btn) {
				// tradeQuery is set only by a successful setData, so this branch relies on setData
				// having accepted a row first.
				tradeQuery.getFilledColumnsRow1();
				String stock_code = tradeQuery.getStringValue("stock_code");
				String option_code = tradeQuery.getStringValue("option_code");
				// 持仓类型
				String opthold_type = tradeQuery.getStringValue("opthold_type");
				TradeListItemDetailWindow.this.dismiss();
				
				Intent intent = new Intent();
				intent.putExtra("code", stock_code);
				intent.putExtra("option_code", option_code);
				intent.putExtra("opthold_type", opthold_type);
				
				// The stock code, option code and hold type of the selected row are passed as
				// extras to this route.
				TradeActivityRouter.open(mContext, "1-21-24-1-1", intent);
			}else if(v_id == R.id.search_btn){
				String searchId = searchIntent.getStringExtra("search_id");
				// When search_id is empty the click does nothing and the dialog stays open.
				if(!TextUtils.isEmpty(searchId)){
					TradeActivityRouter.open(mContext, searchId, searchIntent);
					TradeListItemDetailWindow.this.dismiss();
				}
			}
		}
	};
	
	/**
	 * 设置数据
	 * @param tradeQuery
	 * @param position
	 */
	public void setData(CodeQueryResponse tradeQuery, int position){
		// A null response, a negative position or one at or beyond the row count leaves the
		// previous data and list as they were.
		if (tradeQuery != null && tradeQuery.getRowCount() > position && position >=0 ){
			tradeQuery.setRowIndex(position);
			this.tradeQuery = tradeQuery;
			GeneralQueryDetailAdapter adapter = CountDownButtonHelper.createDetailAdapter(mContext, tradeQuery);
			mContentLV.setAdapter(adapter);
		}
	}

	public void setTitle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitleTV.setText(titleId);
	}

	/**
	 * 设置是否显示平仓
	 * 
	 * @param setVisiable
	 */
	public void setPingCangBtn(boolean setVisiable) {
		// Showing pingCang hides the close button; hiding pingCang does not bring the close button
		// back.
		if (setVisiable) {
			pingCang.setVisibility(View.VISIBLE);
			mCloseBtn.setVisibility(View.GONE);
		} else {
			pingCang.setVisibility(View.GONE);
		}
	}
	
}

/*
 * Shows a stock's trading dates as collapsible rows, each opening to one panel with a net buy or
 * sell figure, an abnormal type and up to five buy and five sell department rows. The first date's
 * data is read from the shared stock state in AppConfigManager, which also supplies the
 * comma-separated date list. Other dates are fetched only when their row is first clicked. The
 * reply is parsed, stored in mWinnersListDatas under the row index, and the row is expanded on the
 * main thread. The adapter builds rows from tradingDates and panels from mWinnersListDatas, so a
 * row gets a child only once its data is stored.
 */
package com.wellebex.quote.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.center.HttpNetworkListener;
import com.wellebex.common.network.center.RawResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.WinnersListData;
import com.wellebex.quote.utils.OpenAPIRequestHelper;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 龙虎榜
 */
public class WinnersListActivity extends StockQuoteBaseActivity implements HttpNetworkListener {
	
	  private ExpandableListView mExpandableListView = null;
	  private BaseExpandableListAdapter mExpandableListAdapter = null;
	  /**
	   * Parsed replies keyed by group index. A key's presence is what gives a group its single
	   * child and stops a click from fetching again.
	   */
	  private Map<Integer, WinnersListData> mWinnersListDatas = new HashMap<>();
	  /**
	   * One entry per group, in list_date order. The index is both the key into mWinnersListDatas
	   * and the selector for the trading_date that is sent.
	   */
	  private List<String> tradingDates = new ArrayList<>();
	  /**
	   * Built while the activity is created, so it posts to the main looper; network callbacks use
	   * it to reach the views.
	   */
	  private Handler mHandler = new Handler();
	
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Paired with unregisterActivity in onDestroy.
		SkinManager.getInstance().registerActivity(this);
		// Must run before initViews, because the adapter counts groups from tradingDates and group
		// 0 is expanded using data stored here.
		initData();
		initViews();
	}
	
	@Override
	protected void onSetContentView(Context context, ViewGroup root) {
		super.onSetContentView(context, root);
		View.inflate(context, R.layout.winners_list_layout, mLayout.getContent());
	}

	private void initData() {
		
		// Needs the shared state to hold a WinnersListData with a non-empty data list, or the cast
		// or get(0) throws. A list_date of "a,b,c" yields three groups, and this object becomes
		// group 0's content.
		WinnersListData data = (WinnersListData) AppConfigManager.getInstance().getStockState().getData();
		String list_date = data.data.get(0).list_date;
		mWinnersListDatas.put(0, data);
		String [] times = list_date.split(",");
		for(String itme : times) {
			tradingDates.add(itme);
		}
	}

	private void initViews() {
	
		mExpandableListView = (ExpandableListView) findViewById(R.id.EXListView);
		mExpandableListAdapter = new MyExpandableListAdapter();
		mExpandableListView.setAdapter(mExpandableListAdapter);
		// Only group 0 has data at this point, so it is the one opened at start.
		mExpandableListView.expandGroup(0);
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so an unloaded group stays collapsed until
				// the reply expands it. A loaded group returns false and toggles as usual.
				// Clicking again before the reply arrives sends another request.
				boolean isClose = false;
				if(!mWinnersListDatas.containsKey(groupPosition)) {
					sendWinnersList(groupPosition);
					isClose = true;
				}
				return isClose;
			}
		} );
		
	}
	
	@Override
	protected boolean isFlingEnabled() {
		return false;
	}
	
	/**
	 * 发送请求
	 */
	private void sendWinnersList(final int position) {
		
		// Without a token, no list request goes out; a token is requested instead and the user has
		// to click again.
		String accessToken = OpenAPIRequestHelper.getAccessToken();
		Map<String, String> data = new HashMap<>();
		if (!TextUtils.isEmpty(accessToken)) {
			data.put("access_token", accessToken);
			data.put("secu_code",  CommonUtils.getStockCodeString(mStock));
			// position comes from a group click, so it is always within tradingDates.
			data.put("trading_date", tradingDates.get(position));
			
			String url = OpenAPIRequestHelper.buildCloudUrl("/info/v3/stock_hero_info");
			OkHttpClientHelper.getWithParams(url, data, new HttpResponseCallback() {
				
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					
					 // Only a successful body is passed on. A 401 asks for a fresh token and
					 // leaves the group collapsed, and other codes do nothing.
					 if(response.isSuccessful())  {
						 String value = response.body().string();
						 handlerWinnersListSucess(value,position);
					 } else  if (response.code() == 401) {
						 OpenAPIRequestHelper.requestAccessToken(null);
					 }
					 response.close();
					
				}
			});
		} else {
			OpenAPIRequestHelper.requestAccessToken(null);
		}
	}
	
	/**
	 * 请求成功处理
	 * @param data
	 * @param position
	 */
	private void handlerWinnersListSucess(String data , final int position) { 
		try {
			Gson gson = new Gson();
			// A reply is kept only when error_no is 0. Any read or parse failure falls into the
			// empty catch, which leaves the group without a child so a later click retries.
			final WinnersListData winnersData = gson.fromJson(data.toString(), WinnersListData.class);
			int online = winnersData.error_no;
			if (online == 0) {
				// The OkHttp callback does not run on the main thread, so storing the data and
				// expanding the group are posted to the main-thread handler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mWinnersListDatas.put(position, winnersData);
						mExpandableListView.expandGroup(position);
					}
				});
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onHttpResponse(final RawResponse response) {
		// A second delivery path through HttpNetworkListener. Here the group index comes from
		// response.getValue() and is used both as the map key and for the group to expand.
		if (null != response.getBody()) {
			String data = new String(response.getBody());
			// Drops a leading byte order mark (U+FEFF) so the text handed to Gson starts at the
			// JSON itself.
			if (data!= null && data.startsWith("\ufeff")) {
				data = data.substring(1);
			}
			try {
				Gson gson = new Gson();
				WinnersListData winnersData = gson.fromJson(data.toString(), WinnersListData.class);
				int online = winnersData.error_no;
				if (online == 0) {
					mWinnersListDatas.put(response.getValue(), winnersData);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mExpandableListView.expandGroup(response.getValue());
						}
					});
				}
			} catch (Exception e) {

			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.wellebex.common.network.center.HttpNetworkListener#onError(java.lang.Exception)
	 */
	@Override
	public void onError(Exception e) {
	}
	
	/**
	 * Cached views of one date row, stored as the row view's tag.
	 */
	class GroupViewHolder{
		ImageView icon;
		TextView  date;
	 }
	
	/**
	 * Views of the single panel under a date: four summary fields plus five rows per side,
	 * matching the numbered ids 1 to 5 in the layout.
	 */
	class ChildViewHolder{
		TextView netBalance;
		TextView netRate;
		TextView type;
		TextView name;
		TradeViewHolder [] buys  = new TradeViewHolder[5];
		TradeViewHolder [] sales = new TradeViewHolder[5];
		
		/**
		 * Filling both arrays up front lets getChildView assign fields such as buys[i].rate
		 * directly.
		 */
		public ChildViewHolder() {
			for(int i = 0; i < 5; i++) {
				buys[i] = new TradeViewHolder();
			}
			for(int i = 0; i < 5; i++) {
				sales[i] = new TradeViewHolder();
			}
		}
		
		/**
		 * counterBalance shows the opposite side's amount: the sale amount on a buy row and the
		 * buy amount on a sell row.
		 */
		class TradeViewHolder { 
			TextView rate;
			TextView balance;
			TextView counterBalance;
			TextView department;
		}
	}
  
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * The child view currently being inflated. findWinnersTextViewById searches inside it, so
		 * it must be set before any of those lookups.
		 */
		private View tempView = null;

		@Override
		public int getGroupCount() {
			return tradingDates.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Zero children keeps an unloaded group empty even when it is opened.
			return mWinnersListDatas.containsKey(groupPosition) ? 1 : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return tradingDates.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The whole data object is returned whatever childPosition is, since each group has at
			// most one child.
			return mWinnersListDatas.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if(convertView == null) {
				holder = new GroupViewHolder();
				convertView = View.inflate(WinnersListActivity.this, R.layout.winners_list_tab, null);
				// The skin tag is set here so that applySkinToView at the end can style the row.
				// The height is fixed at 45dp.
				convertView.setTag(R.id.skin_tag_id, "skin:bg_ffffff_262938:background");
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(45f)));
				holder.icon = (ImageView) convertView.findViewById(R.id.IV_group_icon);
				holder.date = (TextView) convertView.findViewById(R.id.TV_date);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// The icon follows the expansion state on every bind, including for recycled views.
			if (isExpanded) {
				holder.icon.setImageResource(R.drawable.quote_open_group);
			} else {
				holder.icon.setImageResource(R.drawable.quote_close_group);
			}
			holder.date.setText(tradingDates.get(groupPosition));
			SkinManager.getInstance().applySkinToView(convertView);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
		        ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(WinnersListActivity.this, R.layout.quote_more_winners_list_item_view, null);
				convertView.setTag(R.id.skin_tag_id, "skin:bg_f6f6f8_1A1D26:background");
				tempView = convertView;
				holder = new ChildViewHolder();
				holder.netBalance  = findWinnersTextViewById(R.id.TV_net_balance);
				holder.netRate     = findWinnersTextViewById(R.id.TV_net_rate);
				holder.type		   = findWinnersTextViewById(R.id.TV_type);
				holder.name        = findWinnersTextViewById(R.id.TV_name);
				
				holder.buys[0].rate           = findWinnersTextViewById(R.id.TV_buy_rate1);
				holder.buys[1].rate           = findWinnersTextViewById(R.id.TV_buy_rate2);
				holder.buys[2].rate           = findWinnersTextViewById(R.id.TV_buy_rate3);
				holder.buys[3].rate 		  = findWinnersTextViewById(R.id.TV_buy_rate4);
				holder.buys[4].rate 		  = findWinnersTextViewById(R.id.TV_buy_rate5);
				
				holder.buys[0].balance        = findWinnersTextViewById(R.id.TV_buy_balance1);       
				holder.buys[1].balance        = findWinnersTextViewById(R.id.TV_buy_balance2);       
				holder.buys[2].balance        = findWinnersTextViewById(R.id.TV_buy_balance3);       
				holder.buys[3].balance 	      = findWinnersTextViewById(R.id.TV_buy_balance4);       
				holder.buys[4].balance        = findWinnersTextViewById(R.id.TV_buy_balance5);       
			   
				holder.buys[0].counterBalance = findWinnersTextViewById(R.id.TV_buy_sale1);          
				holder.buys[1].counterBalance = findWinnersTextViewById(R.id.TV_buy_sale2);          
				holder.buys[2].counterBalance = findWinnersTextViewById(R.id.TV_buy_sale3);          
				holder.buys[3].counterBalance = findWinnersTextViewById(R.id.TV_buy_sale4);          
				holder.buys[4].counterBalance = findWinnersTextViewById(R.id.TV_buy_sale5);          
				       
				holder.buys[0].department     = findWinnersTextViewById(R.id.TV_buy_department_name1);
				holder.buys[1].department     = findWinnersTextViewById(R.id.TV_buy_department_name2);
				holder.buys[2].department     = findWinnersTextViewById(R.id.TV_buy_department_name3);
				holder.buys[3].department 	  = findWinnersTextViewById(R.id.TV_buy_department_name4);
				holder.buys[4].department     = findWinnersTextViewById(R.id.TV_buy_department_name5);

				holder.sales[0].rate  		   = findWinnersTextViewById(R.id.TV_sale_rate1);
				holder.sales[1].rate 		   = findWinnersTextViewById(R.id.TV_sale_rate2);
				holder.sales[2].rate  		   = findWinnersTextViewById(R.id.TV_sale_rate3);
				holder.sales[3].rate 		   = findWinnersTextViewById(R.id.TV_sale_rate4);
				holder.sales[4].rate  		   = findWinnersTextViewById(R.id.TV_sale_rate5);

				holder.sales[0].balance        = findWinnersTextViewById(R.id.TV_sale_balance1);
				holder.sales[1].balance        = findWinnersTextViewById(R.id.TV_sale_balance2);
				holder.sales[2].balance        = findWinnersTextViewById(R.id.TV_sale_balance3);
				holder.sales[3].balance 	   = findWinnersTextViewById(R.id.TV_sale_balance4);
				holder.sales[4].balance        = findWinnersTextViewById(R.id.TV_sale_balance5);
				
				holder.sales[0].counterBalance = findWinnersTextViewById(R.id.TV_sale_buy1);
				holder.sales[1].counterBalance = findWinnersTextViewById(R.id.TV_sale_buy2);
				holder.sales[2].counterBalance = findWinnersTextViewById(R.id.TV_sale_buy3);
				holder.sales[3].counterBalance = findWinnersTextViewById(R.id.TV_sale_buy4);
				holder.sales[4].counterBalance = findWinnersTextViewById(R.id.TV_sale_buy5);
				
				holder.sales[0].department     = findWinnersTextViewById(R.id.TV_sale_department_name1);
				holder.sales[1].department     = findWinnersTextViewById(R.id.TV_sale_department_name2);
				holder.sales[2].department     = findWinnersTextViewById(R.id.TV_sale_department_name3);
				holder.sales[3].department 	   = findWinnersTextViewById(R.id.TV_sale_department_name4);
				holder.sales[4].department     = findWinnersTextViewById(R.id.TV_sale_department_name5);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// Runs for both new and recycled views, so values left from another date are
			// overwritten.
			setWinnersListData(holder, groupPosition);
			SkinManager.getInstance().applySkinToView(convertView);
			return convertView;
		}

		/**
		 * Only meaningful inside the inflation block of getChildView, where tempView has just been
		 * set.
		 */
		private TextView findWinnersTextViewById(final int resId) {
			return (TextView) tempView.findViewById(resId);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * 赋值
	 */
	private void setWinnersListData(ChildViewHolder holder, int groupPosition) {
		//array为0时， 拒绝赋值
		if(mWinnersListDatas.get(groupPosition).data != null &&  mWinnersListDatas.get(groupPosition).data.size() != 0 ) {
			// Only the first ContentData entry is shown. If the list is null or empty nothing is
			// written, and a recycled view keeps its previous text.
			WinnersListData.ContentData   data = mWinnersListDatas.get(groupPosition).data.get(0); 
			// Rounds half up to units of ten thousand, e.g. 123456789 gives 12345.6789 + 0.5,
			// truncated to 12346. For a negative value, -123456789 gives -12345.6789, rounded to
			// -12346, and the negation below turns it into 12346, so the number is always shown as
			// a magnitude.
			int netBalance = (int) Math.round(data.net_balance / 10000.0);
			//净买入
			if(data.net_balance > 0.0) {
				// A positive net_balance counts as net buying; zero or negative falls into the
				// sell branch.
				holder.netBalance.setTextColor(-898729);
				holder.netRate.setTextColor(-898729);
				holder.name.setText("净买入");
			} else {
			//净卖出
				holder.netBalance.setTextColor(-16275622);
				holder.netRate.setTextColor(-16275622);
				// This removes one leading minus from the stored object itself, so a later rebind
				// finds the rate already unsigned.
				if(data.net_rate.startsWith("-")) data.net_rate = data.net_rate.substring(1);
				holder.name.setText("净卖出");
				netBalance = -netBalance;
			}
			holder.netRate.setText(data.net_rate);
			holder.netBalance.setText(netBalance + ""); //净买卖
			holder.type.setText(data.abnormal_type);
			
			// Entry i fills row i. The holder has five rows per side, so rows from the list's size
			// onward are blanked further down.
			for(int i = 0; i < data.buys.size(); i++) {
				String rate = data.buys.get(i).buy_rate;
				holder.buys[i].rate.setText("(" + rate + ")");
			}
			
			for(int i = 0; i < data.buys.size(); i++) {
				// Converts to units of ten thousand with two decimals, rounding half up for
				// non-negative amounts. For example, 1234567 / 100.0 = 12345.67, plus 0.5 gives
				// 12346.17, truncated to 12346, then divided by 100.0 gives 123.46.
				String balance = (long)(data.buys.get(i).buy_balance / 100.0 + 0.5 )  / 100.0 + ""; //买入金额
				holder.buys[i].balance.setText(balance);
				holder.buys[i].balance.setTextColor(-898729);
			}
			
			for(int i = 0; i < data.buys.size(); i++) {
				// Same rounding as the buy amount above, applied to the sale amount on a buy row.
				String counterBalance = (long)(data.buys.get(i).sale_balance / 100.0 + 0.5)  / 100.0 + ""; //卖出金额
				holder.buys[i].counterBalance.setText(counterBalance);
				holder.buys[i].counterBalance.setTextColor(-16275622);
			}
			
			for(int i = 0; i < data.buys.size(); i++) {
				holder.buys[i].department.setText(data.buys.get(i).sales_department_name);
		    }
			
			// Clears the unused buy rows so a recycled view shows nothing stale. With 3 buys, rows
			// 3 and 4 are emptied.
			for(int i = data.buys.size(); i < 5; i++) {
				holder.buys[i].rate.setText("");
				holder.buys[i].balance.setText("");
				holder.buys[i].counterBalance.setText("");
				holder.buys[i].department.setText("");
			}
			
			for(int i = 0; i < data.sales.size(); i++) {
				String rate = data.sales.get(i).sale_rate;
				holder.sales[i].rate.setText("(" + rate + ")");
			}
			
			for(int i = 0; i < data.sales.size(); i++) {
				// Sell amounts use the same ten-thousand, two-decimal rounding as the buy rows.
				String balance = (long)(data.sales.get(i).sale_balance / 100.0 + 0.5 )  / 100.0 + ""; //卖出金额
				holder.sales[i].balance.setText(balance);
				holder.sales[i].balance.setTextColor(-16275622);
			}
			
			for(int i = 0; i < data.sales.size(); i++) {
				// On a sell row, the buy amount fills the opposite-side column with the buy color.
				String counterBalance = (long)(data.sales.get(i).buy_balance / 100.0 + 0.5 )  / 100.0 + ""; //买入金额
				holder.sales[i].counterBalance.setText(counterBalance);
				holder.sales[i].counterBalance.setTextColor(-898729);
			}
			
			for(int i = 0; i < data.sales.size(); i++) {
				holder.sales[i].department.setText(data.sales.get(i).sales_department_name);
		    }
			
			// Blanks the sell rows past the list's size, as was done for buys.
			for(int i = data.sales.size(); i < 5; i++) {
				holder.sales[i].rate.setText("");
				holder.sales[i].balance.setText("");
				holder.sales[i].counterBalance.setText("");
				holder.sales[i].department.setText("");
			}
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared state read by initData, so whatever opens this screen next must store
		// fresh data first.
		AppConfigManager.getInstance().getStockState().setData(null);
		SkinManager.getInstance().unregisterActivity(this);
	}
	
	@Override
	protected void loadTitle() {
		super.loadTitle();
		// The title uses the large font dimension and hides the three header buttons, and the skin
		// is reapplied afterwards.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPx(R.dimen.font_large));
		titleDown.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		SkinManager.getInstance().applySkinToView(titleWidget);
	}

	@Override
	protected void onPreviousButtonClicked(Stock stock) {
	}

	@Override
	protected void onNextButtonClicked(Stock stock) {
	}
}

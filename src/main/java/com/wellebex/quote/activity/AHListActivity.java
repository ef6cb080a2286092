/*
 * Shows a list of paired stock quotes that refreshes on a timer and can be sorted by tapping the
 * column headers. onResume reads the refresh interval and calls timerTask. timerTask schedules
 * refreshRunnable to run it again and sends a request for the current sort column and order. The
 * reply arrives in mHandler, which turns each record into a pair of MarketDetailStockInfo models,
 * builds MarketRows from showFields and passes them to the adapter. onPause clears every pending
 * message on mHandler, which stops the refresh loop until the next resume.
 */
package com.wellebex.quote.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.QuoteAHStockPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.AHStockData;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketCell;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AH股比价列表页面
 */
public class AHListActivity extends StockQuoteBaseActivity {

    private ListView listView;
    private Adapter adapter;
    private List<TextView> titleViews; 
    /**
     * Parallel to titleViews by index; sortIndex selects an entry here for both the request and
     * the header icon.
     */
    private List<SortTitle> titleSortObjectList;
    private int sortIndex;
    /**
     * Holds only 0 or 1 once a header has been chosen; it is sent with the request and also passed
     * to showSortImg as the icon status.
     */
    private byte sortOrder;
    /**
     * Refresh delay in milliseconds for postDelayed, reloaded on every resume.
     */
    private int time;

    /**
     * Status values for showSortImg; any other value, such as -1, clears the header icon.
     */
    private final int UP_ORDER = 0;
    private final int DOWN_ORDER = 1;
    private final int DEFAULT_ORDER = 2;
    
    /**
     * getView reads this list by position 0 to 4, so reordering it changes which cell feeds which
     * view; it is also the field list given to MarketRowBuilder.
     */
    public List<Byte> showFields = new ArrayList<Byte>() {
        {
            add((byte) 82);
            add((byte) 81);
            add((byte) 79);
            add((byte) 80);
            add((byte) 78);
        }
    };

	private HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			QuoteAHStockPacket packet = new QuoteAHStockPacket(event.getMessageBody());

			int dataSize = packet.getDataSize();

			List<MarketDetailStockInfo> list = new ArrayList<MarketDetailStockInfo>();

			// Each record yields one model for its own code and one for its paired code, linked
			// through setOtherStockInfo, so one row carries both sides.
			for (int i = 0; i < dataSize; i++) {
				AHStockData stock = packet.getStockData(i);
				MarketDetailStockInfo model = new MarketDetailStockInfo(stock.getCodeInfo());
				model.setStockName(stock.getStockName());
				// The raw price is divided by the model's price unit; for example, a raw 12345
				// with a unit of 1000 becomes 12.345.
				model.setNewPrice(stock.getNewPrice() / (float) model.getPriceUnit());
				model.setPrevClosePrice(stock.getPrevClosePrice() / (float) model.getPriceUnit());
				model.setPremiumRateAH(stock.getPremiumRate());

				MarketDetailStockInfo otherModel = new MarketDetailStockInfo(stock.getOtherCodeInfo());
				otherModel.setStockName(stock.getOtherStockName());
				otherModel.setNewPrice(stock.getOtherNewPrice() / (float) otherModel.getPriceUnit());
				otherModel.setPrevClosePrice(stock.getOtherPrevClosePrice() / (float) otherModel.getPriceUnit());
				// Both sides of the pair get the same premium rate from the record.
				otherModel.setPremiumRateAH(stock.getPremiumRate());

				model.setOtherStockInfo(otherModel);

				list.add(model);
			}

			MarketRowBuilder builder = new MarketRowBuilder();
			List<MarketRow> rows = builder.buildRows(list, showFields);
			// Replaces the whole item list on every reply, so rows from an older reply are never
			// kept.
			adapter.setItems(rows);
			updateView();
		}

		@Override
		public void errorResult() {
		}
	};

    /**
     * timerTask posts this same runnable again, so each run schedules the next one and the loop
     * keeps going until the callbacks are removed.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            timerTask();
        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.market_ahstock_list_layout, mLayout.getContent());
        // timerTask reads titleSortObjectList and sortIndex, and the reply handler uses adapter,
        // so both init methods must run before the first refresh.
        initTitleView();
        initListView();
        initBubbleView();
        // Paired with unregisterActivity in onDestroy.
        SkinManager.getInstance().registerActivity(AHListActivity.this);
    }
    
    private void initTitleView() {
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.market_detail_title);
        titleViews = new ArrayList<TextView>();
        titleViews.add((TextView)titleLayout.findViewById(R.id.row1));
        titleViews.add((TextView)titleLayout.findViewById(R.id.row2));
        titleViews.add((TextView)titleLayout.findViewById(R.id.row3));
        titleViews.add((TextView)titleLayout.findViewById(R.id.row4));
        
        // Arguments are title, sortField and secondarySortField; -1 marks the name column, which
        // gets no icon and no click listener.
        titleSortObjectList = new ArrayList<SortTitle>() {
            {
                add(new SortTitle("名称/代码", -1 , -1));
                add(new SortTitle("现价", 12033, 10049));
                add(new SortTitle("涨跌", 12033, 10050));
                add(new SortTitle("溢价率", 12032, 12002));
            }
        };
        
        int size = titleSortObjectList.size();
        for(int i = 0; i < size; i++) {
            final TextView titleView = titleViews.get(i);
            SortTitle st = titleSortObjectList.get(i);
            titleView.setText(st.title);
            // The tag holds the column index that the click listener reads back.
            titleView.setTag(i);
            if(st.secondarySortField == -1) {
                showSortImg(titleView, -1);
            } else {
                showSortImg(titleView, DEFAULT_ORDER);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a new column resets the old header to the default icon and
                        // starts at order 1; tapping the same column flips between 1 and 0.
                        // Example: with column 3 active, tapping column 1 gives sortIndex 1 and
                        // order 1, and a second tap gives order 0.
                        int index = (Integer) v.getTag();
                        if(sortIndex != index) {
                            showSortImg(titleViews.get(sortIndex), DEFAULT_ORDER);
                            sortIndex = index;
                            sortOrder = 1;
                        } else {
                            if(sortOrder == 1) {
                                sortOrder = 0;
                            } else if (sortOrder == 0) {
                                sortOrder = 1;
                            }
                        }
                        showSortImg(titleViews.get(sortIndex), sortOrder);
                        // Drops the pending refresh before timerTask posts a new one, so only one
                        // refresh runnable stays queued.
                        mHandler.removeCallbacks(refreshRunnable);
                        timerTask();
                    }
                });
            }
        }
        // Sorting starts on the fourth column with order 1, and its icon is set to match.
        sortIndex = 3;
        sortOrder = 1;
        showSortImg(titleViews.get(sortIndex), sortOrder);
    }

    
    private void initBubbleView() {
        final LinearLayout bubbleView = (LinearLayout) findViewById(R.id.bubble_layout);
        // The tip is shown only until the user closes it once; the cache entry written on close
        // hides it from then on.
        if(AppConfigManager.getInstance().getWinnerDataManager().getCache().get("is_show_ahstocklist_tip") == null) {
            final ImageView closeBubble = (ImageView) findViewById(R.id.bubble_close);
            // Registering a listener makes the bubble clickable, so taps on it are consumed
            // instead of reaching the views beneath.
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            closeBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bubbleView.setVisibility(View.GONE);
                    AppConfigManager.getInstance().getWinnerDataManager().getCache().put("is_show_ahstocklist_tip", (Object) "is_show_ahstocklist_tip");
                }
            });

            // The scale pivot is in pixels, 57dp in from the right edge and at the top, so the
            // bubble grows out of that point.
            float xoffset = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(57);
            final AnimationSet set = new AnimationSet(true);
            // The first step grows from 0 to 1.2 over 100 ms, and the second, starting at 100 ms,
            // settles from 1.2 to 1.0 over 150 ms.
            ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, xoffset, 0.0f);
            scaleAnimation1.setDuration(100);
            scaleAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addAnimation(scaleAnimation1);

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, xoffset, 0.0f);
            scaleAnimation2.setDuration(150);
            scaleAnimation2.setStartOffset(100);
            scaleAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addAnimation(scaleAnimation2);
            bubbleView.setAnimation(set);

            // The animation starts 500 ms later; if onPause runs first, removeCallbacksAndMessages
            // drops this runnable and the animation never starts.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    set.start();
                }
            }, 500);
        } else {
            bubbleView.setVisibility(View.GONE);
        }
    }
    
    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(SkinManager.getDrawableValue("marketListViewDividerBg"));
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        // A cache color hint of 0 (transparent) leaves the list background as it is while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	MarketRow model = (MarketRow) adapter.getItem(position);
                // Rows without code info cannot be opened, so the tap is ignored.
                if (model == null || model.getCodeInfo() == null) {
                    return;
                }
                // Stores the neighbouring stocks before navigating, so the next page receives a
                // window of the list around the tapped row.
                AppConfigManager.getInstance().setStockList(getShareStockList(position));
                Intent intent = new Intent();
                Stock stock = new Stock(model.getCodeInfo());
                stock.setStockName(model.getBlockName());
                intent.putExtra("stock_key", stock);
                PageNavigator.forward(view.getContext(), "1-6", intent);
            }
        });
        adapter = new Adapter(AHListActivity.this);
        listView.setAdapter(adapter);
    }
    
    /**
     * Returns up to 20 stocks, aiming for 9 before the tapped row, the row itself and 10 after.
     * Example: position 15 in 30 rows gives rows 6 to 25. Position 4 gives rows 0 to 19. Position
     * 10 in 12 rows gives start 1, with end clamped from 21 to 12. An empty adapter yields
     * Collections.emptyList.
     */
    private List<Stock> getShareStockList(int position) {
        List<Stock> stockList;
        List<MarketRow> adapterList = (List<MarketRow>) adapter.getItems();
        if (adapterList == null || adapterList.isEmpty()) {
            stockList = Collections.emptyList();
        } else {
            stockList = new ArrayList<Stock>();
            int start = 0, end = 20;
            if (position >= 9) {
                start = position - 9;        //由于是9+currentStock+10,固position=9前面截取为0
                end = position + (20 - 9);
            } else {
                end = 20;                    //由于是9+currentStock+10,固position<9后面截取为20
            }
            //如果数据不足20,后面的索取为全部数据
            if (end > adapterList.size()) {
                end = adapterList.size();
            }
            for (int i = start; i < end; i++) {
            	MarketRow detailModel = (MarketRow) adapter.getItem(i);
                stockList.add(new Stock(detailModel.getCodeInfo()));
            }
        }
        return stockList;
    }
    
    private void updateView() {
        // Posting queues notifyDataSetChanged as a later message on mHandler instead of calling it
        // inline.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
 
    private void showSortImg(TextView tv, int status) {
        if(status == UP_ORDER) {
            tv.setTextColor(SkinManager.getColorValue("marketListViewStockNameColor"));
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0, SkinManager.getColorId("marketListUpOrderIcon"),0);
        } else if(status == DOWN_ORDER) { 
            tv.setTextColor(SkinManager.getColorValue("marketListViewStockNameColor"));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinManager.getColorId("marketListDownOrderIcon"),0);
        } else if(status == DEFAULT_ORDER) {
            tv.setTextColor(SkinManager.getColorValue("marketListViewTitleColor"));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinManager.getColorId("marketListDefaultOrderIcon"),0);
        } else {
            tv.setTextColor(SkinManager.getColorValue("marketListViewTitleColor"));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        }
    }
    
    @Override
    protected void onPreviousButtonClicked(Stock stock) {
    }

    @Override
    protected void onNextButtonClicked(Stock stock) {
    }
    
    @Override
    protected boolean isFlingEnabled() {
        return false;
    }
        
    @Override
    protected void onResume() {
        super.onResume();
        time = AppConfigManager.getInstance().getParamConfig().getInt("refresh_time");
        this.timerTask();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending runnable and message: the refresh loop, the bubble
        // animation start and any queued list update.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void loadTitle() {
        titleTv.setText("AH股比价");
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPx(R.dimen.headview_title_size));
        titleDown.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }
    
    /**
     * The next refresh is scheduled before the request is sent, so the loop keeps going whether or
     * not a reply arrives. The request gets the column's two sort fields, the fixed shorts 0 and
     * 200 and sortOrder, and its reply goes to mHandler.
     */
    private void timerTask() {
        mHandler.postDelayed(refreshRunnable, time);
        SortTitle sortTitle = titleSortObjectList.get(sortIndex);
        QuoteRequests.requestAHStockList(sortTitle.sortField, (short) 0, (short) 200, sortTitle.secondarySortField, sortOrder, null, mHandler);
    }

    private class SortTitle {
        String title;
        int secondarySortField;
        int sortField;
        
        /**
         * The constructor takes sortField before secondarySortField, while the fields are declared
         * in the opposite order.
         */
        SortTitle(String title, int sortField, int secondarySortField) {
            this.title = title;
            this.secondarySortField = secondarySortField;
            this.sortField = sortField;
        }
    }
    
    private class Adapter extends HsBaseListAdapter {
        
        public Adapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null when the position has no row.
            MarketRow model = (MarketRow) this.getItem(position);
            if (model == null) {
                return null;
            }
            
            ViewHolder viewHolder = null;
            // A new view is inflated only when no recycled one is given; its holder is stored in
            // the tag so later calls skip the findViewById lookups.
            if (convertView == null) {
            	viewHolder = new ViewHolder();
            	convertView = LayoutInflater.from(mContext).inflate(R.layout.market_ahstock_list_item, null, false);
            	viewHolder.stockCodeH = (TextView) convertView.findViewById(R.id.stockcode_h);
            	viewHolder.stockNameA = (TextView) convertView.findViewById(R.id.stockname_a);
            	viewHolder.newPriceH = (TextView) convertView.findViewById(R.id.newprice_h);
            	viewHolder.newPriceA = (TextView) convertView.findViewById(R.id.newprice_a);
            	viewHolder.updownH = (TextView) convertView.findViewById(R.id.updown_h);
            	viewHolder.updownA = (TextView) convertView.findViewById(R.id.updown_a);
            	viewHolder.premium = (TextView) convertView.findViewById(R.id.premium);
            	
            	convertView.setTag(viewHolder);
            } else {
            	viewHolder = (ViewHolder)convertView.getTag();
            }
            
            // Cells are read by showFields position: position 0 uses child 0 with an "HK" prefix,
            // position 1 uses child 1, positions 2 and 3 feed child 0 to the H views and child 1
            // to the A views, and position 4 uses the cell itself.
            MarketCell cell = model.getCell(showFields.get(0)).getChildren()[0];
            viewHolder.stockCodeH.setText("HK" + cell.getText());
            viewHolder.stockCodeH.setTextColor(cell.getColor());
            
            setText(viewHolder.stockNameA, model.getCell(showFields.get(1)).getChildren()[1]);
            setText(viewHolder.newPriceH, model.getCell(showFields.get(2)).getChildren()[0]);
            setText(viewHolder.newPriceA, model.getCell(showFields.get(2)).getChildren()[1]);
            setText(viewHolder.updownH, model.getCell(showFields.get(3)).getChildren()[0]);
            setText(viewHolder.updownA, model.getCell(showFields.get(3)).getChildren()[1]);
            setText(viewHolder.premium, model.getCell(showFields.get(4)));
            return convertView;
        }
        
        /**
         * Applies both the text and the color that MarketRowBuilder put in the cell.
         */
        private void setText(TextView textView, MarketCell cell) {
        	textView.setText(cell.getText());
        	textView.setTextColor(cell.getColor());
        }
    }

    private class ViewHolder {
    	TextView stockCodeH;
    	TextView stockNameA;
    	TextView newPriceH;
    	TextView newPriceA;
    	TextView updownH;
    	TextView updownA;
    	TextView premium;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregisterActivity(AHListActivity.this);
    }
}

/*
 * Turns the configured quote-more function items into QuoteMoreWidget views, one per visible item.
 * Before that, when MarkerListPacket holds markers, it inserts one dynamic entry per marker key
 * into the first item whose id is "1-48". The insert position is 1-based and is read from the
 * "share_transfer_layer_index" parameter.
 */
package com.wellebex.quote.market.tabpages;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.macs.MarkerListPacket;
import com.wellebex.armo.sdk.common.busi.macs.model.RecordData;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.FunctionEntry;
import com.wellebex.common.model.FunctionItem;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.tabpages.tabwidget.QuoteMoreWidget;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更多
 * 
 */
public class QuoteMorePage extends TabPage {
	private Context mContext;
	private List<FunctionItem> functionItems;
	private List<QuoteMoreWidget> quoteMoreWidgetList;

	public QuoteMorePage(Context context, TabViewPagerController tabViewController) {
		super(context, tabViewController);
		mContext = context;
	}

	@Override
	protected void onCreate() {
		ViewGroup parent = this;
		inflate(getContext(), R.layout.scroll_view_vertical, parent);

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_view);

		functionItems = AppConfigManager.getInstance().getQuoteMoreConfig().getItems();

		Map<String, RecordData> markerMap = MarkerListPacket.getMarkerMap();

		if(markerMap != null && markerMap.size() > 0 ){
			for (FunctionItem functionItem : functionItems)
			{
				if ("1-48".equals(functionItem.getId()))
				{
					// 在配置的位置插入分层条目
					List<FunctionEntry> entries = functionItem.getEntries();
					// The parameter is 1-based, so subtracting one gives the list index. A
					// non-numeric value throws NumberFormatException.
					int index = Integer.parseInt(AppConfigManager.getInstance()
							.getParamConfig().getString("share_transfer_layer_index")) - 1;

					// Clamps the index into 0..size. With 5 entries, "9" gives 8 and becomes 5
					// (append), while "0" gives -1 and becomes 0.
					if (entries.size() < index)
					{
						index = entries.size();
					}
					else if (index < 0)
					{
						index = 0;
					}

					for (Map.Entry<String, RecordData> entry : markerMap.entrySet())
					{
						String key = entry.getKey();
						FunctionEntry tempNode = new FunctionEntry();
						tempNode.setId("1-48");
						tempNode.setDynamic(true);
						tempNode.setName(key);
						// index advances after each insert so the markers stay together in map
						// iteration order. For example, with "3" and markers A and B, A lands at
						// 2, B at 3, and the former third entry moves to 4.
						entries.add(index, tempNode);
						index++;
					}
					// Only the first matching item receives the marker entries.
					break;
				}
			}
		}


		quoteMoreWidgetList = new ArrayList<QuoteMoreWidget>();
		for (FunctionItem functionItem : functionItems) {
			if (functionItem.isVisible()) {
				quoteMoreWidgetList.add(new QuoteMoreWidget(
						mContext, functionItem));
			}
		}
		for (QuoteMoreWidget quoteMoreWidget : quoteMoreWidgetList) {
			contentLayout.addView(quoteMoreWidget);
		}
		SkinManager.getInstance().applySkinToView(this);
	}

	@Override
	public void skinChanged() {
		SkinManager.getInstance().applySkinToView(this);
		for (QuoteMoreWidget quoteMoreWidget : quoteMoreWidgetList) {
			quoteMoreWidget.skinChanged();
		}
	}
}

/*
 * Binds a list of upcoming listings. Each row shows name, market-prefixed code, value and a red
 * price in yuan, plus a date header that appears only when the date differs from the previous
 * row's. "Today" is taken from a stored server time, which falls back to the device clock, and a
 * matching first row gets a red "今天" marker. Row and button taps are forwarded to an optional
 * onItemBtnClickListener.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.utils.PreferenceUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.model.IpoCalendarItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListedSoonAdapter extends BaseAdapter{

	private Context mContext;
	private List<IpoCalendarItem> datas;
	/**今天的日期**/
	private String todayDate;
	public ListedSoonAdapter(Context context) {
		mContext = context;
		String serTime = PreferenceUtils.getInstance(mContext).getString("sp_macs_server_time", 
				String.valueOf(System.currentTimeMillis()));
		Date curDate = new Date(Long.valueOf(serTime).longValue());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		todayDate = formatter.format(curDate);
	}

	public void setDatas(List<IpoCalendarItem> datas){
		this.datas = datas;
	}
	
	private onItemBtnClickListener itemListener;
	
	/**
	 * The button callback carries no position, while the row callback gets the tapped index.
	 */
	public interface onItemBtnClickListener{
		/**按钮的监听**/
		public void onItemBtn();
		/**item的监听**/
		public void onItem(int postion);
	}
	
	public void setItemListener(onItemBtnClickListener itemListener) {
		this.itemListener = itemListener;
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing, but getView reads datas directly
		// without this check.
		if(datas != null && datas.size() > position){
			return datas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listed_soon_list_item, null);
			holder = new ViewHolder();
			holder.code = (TextView) convertView.findViewById(R.id.listed_soon_item_code);
			holder.name = (TextView) convertView.findViewById(R.id.listed_soon_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.listed_soon_item_price);
			holder.time = (TextView) convertView.findViewById(R.id.listed_soon_item_time);
			holder.value = (TextView)convertView.findViewById(R.id.listed_soon_item_value);
			holder.button = (Button) convertView.findViewById(R.id.listed_soon_item_btn);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.listed_soon_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String strTime = datas.get(position).getDate();
		// Sets the date plus weekday first; later steps decide visibility and may replace the text
		// for today.
		holder.time.setText(getWeekday(strTime));
		if(position == 0){
			holder.time.setVisibility(View.VISIBLE);
			// For today's first row, the weekday text is replaced by the bare date followed by a
			// red "今天".
			if(strTime.equals(todayDate)){
				SpannableString substring = new SpannableString("\t今天");
				substring.setSpan(new ForegroundColorSpan(Color.parseColor("#f24957")), 0, substring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.time.setText(strTime);
				holder.time.append(substring);
			}
		}else if(position > 0){
			String preStrTime = datas.get(position - 1).getDate();
			// Consecutive rows with equal dates share one header. For example, dates A, A, B show
			// headers on rows 0 and 2 only.
			if(preStrTime.equals(strTime)){
				holder.time.setVisibility(View.GONE);
			}else{
				holder.time.setVisibility(View.VISIBLE);
			}
		}

		holder.name.setText(datas.get(position).getName());
		String code = datas.get(position).getMarket() + datas.get(position).getCode();
		holder.code.setText(code);
		holder.value.setText(String.valueOf(datas.get(position).getValue()));
		SpannableString strStockPrice = new SpannableString(datas.get(position).getPrice());
		strStockPrice.setSpan(new ForegroundColorSpan(Color.parseColor("#f24957")), 0, strStockPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.price.setText(strStockPrice);
		// The span's exclusive end keeps the appended unit out of the red colour.
		holder.price.append("\t元");
		holder.button.setVisibility(datas.get(position).hasButton() ? View.VISIBLE : View.GONE);
		// Listeners are set on every bind, not once per holder, so a recycled view reports its
		// current position.
		holder.layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemListener != null){
					itemListener.onItem(position);
				}
			}
		});
		holder.button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemListener != null){
					itemListener.onItemBtn();
				}
			}
		});
		return convertView;
	}
	
	private String getWeekday(String date) {  
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA); 
	     try {
			Date formatDate = sdf.parse(date);
			Calendar calendar = Calendar.getInstance();  
		     calendar.setTime(formatDate);  
		     // DAY_OF_WEEK values 2 to 6 are Monday to Friday. Saturday, Sunday or a date that
		     // fails to parse falls through and returns the date unchanged.
		     switch (calendar.get(Calendar.DAY_OF_WEEK)) {  
		     case 2: return date + "\t周一"; 
		     case 3: return date + "\t周二";  
		     case 4: return date + "\t周三"; 
		     case 5: return date + "\t周四"; 
		     case 6: return date + "\t周五";  
		     }
		} catch (Exception e) {}
	     return date;  
	   } 
	
	class ViewHolder{
		TextView code;
		TextView name;
		TextView price;
		TextView time;
		TextView value;
		Button button;
		RelativeLayout layout;
	}
}

/*
 * Lays out first-level columns as ToggleButtons in a TableLayout of at most two rows. setHandler
 * must be called before setInfoServiceList, because the rows are built inside a Runnable posted to
 * that handler. Each button's id is its list index. A click uses that index to send an
 * INFO_SERVICE_ONCLICK message carrying the column, then moves the checked state to that button.
 */
package com.wellebex.information.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_information.R;
import com.wellebex.information.model.InfoServiceData;

import java.util.ArrayList;

/**
 * 一级栏目按钮表格，最多分两行显示
 */
public class InfoServiceHorizontalScrollView extends TableLayout
{
	/** 一级栏目点击响应*/
	public final static int INFO_SERVICE_ONCLICK=99999;
	
	private Context context;
	private ArrayList<InfoServiceData> serviceList;
	//页面切换Handler
	private Handler handler;
	//当前选择的服务按钮
	private ToggleButton currentServiceBut;
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public InfoServiceHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
	}
	
	public void setHandler(Handler handler)
	{
		this.handler=handler;
	}

	/**
	 * 设置界面数据
	 * @param serviceList
	 */
	public void setInfoServiceList(ArrayList<InfoServiceData> serviceList) 
	{
		this.serviceList = serviceList;
		initListContent();
		
	}
	
	/**
	 * 初始化一级栏目服务数据
	 */
	private void initListContent() 
	{

		// Nothing is rebuilt for a null or empty list, so existing buttons stay.
		this.handler.post(new Runnable(){
			public void run() 
			{
				if(serviceList!=null&&serviceList.size()>0)
				{
					removeAllViews();
					int length=serviceList.size();
					//第一个TableRow
					TableRow firstRow=new TableRow(context);
					addView(firstRow);
					
					//第二个TableRow,当一级栏目数据大于4条的时候添加
					TableRow secondRow=null;
					if(length>4)
					{
						secondRow=new TableRow(context);
						addView(secondRow);
					}
					
					//LayoutParams 
					TableRow.LayoutParams lp=null;
					//超过8项时按钮宽度取屏幕宽度的9/10再四等分，否则取屏幕宽度的1/4
					if(length>8)
					{
						// With more than 8 items, the width is a quarter of nine tenths of the
						// screen. For example, 1080 pixels gives 243 per button instead of 270.
						lp=new TableRow.LayoutParams(CommonUtils.getScreenWidth()*9/10/4, LayoutParams.WRAP_CONTENT);

					}
					else
					{
						lp = new TableRow.LayoutParams(CommonUtils.getScreenWidth()/4, LayoutParams.WRAP_CONTENT);
				
					}
					LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for(int i=0;i<length;i++)
					{
						//获取自定义的布局，目前只是容纳一个ToggleButton,这样，我们就可以在每个button加上padding，margin属性来分割每行每列的一级栏
						LinearLayout container=(LinearLayout) inflater.inflate(R.layout.item_info_service_button, null);
						container.setLayoutParams(lp);
						//ToggleButton具有属性text,和text_on,text_off，改变ToggleButton的isChecked可以切换ToggleButton的text_on和text_off
						ToggleButton itemBtn=(ToggleButton)container.findViewById(R.id.item_info_service_button);
						InfoServiceData itemData=serviceList.get(i);
						// The index stored as the id is what the click listener uses to find the
						// column.
						itemBtn.setId(i);
						itemBtn.setTag(itemData.getServiceNo());
						//选中和未选中时都显示栏目名称
						itemBtn.setText(itemData.getName());
						itemBtn.setTextOn(itemData.getName());
						itemBtn.setTextOff(itemData.getName());
						itemBtn.setChecked(false);
						
						itemBtn.setOnClickListener(onClickListener);

						// Example: 6 items give n = 3, but i < 4 still places items 0-3 in the
						// first row and 4-5 in the second. 10 items place 0-4 first and 5-9
						// second. With 4 or fewer, every item is in the first row.
						int n=(length+1)/2;
						if(i<n||i<4)
						{
							firstRow.addView(container);
						}
						else
						{
							secondRow.addView(container);
						}
						if(i==0)
						{
							// The first button starts checked, and no message is sent for it.
							setCurrentServiceButton(itemBtn);
						}
					}
					
				}
				
			}
			
		});
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(v instanceof Button){
				int i = v.getId();
				
				// A message is sent only for a valid index with a handler set. The button is
				// marked current either way.
				if (i >= 0
						&& serviceList != null
						&& i < serviceList.size()
						&& handler != null) {
					Message msg = new Message();
					msg.what = INFO_SERVICE_ONCLICK;
					msg.obj = serviceList.get(i);
					handler.sendMessage(msg);
				}
				
				setCurrentServiceButton((Button) v);
			}
		}
	};
	
	/**
	 * 设置当前行情服务按钮
	 * @param button 设置为选中标示的按钮
	 */
	private void setCurrentServiceButton(Button button) {
		// Applies the selected background, unchecks the previous button and checks the new one. A
		// null button changes nothing.
		if (button != null) {
			button.setBackgroundResource(R.drawable.info_first_servie_button_select);
			
			if (currentServiceBut != null) {
				currentServiceBut.setChecked(false);
			}
			currentServiceBut = (ToggleButton) button;
			currentServiceBut.setChecked(true);
		} 
	}

	public ArrayList<InfoServiceData> getInfoServiceList() 
	{
		return serviceList;
	}

	

	

}

/*
 * A list row for one information item: it inflates a title and date layout into itself and keeps
 * the item's serial number, title, date and content as plain fields. Setting the date also toggles
 * a "new" badge, which is shown when the date equals the app tag from AppConfigManager.
 */
package com.wellebex.information.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_information.R;

public class ColligateInfoTitleView extends BaseListItemView {

	/**
	 * Starts empty rather than null, so getInfoSerialNo() returns a string even before a serial
	 * number is set.
	 */
	private String serialNo = "";
	private String title;
	private String date;
	private String content;
	private TextView infoTitleView;
	private TextView infoDateView;
	private TextView infoNewIconView;
	public ColligateInfoTitleView(Context context) {
		super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children are added under this view and the
		// findViewById calls below find them.
		layoutInflater.inflate(R.layout.info_list_item_xxdl, this,
				true);
		
		infoTitleView = (TextView) findViewById(R.id.info_text);
		infoDateView = (TextView) findViewById(R.id.info_date);
		infoNewIconView = (TextView) findViewById(R.id.infonewIv);
		infoTitleView.setTextColor(Color.WHITE);
	}

	public String getInfoSerialNo() {
		return this.serialNo;
	}

	public void setInfoSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	
	public String getInfoTitle(){
		return this.title;
	}
	
	public void setInfoTitle(String title){
		// A null title is ignored, leaving both the previous text and the field unchanged.
		if(title != null){
			this.title = title;
			this.infoTitleView.setText(title);
		}
	}
	
	public String getInfoDate(){
		return this.date;
	}
	
	public void setInfoDate(String date){
		if(date != null){
			infoDateView.setText(date);
			this.date = date;
			//标注new标志
			if (date.equals(AppConfigManager.getInstance().getAppTag())) {
				infoNewIconView.setVisibility(View.VISIBLE);
			} else {
				infoNewIconView.setVisibility(View.GONE);
			}
		}
	}

	public String getInfoContent(){
		return this.content;
	}
	public void setInfoContent(String content){
		this.content = content;
	}

	public TextView getInfoTitleView() {
		return this.infoTitleView;
	}

	public TextView getInfoDateView() {
		return this.infoDateView;
	}

	/**
	 * Takes a color value, whereas setInfoTitleColor takes a color resource id.
	 */
	public void setTextColor(int color) {
		this.infoTitleView.setTextColor(color);
	}
	public void setInfoTitleColor(int resId){
		this.infoTitleView.setTextColor(getResources().getColor(resId));
	}
}

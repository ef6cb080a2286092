/*
 * A list item view holding a column's name, number, site and child columns. Only the name is
 * displayed, as the text of the button inflated from its layout.
 */
package com.wellebex.information.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;

import com.wellebex.hs_information.R;
import com.wellebex.information.model.InfoServiceData;

import java.util.ArrayList;

public class InfoServiceItemView extends BaseListItemView
{
	/**
	 * Defaults to empty strings rather than null until a setter runs.
	 */
	private String name = "";
	
	private String serviceNo = "";	
	
	private String site="";
	
	private Button infoServiceItem;
	
	private ArrayList<InfoServiceData> childService;
	
	public InfoServiceItemView(Context context) 
	{
		super(context);
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.info_service_list_item, this, true);
		infoServiceItem = (Button) findViewById(R.id.info_service_list_item);
	}

	public String getName() 
	{
		return name;
	}

	/**
	 * Stores the name and, when the button was found in the layout, shows it as the button text.
	 */
	public void setName(String name) 
	{
		this.name = name;
		
		if (infoServiceItem != null) {
			infoServiceItem.setText(name);
		}
	}

	public String getServiceNo() {
		return serviceNo;
	}

	/**
	 * Only stored. Like site and childService, it has no effect on what is displayed.
	 */
	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public ArrayList<InfoServiceData> getChildService() {
		return childService;
	}

	public void setChildService(ArrayList<InfoServiceData> childService) {
		this.childService = childService;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	

	

}

/*
 * Serves ViewGroups to a list, either from a list given to the constructor or built on demand by
 * reflection. The second constructor fills viewList with one null slot per layout params entry.
 * For such a slot, getView builds an instance of mClz, inflates mResourceId into it and applies
 * the matching params. Built views are not stored back into viewList, so each call for that slot
 * makes a new instance.
 */
package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.common.utils.LogUtils2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *<br><b>功能：</b>基类viewgroup adapter，容量可创建任意ViewGroup子类并在adapter中初始化<br>
 */
public class ViewGroupAdapter  extends BaseAdapter
{
	private Context mContext;

	private List<ViewGroup> viewList;

	/**
	 * Layout inflated into each view built by reflection.
	 */
	private int mResourceId;
 
	/**
	 * Must be a ViewGroup subclass with a public constructor taking a Context, because the
	 * instance is cast to ViewGroup and View.
	 */
	private Class<?> mClz;
	
	private List<ViewGroup.LayoutParams> mInfos;
	
	  
	/**
	 * 
	 * <br><b>功能：</b>使用一个viewgroup集合初始化<br>
	 * <b>用法：</b><br>
	 * @param context
	 * @param viewList
	 */
	public ViewGroupAdapter(Context context, List<ViewGroup> viewList)
	{
		this.mContext = context;
		this.viewList = viewList;
		
	}
	
	/**
	 * 
	 * <br><b>功能：</b>使用一个layout id、布局参数集合和ViewGroup子类初始化<br>
	 * <b>用法：</b><br>
	 * @param context
	 * @param resourceId
	 * @param infos
	 * @param clz
	 */   
	public ViewGroupAdapter(Context context, int resourceId, List<ViewGroup.LayoutParams> infos, Class<?> clz) {  
		this.mContext = context;
		this.mResourceId = resourceId;
		this.mClz = clz;
		this.mInfos = infos;
		// One null slot per layout params entry; null infos give an empty list.
		this.viewList = new ArrayList<ViewGroup>(Collections.<ViewGroup>nCopies(infos == null ? 0 : infos.size(), null));
	}
	@Override
	public int getCount()
	{
		// The second constructor counts one view for each layout params entry.
		return viewList != null ? viewList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// A position past the end, or a slot not yet built, gives null.
		return viewList.size() > position ? viewList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// A position equal to the list size yields a null view.
		if (position == viewList.size())
			convertView = null;
		else
		{
			convertView = viewList.get(position);

			// Slots from the first constructor hold their views; null slots come only from the
			// second constructor.
			if (convertView == null)
			{
				convertView = initView(position);
			}

		}

		return convertView;
	}
	
	private View initView(int position){
		try {
			Constructor<?> c = mClz.getConstructor(Context.class);  
			Object ob = c.newInstance(mContext);
			LayoutInflater inflater =   
				(LayoutInflater) mContext  
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// attachToRoot is true, so the inflated children are added to the new instance.
			inflater.inflate(mResourceId, (ViewGroup) ob, true);
			
			// Params are taken by the same position as the slot, one to one.
			if (mInfos != null) {  
				((View) ob).setLayoutParams(mInfos.get(position));  
			} 
			return (View) ob;  
			
		} catch (IllegalArgumentException e) {
			// Any reflection or inflation failure is logged and gives a null view.
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		} catch (SecurityException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		} catch (InstantiationException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		} catch (IllegalAccessException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		} catch (InvocationTargetException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		} catch (NoSuchMethodException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return null;
		}
		
		
	}

}

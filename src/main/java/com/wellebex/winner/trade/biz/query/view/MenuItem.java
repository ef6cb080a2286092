/*
 * Immutable holder for a menu button's label, text color and top icon, read by the adapter when it
 * builds menu buttons.
 */
package com.wellebex.winner.trade.biz.query.view;

import android.graphics.drawable.Drawable;

public class MenuItem {

	public MenuItem(String text,int textColor,Drawable icon) {
		this.text=text;
		this.textColor=textColor;
		this.icon=icon;
	}

	private int textColor=-1;

	private String text;
	
	private Drawable icon;

	public int getTextColor() {
		return textColor;
	}

	public String getText() {
		return text;
	}

	public Drawable getIcon() {
		return icon;
	}
}

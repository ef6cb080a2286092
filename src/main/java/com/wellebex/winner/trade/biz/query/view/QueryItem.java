/*
 * Holds the display data for one query list row: text fields, drawables, a menu list and eight
 * CellText slots. The slots can be reached in three ways, and all of them touch the same fields.
 * They are the named getters and setters, getBusinessAt by position 0 to 7, and addBusiness, which
 * writes into the first empty slot. Every setter stores the reference it is given, with no copying
 * or checks.
 */
package com.wellebex.winner.trade.biz.query.view;

import android.graphics.drawable.Drawable;

import java.util.List;

public class QueryItem {

	private String title;
	private String label;
	private String amount;
	private String caption;
	private String note;

	private Drawable background;
	private Drawable highlight;
	private Drawable icon;
	private Drawable selectedIcon;

	/**
	 * Slot order matches the indexes used by getBusinessAt and addBusiness: primaryBiz is index 0
	 * and eighthBiz is index 7.
	 */
	private CellText primaryBiz;
	private CellText secondaryBiz;
	private CellText thirdBiz;
	private CellText fourthBiz;
	private CellText fifthBiz;
	private CellText sixthBiz;
	private CellText seventhBiz;
	private CellText eighthBiz;
	
	private String extraInfo;
	private String extraValue;
	/**
	 * Kept as the reference passed to setMenus, so several items can hold one shared list.
	 */
	private List<MenuItem> menus;

	public QueryItem() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public String getAmount() {
		return amount;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getCaption() {
		return caption;
	}

	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public CellText getPrimaryBiz() {
		return primaryBiz;
	}

	public void setPrimaryBiz(CellText cell) {
		this.primaryBiz = cell;
	}

	public CellText getSecondaryBiz() {
		return secondaryBiz;
	}

	public void setSecondaryBiz(CellText cell) {
		this.secondaryBiz = cell;
	}

	public CellText getThirdBiz() {
		return thirdBiz;
	}

	public void setThirdBiz(CellText cell) {
		this.thirdBiz = cell;
	}

	public CellText getFourthBiz() {
		return fourthBiz;
	}

	public void setFourthBiz(CellText cell) {
		this.fourthBiz = cell;
	}

	public CellText getFifthBiz() {
		return fifthBiz;
	}

	public void setFifthBiz(CellText cell) {
		this.fifthBiz = cell;
	}

	public CellText getSixthBiz() {
		return sixthBiz;
	}

	public void setSixthBiz(CellText cell) {
		this.sixthBiz = cell;
	}

	public CellText getSeventhBiz() {
		return seventhBiz;
	}

	public void setSeventhBiz(CellText cell) {
		this.seventhBiz = cell;
	}

	public CellText getEighthBiz() {
		return eighthBiz;
	}

	public void setEighthBiz(CellText cell) {
		this.eighthBiz = cell;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getExtraValue() {
		return extraValue;
	}

	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}

	public void setMenus(List<MenuItem> menus) {
		this.menus = menus;
	}

	public List<MenuItem> getMenus() {
		return menus;
	}

	public Drawable getSelectedIcon() {
		return selectedIcon;
	}

	public Drawable getHighlight() {
		return highlight;
	}
	
	public void setHighlight(Drawable highlight) {
		this.highlight = highlight;
	}
	
	/**
	 * An index outside 0 to 7 returns null, which a caller cannot tell apart from an empty slot.
	 */
	public CellText getBusinessAt(int index) {
		CellText cell = null;
		switch (index) {
			case 0:
				cell = primaryBiz;
				break;
			case 1:
				cell = secondaryBiz;
				break;
			case 2:
				cell = thirdBiz;
				break;
			case 3:
				cell = fourthBiz;
				break;
			case 4:
				cell = fifthBiz;
				break;
			case 5:
				cell = sixthBiz;
				break;
			case 6:
				cell = seventhBiz;
				break;
			case 7:
				cell = eighthBiz;
				break;
			default:
				break;
		}
		return cell;

	}

	// Fills the first empty slot; ignored once all eight are set.
	public void addBusiness(CellText text) {
		// A slot counts as empty when it is null, so a slot cleared through its setter with null
		// is refilled, and adding null leaves the slot free. For example, after setThirdBiz(x) on
		// a new item, three addBusiness calls fill primaryBiz, secondaryBiz and then fourthBiz.
		if (primaryBiz == null) {
			primaryBiz = text;
		} else if (secondaryBiz == null) {
			secondaryBiz = text;
		} else if (thirdBiz == null) {
			thirdBiz = text;
		} else if (fourthBiz == null) {
			fourthBiz = text;
		} else if (fifthBiz == null) {
			fifthBiz = text;
		} else if (sixthBiz == null) {
			sixthBiz = text;
		} else if (seventhBiz == null) {
			seventhBiz = text;
		} else if (eighthBiz == null) {
			eighthBiz = text;
		}
	}

	public String getNote() {
		return note;
	}

}

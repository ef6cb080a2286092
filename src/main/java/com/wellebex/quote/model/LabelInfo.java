/*
 * Mutable holder pairing a count with a title and subtitle; the setters store values unchecked,
 * and count starts at 0, the strings at null.
 */
package com.wellebex.quote.model;

/**
 * @Description: 标签信息
 */
public class LabelInfo {

	private int count;
	private String title;
	private String subtitle;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}

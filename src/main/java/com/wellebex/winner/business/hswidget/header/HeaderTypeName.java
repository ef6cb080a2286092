package com.wellebex.winner.business.hswidget.header;

/**
 * One title-bar button for WinnerHeaderView.setButtons: its type tag ("head_text",
 * "head_btn_refresh", ...), the text it shows or a drawable that replaces the type's image.
 */
public class HeaderTypeName {
	private String type;
	private String name;
	private int drawable;
	private String skinTag;

	public HeaderTypeName(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public HeaderTypeName(String type, int drawable) {
		this.type = type;
		this.drawable = drawable;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getSkinTag() {
		return skinTag;
	}

	public void setSkinTag(String skinTag) {
		this.skinTag = skinTag;
	}
}

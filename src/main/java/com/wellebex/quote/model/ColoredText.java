/*
 * Pairs a display string with an int color; both fields are public.
 */
package com.wellebex.quote.model;

/**
 * @Description: 带颜色的文本对象
 */
public class ColoredText {
	public String text;
	public int color;
}

package com.valsaro.digits.esflow;

/**
 * Definition for the Line icon color
 */
public class LineIconColor {
	public int color;
	public int textResId;
	
	/**
	 * Stores both values as given, with no checks.
	 */
	public LineIconColor(int color, int textResId) {
		this.color = color;
		this.textResId = textResId;
	}
}

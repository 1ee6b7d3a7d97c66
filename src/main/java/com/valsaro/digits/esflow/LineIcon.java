package com.valsaro.digits.esflow;

/**
 * Definition for the Line icons.
 */
public class LineIcon {
	public int iconResId;
	public int textResId;

	/**
	 * Stores both values as given, with no checks.
	 */
	public LineIcon(int iconResId, int textResId) {
		this.iconResId = iconResId;
		this.textResId = textResId;
	}
}

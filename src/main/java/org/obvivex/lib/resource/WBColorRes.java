/*
 * A WBRes that also carries a colour as an int, zero until set.
 */
package org.obvivex.lib.resource;

/** A plain colour resource. */
public class WBColorRes extends WBRes {
	private int colorValue;

	public int getColorValue() {
		return colorValue;
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}
}

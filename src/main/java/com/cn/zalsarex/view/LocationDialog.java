/*
 * Lazily creates one shared instance; the synchronized getter keeps concurrent first calls from
 * creating two.
 */
package com.cn.zalsarex.view;

public class LocationDialog {

	private static LocationDialog instanse = null;

	public static synchronized LocationDialog getInstanse() {
		if (instanse == null) {
			instanse = new LocationDialog();
		}
		return instanse;
	}
}

/*
 * Holds the app's custom permission name C2D_MESSAGE as a constant.
 */
package com.tw.dorvitor;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.tw.dorvitor.permission.C2D_MESSAGE";
	}
}

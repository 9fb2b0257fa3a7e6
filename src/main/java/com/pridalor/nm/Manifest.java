/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.pridalor.nm;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.pridalor.otg.permission.C2D_MESSAGE";
	}
}

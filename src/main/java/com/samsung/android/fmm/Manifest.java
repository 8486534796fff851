/*
 * Exposes permission names as string constants grouped in a nested class, so other code can refer
 * to each name through a field instead of repeating the literal.
 */
package com.samsung.android.fmm;

public final class Manifest {
	public Manifest() {
	}

	/**
	 * Every field is a compile-time constant, so referencing code inlines the string; changing a
	 * value needs those callers recompiled.
	 */
	public static final class permission {
		public static final java.lang.String DSMLAWMO = "com.sec.android.permission.DSMLAWMO";
		public static final java.lang.String DSMPROVIDER = "com.sec.android.permission.DSMPROVIDER";
		public static final java.lang.String READ = "com.sec.pcw.device.contentprovider.permission.READ";
		public static final java.lang.String WRITE = "com.sec.pcw.device.contentprovider.permission.WRITE";
		public static final java.lang.String C2D_MESSAGE = "com.sec.pcw.device.permission.C2D_MESSAGE";
		public static final java.lang.String PROTECT_SYSTEM = "com.sec.pcw.device.permission.PROTECT_SYSTEM";
		public static final java.lang.String SITDM = "com.sec.pcw.device.permission.SITDM";
	}
}

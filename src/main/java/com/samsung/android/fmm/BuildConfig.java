package com.samsung.android.fmm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public BuildConfig() {
	}

	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.samsung.android.fmm";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "res";
	public static final int VERSION_CODE = 1;
	public static final String VERSION_NAME = "51.25.160119";
}

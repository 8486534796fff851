/*
 * Holds fixed settings for the device management client: SIM slot indices, system property keys
 * for SIM state, boolean feature switches, a platform API level and operator codes.
 */
package com.fenneren.dm.interfaces;

public interface XDMDefInterface {
	/**
	 * Slot indices are zero-based, so the first slot is 0.
	 */
	public static final int XDM_SIMSLOT_1 = 0;
	public static final int XDM_SIMSLOT_2 = 1;
	
	public static final boolean XDM_FULL_FIRMWARE_INFORMATION = true;

	public static final String SIM_STATE_CHECK = "gsm.sim.state";
	public static final String SIM2_STATE_CHECK = "gsm.sim.state2";

	/**
	 * These booleans are compile-time constants, so Java inlines them into each class that reads
	 * them. A change takes effect there only after recompiling.
	 */
	public static final boolean XDM_VERSION_V11 = false;
	public static final boolean XDM_VERSION_V12 = true;
	public static final boolean XDM_NONE_PROXY = false;

	public static final boolean XDM_VERSION_V12_NONCE_RESYNC = false;
	public static final boolean XDM_UNLOCK_ALERT = true;

	public static final boolean XDM_LAWMO_EXTEND_SERVICE = true;
	public static final boolean XDM_LAWMO = true;
	public static final boolean XDM_AMT = true;
	public static final boolean XDM_DUAL_DM = true;

	public static final boolean XDM_SIMULATOR_TEST = false;
	public static final boolean XDM_LAWMO_PCW_SECOND = true;

	/**
	 * 19 is the platform API level of KitKat.
	 */
	public static final int XDM_KITKAT_VERSION = 19;
	
	public static final String XDM_OPERATOR_KOR = "KOR";
	public static final String XDM_OPERATOR_KOR_LG = "LG";
	public static final String XDM_OPERATOR_KOR_LTELG = "LTELG";
	public static final String XDM_OPERATOR_KOR_SKT = "SKT";
	public static final String XDM_OPERATOR_KOR_KT = "KT";

	public static final String XDM_OPERATOR_CTC = "CTC";

}

package com.sec.pcw.device.util.sd;

/**
 * Ids of the strings the push client keeps hidden (account-app broadcast actions and extras, pref
 * keys, provider columns, reflection names). The encoded table those ids index and its decoder
 * are not part of this tree, so every id resolves to the empty string: the readers (static Uri
 * fields, pref names, queries) find nothing instead of failing when their class loads, and the
 * account-app facades (osp/*) and util/AESCrypto that need the real strings cannot run.
 */
public final class SecureStringData {

	public static final int ACTION_ACCESSTOKEN_RESPONSE = 0;
	public static final int ACTION_ACCESSTOKEN_RESPONSE_FAIL = 1;
	public static final int ACTION_ACCESSTOKEN_V02_REQUEST = 2;
	public static final int ACTION_ACCESSTOKEN_V02_RESPONSE = 3;
	public static final int ACTION_EXTERNAL_ACCESSTOKEN = 4;
	public static final int COLUMN_OAUTH_APP_ID = 5;
	public static final int COLUMN_OAUTH_KEY = 6;
	public static final int COLUMN_OAUTH_TOKEN = 7;
	public static final int COLUMN_OAUTH_TOKEN_SECRET = 8;
	public static final int COLUMN_OAUTH_USER_ID = 9;
	public static final int COLUMN_OAUTH_VALUE = 10;
	public static final int CONTENT_ENCRYPT_KEY_SEED_TEXT = 11;
	public static final int CONTEXT = 12;
	public static final int EXTRA_APP_ID = 13;
	public static final int EXTRA_APP_SECRET = 14;
	public static final int EXTRA_KEY_ADDITIONAL = 15;
	public static final int EXTRA_KEY_CLIENT_ID = 16;
	public static final int EXTRA_KEY_CLIENT_SECRET = 17;
	public static final int EXTRA_KEY_DEVICE_PHYSICAL_ADDRESS = 18;
	public static final int EXTRA_KEY_EMAIL_ID = 19;
	public static final int EXTRA_KEY_ERROR_MESSAGE = 20;
	public static final int EXTRA_KEY_EXPIRED_ACCESS_TOKEN = 21;
	public static final int EXTRA_KEY_MODE = 22;
	public static final int EXTRA_KEY_MYPACKAGE = 23;
	public static final int EXTRA_KEY_OSP_VER = 24;
	public static final int EXTRA_KEY_RESULT_CODE = 25;
	public static final int EXTRA_KEY_SERVER_URL = 26;
	public static final int EXTRA_KEY_USER_ID = 27;
	public static final int EXTRA_VALUE_HIDE_NOTIFICATION = 28;
	public static final int EXTRA_VALUE_OSP_02 = 29;
	public static final int GET_DEVICE_ID = 30;
	public static final int GET_SYSTEM_SERVICE = 31;
	public static final int MD5 = 32;
	public static final int PHONE = 33;
	public static final int PREFERENCE = 34;
	public static final int PREF_KEY_ACCOUNTEMAIL = 35;
	public static final int PREF_KEY_DEVICE_PHYSICAL_ADDRESS = 36;
	public static final int PREF_KEY_SERVERURL2 = 37;
	public static final int PREF_KEY_USERID = 38;
	public static final int SAMSUNG_ACCOUNT_TYPE = 39;
	public static final int STRING = 40;
	public static final int TELEPHONY_MGR = 41;
	public static final int TOKEN_URI_S = 42;
	public static final int USERID_URI_S = 43;

	private SecureStringData() {
	}

	/** The string stored under the id; empty, since the table is absent from this tree. */
	public static String getSecureString(int id) {
		return "";
	}
}

package com.fenneren.dm.db.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the hidden DB columns (server URL, user name, passwords, server id) and of the
 * private log lines. The key is made once per install and kept in the app's private preferences.
 * Cipher text is the random 16-byte IV followed by AES/CBC/PKCS5Padding output.
 */
public class XDBAESCrypt
{
	private static final String PREF_NAME = "xdb_crypt";
	private static final String PREF_KEY = "dbkey";
	private static final int IV_LEN = 16;

	private static byte[] g_DbKey = null;

	public static synchronized byte[] xdbGetdbkey()
	{
		if(g_DbKey != null)
			return g_DbKey;
		Context context = XDMApplication.xdmGetContext();
		SharedPreferences pref = context != null ? context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) : null;
		String szKey = pref != null ? pref.getString(PREF_KEY, null) : null;
		if(szKey != null)
		{
			g_DbKey = Base64.decode(szKey, Base64.NO_WRAP);
		}
		else
		{
			g_DbKey = new byte[16];
			new SecureRandom().nextBytes(g_DbKey);
			if(pref != null)
				pref.edit().putString(PREF_KEY, Base64.encodeToString(g_DbKey, Base64.NO_WRAP)).apply();
		}
		return g_DbKey;
	}

	// Encrypts with the install key; used for the private log lines.
	public static byte[] xdbEncryptor(String szPlain)
	{
		return xdbEncryptor(szPlain, xdbGetdbkey());
	}

	public static byte[] xdbEncryptor(String szPlain, byte[] key)
	{
		if(szPlain == null)
			return null;
		try
		{
			byte[] iv = new byte[IV_LEN];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(szPlain.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LEN + enc.length];
			System.arraycopy(iv, 0, out, 0, IV_LEN);
			System.arraycopy(enc, 0, out, IV_LEN, enc.length);
			return out;
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return null;
		}
	}

	public static String xdbDecryptor(byte[] data, byte[] key)
	{
		if(data == null || data.length <= IV_LEN)
			return "";
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, IV_LEN)));
			return new String(cipher.doFinal(data, IV_LEN, data.length - IV_LEN), StandardCharsets.UTF_8);
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return "";
		}
	}

	// For text columns: the cipher text as Base64.
	public static String xdbEncryptorStrBase64(String szPlain, byte[] key)
	{
		byte[] enc = xdbEncryptor(szPlain, key);
		return enc != null ? Base64.encodeToString(enc, Base64.NO_WRAP) : null;
	}

	public static String xdbDecryptorStrBase64(String szBase64, byte[] key)
	{
		if(szBase64 == null || szBase64.length() == 0)
			return "";
		try
		{
			return xdbDecryptor(Base64.decode(szBase64, Base64.NO_WRAP), key);
		}
		catch(IllegalArgumentException e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return "";
		}
	}
}

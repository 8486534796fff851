package com.sec.pcw.device.util;

import android.content.Context;

import com.sec.pcw.device.util.sd.SecureStringData;

import java.lang.reflect.Method;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto
{
	private static final String AESCrypto_Log = "AESCrypto";
	private static final String UTF = "UTF-8";
	private static final String algorithm = "AES/CBC/PKCS5Padding";

	private static final byte iv[] = new byte[] { (byte) 0x3E, (byte) 0xB5, (byte) 0x01, (byte) 0x45, (byte) 0xE4, (byte) 0xF8, (byte) 0x75, (byte) 0x3F, (byte) 0x08, (byte) 0x9D, (byte) 0x9F, (byte) 0x57, (byte) 0x3B, (byte) 0x63, (byte) 0xEF, (byte) 0x4B };

	/********************************************************************************************
	 * Function Description		: Decrypt functions. Take key and data then do decrypt the data
	 * Function Name   			: decryptAES 
	 * Method           		: public 
	 * @param 			 		key  - the key to use to decrypt
	 * @param 			 		in  - data to be decrypted
	 * @return           		String - after decryption
	 * @exception        		Exception
	 ********************************************************************************************/

	public static String decryptAES(String key, String in) throws Exception
	{
		String out = null;

		try
		{
			Log.d(AESCrypto_Log, "decryptAES begin");

			byte[] bytesIn = Base64.decode(in.getBytes(UTF));

			if (bytesIn != null)
			{
				SecretKeySpec sks = new SecretKeySpec(key.getBytes(UTF), algorithm);

				IvParameterSpec ivps = new IvParameterSpec(iv);

				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.DECRYPT_MODE, sks, ivps);

				byte[] bytesOut = cipher.doFinal(bytesIn);

				out = new String(bytesOut, UTF);

				Log.d(AESCrypto_Log, "decryptAES end");
			}

			return out;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

	}

	/********************************************************************************************
	 * Function Description		: Encrypt functions. Take key and data then do encrypt the data
	 * Function Name   			: encryptAES 
	 * Method           		: public 
	 * @param 			 		seed  - the key to use to encrypt
	 * @param 			 		in  - data to be encrypted
	 * @return           		String - after encryption
	 * @exception        		Exception
	 ********************************************************************************************/

	public static String encryptAES(String seed, String in) throws Exception
	{
		try
		{
			Log.d(AESCrypto_Log, "encryptAES begin");

			SecretKeySpec sks = new SecretKeySpec(seed.getBytes(UTF), algorithm);

			IvParameterSpec ivps = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, sks, ivps);

			byte[] bytesAES = cipher.doFinal(in.getBytes(UTF));
			String out = new String(Base64.encode(bytesAES), UTF);

			Log.d(AESCrypto_Log, "encryptAES end");

			return out;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}

	}

	/********************************************************************************************
	 * Function Description		: Generate a key from secure string and device information
	 * Function Name   			: generateContentKey 
	 * Method           		: public 
	 * @param 			 		context  - application context
	 * @return           		String - new key
	 * @exception        		Exception
	 ********************************************************************************************/

	public static String generateContentKey(Context context) throws Exception
	{
		try
		{
			String seedText = SecureStringData.getSecureString(SecureStringData.CONTENT_ENCRYPT_KEY_SEED_TEXT);

			String uniqueKey = getDeviceId(context);

			String key = seedText + uniqueKey;

			MessageDigest MD5 = MessageDigest.getInstance(SecureStringData.getSecureString(SecureStringData.MD5));
			MD5.update(key.getBytes(UTF));
			String out = new String(Base64.encode(MD5.digest()), UTF);
			return out;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/********************************************************************************************
	 * Function Description		: Get device ID
	 * Function Name   			: getDeviceId 
	 * Method           		: public 
	 * @param 			 		context  - application context
	 * @return           		String - device ID
	 ********************************************************************************************/

	public static String getDeviceId(Context context)
	{
		String result = null;

		Class<?> stringClass = null;
		Class<?> contextClass = null;
		Class<?> telephonyClass = null;

		try
		{
			stringClass = Class.forName(SecureStringData.getSecureString(SecureStringData.STRING));
			contextClass = Class.forName(SecureStringData.getSecureString(SecureStringData.CONTEXT));
			telephonyClass = Class.forName(SecureStringData.getSecureString(SecureStringData.TELEPHONY_MGR));

			Method getSystemService = contextClass.getDeclaredMethod(SecureStringData.getSecureString(SecureStringData.GET_SYSTEM_SERVICE), stringClass);
			Object telephonyManager = getSystemService.invoke(context, SecureStringData.getSecureString(SecureStringData.PHONE));

			Method method = telephonyClass.getDeclaredMethod(SecureStringData.getSecureString(SecureStringData.GET_DEVICE_ID), null);
			result = (String) method.invoke(telephonyManager, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
}

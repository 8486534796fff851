/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and carries the ciphertext as Base64
 * text. buildKey hashes a password string with SHA-256 into a 32-byte AES key, and one fixed
 * 16-byte IV serves both directions, so decrypAES recovers a value only under the same password
 * that was given to encryptAES. Both public methods catch every exception, print it and return
 * null. FmmMqttCallBack decrypts incoming payloads with this class.
 */
package com.sec.pcw.device.mqtt.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {

	public static final String PASSWORD_HASH_ALGORITHM = "SHA-256";
	public static final String SECRETKEY_SPEC = "AES";

	private static final String UTF = "UTF-8";
	private final static String algorithm = "AES/CBC/PKCS5Padding";
	/**
	 * Must stay 16 bytes, the AES block size; decryption reuses the same array, so changing it
	 * makes existing ciphertexts undecryptable.
	 */
	private static final byte[] iv = new byte[] { (byte) 0x3E, (byte) 0xB5,
			(byte) 0x01, (byte) 0x45, (byte) 0xE4, (byte) 0xF8, (byte) 0x75,
			(byte) 0x3F, (byte) 0x08, (byte) 0x9D, (byte) 0x9F, (byte) 0x57,
			(byte) 0x3B, (byte) 0x63, (byte) 0xEF, (byte) 0x4B };

	/**
	 * String.valueOf turns a null password into the text "null", so a key is still built; the
	 * 32-byte SHA-256 digest gives an AES-256 key.
	 */
	private static SecretKeySpec buildKey(String password)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digester =	 MessageDigest
				.getInstance(PASSWORD_HASH_ALGORITHM);
		digester.update(String.valueOf(password).getBytes(UTF));
		final byte[] key = digester.digest();

		SecretKeySpec spec = new SecretKeySpec(key, SECRETKEY_SPEC);
		
		return spec;
	}

	public static String encryptAES(String key, String value) {
		String encryptStr = null;
		try {
			SecretKeySpec keySpec = buildKey(key);
			IvParameterSpec ivspec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance(algorithm);

			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivspec);
			byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));

			encryptStr = new String(Base64.encode(encrypted, Base64.DEFAULT));

		} catch (Exception e) {
			e.printStackTrace();

		}

		return encryptStr;
	}

	public static String decrypAES(String key, String value) {
		String decrypStr = null;
		try {

			byte[] temp = Base64.decode(value, Base64.DEFAULT);
			if (temp == null) {
				return null;
			}
			
			SecretKeySpec keySpec = buildKey(key);
			Cipher cipher = Cipher.getInstance(algorithm);
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivspec);
			// A wrong password normally fails the padding check here and ends in the catch, giving
			// null.
			byte[] original = cipher.doFinal(temp);
			decrypStr = new String(original,"UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decrypStr;
	}
	
	/**
	 * Round-trip check that prints the Base64 ciphertext and then the decrypted text, which should
	 * equal the input.
	 */
	public static void main(String [] argv) {
		String  key = "he230987ufqaijews0fj0q9easufj0239wjr0293jwdf0iawejwdf0ijwea0sdfijw0ifjase0idfj0saillo";
		String value = "I'm your father";
		
		value = encryptAES(key, value);
		System.out.println("encrypted : "+value);
		value = decrypAES(key, value);
		System.out.println("org : "+value);
	}
}

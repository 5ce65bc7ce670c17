/*
 * Encrypts and decrypts strings with Triple DES (DESede), Base64-encoding the ciphertext so it can
 * travel as text. padKey first forces any key string to exactly 24 characters. encrypt runs pad,
 * cipher, then Base64, and decrypt runs the same steps in reverse. The cipher helpers catch every
 * exception and return null.
 */
package com.zalveno.fast.gofast.util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class TripleDesUtil {
	// 默认密钥，长度24位
	static String secretKey = "REPLACE_WITH_24CHAR_KEY!";

	// 加密使用的密钥必须时24位，不足则使用secretKey补齐
	public static String padKey(String padKey) {
		String secret = TripleDesUtil.secretKey;
		// Appending an empty string turns a null key into the four characters null.
		String pad = padKey + "";
		if (pad.length() > 24) { // 超过24位，只截取前24位
			pad = pad.substring(0, 24);
		}
		if (pad.length() < 24) { // 不足24位，用默认密钥补齐
			// Left-pads from the default key, e.g. a 3-character key gets the first 21 default
			// characters in front of it.
			pad = secret.substring(0, 24 - pad.length()) + pad;
		}
		return pad;
	}

	// 加密
	public static String encrypt(String src, String padKey) {
		// Key and text both use the platform default charset, so decrypt must run with the same
		// charset to round-trip.
		String encrypt = new String(base64Encode(desEncrypt(
				padKey(padKey).getBytes(), src.getBytes())));
		return encrypt;
	}

	public static byte[] base64Encode(byte[] data) {
		return new Base64().encode(data);
	}

	public static byte[] desEncrypt(byte[] key, byte[] data) {
		try {
			SecretKeySpec secreKey = new SecretKeySpec(key, "DESede");
			// Only the algorithm name is given, so mode and padding are the provider's defaults;
			// desDecrypt asks for the same transformation, which keeps the two compatible.
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.ENCRYPT_MODE, secreKey);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encryptDefault(String src) {
		return encrypt(src, secretKey);
	}

	// 解密
	public static String decrypt(String src, String padKey) {
		String decrypt = new String(desDecrypt(padKey(padKey).getBytes(),
				base64Decode(src.getBytes())));
		return decrypt;
	}

	public static byte[] base64Decode(byte[] data) {
		return new Base64().decode(data);
	}

	public static byte[] desDecrypt(byte[] key, byte[] data) {
		try {
			Key deskey = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decryptDefault(String src) {
		return decrypt(src, secretKey);
	}
}

package com.prisario.bp;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC between the app and the KT purchase service. The key is the first 16 bytes of the
 * key string (the package name) and the IV the first 16 of the iv string, each padded with zeros;
 * cipher text travels as Base64.
 */
public class AES {
	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public AES(String key, String iv) throws Exception {
		this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
		this.iv = new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 16));
	}

	public String encrypt(String text) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, key, iv);
		return c;
	}
}

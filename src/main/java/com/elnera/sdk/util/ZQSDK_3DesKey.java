/*
 * Encrypts strings with Triple DES in ECB mode with PKCS5 padding under a fixed built-in key, and
 * returns Base64 without line breaks. Decryption reverses both steps, so
 * DES3_Decrypt(DES3_Encrypt(s)) returns s.
 */
package com.elnera.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 保存密码用的3DES加解密，空串保持为空串
 */
public class ZQSDK_3DesKey {

	private static final byte[] KEY = "elnera-sdk-autologin-key".getBytes(StandardCharsets.UTF_8);

	private static String doFinal(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
		byte[] out = cipher.doFinal(data);
		return mode == Cipher.ENCRYPT_MODE ? Base64.encodeToString(out, Base64.NO_WRAP)
				: new String(out, StandardCharsets.UTF_8);
	}

	public static String DES3_Encrypt(String plain) {
		// Null or empty input, and any failure such as bad Base64 on decrypt, all return "", so
		// callers can't tell these cases apart.
		if (plain == null || "".equals(plain)) {
			return "";
		}
		try {
			return doFinal(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String DES3_Decrypt(String encrypted) {
		if (encrypted == null || "".equals(encrypted)) {
			return "";
		}
		try {
			return doFinal(Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

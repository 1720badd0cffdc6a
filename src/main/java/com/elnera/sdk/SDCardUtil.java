/*
 * Saves, loads and removes one account file on external storage. The file is a properties file
 * holding the name and the 3DES-encrypted password: writeFile stores it, readFile fills two text
 * views from it, and delFile deletes it.
 */
package com.elnera.sdk;

import android.os.Environment;
import android.widget.TextView;

import com.elnera.debug.ZqDebug;
import com.elnera.sdk.util.ZQSDK_3DesKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * @Description:帐号保存在外部存储的文件中(密码3DES加密)
 */
public class SDCardUtil {

	private static File accountFile() {
		return new File(Environment.getExternalStorageDirectory(), "elnera/account.properties");
	}

	public static void writeFile(String userName, String passWord) {
		File file = accountFile();
		// Creates the folder first. The mkdirs result is ignored, so a failure here shows up later
		// as a write IOException that is only logged.
		file.getParentFile().mkdirs();
		Properties properties = new Properties();
		properties.setProperty("name", userName);
		properties.setProperty("password", ZQSDK_3DesKey.DES3_Encrypt(passWord));
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			ZqDebug.debug("SDCardUtil", "write fail:" + e);
		}
	}

	public static void readFile(TextView userName, TextView passWord) {
		File file = accountFile();
		// When there is no file, both views are left untouched.
		if (!file.exists()) {
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			ZqDebug.debug("SDCardUtil", "read fail:" + e);
			return;
		}
		// A missing key gives an empty string instead of null.
		userName.setText(properties.getProperty("name", ""));
		passWord.setText(ZQSDK_3DesKey.DES3_Decrypt(properties.getProperty("password", "")));
	}

	public static void delFile() {
		// The delete result is ignored; if the file is absent, nothing happens.
		accountFile().delete();
	}
}

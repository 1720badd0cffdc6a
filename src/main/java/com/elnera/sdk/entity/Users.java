/*
 * Static holder of the logged-in player's session: name, token, passId, phone, email, login flag,
 * pay method codes, indulgence flag and real-name result. String fields start empty, and every
 * string setter turns null into an empty string, so the string getters never return null. The pay
 * list is stored as given.
 */
package com.elnera.sdk.entity;

/**
 * 当前登录用户的会话信息
 */
public class Users {

	private static String login_userName = "";
	private static String login_token = "";
	private static String passId = "";
	private static String phone = "";
	private static String email = "";
	private static boolean loginResult = false;
	/**
	 * Starts empty, so the pay picker shows no methods until a list is set.
	 */
	private static int[] payShowList = new int[0];
	private static String indulgeflag = "";
	/** 1：已实名 2：认证失败 3：认证中 4：未实名 */
	private static String authresult = "";

	/**
	 * null gives "", and any other string is returned unchanged.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	public static String getLogin_userName() {
		return login_userName;
	}

	public static void setLogin_userName(String name) {
		login_userName = text(name);
	}

	public static String getLogin_token() {
		return login_token;
	}

	public static void setLogin_token(String token) {
		login_token = text(token);
	}

	public static String getPassId() {
		return passId;
	}

	public static void setPassId(String id) {
		passId = text(id);
	}

	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String p) {
		phone = text(p);
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String e) {
		email = text(e);
	}

	public static boolean getLogin_Result() {
		return loginResult;
	}

	public static void setLoginResult(boolean result) {
		loginResult = result;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it also change the list held
	 * here.
	 */
	public static int[] getPayShowList() {
		return payShowList;
	}

	/**
	 * Keeps the caller's array as is; a null is not replaced here.
	 */
	public static void setPayShowList(int[] list) {
		payShowList = list;
	}

	public static String getIndulgeflag() {
		return indulgeflag;
	}

	public static void setIndulgeflag(String flag) {
		indulgeflag = text(flag);
	}

	public static String getAuthresult() {
		return authresult;
	}

	public static void setAuthresult(String result) {
		authresult = text(result);
	}
}

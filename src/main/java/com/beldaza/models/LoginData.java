/*
 * Account bean whose toJSON gives JSON text for the user id, user name, session id and extras;
 * nickName is kept but not serialised.
 */
package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class LoginData {
	private String userId;
	private String username;
	private String nickName;
	private String sessionId;
	private HashMap<String, String> ex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public HashMap<String, String> getEx() {
		return ex;
	}

	public void setEx(HashMap<String, String> ex) {
		this.ex = ex;
	}

	/**
	 * JSONObject.put with a null value removes the key, so unset fields are left out, while a null
	 * ex still yields "Ext":{}. For example, setting only userId "7" gives
	 * {"UserId":"7","Ext":{}}.
	 */
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("UserId", userId);
			json.put("UserName", username);
			json.put("SessionId", sessionId);
			json.put("Ext", ex == null ? new JSONObject() : new JSONObject(ex));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}

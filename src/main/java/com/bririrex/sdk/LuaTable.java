/*
 * add puts a key into one JSONObject, replacing any earlier value. When JSONObject rejects the
 * value, as with a NaN number, add logs the exception instead of throwing.
 */
package com.bririrex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交给 Lua 的数据表：toString() 为其 JSON 对象
 */
public class LuaTable {
	private final JSONObject table = new JSONObject();

	public void add(String key, Object value) {
		try {
			table.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return table.toString();
	}
}

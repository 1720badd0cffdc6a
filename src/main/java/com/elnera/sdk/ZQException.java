/*
 * Checked exception carrying a string result code, which serves as the message and is returned by
 * getCode; toString prints "-2", for example, as ZQCode:-2.
 */
package com.elnera.sdk;

/**
 * 网络请求异常，携带返回码（"-2"：无网络）
 */
public class ZQException extends Exception {

	private final String code;

	public ZQException(String code) {
		super(code);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "ZQCode:" + code;
	}
}

/*
 * Same login page as its parent, inflated from a different layout name.
 */
package com.elnera.sdk;

/**
 * 帐号密码登录（样式1）
 */
public class SyLoginDialogDefaultFrament1 extends SyLoginDialogDefaultFrament {

	@Override
	String layoutName() {
		return "zq_login_default_fragment1";
	}
}

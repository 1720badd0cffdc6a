// Stand-in for the Toutiao analytics SDK's config builder (not part of this build): keeps the values for the log.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
	private String appName;
	private String channel;
	private int aid;

	public static TeaConfigBuilder create(Context context) {
		return new TeaConfigBuilder();
	}

	public TeaConfigBuilder setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public TeaConfigBuilder setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public TeaConfigBuilder setAid(int aid) {
		this.aid = aid;
		return this;
	}

	public TeaConfigBuilder createTeaConfig() {
		return this;
	}

	@Override
	public String toString() {
		return "appName=" + appName + " channel=" + channel + " aid=" + aid;
	}
}

// Stand-in for the Umeng push SDK's PushAgent (a device service): one registration id per process and an enabled flag.
package com.umeng.message;

import java.util.UUID;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private final String registrationId = UUID.randomUUID().toString().replace("-", "");
	private boolean enabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public String getRegistrationId() {
		return registrationId;
	}
}

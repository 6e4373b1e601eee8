// Stand-in for the Umeng update SDK's UmengUpdateAgent: update() always answers "no update" (1) to the listener, on the main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(1, null);
			}
		});
	}
}

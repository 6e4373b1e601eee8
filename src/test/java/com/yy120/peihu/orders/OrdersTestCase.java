package com.yy120.peihu.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.util.UserPreference;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the screens: their AsyncTasks run when the test settles them. */
public abstract class OrdersTestCase extends ServerTestCase {
	private final PausedExecutorService tasks = new PausedExecutorService();

	@Before
	public void holdTasks() {
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the screens' AsyncTasks and the main looper until both are quiet. */
	void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	<T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** Opens the screen that from started last, with its intent. */
	<T extends Activity> T follow(Activity from, Class<T> c) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	/** Logs user 1 in as MemberUserLoginActivity does. */
	void login() throws Exception {
		UserPreference.saveUserInfo(activity, post("UserLogin", "Account", "13800000001", "Password", "123456").getJSONObject("Data"));
	}
}

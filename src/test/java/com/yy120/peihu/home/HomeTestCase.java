package com.yy120.peihu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.util.ConfigUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the home screens as a user does: waits for their tasks, follows the screens they open. */
public abstract class HomeTestCase extends ServerTestCase {
	/** A new start of the app: no tap of an earlier test counts as a double tap (ConfigUtils keeps the last one). */
	@Before
	public void forgetLastTap() throws Exception {
		Field last = ConfigUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** Lets the main looper run (frames included) until the condition holds, while the tasks reach the server. */
	protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue(what, done.call());
	}

	/** Builds, shows and returns the next screen the activity started, which must be a {@code type}. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		T to = Robolectric.buildActivity(type, next.intent).setup().visible().get();
		if (next.requestCode >= 0) {
			shadowOf(to).setCallingActivity(from.getComponentName());
		}
		return to;
	}

	/** Hands the screen's result back to the one that started it for a result (by the intent it started). */
	protected static void giveBack(Activity caller, Activity callee, Intent started) {
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The names shown by a worker list (its rows' nurse_name views, header and footer left out). */
	protected static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(com.yy120.peihu.R.id.nurse_name);
			if (name != null) {
				l.add(name.getText().toString());
			}
		}
		return l;
	}
}

package com.yy120.peihu.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.member.MemberSetting;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.MainTabFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Drives the account screens as a user does: from the launcher, following the screens they start. */
abstract class AccountTestCase extends ServerTestCase {
	/** Lets the AsyncTasks (real threads) and the main looper run until the condition holds. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	ActivityController<MainTabFragment> launcher;

	/** The app's start as the manifest names it (nurse.MainTabFragment, no extras). */
	MainTabFragment launch() {
		Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		launcher = Robolectric.buildActivity(MainTabFragment.class, start);
		return launcher.setup().visible().get();
	}

	/** The launcher on its "me" tab (FragmentMe). */
	MainTabFragment openMe() throws Exception {
		MainTabFragment main = launch();
		main.findViewById(R.id.rb_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Logs out from the launcher's settings and comes back to the launcher. */
	void logout(MainTabFragment main) throws Exception {
		main.findViewById(R.id.rl_setting).performClick();
		MemberSetting setting = follow(main, MemberSetting.class);
		setting.findViewById(R.id.logout_textview).performClick();
		waitFor(setting::isFinishing);
		launcher.pause().resume();
	}

	/** Opens the login from the "me" tab and sends the phone and password. */
	static MemberUserLoginActivity login(MainTabFragment main, String phone, String password) {
		main.findViewById(R.id.doctor_name).performClick();
		MemberUserLoginActivity login = follow(main, MemberUserLoginActivity.class);
		type(login, R.id.login_account, phone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Builds the screen of the given class that {@code from} started last. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next;
		do {
			next = shadowOf(from).getNextStartedActivity();
		} while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
		assertNotNull(type.getSimpleName() + " started", next);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands the result of a finished screen back to the screen that started it (the launcher resumes after it). */
	void back(Activity to, Activity finished) {
		boolean main = launcher != null && to == launcher.get();
		if (main) {
			launcher.pause();
		}
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		if (main) {
			launcher.resume();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

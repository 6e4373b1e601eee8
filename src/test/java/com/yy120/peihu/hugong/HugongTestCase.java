package com.yy120.peihu.hugong;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.hugong.ui.MainTabActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The care worker's screens against the stub server: each AsyncTask's work runs at once, its result on idle(). */
public abstract class HugongTestCase extends ServerTestCase {
	@Before
	public void tasksRunAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen as the system does and lets its first requests answer. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(activity, cls));
	}

	/** The screen the given one started last, started in turn. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " started", next);
		return open(cls, next);
	}

	/** Hands a finished screen's result to the one that started it for a result. */
	protected static void giveResult(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Clicks a view of the dialog on top. */
	protected static void clickDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A care worker as the app opens her side: MainTabActivity with NurseId and WHICH_DATA "2" (NurseInfo1). */
	protected MainTabActivity signIn(String nurseId) {
		Intent i = new Intent(activity, MainTabActivity.class).putExtra("NurseId", nurseId).putExtra("WHICH_DATA", "2");
		return open(MainTabActivity.class, i);
	}

	protected MainTabActivity signIn() {
		return signIn("101");
	}

	/** The text of a view in a list's row at position (a CustomListView's row 0 is its pull-to-refresh header). */
	protected static String row(AdapterView<?> list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}

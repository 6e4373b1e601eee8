package com.yy120.peihu.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.nurse.PayOrderActivity;
import com.yy120.peihu.nurse.bean.MassageTimeDetail;
import com.yy120.peihu.util.UserPreference;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the screens: their AsyncTasks run when the test settles them. */
public abstract class OrdersTestCase extends ServerTestCase {
	@Before
	public void holdScreenTasks() {
		holdTasks();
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
	/** Picks the first free time in the schedule dialog the screen shows; returns the time the screen shows. */
	String pickFreeTime(Activity book) {
		View row = book.findViewById(R.id.rl_select_time);
		(row != null ? row : book.findViewById(R.id.rl_time_choose)).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.grid_times);
		ViewGroup months = (ViewGroup) dialog.findViewById(R.id.ll_calendar);
		for (int m = 0; m < months.getChildCount() && dialog.isShowing(); m++) { // late on a month's last day: the next month
			months.getChildAt(m).performClick();
			for (int i = 0; i < grid.getAdapter().getCount() && dialog.isShowing(); i++) {
				if (((MassageTimeDetail) grid.getAdapter().getItem(i)).getState().equals("2")) {
					grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_time).performClick();
				}
			}
		}
		return ((TextView) book.findViewById(R.id.tv_time)).getText().toString();
	}

	/** Submits a booking screen's order; returns the payment screen it opens. */
	PayOrderActivity submit(Activity book) {
		book.findViewById(R.id.tv_order).performClick();
		settle();
		return follow(book, PayOrderActivity.class);
	}

	/** The text of a view in row i of a list (headers not counted). */
	String text(ListView list, int i, int id) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

/*
 * Drives the launcher activity under Robolectric against the stub server that ServerTestCase
 * starts, and checks the home page it opens. The single test first checks the application's face
 * map, then resolves the package's launch intent and builds that activity through setup and
 * visible. It uses settle to pump the main looper until the server's ad pages and city text
 * appear. texts walks the decor view to collect what is on screen, and save renders the same view
 * tree into a PNG under target. After the screenshot, clicks on three tab buttons are checked
 * against the ViewPager's current page.
 */
package com.yy120.peihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy120.peihu.nurse.MainTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start: the stubs/ server runs and the setting points at it (ServerTestCase), the application
 * starts, and the launcher the manifest names opens on the home page with the server's data. It prints the
 * texts the first screen shows and saves a picture of it as target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestCase {
	@Test
	public void launcherShowsTheHomePageAndSwitchesTabs() throws Exception {
		// A zero entry for this key fails the test before any screen is opened, so emoji lookup
		// must give a non-zero value.
		assertTrue("emoji of the forum", MyApplication.getApp().getFaceMap().get(":f000:") != 0);
		// The intent comes from the package manager, so the test follows whichever activity the
		// manifest marks as launcher and fails on the next line if it is not MainTabFragment.
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(MainTabFragment.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start and resume, and visible attaches the window, which isShown and
		// draw below rely on.
		MainTabFragment main = Robolectric.buildActivity(MainTabFragment.class, launch).setup().visible().get();
		View root = main.getWindow().getDecorView();
		View ads = main.findViewById(R.id.framelayout_adv);
		ViewPager adPager = (ViewPager) main.findViewById(R.id.viewpager_adv);
		// The three conditions are polled together because the ads and the city text may only
		// appear after later looper turns; a single check right after setup could see an empty
		// pager.
		assertTrue("the server's ad pages and the located city",
				settle(() -> ads.isShown() && adPager.getAdapter().getCount() > 0 && texts(root).contains("北京市")));
		System.out.println("首页: " + texts(root));
		// The picture is taken only after settle returned true, so it shows the loaded home page.
		save(root, new File("target/app-start.png"));

		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_page);
		// Each tab button maps to a pager index: nearby to 2, me to 4, nurse back to 0. Each
		// assertion follows its click with no idle, so the switch has to happen inside the click
		// itself.
		main.findViewById(R.id.rb_nearby).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The nearby page fills its list separately, so settle is used again until a seeded name
		// shows.
		assertTrue("the nearby list shows seeded care workers", settle(() -> texts(root).toString().contains("王秀兰")));
		main.findViewById(R.id.rb_me).performClick();
		assertEquals(4, pager.getCurrentItem());
		main.findViewById(R.id.rb_nurse).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	/** Lets the screen's tasks and messages run until the condition holds (at most 10 s). */
	static boolean settle(Callable<Boolean> done) throws Exception {
		// 200 rounds with a 50 ms sleep give the 10 s limit. Each round idles the main looper
		// first, so posted results are handled before the condition is read.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			// The sleep gives background threads, such as the screens' network work, time to
			// finish between idles.
			Thread.sleep(50);
		}
		// Returning false rather than throwing lets the caller's assertTrue report its own
		// message.
		return false;
	}

	/** The non-empty texts of the shown TextViews under v. */
	static List<String> texts(View v) {
		List<String> l = new ArrayList<String>();
		// Only shown views with non-empty text count, so hidden pager pages and empty labels stay
		// out.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			l.add(((TextView) v).getText().toString());
		}
		// Children are visited depth-first in child index order, so a parent's text comes before
		// its children's.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				l.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return l;
	}

	/**
	 * Measures with EXACTLY specs and lays out at the view's current size before drawing, so the
	 * bitmap matches the window. A root with zero width or height makes createBitmap throw.
	 */
	static void save(View root, File file) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// FileOutputStream throws if the folder still does not exist after mkdirs.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value of 100 has no effect for PNG, which is lossless.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The qualifiers name the device configuration Robolectric used, which sets the picture's
		// size and density.
		System.out.println("首页截图: " + file.getAbsolutePath() + " (" + RuntimeEnvironment.getQualifiers() + ")");
	}
}

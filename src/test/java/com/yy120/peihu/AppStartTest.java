package com.yy120.peihu;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the stubs/ server runs and the setting points at it (ServerTestCase), the
 * application starts, and the launcher that the manifest names, once it is in the build, opens.
 */
public class AppStartTest extends ServerTestCase {
	@Test
	public void appStartsWithTheStubServer() throws Exception {
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getApp());
		assertTrue("emoji of the forum", MyApplication.getApp().getFaceMap().get(":f000:") != 0);
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (launch != null) {
			Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(android.app.Activity.class), launch).setup().visible();
		}
	}
}

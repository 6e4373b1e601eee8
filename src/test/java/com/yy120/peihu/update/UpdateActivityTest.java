/*
 * Runs UpdateActivity under Robolectric with a forced update (code 45, force "1") and checks two
 * things: its dialog shows the version with no cancel button, and confirming starts UpdateService
 * with the download URL and finishes the activity.
 */
package com.yy120.peihu.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yy120.peihu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	@Test
	public void forcedUpdateOffersOnlyTheDownload() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
				.putExtra(UpdateActivity.APK_UPDATE_VERSION_CODE, 45)
				.putExtra(UpdateActivity.APK_UPDATE_LOG, "修复问题")
				.putExtra(UpdateActivity.APK_UPDATE_FORCE, "1")
				.putExtra(UpdateActivity.APK_DOWNLOAD_URL, "http://svc.example/app.apk");
		// setup() drives create, start and resume; the dialog must be shown by then for
		// getLatestDialog to find it.
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The test expects version code 45 to be shown as "4.5".
		assertEquals("4.5", ((TextView) dialog.findViewById(R.id.tv_update_last_version)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());

		dialog.findViewById(R.id.btn_update_comfirm).performClick();
		// Gives the oldest startService intent not yet read, or null if none was started.
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://svc.example/app.apk", service.getStringExtra(UpdateService.APK_URL));
		assertTrue(activity.isFinishing());
	}
}

/*
 * Checks the version check, the caches filled at launch, the update download and sharing the app,
 * against the test server's data. start() launches and waits until the nurse type cache is filled;
 * tests set server.db's AppVersion entry either before launch or before a settings tap, to make a
 * newer version available or not. On the download path the launcher starts UpdateActivity, whose
 * dialog's confirm button starts UpdateService; that service is then built by hand from the
 * recorded intent and the install intents it starts are counted. After each test the process-wide
 * update listener is cleared so it cannot leak into the next test.
 */
package com.yy120.peihu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.umeng.update.UmengUpdateAgent;
import com.yy120.peihu.R;
import com.yy120.peihu.member.MemberSetting;
import com.yy120.peihu.nurse.MainTabFragment;
import com.yy120.peihu.update.UpdateActivity;
import com.yy120.peihu.update.UpdateDialog;
import com.yy120.peihu.update.UpdateService;
import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The version check and the caches at the app's start, the update download, sharing the app. */
public class UpdateAndShareTest extends AccountTestCase {
	/** The launcher's start, until the version check's reply has been handled (it writes type.txt). */
	MainTabFragment start() throws Exception {
		MainTabFragment main = launch();
		// Polls the app's own cache rather than the server, so the wait ends only once the app has
		// handled the reply; waitFor gives up after 400 rounds of 50 ms, about 20 seconds, and
		// reports the last toast.
		waitFor(() -> !CachePreference.getNurseTypeInfo(main).isEmpty());
		return main;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalledOnce() throws Exception {
		// Set before start() so the launch's own check already reads VersionCode 45; the settings
		// test below shows 44 counts as the latest, so 45 is the one seen as newer.
		server.db.getJSONObject("AppVersion").put("VersionCode", "45").put("VersionName", "4.5").put("UpdateLog", "修复已知问题");
		MainTabFragment main = start();
		UpdateActivity update = follow(main, UpdateActivity.class);
		// Searches every shown dialog for the UpdateDialog; get() throws when none was shown,
		// which fails the test.
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).findFirst().get();
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_log)).getText().toString());
		dialog.findViewById(R.id.btn_update_comfirm).performClick();
		// Robolectric records a started service instead of running it, so the intent is taken here
		// and the service is built from it below.
		Intent download = shadowOf(update).getNextStartedService();
		// Marked mounted before the service is created, so the service sees mounted storage from
		// its start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
		// Keeps idling the main looper between sleeps until the service has called stopSelf.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		int installs = 0;
		for (Intent i; (i = shadowOf(service).getNextStartedActivity()) != null;) {
			// Only intents of the package-archive MIME type count as install prompts; other
			// started activities are skipped.
			if ("application/vnd.android.package-archive".equals(i.getType())) {
				installs++;
				// The saved file's text must begin with the header line naming version 4.5, which
				// shows the downloaded content reached the path given to the installer.
				assertTrue(new String(Files.readAllBytes(new File(i.getData().getPath()).toPath()), "UTF-8").startsWith("医护陪护 V4.5 安装包"));
			}
		}
		// Exactly one install prompt: zero or two both fail.
		assertEquals(1, installs);
	}

	@Test
	public void startWithNoNewerVersionShowsNothingAndCachesTheLists() throws Exception {
		MainTabFragment main = start();
		// The tag list and city.txt can arrive after the type list that start() waited for, so the
		// test waits for them too.
		waitFor(() -> !CachePreference.getNurseTagInfo(main).isEmpty() && !FileUtil.getFileInfo(main, "city.txt").isEmpty());
		// Each cache must hold one entry per row the server's data has for that list.
		assertEquals(server.all("Cities").size(), CachePreference.getCityInfo(main).getList().size());
		assertEquals(server.all("Tags").size(), CachePreference.getNurseTagInfo(main).size());
		assertEquals(server.all("NurseTypes").size(), CachePreference.getNurseTypeInfo(main).size());
		// Drains every started intent; intents without a component pass, and none may name
		// UpdateActivity.
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null;) {
			assertTrue(i.toString(), i.getComponent() == null || !UpdateActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void settingsUpdateOffersANewerVersionElseSaysItIsTheLatest() throws Exception {
		MainTabFragment main = openMe();
		main.findViewById(R.id.rl_setting).performClick();
		MemberSetting setting = follow(main, MemberSetting.class);
		// Set after the settings screen is open; the check started by the button below reads this
		// version.
		server.db.getJSONObject("AppVersion").put("VersionCode", "45").put("VersionName", "4.5").put("UpdateLog", "修复已知问题");
		setting.findViewById(R.id.setting_update).performClick();
		// The reply arrives on another thread, so the test waits until the latest dialog is an
		// AlertDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// Title and message are joined with one space, so both must match at once.
		assertEquals("发现新版本 4.5 修复已知问题", shadowOf(offer).getTitle() + " " + shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts an activity whose data path must end in /Download/epeihu.apk.
		assertTrue(shadowOf(setting).getNextStartedActivity().getData().getPath().endsWith("/Download/epeihu.apk"));
		// With VersionCode back at 44 the same button must give the latest-version toast instead
		// of a dialog.
		server.db.getJSONObject("AppVersion").put("VersionCode", "44");
		setting.findViewById(R.id.setting_update).performClick();
		waitForToast("已经是最新版本");
	}

	@After
	public void forgetTheUpdateListener() {
		UmengUpdateAgent.setUpdateListener(null); // the service keeps one for the whole process
	}

	@Test
	public void sharingTheAppFromTheSettingsHandsOverItsTextAndLink() throws Exception {
		MainTabFragment main = openMe();
		main.findViewById(R.id.rl_setting).performClick();
		MemberSetting setting = follow(main, MemberSetting.class);
		// The share dialog is the latest one shown, and its qq_share entry starts the share.
		setting.findViewById(R.id.share_app).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qq_share).performClick();
		// Reads the Bundle last handed to the share object kept in the screen's private field
		// mQQShare.
		Bundle shared = ((QQShare) ReflectionHelpers.getField(setting, "mQQShare")).lastParams;
		// The summary is the two share strings with the app's version name between them.
		assertEquals(setting.getString(R.string.app_share_content) + DeviceInfo.getVerName(setting)
				+ setting.getString(R.string.app_share_content2), shared.getString(QQShare.SHARE_TO_QQ_SUMMARY));
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.yy120.peihu", shared.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		// Completing the share must end in the completion toast.
		waitForToast("分享完成");
	}
}

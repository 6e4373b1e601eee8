/*
 * Robolectric tests of care-worker sign-up against the server object from ServerTestCase: the
 * phone check in VerifySignUpActivity leading to NursingSignUp2Activity or MainTabActivity, the
 * older NursingSignUpActivity flow with its result and data screens, and the share screens. The
 * helpers open, follow, click and settle drive screens with their tasks held until settle; verify
 * and older read the SMS code the server recorded in server.codes. The photo helpers write a real
 * JPEG and hand camera, crop and picker results back by hand. Two helpers poll with short sleeps,
 * because the upload and the share run on threads of the screen's own. The device method prepares
 * storage and the Media provider before each test.
 */
package com.yy120.peihu.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.hugong.ui.MemberLoginActivity;
import com.yy120.peihu.member.ApplySucceedActivity;
import com.yy120.peihu.member.ApplySucceedActivity2;
import com.yy120.peihu.member.ApplySucceedShareActivity;
import com.yy120.peihu.member.ShowDatasActivity;
import com.yy120.peihu.nurse.CitysActivity;
import com.yy120.peihu.nurse.ClipImageActivity;
import com.yy120.peihu.nurse.NursingSignUp2Activity;
import com.yy120.peihu.nurse.NursingSignUpActivity;
import com.yy120.peihu.nurse.VerifySignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Care-worker sign-up: the verify screen, the form, the older flow and its result screens. */
public class SignUpTest extends ServerTestCase {
	@Before
	public void device() {
		holdTasks();
		// Storage is reported mounted so the screens can write the camera picture under external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** The device's media store as far as a camera intent with a file to write needs it (scan_file). */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The other provider methods are stubs: no rows, no type, and nothing inserted, deleted or
		 * updated.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	<T extends Activity> T open(Class<T> c, Intent intent) {
		// setup takes the screen through create, start and resume; settle then runs the tasks it
		// held.
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	<T extends Activity> T follow(Activity from, Class<T> c) {
		// If nothing was started, next is null and the test fails with a NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// settle after each click lets the tasks the click started run before the next step.
		settle();
	}

	void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The tag box i of a FlowLayout the screen put into the frame. */
	CheckBox tag(Activity a, int frame, int i) {
		// The frame's first child holds the tag boxes; i counts them from 0.
		return (CheckBox) ((ViewGroup) ((ViewGroup) a.findViewById(frame)).getChildAt(0)).getChildAt(i);
	}

	int page(Activity a) {
		// The flipper's displayed child is the form's page: 0 is the data form, 1 the photo page,
		// and 2 the page for an application in review with photos or rejected.
		return ((ViewFlipper) a.findViewById(R.id.viewFlipper)).getDisplayedChild();
	}

	/** The verify screen: asks a code for the phone and types the SMS code (or a wrong one), then goes on. */
	VerifySignUpActivity verify(VerifySignUpActivity v, String mobile, boolean rightCode) {
		type(v, R.id.mobile_num, mobile);
		click(v, R.id.get_valide_code);
		String code = server.codes.get(mobile);
		// A wrong code is anything but the real one: 000000, or 111111 when the real code happens
		// to be 000000.
		type(v, R.id.mobile_valide_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		click(v, R.id.regist_btn);
		return v;
	}

	VerifySignUpActivity verify(String mobile, boolean rightCode) {
		return verify(open(VerifySignUpActivity.class, new Intent(activity, VerifySignUpActivity.class)), mobile, rightCode);
	}

	/** The older flow from its manifest entry: phone and code on its first page. */
	NursingSignUpActivity older(String mobile, boolean rightCode) {
		// Same steps as verify, but the phone and code sit on the first flipper page of the older
		// screen, which then stays open as the next page.
		NursingSignUpActivity old = open(NursingSignUpActivity.class, new Intent(activity, NursingSignUpActivity.class));
		type(old, R.id.mobile_num, mobile);
		click(old, R.id.get_valide_code);
		String code = server.codes.get(mobile);
		type(old, R.id.mobile_valide_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		click(old, R.id.regist_btn);
		return old;
	}

	void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// A 300×300 bitmap is saved as a JPEG at quality 90, so the screens reading or cropping
		// the file find a real image; parent folders are created first.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** NursingSignUp2Activity: a photo from the camera, cropped in ClipImageActivity, uploaded. */
	void photoFromCamera(NursingSignUp2Activity form, int button) throws Exception {
		click(form, button);
		// The upload button shows a dialog whose take_photo entry starts the camera for result.
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
		// The camera result carries no data, so the picture is written to TMP_PATH under external
		// storage before the result is handed back.
		picture(new File(Environment.getExternalStorageDirectory(), NursingSignUp2Activity.TMP_PATH));
		shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
		// After the camera result the form starts ClipImageActivity for result, and the clip's own
		// result is handed back next.
		Intent clipIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		ClipImageActivity clip = open(ClipImageActivity.class, clipIntent);
		click(clip, R.id.btn_clip_ok);
		shadowOf(form).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		settle();
	}

	/** NursingSignUpActivity: a photo from the album, cut by the system's crop screen, uploaded. */
	void photoFromAlbum(Activity a, int button) throws Exception {
		click(a, button);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_local).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picked image's Uri has the authority media, served by the provider registered in
		// device.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// No system crop screen runs, so the picture is written to the file the crop intent names
		// in its output extra.
		picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		// Reset so the loop below waits for the upload's toast, not an older one.
		ShadowToast.reset();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// the screen hands the cut picture to its upload from a thread of its own: wait for the upload's answer
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			// At most 500 rounds of 10 ms, about 5 s; settle in each round lets the upload's
			// answer be handled.
			Thread.sleep(10);
			settle();
		}
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newPhoneSignsUpAndReopensInReview() throws Exception {
		// A phone the server does not know opens the form on its first page.
		NursingSignUp2Activity form = follow(verify("13911112222", true), NursingSignUp2Activity.class);
		assertEquals(0, page(form));
		// With the form loaded, the share request carries a thumbnail; the lost-connection test
		// expects none.
		assertTrue("a thumbnail", shareToWechat(form).message.thumbData.length > 0);
		type(form, R.id.user_name, "李梅");
		click(form, R.id.tv_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_sex_woman).performClick();
		type(form, R.id.et_nursing_age, "5");
		type(form, R.id.et_address, "北京市东城区");
		tag(form, R.id.sv_skill, 2).setChecked(true);
		tag(form, R.id.sv_evaluation, 0).setChecked(true);
		type(form, R.id.tv_evaluation, "做过三年病房陪护");
		click(form, R.id.submit_btn);
		// Submitting valid data moves the flipper to the photo page.
		assertEquals("the photo page", 1, page(form));
		click(form, R.id.tab1);
		click(form, R.id.tab2);
		assertEquals("the tabs know the form was sent", 1, page(form));
		photoFromCamera(form, R.id.btn_upload_1);
		assertEquals(View.VISIBLE, form.findViewById(R.id.reupload_photo1).getVisibility());

		// Verifying the same phone again reopens the form with the data and photo the server
		// stored.
		NursingSignUp2Activity again = follow(verify("13911112222", true), NursingSignUp2Activity.class);
		assertEquals("photos not complete: the photo page", 1, page(again));
		assertEquals("您的申请正在审核中", text(again, R.id.tv_apply_state));
		assertEquals("李梅 女 5 北京市东城区 做过三年病房陪护", text(again, R.id.user_name) + " " + text(again, R.id.tv_sex) + " "
				+ text(again, R.id.et_nursing_age) + " " + text(again, R.id.et_address) + " " + text(again, R.id.tv_evaluation));
		assertTrue(tag(again, R.id.sv_skill, 2).isChecked() && tag(again, R.id.sv_evaluation, 0).isChecked());
		assertFalse(tag(again, R.id.sv_skill, 0).isChecked() || tag(again, R.id.sv_evaluation, 1).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.reupload_photo1).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_upload_2).getVisibility());
	}

	/** Shares the form with WeChat (installed) and returns the request once the share's thread has sent it. */
	SendMessageToWX.Req shareToWechat(NursingSignUp2Activity form) throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		// Installing a package named com.tencent.mm makes the package manager report WeChat as
		// present, so the share goes ahead.
		shadowOf(form.getPackageManager()).installPackage(wechat);
		click(form, R.id.ll_share_pay);
		ShadowDialog.getLatestDialog().findViewById(R.id.wechat_share).performClick();
		// The screen's private api field is read by reflection to see the request it sent.
		IWXAPI api = (IWXAPI) ReflectionHelpers.getField(form, "api");
		// Polls up to 500 × 10 ms without settle, since the share's thread sends on its own; if
		// nothing arrives, null is returned and the caller's dereference fails.
		for (int i = 0; i < 500 && api.lastReq == null; i++) {
			Thread.sleep(10);
		}
		return api.lastReq;
	}

	@Test
	public void aFormThatCouldNotLoadStaysOnItsFirstPageAndStillShares() throws Exception {
		VerifySignUpActivity verified = verify("13911112222", true);
		// The connection is cut only after the phone check, so just the form's loading fails.
		connectionLost();
		NursingSignUp2Activity form = follow(verified, NursingSignUp2Activity.class);
		click(form, R.id.tab2);
		// Without loaded data the tabs refuse to move and leave the form on page 0.
		assertEquals("亲，您还未填写完资料！", ShadowToast.getTextOfLatestToast());
		click(form, R.id.tab3);
		assertEquals(0, page(form));
		assertEquals("sent without its thumbnail", 0, shareToWechat(form).message.thumbData.length);
	}

	@Test
	public void aPickedPictureTheFormCannotReadSaysSo() throws Exception {
		NursingSignUp2Activity form = follow(verify("13911112222", true), NursingSignUp2Activity.class);
		click(form, R.id.btn_upload_1);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_local).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/12")));
		assertEquals("图片处理失败", ShadowToast.getTextOfLatestToast());
		// The failure must also close the progress dialog.
		assertFalse("no progress left open", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		VerifySignUpActivity v = verify("13911114444", false);
		assertEquals("验证码填写不正确", ShadowToast.getTextOfLatestToast());
		// A refused code starts no screen.
		assertNull(shadowOf(v).getNextStartedActivity());

		NursingSignUpActivity old = older("13911114444", false);
		assertEquals("the older screen leaves the check to the server", "验证码错误", ShadowToast.getTextOfLatestToast());
		// The older screen stays on its first page.
		assertEquals(0, page(old));
	}

	@Test
	public void approvedPhoneOpensTheCareWorkerSideFromTheLoginLink() throws Exception {
		MemberLoginActivity login = open(MemberLoginActivity.class, new Intent(activity, MemberLoginActivity.class));
		click(login, R.id.login_signup_text);
		// The login link leads to the verify screen; an approved phone goes on to MainTabActivity.
		MainTabActivity main = follow(verify(follow(login, VerifySignUpActivity.class), "13900000001", true), MainTabActivity.class);
		// Phone 13900000001 belongs to worker 101, whose data the app keeps in nurseInfoBean.
		assertEquals("101", MyApplication.nurseInfoBean.getNurseId());
		assertFalse(main.isFinishing());

		// Cleared so the assertion after the second click shows the link sets it again.
		MyApplication.nurseInfoBean = null;
		click(login, R.id.login_signup_text);
		assertEquals("the phone is kept: the link goes straight on", "101", follow(login, MainTabActivity.class)
				.getIntent().getStringExtra("NurseId"));
		assertEquals("101", MyApplication.nurseInfoBean.getNurseId());
	}

	@Test
	public void eachStateOfAnApplicationOpensItsPage() throws Exception {
		VerifySignUpActivity frozen = verify("13900000011", true);
		// A frozen account gets a toast and no screen.
		assertEquals("该帐号处于冻结中，请联系客服", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(frozen).getNextStartedActivity());
		// Which page the form opens on depends on the application's state: page 1 for an
		// application in review without photos, page 2 with them.
		assertEquals("in review without photos", 1, page(follow(verify("13900000008", true), NursingSignUp2Activity.class)));
		assertEquals("in review with photos", 2, page(follow(verify("13900000009", true), NursingSignUp2Activity.class)));

		NursingSignUp2Activity rejected = follow(verify("13900000010", true), NursingSignUp2Activity.class);
		assertEquals(2, page(rejected));
		assertEquals("您的申请未通过审核", text(rejected, R.id.tv_apply_state));
		click(rejected, R.id.tab1);
		// Changing a rejected application and submitting it puts it back in review.
		type(rejected, R.id.et_nursing_age, "9");
		click(rejected, R.id.submit_btn);
		assertEquals(1, page(rejected));
		assertEquals("a changed application is in review again", "您的申请正在审核中", text(rejected, R.id.tv_apply_state));
		// The server holds ApplyState 1 and the new work age 9 for worker 110.
		assertEquals("1 9", server.find("Nurses", "NurseId", "110").getString("ApplyState") + " "
				+ server.find("Nurses", "NurseId", "110").getString("WorkAge"));
	}

	@Test
	public void olderFlowWithCityListThenResultAndData() throws Exception {
		new com.yy120.peihu.http.QueryCityInfoTask(activity, "1").execute(); // as the app's start caches it
		settle();
		NursingSignUpActivity old = older("13911113333", true);
		type(old, R.id.user_name, "赵兰");
		click(old, R.id.tv_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_sex_woman).performClick();
		type(old, R.id.et_nursing_age, "3");
		click(old, R.id.tv_citys);
		// The city button starts CitysActivity for result.
		Intent cityIntent = shadowOf(old).getNextStartedActivityForResult().intent;
		CitysActivity citys = open(CitysActivity.class, cityIntent);
		ListView list = (ListView) citys.findViewById(R.id.country_lvcountry);
		// Clicks the second data row of the city list.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
		shadowOf(old).receiveResult(cityIntent, shadowOf(citys).getResultCode(), shadowOf(citys).getResultIntent());
		// The chosen city's name is kept to compare with the city the server stored.
		String city = text(old, R.id.tv_citys);
		type(old, R.id.et_address, "天府大道1号");
		tag(old, R.id.sv_skill, 1).setChecked(true);
		tag(old, R.id.sv_evaluation, 4).setChecked(true);
		click(old, R.id.submit_btn);
		// Each photo step uploads through the album path, then the next button moves on.
		photoFromAlbum(old, R.id.btn_upload1);
		click(old, R.id.btn_next1);
		photoFromAlbum(old, R.id.btn_upload2);
		click(old, R.id.btn_next2);
		click(old, R.id.submit_papers_btn);

		ApplySucceedActivity result = follow(old, ApplySucceedActivity.class);
		// State 4 and the phone are passed to the result screen in its intent.
		assertEquals("the state the server gave the new phone, and the phone", "4 13911113333",
				result.getIntent().getStringExtra("State") + " " + result.getIntent().getStringExtra("Mobile"));
		click(result, R.id.tv_show_data);
		ShowDatasActivity data = follow(result, ShowDatasActivity.class);
		assertEquals("赵兰 3 鼻饲护理 手法专业", text(data, R.id.et_nurse_name) + " " + text(data, R.id.et_nurse_workage) + " "
				+ text(data, R.id.tv_skill) + " " + text(data, R.id.tv_evaluation));
		String cityId = server.find("Nurses", "Mobile", "13911113333").getString("CityId");
		// The CityId stored for the phone must name the city picked in the list.
		assertEquals(city, server.find("Cities", "CityId", cityId).getString("CityName"));
		// The album upload must have stored a card photo for the new phone.
		assertFalse(server.find("Nurses", "Mobile", "13911113333").getString("CardPhoto").isEmpty());
	}

	@Test
	public void olderFlowRejectedApplicantImprovesTheData() throws Exception {
		// Phone 13900000010 is a rejected application, and the older flow sends it straight to the
		// result screen.
		ApplySucceedActivity result = follow(older("13900000010", true), ApplySucceedActivity.class);
		assertEquals("您的申请未通过审核", text(result, R.id.tv_apply_state));
		click(result, R.id.impove);
		ShowDatasActivity data = follow(result, ShowDatasActivity.class);
		assertEquals("孙海燕", text(data, R.id.et_nurse_name2));
		type(data, R.id.et_nurse_workage2, "12");
		// The title's right button saves the change and shows it in the read-only field.
		click(data, R.id.activity_title_rigthbtn);
		assertEquals("12", text(data, R.id.et_nurse_workage));
		assertEquals("back in review", "1", server.find("Nurses", "NurseId", "110").getString("ApplyState"));
		// Saving the data leaves the application's city at 4.
		assertEquals("the application's city stays", "4", server.find("Nurses", "NurseId", "110").getString("CityId"));
	}

	@Test
	public void resultScreenByApplyIdShowsTheDataAndRecommends() throws Exception {
		ApplySucceedActivity2 result = open(ApplySucceedActivity2.class,
				new Intent(activity, ApplySucceedActivity2.class).putExtra("state", "2").putExtra("applyid", "101"));
		assertEquals("您的申请已通过审核", text(result, R.id.tv_apply_state));
		// The download block is shown for this state.
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_apply_download).getVisibility());
		click(result, R.id.tv_show_data);
		assertEquals("王秀兰", text(follow(result, ShowDatasActivity.class), R.id.et_nurse_name));

		click(result, R.id.tv_apply_recommend);
		ApplySucceedShareActivity share = follow(result, ApplySucceedShareActivity.class);
		click(share, R.id.tv_apply_sms_share);
		Intent sms = shadowOf(share).getNextStartedActivity();
		// The SMS intent's data string and body are joined with a space, so the expected value
		// starts with the smsto data followed by a space.
		assertEquals("smsto: " + share.getString(R.string.app_share_content3) + share.getString(R.string.app_share_content4),
				sms.getDataString() + " " + sms.getStringExtra("sms_body"));
	}
}

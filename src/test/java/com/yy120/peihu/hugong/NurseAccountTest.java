/*
 * Robolectric tests drive the care worker's screens as a user would: each opens an activity, types
 * into fields by id, clicks, follows the activity that the click started, and then checks toast
 * text, view text or the server's stored records. Most tests start from signIn(). The login tests
 * instead type the seeded worker's phone 13900000001 with password 123456, whose server record is
 * the Nurses row with NurseId 101. Where it matters, a change is checked twice: on the screen that
 * giveResult hands the result back to, and in the server record or after logging in again. That
 * second check makes a change kept only on screen fail.
 */
package com.yy120.peihu.hugong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.umeng.api.sns.UMSnsService;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.hugong.ui.ContactUs;
import com.yy120.peihu.hugong.ui.FindPassWordActivity;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.hugong.ui.MemberEditAdressActivtiy;
import com.yy120.peihu.hugong.ui.MemberEditInfoActivity;
import com.yy120.peihu.hugong.ui.MemberLoginActivity;
import com.yy120.peihu.hugong.ui.MemberSelfIntroduceActivity;
import com.yy120.peihu.hugong.ui.MemberUpdatePasswordActivity;
import com.yy120.peihu.hugong.ui.MemberUpdatePhoneActivity;
import com.yy120.peihu.hugong.ui.ModifyNurseSkillActivity;
import com.yy120.peihu.hugong.ui.MyCenterActivity;
import com.yy120.peihu.hugong.ui.MyOrderActivity;
import com.yy120.peihu.hugong.ui.MyOrderDetailActivity;
import com.yy120.peihu.hugong.ui.SettingActivity;
import com.yy120.peihu.util.ConfigUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The care worker's login, orders, centre, profile and logout. */
public class NurseAccountTest extends HugongTestCase {
	/**
	 * The wrong password 654321 must leave the login screen in place, which the null next started
	 * activity proves. Only then does 123456 open the tab screen, with the seeded name loaded into
	 * MyApplication.nurseInfoBean.
	 */
	@Test
	public void seededWorkerLogsInWithHerPasswordOnly() {
		MemberLoginActivity login = open(MemberLoginActivity.class);
		type(login, R.id.username_edit, "13900000001");
		type(login, R.id.password_editext, "654321");
		click(login, R.id.login_fbtn);
		assertEquals("帐号或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.password_editext, "123456");
		click(login, R.id.login_fbtn);
		MainTabActivity main = follow(login, MainTabActivity.class);
		assertEquals("王秀兰", MyApplication.nurseInfoBean.getName());
		TabHost tabs = main.getTabHost();
		// The tab screen opens on the personal information tab, and clicking rl_order switches the
		// current tag to the order tab.
		assertEquals(MainTabActivity.PERSON_INFORMATION, tabs.getCurrentTabTag());
		click(main, R.id.rl_order);
		assertEquals(MainTabActivity.MY_ORDER, tabs.getCurrentTabTag());
		// Robolectric's TabHost stand-in starts no tab screen; check that each tab names a screen of the manifest
		List<String> screens = new ArrayList<String>();
		// The tags are read in this fixed order, so the joined list below also checks which screen
		// each tab holds: orders, centre, then settings.
		for (String tag : new String[] { MainTabActivity.MY_ORDER, MainTabActivity.PERSON_INFORMATION, MainTabActivity.SETTING }) {
			Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
			// resolveActivity returns null for a component the manifest does not declare, so a
			// non-null answer shows that each tab's intent can start.
			assertNotNull(main.getPackageManager().resolveActivity(content, 0));
			// getShortClassName gives the class name relative to the package, starting with a dot,
			// as in .hugong.ui.MyOrderActivity.
			screens.add(content.getComponent().getShortClassName());
		}
		assertEquals("[.hugong.ui.MyOrderActivity, .hugong.ui.MyCenterActivity, .hugong.ui.SettingActivity]", screens.toString());
	}

	/**
	 * The phone typed on the login screen must carry over to the reset screen's field. The code is
	 * read from server.codes, keyed by the phone it was sent to, so no fixed code is assumed.
	 */
	@Test
	public void forgottenPasswordIsResetByCodeAndSheLogsInWithIt() {
		MemberLoginActivity login = open(MemberLoginActivity.class);
		type(login, R.id.username_edit, "13900000001");
		click(login, R.id.login_forget_password_text);
		FindPassWordActivity find = follow(login, FindPassWordActivity.class);
		assertEquals("13900000001", text(find, R.id.bankname_editext));
		click(find, R.id.vercode_button);
		type(find, R.id.verifi_eiditext, server.codes.get("13900000001"));
		type(find, R.id.newpassword_editext, "888888");
		type(find, R.id.newpassword_editext_again, "888888");
		click(find, R.id.login_btn);
		assertEquals("密码修改成功!", toast());
		// A successful reset finishes the reset screen and returns to the same login screen, where
		// the new password 888888 must now work.
		assertTrue(find.isFinishing());
		type(login, R.id.password_editext, "888888");
		click(login, R.id.login_fbtn);
		follow(login, MainTabActivity.class);
		assertEquals("王秀兰", MyApplication.nurseInfoBean.getName());
	}

	@Test
	public void workerSeesHerOrdersAndStartsService() {
		signIn();
		MyOrderActivity orders = open(MyOrderActivity.class);
		// Child 0 of order_content is the ongoing-orders page and child 1 the history page, each
		// with its own list. Both lists are checked at position 1, and the click below uses that
		// same position, so it opens order 1002.
		ViewGroup pages = (ViewGroup) orders.findViewById(R.id.order_content);
		ListView going = (ListView) pages.getChildAt(0).findViewById(R.id.list), history = (ListView) pages.getChildAt(1).findViewById(R.id.list);
		assertEquals("待服务 >>", row(going, 1, R.id.order_state));
		assertEquals("订单编号：1002", row(going, 1, R.id.tv_order_id));
		assertEquals("订单编号：1004", row(history, 1, R.id.tv_order_id));
		assertEquals("已完成 >>", row(history, 1, R.id.order_state));
		// Even with a null view, performItemClick calls the list's item listener with position 1,
		// the row checked above.
		going.performItemClick(null, 1, 0);
		MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
		assertEquals("订单号 : 1002", text(detail, R.id.orderinfo_order));
		assertEquals("开始服务", text(detail, R.id.btn_start));
		click(detail, R.id.btn_start);
		// Starting service takes the dialog's confirm button. After it, the button reads 正在服务, and
		// once the detail's result reaches the order list, the row changes from 待服务 to 服务中.
		clickDialog(R.id.dlg_confirm);
		assertEquals("正在服务", text(detail, R.id.btn_start));
		giveResult(detail, orders);
		assertEquals("服务中 >>", row(going, 1, R.id.order_state));
	}

	/**
	 * Closing order taking asks for confirmation, while reopening it goes through without a
	 * dialog. Signing in and opening a fresh centre between the two shows that the busy state,
	 * seen through the nurse_state background drawable, was read back anew. The last line checks
	 * that the server stored CanOrder 1 after reopening.
	 */
	@Test
	public void workerTogglesTakingOrders() throws Exception {
		signIn();
		MyCenterActivity centre = open(MyCenterActivity.class);
		click(centre, R.id.nurse_state);
		clickDialog(R.id.dlg_confirm);
		assertEquals("关闭接单", toast());
		signIn();
		centre = open(MyCenterActivity.class);
		assertEquals(R.drawable.nurse_state_busy, shadowOf(centre.findViewById(R.id.nurse_state).getBackground()).getCreatedFromResId());
		click(centre, R.id.nurse_state);
		assertEquals("开启接单", toast());
		assertEquals("1", server.find("Nurses", "NurseId", "101").getString("CanOrder"));
	}

	@Test
	public void workerChangesHerProfileAndSeesItAfterLoggingInAgain() {
		signIn();
		MyCenterActivity centre = open(MyCenterActivity.class);
		click(centre, R.id.nurse_edit);
		MemberEditInfoActivity info = follow(centre, MemberEditInfoActivity.class);
		// 手机号
		click(info, R.id.layout_edit_phone);
		// The new phone gets its own code from server.codes. After the result is given back, the
		// profile shows the new number.
		MemberUpdatePhoneActivity phone = follow(info, MemberUpdatePhoneActivity.class);
		type(phone, R.id.mobile_num, "13911112222");
		click(phone, R.id.get_valide_code);
		type(phone, R.id.mobile_valide_code, server.codes.get("13911112222"));
		click(phone, R.id.regist_btn);
		giveResult(phone, info);
		assertEquals("13911112222", text(info, R.id.nurse_phone));
		// 密码
		click(info, R.id.layout_edit_password);
		MemberUpdatePasswordActivity password = follow(info, MemberUpdatePasswordActivity.class);
		// 123456 is the seeded password. The new 654321 is the one used for the second login at
		// the end.
		type(password, R.id.update_pwd_original_edit, "123456");
		type(password, R.id.update_pwd_new_edit, "654321");
		type(password, R.id.update_pwd_again_edit, "654321");
		click(password, R.id.fbtn_submit);
		assertEquals("更改成功", toast());
		// 简介
		click(info, R.id.modify_introdution);
		MemberSelfIntroduceActivity intro = follow(info, MemberSelfIntroduceActivity.class);
		type(intro, R.id.mobile_num, "夜班也可以");
		click(intro, R.id.regist_btn);
		giveResult(intro, info);
		assertEquals("夜班也可以", text(info, R.id.nurse_introdution));
		// 技能: 翻身拍背、鼻饲护理 → 鼻饲护理、康复训练
		click(info, R.id.tv_nurse_skill);
		ModifyNurseSkillActivity skills = follow(info, ModifyNurseSkillActivity.class);
		// The skill checkboxes sit in the first child of the sv_skill scroll view. Every box is
		// set, checked or unchecked, so only the two named skills stay checked.
		ViewGroup tags = (ViewGroup) ((ViewGroup) skills.findViewById(R.id.sv_skill)).getChildAt(0);
		for (int i = 0; i < tags.getChildCount(); i++) {
			CheckBox box = (CheckBox) tags.getChildAt(i);
			box.setChecked(box.getText().equals("鼻饲护理") || box.getText().equals("康复训练"));
		}
		click(skills, R.id.submit_btn);
		assertTrue(skills.isFinishing());
		// 地址: 定位到上海
		System.setProperty("stub.location", "31.23,121.47");
		click(info, R.id.layout_edit_adress);
		MemberEditAdressActivtiy address = follow(info, MemberEditAdressActivtiy.class);
		System.clearProperty("stub.location");
		click(address, R.id.ok_btn);
		giveResult(address, info);
		// The exact address text is kept for comparison after the second login; only its 上海市
		// prefix is fixed here.
		String shanghai = text(info, R.id.nurse_adress);
		assertTrue(shanghai, shanghai.startsWith("上海市"));

		// Logging in with the new phone and password and then opening the profile fresh checks
		// that each change was stored on the server and not just shown on the open screen. Skills
		// come back joined by a full-width comma, in the order 鼻饲护理 then 康复训练.
		MemberLoginActivity login = open(MemberLoginActivity.class);
		type(login, R.id.username_edit, "13911112222");
		type(login, R.id.password_editext, "654321");
		click(login, R.id.login_fbtn);
		follow(login, MainTabActivity.class);
		info = open(MemberEditInfoActivity.class);
		assertEquals("13911112222", text(info, R.id.nurse_phone));
		assertEquals("夜班也可以", text(info, R.id.nurse_introdution));
		assertEquals("鼻饲护理，康复训练", text(info, R.id.nurse_skills));
		assertEquals(shanghai, text(info, R.id.nurse_adress));
	}

	@Test
	public void workerLogsOut() throws Exception {
		// Contact us is checked on the way: the page title and the URL its WebView last loaded.
		MainTabActivity main = signIn();
		click(main, R.id.rl_more);
		SettingActivity settings = follow(main, SettingActivity.class);
		click(settings, R.id.conact_us);
		ContactUs contact = follow(settings, ContactUs.class);
		assertEquals("联系我们", text(contact, R.id.activity_title_content));
		assertEquals("http://www.site.example/mobile/contact.html", shadowOf((WebView) contact.findViewById(R.id.contact_webView)).getLastLoadedUrl());
		// Logout is clicked on the settings screen, not on the contact screen above it, and takes
		// a confirmation.
		click(settings, R.id.logout_btn);
		clickDialog(R.id.dlg_confirm);
		MemberLoginActivity login = follow(settings, MemberLoginActivity.class);
		// After logout, the login screen hides its back button, the stored login status is 0, the
		// stored user id is empty, and the server record has no Token key.
		assertEquals(View.GONE, login.findViewById(R.id.activity_back_btn).getVisibility());
		assertEquals(0, ConfigUtils.getLoginStatus(login));
		assertEquals("", ConfigUtils.getUserId(login));
		assertFalse(server.find("Nurses", "NurseId", "101").has("Token"));
	}

	@Test
	public void theAppSharedFromTheSettingsWithoutConnectionGoesWithoutItsPicture() throws Exception {
		MainTabActivity main = signIn();
		click(main, R.id.rl_more);
		SettingActivity settings = follow(main, SettingActivity.class);
		// lastText is cleared first, so the loop waits for this share alone. The loop sleeps 10 ms
		// per round for at most 500 rounds, so it gives up after about 5 s.
		UMSnsService.lastText = null;
		connectionLost();
		click(settings, R.id.shareto_firend);
		clickDialog(R.id.sina_share);
		for (int i = 0; i < 500 && UMSnsService.lastText == null; i++) {
			Thread.sleep(10);
		}
		// With the connection lost, the image sent must be an empty byte array.
		assertEquals(0, UMSnsService.lastImage.length);
	}

	@Test
	public void pendingAccountsWrongCodesAndWrongOldPasswordsAreRefused() throws Exception {
		// 13900000008 is an account awaiting approval. The password is refused with the pending
		// toast, and no screen starts.
		MemberLoginActivity login = open(MemberLoginActivity.class);
		type(login, R.id.username_edit, "13900000008");
		type(login, R.id.password_editext, "123456");
		click(login, R.id.login_fbtn);
		assertEquals("帐号待审核中...", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		signIn();
		MemberUpdatePhoneActivity phone = open(MemberUpdatePhoneActivity.class);
		type(phone, R.id.mobile_num, "13911112222");
		click(phone, R.id.get_valide_code);
		// This picks a code certain to differ from the one sent: 111111 if the sent code is
		// 000000, and 000000 otherwise.
		type(phone, R.id.mobile_valide_code, server.codes.get("13911112222").equals("000000") ? "111111" : "000000");
		click(phone, R.id.regist_btn);
		assertEquals("验证码错误", toast());
		// A wrong code keeps the phone screen open. The old password 000000 is refused too, and
		// the last two checks prove that neither change reached record 101.
		assertFalse(phone.isFinishing());
		MemberUpdatePasswordActivity password = open(MemberUpdatePasswordActivity.class);
		type(password, R.id.update_pwd_original_edit, "000000");
		type(password, R.id.update_pwd_new_edit, "654321");
		type(password, R.id.update_pwd_again_edit, "654321");
		click(password, R.id.fbtn_submit);
		assertEquals("原密码错误", toast());
		assertEquals("13900000001", server.find("Nurses", "NurseId", "101").getString("Mobile"));
		assertEquals("123456", server.find("Nurses", "NurseId", "101").getString("Password"));
	}

	@Test
	public void aPointPressedInAnotherCityGivesThatCity() throws Exception {
		signIn();
		MemberEditInfoActivity info = open(MemberEditInfoActivity.class);
		// The address screen starts from the Shanghai point given by the property. The long press
		// then moves the point to Beijing's coordinates.
		System.setProperty("stub.location", "31.23,121.47");
		click(info, R.id.layout_edit_adress);
		MemberEditAdressActivtiy address = follow(info, MemberEditAdressActivtiy.class);
		System.clearProperty("stub.location");
		((MapView) address.findViewById(R.id.bmapView)).getMap().onMapLongClickListener.onMapLongClick(new LatLng(39.90, 116.40));
		idle();
		click(address, R.id.ok_btn);
		giveResult(address, info);
		assertTrue(text(info, R.id.nurse_adress), text(info, R.id.nurse_adress).startsWith("北京市"));
		JSONObject worker = server.find("Nurses", "NurseId", "101");
		// The server record must switch too: Beijing's province and city ids are both expected to
		// be 1, checked as one string.
		assertEquals("province and city of Beijing", "1 1", worker.getString("ProvinceId") + " " + worker.getString("CityId"));
	}

	@Test
	public void aMistypedRepeatOfTheNewPasswordChangesNothing() throws Exception {
		signIn();
		MemberUpdatePasswordActivity password = open(MemberUpdatePasswordActivity.class);
		type(password, R.id.update_pwd_original_edit, "123456");
		type(password, R.id.update_pwd_new_edit, "654321");
		// The repeat 654312 swaps the last two digits of 654321. The mismatch is refused, and the
		// stored password stays 123456.
		type(password, R.id.update_pwd_again_edit, "654312");
		click(password, R.id.fbtn_submit);
		assertEquals("两次输入的密码不一致", toast());
		assertEquals("123456", server.find("Nurses", "NurseId", "101").getString("Password"));
	}
}

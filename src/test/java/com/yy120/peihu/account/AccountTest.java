/*
 * Walks the client's account screens as a user would, from the launcher's me tab or by building a
 * single screen directly, against the stub server. Tests move between screens, type into fields
 * and wait through the base class's helpers, polling until the server's replies have been handled.
 * Verification codes are read from server.codes, which is keyed by phone number. Results are
 * checked both on the phone, through UserPreference, and in the server's rows through find and
 * all. The server is started anew before each test, and the tests count on seeded users such as
 * user 1 with phone 13800000001 and password 123456.
 */
package com.yy120.peihu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ApkSelectAdressActivtiy;
import com.yy120.peihu.member.CompanyRegisterActivity;
import com.yy120.peihu.member.MemberAboutUsActivity;
import com.yy120.peihu.member.MemberBangdan;
import com.yy120.peihu.member.MemberBindMobilePhoneActivity;
import com.yy120.peihu.member.MemberChangePassWord;
import com.yy120.peihu.member.MemberContactUs;
import com.yy120.peihu.member.MemberEditMobileActivtiy;
import com.yy120.peihu.member.MemberEditNameActivtiy;
import com.yy120.peihu.member.MemberFindPwdActivity;
import com.yy120.peihu.member.MemberInfoActivity;
import com.yy120.peihu.member.MemberMyHugongActivtiy;
import com.yy120.peihu.member.MemberProposeBack;
import com.yy120.peihu.member.MemberRegisterActivity;
import com.yy120.peihu.member.MemberSetting;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.MainTabFragment;
import com.yy120.peihu.nurse.TipsActivity;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.widget.wxapi.QQAndSinaSharePreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The client's account, from the launcher's "me" tab. */
public class AccountTest extends AccountTestCase {
	@Test
	public void newPhoneRegistersLogsOutAndLogsInWithItsPassword() throws Exception {
		// A phone with no account, so the server sends a code and lets it register.
		String phone = "13912345678";
		MainTabFragment main = openMe();
		main.findViewById(R.id.doctor_name).performClick();
		MemberUserLoginActivity login = follow(main, MemberUserLoginActivity.class);
		login.findViewById(R.id.login_register).performClick();
		MemberRegisterActivity register = follow(login, MemberRegisterActivity.class);
		type(register, R.id.mobile_num, phone);
		register.findViewById(R.id.get_valide_code).performClick();
		// The code goes through the server, so the test waits until server.codes has an entry for
		// this phone before reading it.
		waitFor(() -> server.codes.containsKey(phone));
		String code = server.codes.get(phone);
		type(register, R.id.mobile_valide_code, code);
		register.findViewById(R.id.regist_btn).performClick();
		// Registering closes the register screen; on returning, the login screen has closed too,
		// because registering already logged the user in.
		waitFor(register::isFinishing);
		back(login, register);
		assertTrue("registering logs in", login.isFinishing());
		back(main, login);
		// The user id saved on the phone must equal the one in the server's row for this phone.
		String userId = server.find("Users", "MobilePhone", phone).getString("UserId");
		assertEquals(userId, UserPreference.getUserId(main));
		assertNotEquals("立即登录", text(main, R.id.doctor_name));
		String token = UserPreference.getDevice_tokens(main);
		// The device row may be written after the screens return, so both its presence and its
		// UserId are polled.
		waitFor(() -> server.find("Devices", "Token", token) != null
				&& userId.equals(server.find("Devices", "Token", token).getString("UserId")));

		// Logging out clears the saved id, brings back the login prompt, and sets the device's
		// UserId on the server to 0.
		logout(main);
		assertEquals("", UserPreference.getUserId(main));
		assertEquals("立即登录", text(main, R.id.doctor_name));
		assertEquals("the device pushes to nobody", "0", server.find("Devices", "Token", token).getString("UserId"));

		// After registering, the verification code works as the password: the wrong one with an x
		// in front is refused with a toast and the login screen stays open.
		login = login(main, phone, "x" + code);
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.login_password, code);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		back(main, login);
		assertEquals(userId, UserPreference.getUserId(main));
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
		// Seeded user 2 owns this phone; after the reset the phone is logged in as user 2.
		String phone = "13800000002";
		MainTabFragment main = openMe();
		main.findViewById(R.id.doctor_name).performClick();
		MemberUserLoginActivity login = follow(main, MemberUserLoginActivity.class);
		login.findViewById(R.id.login_forget_pwd).performClick();
		MemberFindPwdActivity find = follow(login, MemberFindPwdActivity.class);
		type(find, R.id.mobile_num, phone);
		find.findViewById(R.id.get_code).performClick();
		waitFor(() -> server.codes.containsKey(phone));
		type(find, R.id.mobile_code, server.codes.get(phone));
		type(find, R.id.new_password, "aaa111");
		type(find, R.id.confirm_new_password, "aaa111");
		find.findViewById(R.id.regist_btn).performClick();
		waitFor(find::isFinishing);
		back(login, find);
		back(main, login);
		// The reset also logs in, so user 2 is saved before any login screen is used.
		assertEquals("2", UserPreference.getUserId(main));

		logout(main);
		// The old password 123456 is refused after the reset, and only aaa111 logs in.
		login(main, phone, "123456");
		waitForToast("账号或密码错误");
		login = login(main, phone, "aaa111");
		waitFor(login::isFinishing);
		back(main, login);
		assertEquals("2", UserPreference.getUserId(main));
	}

	@Test
	public void changedPhoneShowsInTheProfileAndLogsIn() throws Exception {
		String phone = "13977778888";
		// Saving id 1 before opening the launcher starts the test logged in as user 1.
		UserPreference.saveUserId(activity, "1");
		MainTabFragment main = openMe();
		main.findViewById(R.id.user_protrait_img).performClick();
		MemberInfoActivity info = follow(main, MemberInfoActivity.class);
		// The profile's mobile is polled until user 1's seeded number shows, so the edit starts
		// from loaded data.
		waitFor(() -> "13800000001".equals(text(info, R.id.member_mobile)));
		info.findViewById(R.id.member_mobile_layout).performClick();
		MemberEditMobileActivtiy edit = follow(info, MemberEditMobileActivtiy.class);
		type(edit, R.id.edit_num, phone);
		edit.findViewById(R.id.edit_get_code).performClick();
		waitFor(() -> server.codes.containsKey(phone));
		type(edit, R.id.edit_code, server.codes.get(phone));
		edit.findViewById(R.id.edit_mobile_btn).performClick();
		waitFor(edit::isFinishing);
		back(info, edit);
		// The profile shows the new number on return; the later login with it and 123456 shows the
		// server moved the account to it.
		assertEquals(phone, text(info, R.id.member_mobile));

		// The back button closes the profile before the launcher can log out.
		info.findViewById(R.id.activity_back_btn).performClick();
		back(main, info);
		logout(main);
		MemberUserLoginActivity login = login(main, phone, "123456");
		waitFor(login::isFinishing);
		back(main, login);
		assertEquals("1", UserPreference.getUserId(main));
	}

	@Test
	public void thirdPartyLoginBindsAPhone() throws Exception {
		String phone = "13955556666";
		// The third-party uid, token and nickname are placed in QQAndSinaSharePreference before
		// the bind screen starts, and Type 0 goes in its intent.
		QQAndSinaSharePreference.getInfoSharedPreferences(activity).edit().putString("uid", "QQ1001").putString("token", "t1")
				.putString("nickname", "小李 子").commit();
		Intent start = new Intent(activity, MemberBindMobilePhoneActivity.class).putExtra("Type", "0");
		MemberBindMobilePhoneActivity bind = Robolectric.buildActivity(MemberBindMobilePhoneActivity.class, start).setup().get();
		type(bind, R.id.input_mobie, phone);
		bind.findViewById(R.id.get_IDcode).performClick();
		waitFor(() -> server.codes.containsKey(phone));
		type(bind, R.id.input_IDcode, server.codes.get(phone));
		bind.findViewById(R.id.bind_btn).performClick();
		waitFor(bind::isFinishing);
		// Binding creates a user named after the nickname, with one Binds entry of the given type
		// and uid, and logs the phone in as that user.
		JSONObject user = server.find("Users", "MobilePhone", phone);
		assertEquals("小李 子", user.getString("Name"));
		assertEquals("[{\"Type\":\"0\",\"Uid\":\"QQ1001\"}]", user.getJSONArray("Binds").toString());
		assertEquals(user.getString("UserId"), UserPreference.getUserId(bind));
		assertEquals("小李 子", UserPreference.getUserName(bind));
	}

	@Test
	public void agreementOpensTheServersProtocolPage() throws Exception {
		MainTabFragment main = openMe();
		// The agreement label's hint is set after loading, so it is polled before the click.
		waitFor(() -> "用户服务协议".equals(String.valueOf(((TextView) main.findViewById(R.id.tv_tips1)).getHint())));
		main.findViewById(R.id.tips1).performClick();
		TipsActivity tips = follow(main, TipsActivity.class);
		assertEquals("用户服务协议", text(tips, R.id.activity_title_content));
		// Robolectric's WebView does not fetch pages, so its last loaded URL is opened directly to
		// check the server's page.
		String url = shadowOf((WebView) tips.findViewById(R.id.tips_webview)).getLastLoadedUrl();
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes Scanner return the whole stream as one token.
			assertTrue(page.useDelimiter("\\A").next().contains("使用本服务即表示您同意平台的用户协议与隐私条款。"));
		}
	}

	/** The names of the care workers a list shows. */
	static List<String> names(Activity a) {
		// Rows are read from the adapter of the member_my_hogong list.
		ListAdapter rows = ((ListView) a.findViewById(R.id.member_my_hogong)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Only NurseDetail rows give a name; other rows are skipped and the order stays that
			// of the adapter.
			if (rows.getItem(i) instanceof NurseDetail) {
				names.add(((NurseDetail) rows.getItem(i)).getNurseName());
			}
		}
		return names;
	}

	@Test
	public void myCareWorkersAndTheCitysTopListShowTheServersRows() throws Exception {
		// User 1 is logged in before the screen builds, so it asks for that user's care workers.
		UserPreference.saveUserId(activity, "1");
		MemberMyHugongActivtiy mine = Robolectric.buildActivity(MemberMyHugongActivtiy.class).setup().get();
		waitFor(() -> !names(mine).isEmpty());
		// Both lists are compared in full, since the server orders them differently.
		assertEquals(Arrays.asList("周丽", "吴师傅", "王秀兰", "陈玉梅"), names(mine));
		Intent city = new Intent(activity, MemberBangdan.class).putExtra("cityId", "1");
		MemberBangdan top = Robolectric.buildActivity(MemberBangdan.class, city).setup().get();
		waitFor(() -> !names(top).isEmpty());
		assertEquals(Arrays.asList("吴师傅", "陈玉梅", "王秀兰", "周丽", "张建国", "刘桂芳"), names(top));
		// The title carries the name of city 1.
		assertEquals("本地(北京市)榜单", text(top, R.id.activity_title_content));
	}

	@Test
	public void profileChangesShowAgainAfterReopening() throws Exception {
		UserPreference.saveUserId(activity, "1");
		MainTabFragment main = openMe();
		main.findViewById(R.id.user_protrait_img).performClick();
		MemberInfoActivity info = follow(main, MemberInfoActivity.class);
		// Waits for user 1's seeded name, so the edits start from the server's profile.
		waitFor(() -> "小王".equals(text(info, R.id.member_name)));

		info.findViewById(R.id.member_name_layout).performClick();
		MemberEditNameActivtiy name = follow(info, MemberEditNameActivtiy.class);
		type(name, R.id.edit_name, "老王");
		// The title bar's right button saves the name, and the success toast is awaited after
		// returning.
		name.findViewById(R.id.activity_title_rigthbtn).performClick();
		back(info, name);
		waitForToast("更新成功");
		info.findViewById(R.id.member_sex_layout).performClick();
		// Choosing woman in the sex dialog writes Gender 0 to the server's row.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_sex_woman).performClick();
		waitFor(() -> "0".equals(server.find("Users", "UserId", "1").optString("Gender")));
		info.findViewById(R.id.member_age_layout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so 1990, 4, 3 is 3 May and shows later as
		// 1990-05-03.
		date.updateDate(1990, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !server.find("Users", "UserId", "1").optString("Birthday").isEmpty());
		info.findViewById(R.id.member_adress_layout).performClick();
		ApkSelectAdressActivtiy picker = follow(info, ApkSelectAdressActivtiy.class);
		// Once the picker has a location its text starts with the prefix shown; clicking it
		// chooses that location.
		waitFor(() -> text(picker, R.id.tv_location).startsWith("当前位置："));
		picker.findViewById(R.id.tv_location).performClick();
		back(info, picker);
		JSONObject user = server.find("Users", "UserId", "1");
		// The server's Address is polled until it differs from the seeded value, and the new value
		// is kept for the final check.
		waitFor(() -> !"北京市东城区".equals(user.optString("Address")));
		String address = user.getString("Address");

		info.findViewById(R.id.activity_back_btn).performClick();
		back(main, info);
		UserPreference.clearLogin(main); // what this phone kept goes: the profile comes from the server
		UserPreference.saveUserId(main, "1");
		main.findViewById(R.id.user_protrait_img).performClick();
		MemberInfoActivity again = follow(main, MemberInfoActivity.class);
		// The reopened profile must show all four changes, read back from the server.
		waitFor(() -> "老王".equals(text(again, R.id.member_name)));
		assertEquals("女", text(again, R.id.member_sex));
		assertEquals("1990-05-03", text(again, R.id.member_age));
		assertEquals(address, text(again, R.id.member_adress));
	}

	@Test
	public void passwordChanges() throws Exception {
		UserPreference.saveUserId(activity, "1");
		MainTabFragment main = openMe();
		main.findViewById(R.id.user_protrait_img).performClick();
		MemberInfoActivity info = follow(main, MemberInfoActivity.class);
		info.findViewById(R.id.member_pwd_layout).performClick();
		MemberChangePassWord change = follow(info, MemberChangePassWord.class);
		// Old password 123456 is user 1's seeded one; the new one is typed twice.
		type(change, R.id.old_password, "123456");
		type(change, R.id.new_password, "654321");
		type(change, R.id.second_password, "654321");
		change.findViewById(R.id.ok_btn).performClick();
		waitFor(change::isFinishing);
		// The server's row holds exactly the new password text.
		assertEquals("654321", server.find("Users", "UserId", "1").getString("Password"));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		UserPreference.saveUserId(activity, "1");
		MainTabFragment main = openMe();
		main.findViewById(R.id.rl_setting).performClick();
		MemberSetting setting = follow(main, MemberSetting.class);
		setting.findViewById(R.id.setting_suggest).performClick();
		MemberProposeBack feedback = follow(setting, MemberProposeBack.class);
		type(feedback, R.id.suggest_textview, "希望增加夜间陪护");
		type(feedback, R.id.contact_textview, "13800000001");
		feedback.findViewById(R.id.submit_button).performClick();
		waitFor(feedback::isFinishing);
		// get(0) is taken as the row this submit wrote, tied to the logged-in user 1.
		JSONObject row = server.all("Feedbacks").get(0);
		assertEquals("1", row.getString("UserId"));
		assertEquals("希望增加夜间陪护", row.getString("Content"));
	}

	@Test
	public void settingsOpenAboutAndContactAndSwitchToTheCareWorkersSide() throws Exception {
		MainTabFragment main = openMe();
		main.findViewById(R.id.rl_setting).performClick();
		MemberSetting setting = follow(main, MemberSetting.class);
		setting.findViewById(R.id.setting_aboutus).performClick();
		MemberAboutUsActivity about = follow(setting, MemberAboutUsActivity.class);
		// The about page shows the version name from DeviceInfo after the product prefix.
		assertEquals("医护陪护 V" + DeviceInfo.getVerName(about), text(about, R.id.about_version));
		setting.findViewById(R.id.setting_contact).performClick();
		assertEquals("委托陪护协议", text(follow(setting, MemberContactUs.class), R.id.activity_title_content));
		// The switch button opens the care workers' login screen and closes settings.
		setting.findViewById(R.id.swicth_version).performClick();
		follow(setting, com.yy120.peihu.hugong.ui.MemberLoginActivity.class);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void companySignUpIsAccepted() throws Exception {
		CompanyRegisterActivity company = Robolectric.buildActivity(CompanyRegisterActivity.class).setup().get();
		// The count label is filled from the server before the form is typed.
		waitFor(() -> text(company, R.id.tv_people_count).startsWith("体验人数"));
		type(company, R.id.cet_enterprise_name, "某科技公司");
		type(company, R.id.cet_num_of_first_exper, "30");
		type(company, R.id.cet_contact, "张经理");
		type(company, R.id.cet_cellphone, "13911112222");
		type(company, R.id.cet_telephone, "010-12345678");
		type(company, R.id.cet_enterprise_address, "北京市海淀区");
		// One click on the scale field, with no dialog answered, is enough for the saved row's
		// CompanyCount to read 15-50人.
		company.findViewById(R.id.tv_enterprise_scale).performClick();
		company.findViewById(R.id.tv_get_valide_code).performClick();
		waitFor(() -> server.codes.containsKey("13911112222"));
		type(company, R.id.et_mobile_valide_code, server.codes.get("13911112222"));
		company.findViewById(R.id.bt_commit_btn).performClick();
		waitFor(company::isFinishing);
		JSONObject row = server.all("CompanyApplies").get(0);
		assertEquals("某科技公司", row.getString("Company"));
		assertEquals("30", row.getString("PeopleCount"));
		// CompanyCount holds the scale and PeopleCount the typed experience count.
		assertEquals("15-50人", row.getString("CompanyCount"));
	}

	@Test
	public void wrongInputIsRefused() throws Exception {
		MemberRegisterActivity register = Robolectric.buildActivity(MemberRegisterActivity.class).setup().get();
		// A seeded phone is refused at the code step, before any code is sent.
		type(register, R.id.mobile_num, "13800000001");
		register.findViewById(R.id.get_valide_code).performClick();
		waitForToast("该手机号已注册");
		type(register, R.id.mobile_num, "13912345678");
		register.findViewById(R.id.get_valide_code).performClick();
		waitFor(() -> server.codes.containsKey("13912345678"));
		type(register, R.id.mobile_valide_code, "x" + server.codes.get("13912345678"));
		register.findViewById(R.id.regist_btn).performClick();
		waitForToast("验证码错误");
		assertFalse(register.isFinishing());

		// User 1's password is still 123456 in this test, so 654321 as the old password is
		// refused.
		UserPreference.saveUserId(activity, "1");
		MemberChangePassWord change = Robolectric.buildActivity(MemberChangePassWord.class).setup().get();
		type(change, R.id.old_password, "654321");
		type(change, R.id.new_password, "111111");
		type(change, R.id.second_password, "111111");
		change.findViewById(R.id.ok_btn).performClick();
		waitForToast("旧密码不正确");
		assertFalse(change.isFinishing());

		MemberProposeBack feedback = Robolectric.buildActivity(MemberProposeBack.class).setup().get();
		type(feedback, R.id.contact_textview, "13800000001");
		feedback.findViewById(R.id.submit_button).performClick();
		// The toast is checked right after the click with no wait, so this refusal happens on the
		// screen itself.
		assertEquals(feedback.getString(R.string.please_input_suggest), ShadowToast.getTextOfLatestToast());

		CompanyRegisterActivity company = Robolectric.buildActivity(CompanyRegisterActivity.class).setup().get();
		type(company, R.id.cet_enterprise_name, "某科技公司");
		type(company, R.id.cet_num_of_first_exper, "30");
		type(company, R.id.cet_contact, "张经理");
		type(company, R.id.cet_cellphone, "13911112222");
		type(company, R.id.cet_telephone, "010-12345678");
		type(company, R.id.cet_enterprise_address, "北京市海淀区");
		company.findViewById(R.id.tv_enterprise_scale).performClick();
		// No code was requested for this phone, so 000000 is refused.
		type(company, R.id.et_mobile_valide_code, "000000");
		company.findViewById(R.id.bt_commit_btn).performClick();
		waitForToast("验证码错误");
		assertFalse(company.isFinishing());
		// None of the refused forms changed the server: still three users, user 1's password
		// unchanged, and no feedback or company rows.
		assertEquals(3, server.all("Users").size());
		assertEquals("123456", server.find("Users", "UserId", "1").getString("Password"));
		assertTrue(server.all("Feedbacks").isEmpty() && server.all("CompanyApplies").isEmpty());
	}
}

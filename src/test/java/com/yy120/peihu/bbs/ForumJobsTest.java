/*
 * Drives the forum end to end against the test server: the launcher's community page, posting with
 * a photo, tag and place, replies with emoji, praise, favourites, the host's managing menu,
 * search, and failures once the connection is lost. Screens are chained by next(), which builds
 * the activity from the intent its predecessor started and settles, and by back(), which hands a
 * finished screen's result to its starter using the intent peeked before next() took it. Signing
 * in goes through the real login screen, and server.find, server.all and post read back what was
 * stored. Photos come from a temporary JPEG listed by a fake media store.
 */
package com.yy120.peihu.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ServerTestCase;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.MainTabFragment;
import com.yy120.peihu.widget.tool.gallery.AlbumActivity;
import com.yy120.peihu.widget.tool.gallery.BendiGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The forum's jobs, driven through its screens as a user does, against the stubs/ server. */
public class ForumJobsTest extends ServerTestCase {
	@Before
	public void holdScreenTasks() {
		// Called before every test, ahead of any screen being built.
		holdTasks();
	}

	/** Opens the screen that from started, as the system does, and lets it load. */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the very next started intent and requires it to name the expected class; unlike a
		// search, any other screen started first fails the test, and a missing intent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built up to visible so its views can be clicked, then settled so its first load is done
		// before the caller reads it.
		T screen = Robolectric.buildActivity(type, intent).setup().visible().get();
		settle();
		return screen;
	}

	/** Hands the result of screen back to from, which started it with intent. */
	private void back(Activity from, Activity screen, Intent intent) {
		// The screen must already have finished itself, otherwise its result code and intent would
		// not be final.
		assertTrue(screen.isFinishing());
		// Robolectric matches the result to the start request by this intent, so callers peek it
		// before next() removes it from the queue.
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle();
	}

	private void menu(Activity main, int entry) {
		// The community selector opens a popup window; the entry is then found in the latest popup
		// shown anywhere in the app.
		main.findViewById(R.id.select_community).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Logs in on the login screen with a seeded account. */
	private void signIn(MemberUserLoginActivity login, String mobile) {
		((EditText) login.findViewById(R.id.login_account)).setText(mobile);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		// Every account used here signs in with the same password.
		login.findViewById(R.id.login_btn).performClick();
		settle();
		// The login screen finishing itself is the sign that the sign-in succeeded.
		assertTrue(login.isFinishing());
	}

	/** The list's own rows, without its header and footer. */
	private static Adapter rows(View screen, int id) {
		Adapter a = ((AdapterView<?>) screen.findViewById(id)).getAdapter();
		// A ListView with headers or footers wraps its adapter; unwrapping makes position 0 the
		// first data row, not a header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static Adapter rows(Activity screen, int id) {
		// The Activity overload searches the whole window from its decor view.
		return rows(screen.getWindow().getDecorView(), id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void userPostsWithPhotoAndTagThenRepliesPraisesAndKeepsIt() throws Exception {
		// the launcher's forum page: no tab leads there, the pager is set to it as the code can
		MainTabFragment main = Robolectric.buildActivity(MainTabFragment.class).setup().visible().get();
		((ViewPager) main.findViewById(R.id.vp_page)).setCurrentItem(3);
		// Settling after paging lets the community fragment load its feed.
		settle();
		// The page is found by its fragment tag rather than through the pager.
		View page = main.getSupportFragmentManager().findFragmentByTag("FragmentCommunity").getView();
		ListView feed = (ListView) page.findViewById(R.id.fragment_list_map);
		// Before posting, the feed's first row is the newest seeded post.
		assertEquals("居家养老护工怎么选？", ((BBSQuestionDetail) rows(page, R.id.fragment_list_map).getItem(0)).getContent());

		// logged out, my posts lead to the login
		menu(main, R.id.my_question_layout);
		// Signing in here finishes the login, so the launcher is the top screen again for the next
		// tap.
		signIn(next(main, MemberUserLoginActivity.class), "13800000002");

		// a post: empty refused, then text with an emoji, a tag and a photo from the album
		main.findViewById(R.id.btn_right).performClick();
		// Peeking keeps the intent queued for next() while saving it for back().
		Intent askIntent = shadowOf(main).peekNextStartedActivity();
		BBSAskQuestion ask = next(main, BBSAskQuestion.class);
		ask.findViewById(R.id.activity_title_rigthbtn).performClick();
		// An empty post only gives a toast: the server still holds its 4 seeded posts, checked
		// next.
		assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.all("Posts").size());
		((EditText) ask.findViewById(R.id.question_edittext)).setText("坐月子喝什么汤:f001:");
		// tag2 is the tag stored as "3", as the check on the new post below shows.
		ask.findViewById(R.id.tag2).performClick();
		ask.findViewById(R.id.select_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_local).performClick();
		// The fake media store is set up before the album opens, so the album's query finds the
		// one temporary photo.
		mediaHolds(photo());
		Intent albumIntent = shadowOf(ask).peekNextStartedActivity();
		AlbumActivity album = next(ask, AlbumActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.album_grid);
		// The clicked view is made by the grid's own adapter, as a tap on the first cell would
		// give.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		album.findViewById(R.id.activity_title_rigthbtn).performClick();
		back(ask, album, albumIntent);
		GridView picked = (GridView) ask.findViewById(R.id.image_gridview);
		// Two cells: the picked photo and the add button that always follows the pictures.
		assertEquals("the photo and the add button", 2, picked.getAdapter().getCount());
		picked.getAdapter().getView(0, null, picked).findViewById(R.id.imageview).performClick();
		BendiGalleryActivity preview = next(ask, BendiGalleryActivity.class);
		// The preview's title counts the picture shown against the total, one of one.
		assertEquals("1/1", text(preview, R.id.activity_title_content));
		preview.onBackPressed();
		ask.findViewById(R.id.activity_title_rigthbtn).performClick();
		settle();
		// Only after the send has settled is the post screen finished, so its result can go back
		// and refresh the feed.
		back(main, ask, askIntent);

		// first in the feed, and under my posts
		BBSQuestionDetail mine = (BBSQuestionDetail) rows(page, R.id.fragment_list_map).getItem(0);
		// The emoji code stays as text in the stored content; only the screens render it.
		assertEquals("坐月子喝什么汤:f001:", mine.getContent());
		assertEquals("3", mine.getTag());
		assertEquals(1, mine.getPicList().size());
		menu(main, R.id.my_question_layout);
		BBSMainMyQuestion myPosts = next(main, BBSMainMyQuestion.class);
		// The same post, by question id, heads the my posts list.
		assertEquals(mine.getQuestionId(), ((BBSQuestionDetail) rows(myPosts, R.id.activity_listivew).getItem(0))
				.getQuestionId());

		// open it: the text shows its emoji as a picture, the tag its name
		View row = rows(page, R.id.fragment_list_map).getView(0, null, feed);
		row.findViewById(R.id.ll_bbs_detail).performClick();
		PostContentDetailActivity detail = next(main, PostContentDetailActivity.class);
		Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.content)).getText();
		// On the detail screen the single :f001: code is rendered as exactly one ImageSpan.
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		assertEquals("母婴护理", text(detail, R.id.tv_nurse_type));

		// reply, typed with an emoji from the emoji pages (one put in, one taken out)
		detail.findViewById(R.id.imgButton).performClick();
		// In this popup the my_shoucang_layout entry leads to the reply box used next, and the
		// my_reply_layout entry gives the praise further down.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.my_shoucang_layout).performClick();
		EditText reply = (EditText) detail.findViewById(R.id.huanyou_answer_edit_text);
		reply.setText("多喝鱼汤");
		// The caret goes to the end so the emoji is inserted after the typed text.
		reply.setSelection(reply.length());
		detail.findViewById(R.id.select_emoji).performClick();
		settle();
		// The first page of the emoji pager is a grid of faces.
		GridView faces = (GridView) ((ViewPager) detail.findViewById(R.id.vp_contains)).getChildAt(0);
		faces.performItemClick(null, 2, 2);
		faces.performItemClick(null, 3, 3);
		// Two faces go in at positions 2 and 3, and the item at position MyApplication.NUM takes
		// the last one out, so one code is left, as the assert shows.
		faces.performItemClick(null, com.yy120.peihu.MyApplication.NUM, 0);
		assertEquals("多喝鱼汤:f002:", reply.getText().toString());
		detail.findViewById(R.id.huanyou_answer_send_btn).performClick();
		settle();
		// The comment count goes from none to 1 after the send.
		assertEquals("1", text(detail, R.id.tv_comment));
		ListView replies = (ListView) detail.findViewById(R.id.my_list_view);
		assertEquals(1, replies.getAdapter().getCount());
		Spanned shown = (Spanned) ((TextView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_reply_content)).getText();
		// A reply shows as the replier's name, a colon and the text, with its code drawn as one
		// picture.
		assertEquals("李姐: 多喝鱼汤:f002:", shown.toString());
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

		// praise
		detail.findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.my_reply_layout).performClick();
		settle();
		// The praise line then lists the signed-in user's name.
		assertEquals("李姐", text(detail, R.id.tv_bbs_praise));

		// favourite it from the feed, find it under favourites
		row.findViewById(R.id.ll_bbs_detail).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_shoucang).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		menu(main, R.id.my_shoucang_layout);
		BBSMainMyShoucang favourites = next(main, BBSMainMyShoucang.class);
		// The same post, by question id, heads the favourites list.
		assertEquals(mine.getQuestionId(), ((BBSQuestionDetail) rows(favourites, R.id.activity_listivew).getItem(0))
				.getQuestionId());
	}

	@Test
	public void threadedDetailWithItsCompanions() throws Exception {
		// User 3 is the host of this post's forum; the other tests show user 2 is not.
		signIn(Robolectric.buildActivity(MemberUserLoginActivity.class).setup().get(), "13800000003");
		// The post is opened directly by its extras rather than from a list.
		BBSDetailActivity detail = Robolectric.buildActivity(BBSDetailActivity.class,
				new Intent(activity, BBSDetailActivity.class).putExtra("QuestionId", "3").putExtra("IsRead", "0")).setup().visible().get();
		settle();
		assertEquals("肩颈推拿多久做一次比较好？", text(detail, R.id.detail_content));

		// the forum's host sets it on top
		assertEquals("管理", text(detail, R.id.activity_title_rigthbtn));
		detail.findViewById(R.id.activity_title_rigthbtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_top).performClick();
		settle();
		// Setting the post on top is stored as IsTop "1" on the server's post 3.
		assertEquals("1", server.find("Posts", "QuestionId", "3").getString("IsTop"));

		// a reply to the post, three to its first floor, which then shows "more"
		ListView floors = (ListView) detail.findViewById(R.id.answer_listview);
		// The adapter is taken once and read again after each send, so the screen must update this
		// same adapter.
		Adapter floorRows = rows(detail, R.id.answer_listview);
		EditText reply = (EditText) detail.findViewById(R.id.huanyou_answer_edit_text);
		shadowOf(detail).setCurrentFocus(reply); // typing there gives it the focus, which Robolectric does not track
		// post_reply_lay aims the reply at the post itself, not at a floor.
		detail.findViewById(R.id.post_reply_lay).performClick();
		detail.findViewById(R.id.select_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_from_local).performClick();
		mediaHolds(photo());
		// The picker's result is delivered directly with RESULT_OK and a media URI; the fake media
		// store answers the screen's query for it with the temporary photo's path.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Up to 300 rounds of 10 ms, about 3 seconds, until select_photo turns to
		// ScaleType.CENTER, taken as the sign that the photo was read.
		for (int i = 0; i < 300 && ((ImageView) detail.findViewById(R.id.select_photo)).getScaleType() != ScaleType.CENTER; i++) {
			Thread.sleep(10); // the screen reads the picked photo on a thread of its own
			settle();
		}
		reply.setText("大家怎么看？");
		detail.findViewById(R.id.huanyou_answer_send_btn).performClick();
		settle();
		// Two floors: the seeded one and the new reply.
		assertEquals(2, floorRows.getCount());
		assertEquals(View.VISIBLE, floorRows.getView(1, null, floors).findViewById(R.id.reply_imageview).getVisibility());
		// Post 3 held two replies, so index 2 is the new one, stored with one image.
		assertEquals(1, server.find("Posts", "QuestionId", "3").getJSONArray("ReplyList").getJSONObject(2).getJSONArray("ImgList").length());
		for (String words : new String[] { "好的", "明白了", "谢谢指点" }) {
			// Each round taps the first floor's reply text so the next reply goes to that floor.
			floorRows.getView(0, null, floors).findViewById(R.id.reply_textview).performClick();
			reply.setText(words);
			detail.findViewById(R.id.huanyou_answer_send_btn).performClick();
			settle();
		}
		// Two seeded replies, plus one to the post, plus three to the first floor, give 6.
		assertEquals(6, server.find("Posts", "QuestionId", "3").getJSONArray("ReplyList").length());
		floorRows.getView(0, null, floors).findViewById(R.id.detail_see_more).performClick();
		BBSDetailMoreActivity more = next(detail, BBSDetailMoreActivity.class);
		// The more screen then lists four rows for that floor.
		assertEquals(4, rows(more, R.id.forum_listview).getCount());

		// praise and favourite
		detail.findViewById(R.id.post_praise_lay).performClick();
		detail.findViewById(R.id.post_collect_lay).performClick();
		settle();
		// After one praise the count reads "3", and the favourite icon is selected.
		assertEquals("3", text(detail, R.id.post_praise));
		assertTrue(detail.findViewById(R.id.post_collect_img).isSelected());

		// who praised it, one of them, the forums that one follows
		detail.findViewById(R.id.praiseLay).performClick();
		BBSFansAndAttendListActivity praisers = next(detail, BBSFansAndAttendListActivity.class);
		ListView people = (ListView) praisers.findViewById(R.id.forum_listview);
		// Three users praised the post, one row each.
		assertEquals(3, rows(praisers, R.id.forum_listview).getCount());
		// The first row's head opens that user's info screen.
		rows(praisers, R.id.forum_listview).getView(0, null, people).findViewById(R.id.guanzhu_head).performClick();
		HuanYouInfoActivity info = next(praisers, HuanYouInfoActivity.class);
		assertEquals("小王", text(info, R.id.huanyou_name));
		info.findViewById(R.id.huanyou_forums).performClick();
		BBSMainAddForum forums = next(info, BBSMainAddForum.class);
		// The user followed two forums, shown one row each.
		assertEquals(2, rows(forums, R.id.activity_listivew).getCount());

		// where it was posted, and its author's posts
		detail.findViewById(R.id.detail_address).performClick();
		// The address opens the location screen showing the post's stored place.
		assertEquals("广州市 天河体育中心", text(next(detail, LocationActivity.class), R.id.location_text));
		detail.findViewById(R.id.detail_head).performClick();
		PostDetailActivity author = next(detail, PostDetailActivity.class);
		// The author's posts screen lists one post, read from its adapter field.
		assertEquals(1, author.postDetailAdapter.getCount());
	}

	/** The forum list that user 2 opens to follow forums. */
	private BBSMainAddForum openForumsToFollow() throws Exception {
		signIn(Robolectric.buildActivity(MemberUserLoginActivity.class).setup().get(), "13800000002");
		// Both extras are passed as strings, canEdit included.
		BBSMainAddForum forums = Robolectric.buildActivity(BBSMainAddForum.class, new Intent(activity, BBSMainAddForum.class)
				.putExtra("Class", "BBSMainActivity").putExtra("canEdit", "true")).setup().visible().get();
		settle();
		return forums;
	}

	@Test
	public void userFollowsAForumAndPostsInIt() throws Exception {
		BBSMainAddForum forums = openForumsToFollow();
		ListView list = (ListView) forums.findViewById(R.id.activity_listivew);
		// Position 2 among the data rows is the forum with ForumId 3, as the member check below
		// shows.
		View home = rows(forums, R.id.activity_listivew).getView(2, null, list);
		assertEquals("居家养老", ((TextView) home.findViewById(R.id.block_title)).getText().toString());
		home.findViewById(R.id.block_add).performClick();
		settle();
		assertEquals("成功加入版块", ShadowToast.getTextOfLatestToast());
		// Joining adds user 2 as the forum's only member.
		assertEquals("[\"2\"]", server.find("Forums", "ForumId", "3").getJSONArray("Members").toString());

		// Tapping the row itself, not its add button, opens the forum's post list.
		home.performClick();
		BBSListActivity forum = next(forums, BBSListActivity.class);
		// The head counts posts and people taking part: one of each before the post, two of each
		// after.
		assertEquals("帖子 1 · 参与 1 人", text(forum, R.id.forum_list_head));
		forum.findViewById(R.id.activity_title_rigthbtn).performClick();
		Intent askIntent = shadowOf(forum).peekNextStartedActivity();
		BBSAskQuestion ask = next(forum, BBSAskQuestion.class);
		// The post screen's title joins the posting label with the forum's name.
		assertEquals("发帖-居家养老", text(ask, R.id.activity_title_content));
		((EditText) ask.findViewById(R.id.question_edittext)).setText("白天上班，老人谁来照顾？");
		ask.findViewById(R.id.tag3).performClick();
		ask.findViewById(R.id.layout_location).performClick();
		Intent placesIntent = shadowOf(ask).peekNextStartedActivity();
		BBSCurrentPositionListActivity places = next(ask, BBSCurrentPositionListActivity.class);
		ListView nearby = (ListView) places.findViewById(R.id.forum_listview);
		// The first data row, past the headers, is the no-place choice that the post screen then
		// shows.
		nearby.performItemClick(null, nearby.getHeaderViewsCount(), 0);
		back(ask, places, placesIntent);
		assertEquals("不显示位置", text(ask, R.id.text_location));
		ask.findViewById(R.id.activity_title_rigthbtn).performClick();
		settle();
		// Finishing the post screen and delivering its result refreshes the forum's list.
		back(forum, ask, askIntent);
		BBSQuestionDetail mine = (BBSQuestionDetail) rows(forum, R.id.forum_listview).getItem(0);
		assertEquals("白天上班，老人谁来照顾？", mine.getContent());
		// The new post is stored in forum 3, the one it was written from.
		assertEquals("3", server.find("Posts", "QuestionId", mine.getQuestionId()).getString("ForumId"));
		assertEquals("帖子 2 · 参与 2 人", text(forum, R.id.forum_list_head));

		ListView posts = (ListView) forum.findViewById(R.id.forum_listview);
		// The first data row is the new post, opened on the detail screen.
		posts.performItemClick(null, posts.getHeaderViewsCount(), 0);
		BBSDetailActivity detail = next(forum, BBSDetailActivity.class);
		assertEquals("白天上班，老人谁来照顾？", text(detail, R.id.detail_content));
		// With no place chosen the detail hides the address view.
		assertEquals("no place shown", View.GONE, detail.findViewById(R.id.detail_address).getVisibility());
	}

	@Test
	public void feedSearchAndBottomBarReplyThenMyReplies() throws Exception {
		signIn(Robolectric.buildActivity(MemberUserLoginActivity.class).setup().get(), "13800000002");
		// The launcher is built after the sign-in, so it starts already signed in.
		MainTabFragment main = Robolectric.buildActivity(MainTabFragment.class).setup().visible().get();
		((ViewPager) main.findViewById(R.id.vp_page)).setCurrentItem(3);
		settle();
		View page = main.getSupportFragmentManager().findFragmentByTag("FragmentCommunity").getView();
		ListView feed = (ListView) page.findViewById(R.id.fragment_list_map);

		// search from the feed's head
		page.findViewById(R.id.search_lay).performClick();
		BBSListSearch search = next(main, BBSListSearch.class);
		search.findViewById(R.id.search_btn).performClick();
		// Searching with an empty field only gives a toast.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_edit)).setText("月子");
		search.findViewById(R.id.search_btn).performClick();
		settle();
		// One post matches the keyword.
		assertEquals(1, rows(search, R.id.forum_listview).getCount());
		ListView found = (ListView) search.findViewById(R.id.forum_listview);
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		assertEquals("分享一下坐月子的经验。", text(next(search, PostContentDetailActivity.class), R.id.content));

		// answer a reply under a post from the bottom bar
		View row = rows(page, R.id.fragment_list_map).getView(1, null, feed);
		((ListView) row.findViewById(R.id.my_list_view)).performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_send_answer_layout).getVisibility());
		((EditText) main.findViewById(R.id.huanyou_answer_edit_text)).setText("我也是一周一次");
		main.findViewById(R.id.huanyou_answer_send_btn).performClick();
		settle();
		// After the send the bar hides again and the tab bar comes back.
		assertEquals(View.GONE, main.findViewById(R.id.bottom_send_answer_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rg_main_tab).getVisibility());
		BBSQuestionDetail answered = (BBSQuestionDetail) rows(page, R.id.fragment_list_map).getItem(1);
		// The row's post now lists 3 replies.
		assertEquals(3, answered.getReplyList().size());

		// the post answered comes first under my replies
		menu(main, R.id.my_reply_layout);
		BBSMainMyReply replies = next(main, BBSMainMyReply.class);
		// The post just answered heads the my replies list.
		assertEquals(answered.getQuestionId(), ((BBSQuestionDetail) rows(replies, R.id.activity_listivew).getItem(0)).getQuestionId());
	}

	@Test
	public void refusedAndTakenBack() throws Exception {
		// a second praise is refused
		PostContentDetailActivity praised = postMenu(R.id.my_reply_layout);
		settle();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		// The refused praise adds nothing: post 1 still holds one praise.
		assertEquals(1, server.find("Posts", "QuestionId", "1").getJSONArray("Praises").length());

		// an empty reply is refused; not the forum's host: no managing; a favourite taken back is gone
		BBSDetailActivity detail = Robolectric.buildActivity(BBSDetailActivity.class,
				new Intent().putExtra("QuestionId", "3").putExtra("IsRead", "0")).setup().visible().get();
		settle();
		detail.findViewById(R.id.post_reply_lay).performClick();
		detail.findViewById(R.id.huanyou_answer_send_btn).performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		// An empty reply gives a toast and adds nothing; post 3 keeps its two replies.
		assertEquals(2, server.find("Posts", "QuestionId", "3").getJSONArray("ReplyList").length());
		// For user 2, who is not the host, the title's right button shows the share label.
		assertEquals("分享", text(detail, R.id.activity_title_rigthbtn));
		// The managing call sent straight to the server for user 2 is refused with a message.
		assertEquals("没有管理权限", post("AdminBBS", "UserId", "2", "Type", "8", "Id", "3").getString("Msg"));
		detail.findViewById(R.id.post_collect_lay).performClick();
		settle();
		// The first tap stores the favourite and the second takes it back.
		detail.findViewById(R.id.post_collect_lay).performClick();
		settle();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// The server then counts no favourites for user 2.
		assertEquals("0", post("QueryBBSFavoriteList", "UserId", "2", "PageIndex", "1", "PageSize", "10").getJSONObject("Data").getString("Count"));

		// the host hides a post: it leaves the feed
		signIn(Robolectric.buildActivity(MemberUserLoginActivity.class).setup().get(), "13800000003");
		BBSDetailActivity host = Robolectric.buildActivity(BBSDetailActivity.class,
				new Intent().putExtra("QuestionId", "3").putExtra("IsRead", "0")).setup().visible().get();
		settle();
		host.findViewById(R.id.activity_title_rigthbtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_show).performClick();
		settle();
		// Hiding is done by host user 3 through the edit_show entry of the managing menu.
		assertEquals("隐藏帖子操作成功", ShadowToast.getTextOfLatestToast());
		// A new launcher reloads the feed from the server.
		MainTabFragment main = Robolectric.buildActivity(MainTabFragment.class).setup().visible().get();
		((ViewPager) main.findViewById(R.id.vp_page)).setCurrentItem(3);
		settle();
		View page = main.getSupportFragmentManager().findFragmentByTag("FragmentCommunity").getView();
		// Four seeded posts, one hidden, leave three rows in the feed.
		assertEquals(3, rows(page, R.id.fragment_list_map).getCount());
	}

	/** Post 1 opened by user 2, with the entry {@code item} of its pop-up menu tapped. */
	private PostContentDetailActivity postMenu(int item) throws Exception {
		signIn(Robolectric.buildActivity(MemberUserLoginActivity.class).setup().get(), "13800000002");
		// This screen takes its extras as questionId and isRead, unlike BBSDetailActivity's
		// QuestionId and IsRead.
		PostContentDetailActivity detail = Robolectric.buildActivity(PostContentDetailActivity.class,
				new Intent().putExtra("questionId", "1").putExtra("isRead", "0")).setup().visible().get();
		settle();
		detail.findViewById(R.id.imgButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		// The caller settles, or not, after the tap.
		return detail;
	}

	@Test
	public void joiningAForumWithoutConnectionSaysSo() throws Exception {
		BBSMainAddForum forums = openForumsToFollow();
		ListView list = (ListView) forums.findViewById(R.id.activity_listivew);
		View home = rows(forums, R.id.activity_listivew).getView(2, null, list);
		// The row is built while still connected; only the join runs without a connection.
		connectionLost();
		home.findViewById(R.id.block_add).performClick();
		settle();
		// The toast must be the app's network error string.
		assertEquals(forums.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyThatFailsToSendIsKept() throws Exception {
		// The my_shoucang_layout entry opens the reply box used next.
		PostContentDetailActivity detail = postMenu(R.id.my_shoucang_layout);
		EditText reply = (EditText) detail.findViewById(R.id.huanyou_answer_edit_text);
		reply.setText("多喝鱼汤");
		connectionLost();
		detail.findViewById(R.id.huanyou_answer_send_btn).performClick();
		settle();
		assertEquals("回复失败，请重试", ShadowToast.getTextOfLatestToast());
		// The failed reply stays in the field so it can be sent again.
		assertEquals("多喝鱼汤", reply.getText().toString());
	}

	/** A JPEG on the device's storage. */
	private static File photo() throws Exception {
		// The file is a real JPEG, a 40 by 30 bitmap compressed at quality 90.
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Closing flushes the stream, so the whole image is on disk before any screen reads it.
		out.close();
		return f;
	}

	/** The device's media store lists these pictures. */
	private static void mediaHolds(final File... pictures) {
		// Registered under the media store's authority in Robolectric's resolver, so the album and
		// the picker query this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				// Each picture becomes one row holding only its path; addRow needs as many values
				// as columns, so callers must ask for one column.
				MatrixCursor c = new MatrixCursor(columns);
				for (File f : pictures) {
					c.addRow(new Object[] { f.getPath() });
				}
				return c;
			}

			// The other operations do nothing: no type, no inserted URI, and zero rows deleted or
			// updated.
			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}
}

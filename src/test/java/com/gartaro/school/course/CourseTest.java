package com.gartaro.school.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.SchoolTestBase;
import com.gartaro.school.common.course.PurchaseDialog;
import com.gartaro.school.common.course.model.CourseNodeTree;
import com.gartaro.school.common.course.video.VideoActivity;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.mobile.course.node.CourseNodeActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The course tab: teachers, courses, lessons, video with subtitles, rating and purchase, on phone and tablet. */
public class CourseTest extends SchoolTestBase {
	private static final String TABLET = "sw720dp-w1280dp-h720dp-land";
	/**
	 * Set by courseTab. The later taps, result hand-backs and lookups all run on this activity.
	 */
	private MainActivity main;
	/**
	 * Set only when a test opens the player through video(). It stays null otherwise, so stopVideo
	 * skips it.
	 */
	private ActivityController<VideoActivity> video;

	@After
	public void stopVideo() {
		if (video != null) {
			video.pause(); // ends the subtitle thread
		}
	}

	/** Logs in, opens the course tab and waits for the first teacher's courses. */
	private View courseTab() throws Exception {
		// The intent from login carries the pupil's data into MainActivity. The tab is then opened
		// by a click, as a user would.
		main = start(MainActivity.class, login("13800000001", "123456"));
		main.findViewById(R.id.tab_course).performClick();
		View tab = main.findViewById(R.id.main_content);
		// The first teacher's first course shows that her course list has arrived. Tests rely on
		// it before changing any selection.
		waitText(tab, "整式的加减（精讲）");
		return tab;
	}

	/** Phone: taps a course and opens the CourseNodeActivity it starts. */
	private CourseNodeActivity lessons(String course) throws Exception {
		tap(main, course);
		// The tap only yields an intent. It is built here into a fresh CourseNodeActivity, since
		// nothing starts it otherwise.
		return start(CourseNodeActivity.class, nextStarted(main));
	}

	/** Taps the priced course's free lesson and returns the VideoActivity intent it starts. */
	private Intent watch(boolean tablet) throws Exception {
		courseTab();
		// On the tablet the lesson rows sit inside main's course tab. On the phone they live in a
		// separate screen whose rows must be awaited.
		Activity from = tablet ? main : lessons("整式的加减（精讲）");
		if (!tablet) {
			waitText(from, "2.1 整式（试看）");
		}
		tap(from, "2.1 整式（试看）");
		// Waits through the app's own loading until it starts the next screen. The intent is
		// returned unbuilt, so callers decide how to use it.
		return nextStarted(from);
	}

	private VideoActivity video(Intent intent) {
		// setup runs the player from create through resume. Keeping the controller lets the @After
		// pause it even when the test fails.
		video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		return video.get();
	}

	/** Opens PurchaseDialog on the priced course and checks what it shows. */
	private PurchaseDialog purchase(String gold) throws Exception {
		courseTab();
		waitText(main, "购买").performClick();
		// PurchaseDialog is started for a result. Peeking leaves that request queued, so buy can
		// take it later with getNextStartedActivityForResult.
		PurchaseDialog dialog = start(PurchaseDialog.class, shadowOf(main).peekNextStartedActivityForResult().intent);
		assertEquals("整式的加减（精讲）", text(dialog, R.id.dialog_purchase_course_name));
		assertEquals("30.0", text(dialog, R.id.dialog_purchase_course_price)); // the B price: a school pupil
		// gold is the balance the dialog shows, for example "100" from the seed or "10" once a
		// test lowers it.
		assertEquals(gold, text(dialog, R.id.dialog_purchase_property));
		// The dialog's own button answers with an AlertDialog: a confirm when gold covers the
		// price, or an offer to pay the rest otherwise.
		waitText(dialog, "购买").performClick();
		return dialog;
	}

	/** Pays with enough gold and hands the result back to the course tab. */
	private void buy() throws Exception {
		final PurchaseDialog dialog = purchase("100");
		// The latest AlertDialog is the confirm raised by the last tap inside purchase.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog finishes by itself once the purchase is handled. Its result code and intent
		// are read only after that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.isFinishing();
			}
		});
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The finished dialog's result is passed to main by hand, together with the intent it was
		// started with, so main's result handling runs.
		shadowOf(main).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// "已购买" shows in the tab only after main has handled the result.
		waitText(main.findViewById(R.id.main_content), "已购买");
		JsonObject acct = server.find("stuacct", "studentId", 1);
		// 100 gold less the price of 30 leaves 70.
		assertEquals(70, acct.get("stuacctGold").getAsInt());
		assertEquals(2000, server.find("stucnode", "studentId", 1).get("coursenodeId").getAsInt());
	}

	@Test
	public void teachersAndCoursesPhone() throws Exception {
		View tab = courseTab();
		Gallery teachers = (Gallery) tab.findViewById(R.id.course_teachers);
		// The seed has two teachers for the first subject.
		assertEquals(2, teachers.getCount());
		// The "免费" label is laid out but disabled.
		assertTrue(find(tab, "免费") != null && !find(tab, "免费").isEnabled());
		// teacher 2 of 数学, then 物理, where only teacher 2 teaches
		teachers.setSelection(1);
		// Selecting a teacher asks the server for her courses. The reply comes back on a worker
		// thread, so the text is awaited.
		waitText(tab, "几何图形初步");
		((Spinner) tab.findViewById(R.id.personal_subjects)).setSelection(1);
		waitText(tab, "机械运动");
		// Changing the subject reloads the teachers, and only one teaches the second subject.
		assertEquals(1, teachers.getCount());
		assertNull(find(tab, "几何图形初步"));
		tap(main, "机械运动");
		Intent lessons = nextStarted(main);
		// The tapped course's intent carries the selected subject's id, 2 here after selecting
		// position 1, and the course node that was tapped.
		assertEquals(2, lessons.getIntExtra("sub.id", 0));
		assertEquals("机械运动", ((CourseNodeTree) lessons.getSerializableExtra("course.node")).node.coursenodeName);
		// back to 数学, teacher 2 still chosen: a tap on teacher 1 shows her courses
		((Spinner) tab.findViewById(R.id.personal_subjects)).setSelection(0);
		waitText(tab, "几何图形初步");
		teachers.setSelection(0);
		waitText(tab, "整式的加减（精讲）");
	}

	@Test
	public void lateCoursesOfTeacherNoLongerChosen() throws Exception {
		server.find("teacher", "teacherId", 2).addProperty("teacherSeq", 1); // both teachers share a seq
		View tab = courseTab();
		Gallery teachers = (Gallery) tab.findViewById(R.id.course_teachers);
		assertEquals(2, teachers.getCount());
		// teacher 2 chosen, then teacher 1 again before teacher 2's courses come in
		final int asked = Collections.frequency(server.calls, "coursenode/getbyteacher.stu");
		synchronized (server) { // the stand-in answers once the block ends
			teachers.setSelection(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			teachers.setSelection(0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Collections.frequency(server.calls, "coursenode/getbyteacher.stu") > asked;
			}
		});
		// Gives every held reply time to arrive and be drawn, so a late reply for teacher 2 would
		// already show before the check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Teacher 1's course shows and teacher 2's does not, so a reply for a teacher no longer
		// chosen is not displayed.
		assertTrue(find(tab, "整式的加减（精讲）") != null && find(tab, "几何图形初步") == null);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void teachersAndCoursesTablet() throws Exception {
		View tab = courseTab();
		// course → chapter → lessons; the unpublished lesson is left out
		assertTrue(find(tab, "第二章 整式的加减") != null && find(tab, "2.3 去括号（未发布）") == null);
		// Lessons of the free course and the priced course's trial lesson can be opened. The
		// priced course's other lessons stay disabled until it is bought.
		assertTrue(find(tab, "1.2 数轴").isEnabled());
		assertTrue(find(tab, "2.1 整式（试看）").isEnabled());
		assertFalse(find(tab, "2.2 合并同类项").isEnabled());
		((Gallery) tab.findViewById(R.id.course_teachers)).setSelection(1);
		// Teacher 2's lesson rows replace teacher 1's in the same tab.
		waitText(tab, "4.1 几何图形");
		((Spinner) tab.findViewById(R.id.personal_subjects)).setSelection(1);
		waitText(tab, "1.1 长度和时间的测量");
		// Only one teacher remains after the subject switch.
		assertEquals(1, ((Gallery) tab.findViewById(R.id.course_teachers)).getCount());
		assertNull(find(tab, "4.1 几何图形"));
	}

	@Test
	public void lessonsOfFreeAndPricedCourses() throws Exception {
		// Marks lesson 1101 as read in the seed before log-in. Its row is then expected in
		// noir_55.
		server.find("coursenode", "coursenodeId", 1101).addProperty("isRead", true);
		courseTab();
		CourseNodeActivity free = lessons("有理数（免费课）");
		waitText(free, "1.2 数轴");
		assertTrue(find(free, "第一章 有理数") != null && find(free, "1.1 正数和负数").isEnabled());
		assertTrue(find(free, "1.2 数轴").isEnabled());
		// the read lesson's row, recycled for the unread one, takes the unread colour
		TextView read = (TextView) find(free, "1.1 正数和负数");
		// The unread colour is taken from a live unread row, not from a resource.
		int unread = ((TextView) find(free, "1.2 数轴")).getCurrentTextColor();
		assertEquals(free.getResources().getColor(R.color.noir_55), read.getCurrentTextColor());
		ExpandableListView list = (ExpandableListView) free.findViewById(R.id.course_node_list);
		// Rebinds child 1 of group 0 into the read row's root view (the text view's grandparent),
		// as list recycling would. The adapter must then set the unread colour rather than keep
		// noir_55.
		list.getExpandableListAdapter().getChildView(0, 1, true, (View) read.getParent().getParent(), list);
		assertEquals(unread, read.getCurrentTextColor());
		CourseNodeActivity priced = lessons("整式的加减（精讲）");
		waitText(priced, "2.2 合并同类项");
		assertTrue(find(priced, "2.1 整式（试看）").isEnabled());
		assertFalse(find(priced, "2.2 合并同类项").isEnabled());
		// Lessons that are not published are not shown at all.
		assertNull(find(priced, "2.3 去括号（未发布）"));
		// a disabled lesson does not load: no waiting dialog, no request
		Dialog last = ShadowDialog.getLatestDialog();
		tap(priced, "2.2 合并同类项");
		assertSame(last, ShadowDialog.getLatestDialog());
		// Wi-Fi off: the warning cancelled, the waiting dialog goes too
		priced.getSystemService(WifiManager.class).setWifiEnabled(false);
		tap(priced, "2.1 整式（试看）");
		// The waiting dialog appears on the tap. The warning about the network follows as an
		// AlertDialog.
		Dialog waiting = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the handling of the negative button run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(waiting.isShowing());
	}

	@Test
	public void watchLessonWithSubtitles() throws Exception {
		Intent intent = watch(false);
		// On the phone the trial lesson's video address becomes the intent's data.
		assertEquals("http://file.school.example/video/lesson.mp4", intent.getData().toString());
		// Opening the lesson has left the pupil's mp at 40 on the server.
		assertEquals(40, server.find("stuacct", "studentId", 1).get("stuacctMp").getAsInt());
		VideoActivity player = video(intent);
		assertEquals("整式", text(player, R.id.video_name));
		// the list is told of the subtitles as they arrive (a layout would recount them untold)
		final ListView list = (ListView) player.findViewById(R.id.video_sub);
		final boolean[] told = {list.getCount() > 0}; // in while the screen started, before any layout
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The subtitles load after the screen starts. The wait ends once the adapter has
				// rows.
				return list.getAdapter().getCount() > 0;
			}
		});
		// told was set either during start or by a change notice, so the list was told either way.
		assertTrue(told[0]);
		// This lesson has three subtitle lines.
		assertEquals(3, list.getCount());
		final View root = player.getWindow().getDecorView();
		waitText(root, "先看一个例子。");
		// the host plays on to 6 s: the line of 4-8 s (matched one second behind) turns green
		player.mVideo.seekTo(6000);
		// base_theme is the colour of the current line.
		final int green = player.getResources().getColor(R.color.base_theme);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) find(root, "先看一个例子。")).getCurrentTextColor() == green;
			}
		});
		// Only the current line turns green, and the next one does not.
		assertFalse(((TextView) find(root, "大家想一想，再动手算一算。")).getCurrentTextColor() == green);
		player.findViewById(R.id.video_sub_icon).performClick();
		// The subtitle icon toggles the list between GONE and VISIBLE.
		assertEquals(View.GONE, list.getVisibility());
		player.findViewById(R.id.video_sub_icon).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void watchLessonTablet() throws Exception {
		Intent intent = watch(true);
		// The tablet intent carries the lesson name as "title" along with its video address.
		assertEquals("整式", intent.getStringExtra("title"));
		assertEquals("http://file.example/video/lesson.mp4", intent.getData().toString());
		assertEquals(40, server.find("stuacct", "studentId", 1).get("stuacctMp").getAsInt());
	}

	@Test
	public void noVideoWhenMpIsShort() throws Exception {
		// With mp lowered to 5, the tap ends in the toast and no screen starts.
		server.find("stuacct", "studentId", 1).addProperty("stuacctMp", 5);
		courseTab();
		CourseNodeActivity lessons = lessons("有理数（免费课）");
		waitText(lessons, "1.1 正数和负数");
		tap(lessons, "1.1 正数和负数");
		waitForToast("魔法值不足，无法观看视频");
		assertNull(shadowOf(lessons).getNextStartedActivity());
		// The refused watch leaves mp at 5.
		assertEquals(5, server.find("stuacct", "studentId", 1).get("stuacctMp").getAsInt());
	}

	@Test
	public void rateCourse() throws Exception {
		VideoActivity player = video(watch(false));
		waitText(player, "评分").performClick();
		// The rating bar lives in a PopupWindow, so it is reached through the application's shadow
		// rather than the activity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		RatingBar bar = (RatingBar) popup.getContentView().findViewById(R.id.course_rating_rating);
		// With no earlier score, the bar starts at 0.
		assertEquals(0f, bar.getRating(), 0);
		bar.setRating(4f);
		// Dismissing the popup sends the rating.
		popup.dismiss();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.rows("coursescore").size() == 1;
			}
		});
		JsonObject score = server.rows("coursescore").get(0).getAsJsonObject();
		assertEquals(2101, score.get("coursenodeId").getAsInt());
		// The score is stored for the watched lesson, 2101: 4 stars times 20 gives 80.
		assertEquals(80, score.get("coursescoreScore").getAsInt());
		waitText(player, "评分").performClick();
		View next = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(4f, ((RatingBar) next.findViewById(R.id.course_rating_rating)).getRating(), 0);
		// Reopened, the popup shows the saved 4 stars and the text "4.0分".
		assertEquals("4.0分", ((TextView) next.findViewById(R.id.course_rating_text)).getText().toString());
		// closed again unchanged: the rating is not sent twice
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// A short wait gives a second send time to land before the rows are counted.
		Thread.sleep(500);
		assertEquals(1, server.rows("coursescore").size());
	}

	@Test
	public void buyCourseWithGoldPhone() throws Exception {
		buy();
		CourseNodeActivity lessons = lessons("整式的加减（精讲）");
		// After the purchase, the lesson screen receives the account with 70 gold as its "stu"
		// extra.
		assertEquals(70, ((Tstuacct) lessons.getIntent().getSerializableExtra("stu")).stuacctGold.intValue());
		waitText(lessons, "2.2 合并同类项");
		// The lesson locked before the purchase is now open.
		assertTrue(find(lessons, "2.2 合并同类项").isEnabled());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void buyCourseWithGoldTablet() throws Exception {
		buy();
		assertTrue(find(main, "2.2 合并同类项").isEnabled());
	}

	@Test
	public void shortOfGoldOffersAlipayUnpaid() throws Exception {
		// Gold of 10 is below the price of 30.
		server.find("stuacct", "studentId", 1).addProperty("stuacctGold", 10);
		PurchaseDialog dialog = purchase("10");
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The offer names the balance of 10 and the rest, 30 − 10 = 20.
		assertEquals("您的余额只有10元，是否使用支付宝支付剩余的20元？", shadowOf(offer).getMessage().toString());
		// Accepting asks the server to start the outside payment. Here that payment fails, so the
		// purchase call is never made.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("支付失败");
		assertTrue(server.calls.contains("stuacct/ali/updategoldstart.stu"));
		assertFalse(server.calls.contains("stuacct/coursenode/addbuy.stu"));
		// The dialog stays open and the gold is untouched.
		assertFalse(dialog.isFinishing());
		assertEquals(10, server.find("stuacct", "studentId", 1).get("stuacctGold").getAsInt());
	}

	// ---- helpers ----

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	/** The first laid-out TextView (or Button) under root that shows this text. */
	private static View find(View v, String text) {
		// textViews gathers every exact match. The width test skips views not laid out, such as
		// hidden rows.
		for (TextView t : textViews(v, text, new ArrayList<TextView>())) {
			if (t.getWidth() > 0) {
				return t;
			}
		}
		// Returns null when no laid-out view matches, and waitText keeps polling on that.
		return null;
	}

	/** Waits until a view shows this text, and returns it. */
	private View waitText(final View root, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(root, text) != null;
			}
		});
		// find runs again because the condition does not keep the view it saw.
		return find(root, text);
	}

	private View waitText(Activity a, String text) throws Exception {
		return waitText(a.getWindow().getDecorView(), text);
	}

	/** Taps the list row that shows this text, as a finger would. */
	private static void tap(Activity a, String text) {
		// The text must already be shown. The loop climbs from its view to the nearest
		// AdapterView, which is the list holding the row.
		View v = find(a, text);
		ViewParent p = v.getParent();
		while (!(p instanceof AdapterView)) {
			p = p.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) p;
		// getPositionForView accepts the text view inside the row and resolves its row.
		// performItemClick then calls the list's item listener with id 0.
		list.performItemClick(v, list.getPositionForView(v), 0);
	}
}

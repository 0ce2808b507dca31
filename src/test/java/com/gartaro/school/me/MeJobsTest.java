/*
 * Runs the Me tab's jobs as a logged-in seed pupil. openMe logs in and opens the tab, and
 * openSettings reaches the settings: a SettingActivity on the phone, or a popup on the tablet.
 * find looks in the settings view before main, so tests use one set of ids for both layouts.
 * tablet is read from the portrait resource, and the few steps that differ branch on it. Results
 * of activities started for a result are handed back by hand through returnTo. Server rows are
 * read and changed through server to set up and check each job.
 */
package com.gartaro.school.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.school.MainActivity;
import com.gartaro.school.MyApplication;
import com.gartaro.school.R;
import com.gartaro.school.SchoolTestBase;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.download.BackgroundDownloadService;
import com.gartaro.school.common.me.SelectTextbookActivity;
import com.gartaro.school.common.me.SetTextBookActivity;
import com.gartaro.school.common.preceding.WelcomeActivity;
import com.gartaro.school.common.preceding.signin.LoginActivity;
import com.gartaro.school.mobile.me.SettingActivity;
import com.gartaro.school.mobile.me.StaticticsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The Me tab's jobs, run as the pupil does after log-in; the jobs phone and tablet both have are here. */
public abstract class MeJobsTest extends SchoolTestBase {
	/**
	 * The seed pupil's log-in number, which the Me tab also shows as the id.
	 */
	protected static final String NO = "13800000001";
	/**
	 * Kept so that openTab can start a fresh MainActivity for the same log-in, as checkIn does for
	 * a second device.
	 */
	protected Intent loginIntent;
	protected MainActivity main;
	/**
	 * True when the portrait boolean resource is false.
	 */
	protected boolean tablet;
	/** Where the settings are: the phone's SettingActivity (and the intent that started it), or the tablet's popup. */
	protected Activity host;
	/**
	 * The intent that started SettingActivity on the phone, used to hand its result back. It is
	 * unset on the tablet.
	 */
	protected Intent hostIntent;
	/**
	 * Searched first by find: either the popup's content or SettingActivity's decor view. It is
	 * null until openSettings runs.
	 */
	protected View settings;

	/** Logs the seed pupil in and opens the Me tab. */
	protected void openMe() throws Exception {
		loginIntent = login(NO, "123456");
		openTab();
	}

	protected void openTab() throws Exception {
		main = start(MainActivity.class, loginIntent);
		// Layouts without the portrait flag are treated as the tablet ones.
		tablet = !main.getResources().getBoolean(R.bool.portrait);
		showTab(R.id.tab_me, R.id.me_name);
		// Until the settings open, host is main, so pickAndCrop and nextStarted act on main on the
		// tablet.
		host = main;
	}

	/** Lets the shown tab settle (its delayed steps run), then switches. */
	protected void showTab(int tab, final int shown) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(tab).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// findViewById returns null until the shown tab's layout is attached.
				return main.findViewById(shown) != null;
			}
		});
	}

	/** Phone: SettingActivity; tablet: the settings popup of the Me tab. */
	protected void openSettings() throws Exception {
		click(R.id.me_setting);
		if (tablet) {
			// The latest popup is the one the tap just opened.
			settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		} else {
			hostIntent = nextStarted(main);
			host = start(SettingActivity.class, hostIntent);
			settings = host.getWindow().getDecorView();
		}
	}

	/** Phone: back from SettingActivity, whose result goes to the Me tab. */
	protected void closeSettings() {
		if (!tablet) {
			click(R.id.title_bar_back);
			// On the tablet the popup stays on main, and there is no result to pass.
			returnTo(main, hostIntent, host);
		}
	}

	/** Hands a finished activity's result to the one that started it with this intent. */
	protected static void returnTo(Activity to, Intent started, Activity from) {
		// The result code and data are read from the shadow of the finished activity. started must
		// be the intent it was requested with.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	protected View find(int id) {
		View v = settings == null ? null : settings.findViewById(id);
		// An id found in settings wins. main is searched when settings is null or lacks the id.
		return v != null ? v : main.findViewById(id);
	}

	protected void click(int id) {
		// performClick returns true only when a click listener ran.
		assertTrue(find(id).performClick());
	}

	protected String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	protected static void clickText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match and throws if there is none. The climb below finds the nearest
		// ancestor with a click listener, since the text view often has none.
		View v = found.get(0);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		assertTrue(v.performClick());
	}

	protected void waitText(final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the view again on each pass through text, which uses find.
				return text.equals(text(id));
			}
		});
	}

	protected void waitAlert(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// String.valueOf turns a null message into a string. Only a dialog that is showing
				// counts.
				return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
	}

	/** Waits until the portrait shows a loaded image other than this one, and returns it. */
	protected Object waitPortrait(final Object old) throws Exception {
		final ImageView portrait = (ImageView) find(R.id.me_portrait);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A RoundedDrawable means the image loader has set the loaded image. The identity
				// check against old catches a fresh load.
				return portrait.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable && portrait.getDrawable() != old;
			}
		});
		return portrait.getDrawable();
	}

	protected JsonObject pupil() {
		return server.find("student", "studentId", 1);
	}

	protected JsonObject account() {
		return server.find("stuacct", "studentId", 1);
	}

	@Test
	public void profile() throws Exception {
		openMe();
		// Waits for the avatar first, so the profile has loaded before its text is read.
		waitPortrait(null);
		assertEquals("王小明", text(R.id.me_name));
		assertEquals(NO, text(R.id.me_id));
		// Gold shows with the unit "元".
		assertEquals("100元", text(R.id.me_gold));
		// The tablet shows experience in a larger view with a label prefix, and the phone shows
		// the bare number.
		assertEquals(tablet ? "经验值：120" : "120", text(tablet ? R.id.me_exp_large : R.id.me_exp));
	}

	@Test
	public void checkIn() throws Exception {
		// checked in yesterday, three days in a row
		JsonObject yesterday = new JsonObject();
		yesterday.addProperty("studentId", 1);
		// A check-in row one day (86,400,000 ms) before now.
		yesterday.addProperty("checkinCtime", System.currentTimeMillis() - 86400000L);
		server.insert("checkin", "checkinId", yesterday);
		// A streak of three days.
		account().addProperty("stuacctKeepchkin", 3);
		// a second device, logged in before today's check-in
		Intent other = login(NO, "123456");
		openMe();
		assertTrue(find(R.id.me_check_in).isEnabled());
		click(R.id.me_check_in);
		// Three earlier days plus today makes 4 in a row.
		waitText(R.id.me_check_in_text, "已连续签到4天");
		assertFalse(find(R.id.me_check_in).isEnabled());
		// Experience goes from the seed's 120 to 130.
		assertEquals("130", text(R.id.me_exp));
		// exp 130 now exceeds the third badge's 120: it can be claimed
		final RecyclerView badges = (RecyclerView) find(R.id.me_badges);
		// Scrolling lets the third badge's holder get bound. An unbound position returns null, so
		// the wait polls for it.
		badges.scrollToPosition(2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView.ViewHolder third = badges.findViewHolderForAdapterPosition(2);
				return third != null && third.itemView.findViewById(R.id.badge_btn).isEnabled();
			}
		});
		if (tablet) {
			assertEquals("经验值：130", text(R.id.me_exp_large));
		}
		// the same day again, on the other device
		loginIntent = other;
		// Starts MainActivity from the other log-in, whose data comes from before today's
		// check-in, so the button is still enabled.
		openTab();
		assertTrue(find(R.id.me_check_in).isEnabled());
		click(R.id.me_check_in);
		// The server refuses a second check-in on the same day.
		waitForToast("今天已经签到过了");
		// Experience stays at 130.
		assertEquals(130, account().get("stuacctExp").getAsInt());
	}

	/** Picks an image in the gallery; the crop screen answers with this result (writing the image when OK). */
	protected void pickAndCrop(int result, Intent data) throws Exception {
		// The portrait button starts the gallery pick on host.
		click(R.id.setting_portrait_btn);
		Intent pick = nextStarted(host);
		// Answers the pick with a media URI, after which the app starts the crop screen.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(host);
		// The crop output path is taken from EXTRA_OUTPUT. With data null, the test writes the
		// seed portrait there, as the crop screen would.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (data == null) {
			// Without REPLACE_EXISTING, Files.copy throws if the file already exists, so each call
			// needs a fresh output path.
			Files.copy(getClass().getResourceAsStream("/schoolserver/files/img/portrait/1.png"), new File(out.getPath()).toPath());
		}
		// A null data is answered with an empty intent.
		shadowOf(host).receiveResult(crop, result, data == null ? new Intent() : data);
	}

	@Test
	public void changeAvatar() throws Exception {
		openMe();
		Object old = waitPortrait(null);
		openSettings();
		pickAndCrop(Activity.RESULT_OK, null);
		waitForToast("修改成功");
		// The server stores the upload under /upload/.
		assertTrue(pupil().get("studentPic").getAsString().startsWith("/upload/"));
		closeSettings();
		// After the settings close, the Me tab's portrait loads a new drawable.
		waitPortrait(old);
	}

	@Test
	public void avatarErrors() throws Exception {
		openMe();
		openSettings();
		// Crop.RESULT_ERROR carries the exception in "error", and its message is shown as a toast.
		pickAndCrop(Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("裁剪失败")));
		waitForToast("裁剪失败");
		// the cropped file is missing: the upload fails
		pickAndCrop(Activity.RESULT_OK, new Intent());
		waitForToast(main.getString(R.string.setting_portrait_failed));
		// The stored picture path is still the seed's.
		assertEquals("/img/portrait/1.png", pupil().get("studentPic").getAsString());
	}

	/** Fills in and confirms the change-password dialog. */
	protected void changePwd(String original, String pwd, String echo) {
		click(R.id.setting_set_pwd);
		// The dialog that the click just opened.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.change_pwd_original)).setText(original);
		((TextView) d.findViewById(R.id.change_pwd_new)).setText(pwd);
		((TextView) d.findViewById(R.id.change_pwd_echo)).setText(echo);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void changePassword() throws Exception {
		openMe();
		openSettings();
		// When the new password and its echo differ, the app shows pwd_incorrect.
		changePwd("123456", "654321", "654320");
		waitForToast(main.getString(R.string.pwd_incorrect));
		// A wrong original password ends in the failure alert.
		changePwd("111111", "654321", "654321");
		waitAlert("密码修改失败");
		changePwd("123456", "654321", "654321");
		waitAlert("密码修改成功");
		// The stored password is updated for later log-ins.
		assertEquals("654321", new UserPref(main).getUserPwd(NO));
		// login asserts that main receives its data, so logging in with the new password shows the
		// server accepted it.
		login(NO, "654321");
	}

	/** Picks the second area (宁波市) and waits until it is shown. */
	protected void pickArea() throws Exception {
		// The tablet shows the area on the Me page with a label prefix. The phone shows it in
		// settings without one.
		int shown = tablet ? R.id.me_area : R.id.setting_area;
		String prefix = tablet ? "我的地区：" : "";
		waitText(shown, prefix + "杭州市");
		click(tablet ? R.id.me_area : R.id.setting_area_btn);
		// Item 1 is the second area in the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitText(shown, prefix + "宁波市");
	}

	@Test
	public void changeArea() throws Exception {
		openMe();
		openSettings();
		pickArea();
		// The picked second area is saved with areaId 2.
		assertEquals(2, pupil().get("areaId").getAsInt());
	}

	@Test
	public void areaButtonWithoutAreaList() throws Exception {
		server.db.addProperty("area", "none"); // area/getall.stu fails
		openMe();
		if (!tablet) {
			openSettings();
		}
		click(tablet ? R.id.me_area : R.id.setting_area_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ButterKnife takes clicks again only then
		// With no area list, no dialog opens.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The area pupil moves to 宁波市 and opens the textbooks of that area: returns the intent that opens them. */
	private Intent openTextbooks() throws Exception {
		// Pupil 9 is a second seed pupil, used by the textbook jobs.
		loginIntent = login("13800000009", "123456");
		openTab();
		openSettings();
		pickArea();
		click(tablet ? R.id.me_set_textbook : R.id.setting_textbook);
		return nextStarted(host);
	}

	/** A pupil of an area picks a textbook, and the next log-in shows its chapter. */
	@Test
	public void setTextbook() throws Exception {
		final JsonObject pupil = server.find("student", "studentId", 9);
		Intent setIntent = openTextbooks();
		SetTextBookActivity set = start(SetTextBookActivity.class, setIntent);
		ViewGroup subjects = (ViewGroup) set.findViewById(R.id.set_textbook_subjects);
		// One row per subject, and there are two subjects.
		assertEquals(2, subjects.getChildCount());
		TextView math = (TextView) subjects.getChildAt(0).findViewById(R.id.textbook_sub_value);
		assertEquals("数学", math.getText().toString());
		subjects.getChildAt(0).performClick();
		Intent selectIntent = nextStarted(set);
		SelectTextbookActivity select = start(SelectTextbookActivity.class, selectIntent);
		clickText(select, "数学（北师大版）");
		returnTo(set, selectIntent, select);
		assertEquals("数学（北师大版）", math.getText().toString());
		// Back saves the choice and finishes. Its result then goes to host.
		set.findViewById(R.id.title_bar_back_text).performClick();
		returnTo(host, setIntent, set);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// studentInfo is JSON text. The check looks for the math entry with knowrootId 300
				// exactly as it is written.
				return pupil.get("studentInfo").getAsString().contains("{\"subjectId\":1,\"knowrootId\":300}");
			}
		});
		// the area chosen before stays
		assertEquals(2, pupil.get("areaId").getAsInt());
		main = start(MainActivity.class, login("13800000009", "123456"));
		// A fresh log-in shows a chapter of the chosen textbook on the main screen.
		waitShown(main, "有理数及其运算");
	}

	/** 宁波市 does not offer the pupil's math textbook (100): the subject shows none. */
	@Test
	public void textbookNotInArea() throws Exception {
		for (JsonElement e : server.rows("areaknowroot")) {
			if (e.getAsJsonObject().get("areaId").getAsInt() == 2 && e.getAsJsonObject().get("knownodeId").getAsInt() == 100) {
				// Removes the row that links area 2 to knownode 100. The break right after stops
				// the iteration from moving on past the change.
				server.rows("areaknowroot").remove(e);
				break;
			}
		}
		ViewGroup subjects = (ViewGroup) start(SetTextBookActivity.class, openTextbooks()).findViewById(R.id.set_textbook_subjects);
		// Math then shows no textbook.
		assertEquals("", ((TextView) subjects.getChildAt(0).findViewById(R.id.textbook_sub_value)).getText().toString());
		assertEquals("物理", ((TextView) subjects.getChildAt(1).findViewById(R.id.textbook_sub_value)).getText().toString());
	}

	/** Opens the statistics: the phone's StaticticsActivity, or the tablet's Me page itself. */
	private Activity openStatistics() throws Exception {
		openMe();
		if (tablet) {
			return main;
		}
		// On the phone the statistics are a separate screen, started from the Me tab.
		click(R.id.me_statistics);
		return start(StaticticsActivity.class, nextStarted(main));
	}

	@Test
	public void statisticsWithoutAnswers() throws Exception {
		// Replaces the quesback table with an empty one.
		server.db.add("quesback", new JsonArray());
		Activity screen = openStatistics();
		// Zero answers show 0 questions and a rate of 0.00.
		assertEquals("共做题0道，正确率0.00", ((TextView) screen.findViewById(R.id.me_message_2)).getText().toString());
	}

	@Test
	public void statistics() throws Exception {
		// the pupil answered just two questions of subject 1: one right, one wrong
		server.db.add("quesback", new JsonArray());
		for (int q = 1; q <= 2; q++) {
			JsonObject back = new JsonObject();
			back.addProperty("studentId", 1);
			back.addProperty("questionId", q);
			// A score of 10 counts as right and 0 as wrong.
			back.addProperty("quesbackScore", q == 1 ? 10 : 0);
			server.insert("quesback", "quesbackId", back);
		}
		// the log-in loaded both subjects' statistics
		Activity screen = openStatistics();
		assertEquals("已掌握2个知识点", ((TextView) screen.findViewById(R.id.me_message_1)).getText().toString());
		// Two answers with one right gives 1/2 = 0.50.
		assertEquals("共做题2道，正确率0.50", ((TextView) screen.findViewById(R.id.me_message_2)).getText().toString());
		GridView grid = (GridView) screen.findViewById(R.id.me_statistics_subject);
		assertEquals(2, grid.getAdapter().getCount());
		// Each cell joins the subject with its good, ok, bad and none counts.
		String[] expected = {"数学 1 0 5 5", "物理 0 0 0 5"};
		for (int i = 0; i < 2; i++) {
			// getView with no convertView builds a fresh cell for position i.
			View cell = grid.getAdapter().getView(i, null, grid);
			String shown = "";
			for (int id : new int[] {R.id.me_subject_sub, R.id.me_subject_good, R.id.me_subject_ok, R.id.me_subject_bad, R.id.me_subject_none}) {
				shown += " " + ((TextView) cell.findViewById(id)).getText();
			}
			assertEquals(expected[i], shown.trim());
		}
	}

	@Test
	public void settings() throws Exception {
		openMe();
		openSettings();
		assertEquals("1.0.026", text(R.id.setting_version));
		click(R.id.setting_view_welcome);
		Intent welcomeIntent = nextStarted(host);
		// The welcome screen is told it was opened from settings.
		assertTrue(welcomeIntent.getBooleanExtra(WelcomeActivity.EXTRA_FROM_SETTING, false));
		WelcomeActivity welcome = start(WelcomeActivity.class, welcomeIntent);
		clickText(welcome, "开始使用");
		// From settings, the start button only finishes the welcome screen and starts nothing.
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// Quit finishes the settings screen on the phone and then main, which starts
		// LoginActivity.
		click(R.id.setting_quit);
		if (!tablet) {
			assertTrue(host.isFinishing());
			returnTo(main, hostIntent, host);
		}
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void update() throws Exception {
		openMe();
		openSettings();
		click(R.id.setting_check_update);
		waitAlert(main.getString(R.string.me_download));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(main.getString(R.string.downloading));
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundDownloadService.class.getName(), service.getComponent().getClassName());
		// Runs the download service's work on this thread.
		Robolectric.buildIntentService(BackgroundDownloadService.class, service).create().handleIntent();
		File apk = new File(MyApplication.DOWNLOAD_PATH);
		InputStream served = getClass().getResourceAsStream("/schoolserver/files/android/school.apk");
		// The saved file's length must equal the served apk's available byte count.
		assertEquals(served.available(), apk.length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The app opens the file with the package-archive type to install it.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// once this version is installed, it is the latest
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 28;
		click(R.id.setting_check_update);
		// With versionCode 28, the check reports the latest version.
		waitForToast(main.getString(R.string.setting_version_latest));
	}
}

package com.gartaro.school.preceding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.SchoolTestBase;
import com.gartaro.school.UserPref;
import com.gartaro.school.common.preceding.LaunchActivity;
import com.gartaro.school.common.preceding.WelcomeActivity;
import com.gartaro.school.common.preceding.signin.LoginActivity;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.preceding.signup.SignupAreaActivity;
import com.gartaro.school.mobile.signup.SignUpPrecedingActivity;
import com.gartaro.school.mobile.signup.SignupPhoneActivity;
import com.gartaro.school.mobile.signup.SignupPwdActivity;
import com.gartaro.school.mobile.signup.SignupVerifyActivity;
import com.gartaro.school.tablet.signup.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Launch, welcome, log-in, sign-up (phone and tablet) and the main tabs, against the server stand-in. */
public class PrecedingTest extends SchoolTestBase {
	/**
	 * Smallest width 720dp in landscape, which makes the tests marked with it get the tablet
	 * screens and fragments that they expect.
	 */
	private static final String TABLET = "sw720dp-land";

	@Test
	public void launchGoesToWelcomeThenSignUpThenLogIn() throws Exception {
		// The same launch screen is started three times and goes somewhere different each time:
		// welcome first, then sign-up, then log-in once an account is stored.
		follow(start(LaunchActivity.class, null), WelcomeActivity.class);
		follow(start(LaunchActivity.class, null), SignUpPrecedingActivity.class);
		// Saving an account is what sends the third launch to log-in, with the saved password
		// already filled in.
		new UserPref(RuntimeEnvironment.getApplication()).setUserAccount("13800000001", "123456");
		LoginActivity login = follow(start(LaunchActivity.class, null), LoginActivity.class);
		assertEquals("123456", text(login, R.id.login_edittext_pwd));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletLaunchAndWelcomeOpenTheOnePageSignUp() throws Exception {
		// On a tablet, once welcome has been passed, the next launch opens the one-page
		// SignUpActivity instead of the phone's preceding screen.
		click(follow(start(LaunchActivity.class, null), WelcomeActivity.class), "开始使用");
		follow(start(LaunchActivity.class, null), SignUpActivity.class);
	}

	@Test
	public void welcomeSwipesPagesAndDoneOpensSignUpOrOnlyCloses() throws Exception {
		WelcomeActivity w = start(WelcomeActivity.class, null);
		ViewPager pager = (ViewPager) w.findViewById(R.id.welcome_pager);
		ViewGroup dots = (ViewGroup) w.findViewById(R.id.welcome_dots);
		// Pages 1 and 2 in turn: the current page's dot turns dark and the one before it grey, so
		// with i = 2 dot 2 is dark and dot 1 is grey.
		for (int i = 1; i < 3; i++) {
			pager.setCurrentItem(i);
			assertEquals(R.drawable.w_dot_dark, dot(dots, i));
			assertEquals(R.drawable.w_dot_gray, dot(dots, i - 1));
		}
		click(w, "开始使用");
		assertEquals(SignUpPrecedingActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
		// With EXTRA_FROM_SETTING the same button only closes the screen, and nothing new is
		// started.
		w = start(WelcomeActivity.class, new Intent().putExtra(WelcomeActivity.EXTRA_FROM_SETTING, true));
		click(w, "开始使用");
		assertNull(shadowOf(w).getNextStartedActivity());
		assertTrue(w.isFinishing());
	}

	@Test
	public void logInShowsSubjectsAndWrongPasswordToastsAndStays() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.login_edittext_no, "13800000001");
		type(login, R.id.login_edittext_pwd, "654321");
		login.findViewById(R.id.login_button_commit).performClick();
		// A wrong password must leave the screen open and start nothing.
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.login_edittext_pwd, "123456");
		login.findViewById(R.id.login_button_commit).performClick();
		// The dialog is checked at once, while the second reply is still pending.
		assertTrue("a retry shows the waiting dialog", ShadowDialog.getLatestDialog().isShowing());
		MainActivity main = start(MainActivity.class, nextStarted(login));
		Spinner subjects = (Spinner) main.findViewById(R.id.personal_subjects);
		assertEquals(2, subjects.getCount());
		assertEquals("数学", subjects.getItemAtPosition(0));
		assertEquals("物理", subjects.getItemAtPosition(1));
	}

	@Test
	public void phoneSignUpRegistersBindsLogsInAndCanLogInAgain() throws Exception {
		SignupPhoneActivity phone = follow(start(SignUpPrecedingActivity.class, null), SignupPhoneActivity.class);
		// Ten digits is one too few, so the phone number is refused before any code is sent.
		type(phone, R.id.sign_up_phone_number, "1390000000");
		click(phone, "下一步");
		waitForToast(str(R.string.signup_phone_wrong));
		type(phone, R.id.sign_up_phone_number, "13900000002");
		click(phone, "下一步");
		SignupVerifyActivity verify = follow(phone, SignupVerifyActivity.class);
		// the stand-in's SMS outbox; four digits submit the screen by themselves
		assertEquals("13900000002", server.outbox.get(0)[0]);
		type(verify, R.id.sign_up_verify_input, "0000");
		// A wrong code only shows a toast and the screen stays open.
		waitForToast("验证码错误");
		// fewer digits: the boxes past them are blank
		type(verify, R.id.sign_up_verify_input, "12");
		// Box 2 is the third box; with only two digits typed it stays empty.
		assertEquals("", ((TextView) ((ViewGroup) verify.findViewById(R.id.sign_up_verify_number_group)).getChildAt(2)).getText().toString());
		// Entry [1] is the message text, and stripping every non-digit leaves just the code to
		// type.
		type(verify, R.id.sign_up_verify_input, server.outbox.get(0)[1].replaceAll("\\D", ""));
		SignupPwdActivity pwd = follow(verify, SignupPwdActivity.class);
		type(pwd, R.id.sign_up_name, "李雷");
		type(pwd, R.id.sign_up_pwd, "abc123");
		// The repeated password differs from the first, so the next step is refused with
		// pwd_incorrect.
		type(pwd, R.id.sign_up_pwd_echo, "abc12");
		click(pwd, "下一步");
		waitForToast(str(R.string.pwd_incorrect));
		type(pwd, R.id.sign_up_pwd_echo, "abc123");
		click(pwd, "下一步");
		LoginResult r = signUpInArea(follow(pwd, SignupAreaActivity.class));
		assertEquals("李雷", r.student.studentName);
		assertNotNull(login("13900000002", "abc123"));
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletSignUpCountsDownAndNeedsAName() throws Exception {
		SignUpActivity s = start(SignUpActivity.class, null);
		type(s, R.id.sign_up_phone, "13900000002");
		final TextView send = (TextView) s.findViewById(R.id.sign_up_verify_btn);
		send.performClick();
		waitForToast("验证码已发送");
		String t = send.getText().toString();
		// The "0" prefix makes text with no digits parse as 0 instead of throwing; digits 59 give
		// "059", that is 59, and formatting 59 back must reproduce the button text exactly, which
		// proves a countdown is showing.
		assertEquals(String.format(str(R.string.verify_send_waiting), Integer.parseInt("0" + t.replaceAll("\\D", ""))), t);
		assertFalse(send.isEnabled());
		type(s, R.id.sign_up_verify_code, server.outbox.get(0)[1].replaceAll("\\D", ""));
		type(s, R.id.sign_up_pwd, "abc123");
		click(s, "注册");
		// A name is required even after a valid code and password.
		waitForToast(str(R.string.signup_name_null));
		type(s, R.id.sign_up_name, "李雷");
		click(s, "注册");
		signUpInArea(follow(s, SignupAreaActivity.class));
	}

	@Test
	public void signUpWithoutAreaListAsksForAnArea() throws Exception {
		server.db.addProperty("area", "none"); // area/getall.stu fails
		SignupAreaActivity area = start(SignupAreaActivity.class,
				new Intent().putExtra("number", "13900000002").putExtra("pwd", "abc123").putExtra("name", "李雷"));
		waitForToast(str(R.string.error_network));
		((ListView) area.findViewById(R.id.area_stage_list)).performItemClick(null, 1, 0);
		click(area, "完成注册");
		waitForToast(str(R.string.signup_area_not_selected));
		assertFalse(server.calls.contains("register.stu"));
	}

	@Test
	public void mainTabsShowTheirFragments() throws Exception {
		tabs(com.gartaro.school.mobile.course.CourseFragment.class, com.gartaro.school.mobile.me.MeFragment.class,
				com.gartaro.school.mobile.personal.display.PersonalFragment.class);
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletMainTabsShowTheirFragments() throws Exception {
		tabs(com.gartaro.school.tablet.course.CourseFragment.class, com.gartaro.school.tablet.me.MeFragment.class,
				com.gartaro.school.tablet.personal.PersonalFragment.class);
	}

	/** Tabs 1, 2, 0 in turn: each shows its fragment, and the app survives its first replies and being made anew. */
	private void tabs(Class<?>... fragments) throws Exception {
		// The controller is kept so that recreate can rebuild the same activity at the end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				login("13800000001", "123456")).setup();
		final MainActivity main = controller.get();
		// The ids are in the same order as the fragment classes passed in, so index i pairs each
		// tab with the fragment it should show.
		int[] tabs = {R.id.tab_course, R.id.tab_me, R.id.tab_personal};
		for (int i = 0; i < 3; i++) {
			final Class<?> type = fragments[i];
			main.findViewById(tabs[i]).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
					// Matching the type is not enough, since the fragment may not be resumed or
					// have a view yet.
					return type.isInstance(f) && f.isResumed() && f.getView() != null;
				}
			});
			// Lets the fragment's first replies arrive before the next tab replaces it.
			settle();
		}
		// After being rebuilt, the last tab chosen (personal) is still the one shown.
		MainActivity again = recreate(controller).get();
		assertTrue(fragments[2].isInstance(again.getSupportFragmentManager().findFragmentById(R.id.main_content)));
	}

	/**
	 * Sign-up's last screen: finishing without a stage asks for one (before anything is registered), then
	 * stage "高中" and area "宁波市" register, bind and log in; returns the log-in that opens MainActivity.
	 */
	private LoginResult signUpInArea(SignupAreaActivity area) throws Exception {
		final ListView stages = (ListView) area.findViewById(R.id.area_stage_list);
		final ListView areas = (ListView) area.findViewById(R.id.area_area_list);
		// The area list gets its adapter only when the areas come in; clicking earlier would find
		// no rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return areas.getAdapter() != null;
			}
		});
		click(area, "完成注册");
		waitForToast(str(R.string.signup_stage_not_selected));
		assertFalse(server.calls.contains("register.stu"));
		// Row 1 of each list, checked below as stage 4 and area id 2.
		stages.performItemClick(null, 1, 0);
		areas.performItemClick(null, 1, 0);
		click(area, "完成注册");
		Intent next = nextStarted(area);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		int n = server.calls.size();
		// The last three calls must be exactly register, bind and log-in, in that order.
		assertEquals(Arrays.asList("register.stu", "bind.stu", "login.stu"), server.calls.subList(n - 3, n));
		// Checks every recorded URI, so the password may travel only in request bodies.
		assertFalse("the password is in no URL", server.uris.toString().contains("abc123"));
		LoginResult r = (LoginResult) next.getSerializableExtra("data");
		assertEquals("13900000002", r.student.studentNo);
		assertEquals(4, r.student.studentStage);
		assertEquals(2, r.student.areaId);
		assertEquals(100, r.student.getInfo().subjectKnowtreeList.get(0).knowrootId);
		MainActivity main = start(MainActivity.class, next);
		// The new student gets one subject, where the seeded student has two.
		assertEquals(1, ((Spinner) main.findViewById(R.id.personal_subjects)).getCount());
		settle();
		// the area's course subjects: teachers and their courses
		main.findViewById(R.id.tab_course).performClick();
		// Waits for a course title from the new area to show on the course tab.
		waitShown(main, "整式的加减（精讲）");
		return r;
	}

	/** Builds the activity that this one started, after checking its type. */
	private <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = nextStarted(from);
		// Checking the class name first turns a wrong screen into a clear failure instead of a bad
		// cast.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Lets replies and frames run for about a second, and the clock for at least 100 ms (steps posted after a layout). */
	private void settle() throws Exception {
		// Moves the main looper's clock on 100 ms so that steps posted after a layout run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		final long end = System.currentTimeMillis() + 1000;
		// The condition turns true only after a second of real time, so the wait always lasts that
		// long however quickly replies come.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/**
	 * Reads app strings, so the toasts checked match whatever text the resources hold.
	 */
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Sets the text directly with no key events, so only listeners that watch text changes see it.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int dot(ViewGroup dots, int i) {
		// The resource id the dot's drawable was made from shows whether it is the dark or the
		// grey dot.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks the clickable view that shows this text (buttons with only an onClick). */
	private static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// performClick returns true only when a click listener handled the click, so a label with
		// no action fails here.
		assertTrue(v.performClick());
	}

	private static View find(View v, String text) {
		// Views showing the text that cannot be clicked are skipped; the first one that can be
		// clicked wins, and null means none was found.
		for (TextView t : textViews(v, text, new ArrayList<TextView>())) {
			if (t.isClickable()) {
				return t;
			}
		}
		return null;
	}
}

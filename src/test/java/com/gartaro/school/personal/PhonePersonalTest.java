/*
 * Drives the phone's MainActivity and StudyActivity against the seeded test server. It checks the
 * knowledge tree per subject, the study screen's pages, the challenge panel and the comparison
 * chart. Screen content is compared as the "|"-joined string that texts builds, read through the
 * shown activity's window. Tests must reassign shown whenever they move to another activity;
 * otherwise every wait and lookup keeps reading the old one. controller follows shown only when
 * openMain, openStudy or recreateShown set it, and recreateShown relies on that.
 */
package com.gartaro.school.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.common.SelectionPref;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.personal.BasePersonalFragment;
import com.gartaro.school.common.personal.ChallengeProvider;
import com.gartaro.school.common.personal.RankListItem;
import com.gartaro.school.common.questions.challenge.ChallengeActivity;
import com.gartaro.school.mobile.personal.study.StudyActivity;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The phone's personal tab: knowledge overview and drill-down, the study screen, challenge panel and chart. */
public class PhonePersonalTest extends PersonalTestBase {
	/**
	 * The activity that screen, row, light and waitText read.
	 */
	Activity shown;

	String screen() {
		return texts(shown.getWindow().getDecorView());
	}

	/**
	 * Polls until the text is a substring of the screen. Because each text is followed by "|", a
	 * pattern such as "|x|" matches only a whole text equal to x.
	 */
	void waitText(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen().contains(text);
			}
		});
	}

	/**
	 * Set by openMain and openStudy. Tests that build activities another way leave it pointing at
	 * an earlier activity, so recreateShown is only meaningful after those two.
	 */
	ActivityController<? extends Activity> controller;

	/**
	 * The wait ends once a "击败了" ranking text is shown, that is, once the chapter statistics have
	 * arrived.
	 */
	MainActivity openMain(String pupil) throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class, login(pupil, "123456")).setup();
		shown = controller.get();
		waitText("击败了");
		return (MainActivity) shown;
	}

	/** Recreates the shown activity from its saved state, as after a configuration change, and shows the new one. */
	void recreateShown() {
		// Both fields are replaced so that later reads go to the new activity rather than the
		// destroyed one.
		controller = recreate(controller);
		shown = controller.get();
	}

	/** The row of the shown knowledge list whose title is the text. */
	View row(String title) {
		ListView list = (ListView) shown.findViewById(R.id.personal_knownode_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// The trailing "|" makes the title match the row's whole first text, not a prefix of a
			// longer title. Rows scrolled out of view are not children, so they are not found.
			if (texts(list.getChildAt(i)).startsWith(title + "|")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title + " in " + screen());
	}

	void clickRow(String title) {
		ListView list = (ListView) shown.findViewById(R.id.personal_knownode_list);
		View row = row(title);
		// Passing the list position gives the item-click listener the same position a real tap
		// would.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	int light(String title) {
		// Returns the drawable resource the row's light was created from, for comparison with
		// R.drawable ids.
		return shadowOf(((ImageView) row(title).findViewById(R.id.personal_item_light)).getDrawable()).getCreatedFromResId();
	}

	/** Taps "tim" on the first chapter's row and opens the StudyActivity it starts. */
	StudyActivity openStudy() throws Exception {
		// Robolectric does not start the next activity itself, so its intent is checked and the
		// activity is built here.
		MainActivity main = openMain("13800000001");
		row("第一章    有理数").findViewById(R.id.personal_item_tim).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(StudyActivity.class, intent).setup();
		shown = controller.get();
		return (StudyActivity) shown;
	}

	@Test
	public void knowledgeOverviewPerSubject() throws Exception {
		openMain("13800000001");
		Spinner spinner = (Spinner) shown.findViewById(R.id.personal_subjects);
		// Two subjects, and the second one is 物理.
		assertEquals("2|物理", spinner.getCount() + "|" + spinner.getAdapter().getItem(1));
		// 3 of 5 right on chapter 1 (yellow; 3 of 7 in the class do better), none of 1 on chapter 2 (red)
		assertTrue(screen(), screen().contains("七年级上册|第一章    有理数|正确率|0.60|击败了班级28%的同学|学习|"
				+ "第二章    整式的加减|正确率|0.00|击败了班级57%的同学|"));
		assertEquals(R.drawable.chapter_yellow, light("第一章    有理数"));
		assertEquals(R.drawable.chapter_red, light("第二章    整式的加减"));
		// a subject of the school counts as paid: no pay view
		assertEquals(View.GONE, shown.findViewById(R.id.personal_pay_view).getVisibility());
		spinner.setSelection(1);
		waitText("击败了班级85%");
		assertTrue(screen(), screen().contains("八年级上册|第一章    机械运动|正确率|1.00|击败了班级85%的同学|"));
		assertEquals(R.drawable.chapter_green, light("第一章    机械运动"));
		assertTrue(!screen().contains("有理数"));
	}

	/** A pupil of an area, not of a school: ranked in the area, challenged on the area's types, taught its courses. */
	@Test
	public void areaPupil() throws Exception {
		// A pupil of an area is ranked against the area (地区) rather than the class (班级).
		MainActivity main = openMain("13800000009");
		assertTrue(screen(), screen().contains("第一章    有理数|正确率|1.00|击败了地区88%的同学|"));
		row("第一章    有理数").findViewById(R.id.personal_item_tim).performClick();
		// shown is switched without controller, so recreateShown must not be used in this test.
		shown = Robolectric.buildActivity(StudyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitText("|单选题|多选题|判断题|填空题|解答题|难度|");
		shown.findViewById(R.id.challenge_start).performClick();
		assertEquals(ChallengeActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		// shown is set back to main so that waitText reads the main screen after the tab switch.
		shown = main;
		main.findViewById(R.id.tab_course).performClick();
		waitText("整式的加减（精讲）");
	}

	/** A school that offers no subject: log-in still opens the main screen, and each tab opens with an empty subject list. */
	@Test
	public void tabWithNoSubject() throws Exception {
		// Removes rows 3 down to 0. Going from the end keeps each remaining index unshifted, and
		// this empties the subject list.
		for (int i = 3; i >= 0; i--) {
			server.rows("schsubject").remove(i);
		}
		// start is used instead of openMain, because with no subject no "击败了" text ever appears to
		// wait for.
		shown = start(MainActivity.class, login("13800000001", "123456"));
		assertEquals(0, ((Spinner) shown.findViewById(R.id.personal_subjects)).getCount());
		shown.findViewById(R.id.tab_course).performClick();
		// Runs the tab switch's queued work before the spinner count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((Spinner) shown.findViewById(R.id.personal_subjects)).getCount());
	}

	/** Statistics refreshed after a challenge come in after another subject is chosen: each subject keeps its own. */
	@Test
	public void statisticsRefreshAcrossSubjects() throws Exception {
		openMain("13800000001");
		// While this thread holds the server's monitor, the refresh's reply cannot be sent. That
		// forces it to arrive after the switch to the second subject. settle then lets it land,
		// and the physics statistics must still be the ones shown.
		synchronized (server) { // the refresh's reply waits until the other subject shows
			shown.sendBroadcast(new Intent(BasePersonalFragment.ACTION_UPDATE_CHALLENGE));
			shadowOf(Looper.getMainLooper()).idle();
			((Spinner) shown.findViewById(R.id.personal_subjects)).setSelection(1);
			waitText("机械运动");
		}
		settle();
		assertTrue(screen(), screen().contains("八年级上册|第一章    机械运动|正确率|1.00|击败了班级85%的同学|"));
	}

	@Test
	public void drillDownAndBack() throws Exception {
		MainActivity main = openMain("13800000001");
		// Goes from chapter to sections to knowledge points. Each level shows its parent's title,
		// for example "|有理数|".
		clickRow("第一章    有理数");
		waitText("第一节    正数和负数|正确率|0.75|");
		assertTrue(screen(), screen().contains("|有理数|") && screen().contains("第二节    有理数的加减法|正确率|0.00|"));
		clickRow("第一节    正数和负数");
		waitText("正数和负数的概念|正确率|1.00|");
		assertTrue(screen(), screen().contains("|正数和负数|") && screen().contains("数轴|正确率|0.50|"));
		assertEquals(R.drawable.leaf_green, light("正数和负数的概念"));
		// The title-bar back button goes up one level to the sections. Then a hardware back, sent
		// as down and up, goes up to the chapters and must not finish the activity.
		shown.findViewById(R.id.title_bar_back).performClick();
		waitText("第一节    正数和负数|");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitText("第二章    整式的加减|");
		assertTrue(!main.isFinishing());
	}

	/** Recreated at the section level, the tab starts again from the chapters, with no stale level left below. */
	@Test
	public void recreatedAtSectionLevel() throws Exception {
		openMain("13800000001");
		clickRow("第一章    有理数");
		waitText("第一节    正数和负数|正确率|0.75|");
		// After recreation the tab comes back at the chapter level.
		recreateShown();
		waitText("第二章    整式的加减|");
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Counts occurrences of the chapter title: "x第二章y" splits into 2 parts, which gives 1.
		// split drops trailing empty parts, but the screen always ends with "|", so the count
		// cannot come out short.
		assertEquals(screen(), 1, screen().split("第二章").length - 1);
	}

	@Test
	public void studyScreenPagesAndExp() throws Exception {
		StudyActivity study = openStudy();
		// 120 is the pupil's exp. The strip's tags "0" to "2" are the pager's pages, and "2" is
		// the statistics page.
		assertTrue(screen(), screen().startsWith("返回|有理数|120|闯关|练习|统计|"));
		ViewGroup strip = (ViewGroup) study.findViewById(R.id.study_title_strip);
		strip.findViewWithTag("2").performClick();
		waitText("|班级平均|");
		assertEquals(2, ((ViewPager) study.findViewById(R.id.study_pager)).getCurrentItem());
		assertEquals(study.getResources().getColor(R.color.base_theme),
				((TextView) ((ViewGroup) strip.findViewWithTag("2")).getChildAt(0)).getCurrentTextColor());
		strip.findViewWithTag("1").performClick();
		waitText("有理数 练习一");
		// Both ACTION_UPDATE_CHALLENGE and ACTION_UPDATE_QSET carrying an account update the exp
		// label, first 120 → 135 and then → 150.
		Tstuacct acct = new Tstuacct();
		acct.stuacctExp = 135;
		study.sendBroadcast(new Intent(BasePersonalFragment.ACTION_UPDATE_CHALLENGE).putExtra("account", acct));
		waitText("|135|");
		acct.stuacctExp = 150;
		study.sendBroadcast(new Intent(BasePersonalFragment.ACTION_UPDATE_QSET).putExtra("account", acct));
		waitText("|150|");
	}

	/** The question-set page, restored with the recreated study screen, still marks the set just done. */
	@Test
	public void qsetDoneAfterRecreate() throws Exception {
		// The question-set page is tag "1".
		openStudy().findViewById(R.id.study_title_strip).findViewWithTag("1").performClick();
		waitText("有理数 练习一");
		recreateShown();
		waitText("有理数 练习一");
		final ListView sets = (ListView) shown.findViewById(R.id.personal_study_test_list);
		// Before the set is done, its new icon shows.
		assertEquals(View.VISIBLE, sets.getChildAt(0).findViewById(R.id.study_new_icon).getVisibility());
		sets.performItemClick(sets.getChildAt(0), 0, 0);
		// Consumes the activity that the click started, so it does not remain queued.
		nextStarted(shown);
		// The broadcast carrying swork 7 must reach the recreated page and hide the first set's
		// new icon.
		shown.sendBroadcast(new Intent(BasePersonalFragment.ACTION_UPDATE_QSET).putExtra("swork", 7));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sets.getChildAt(0).findViewById(R.id.study_new_icon).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void challengePanel() throws Exception {
		// A stored difficulty of 6 must preset the seek bar.
		new SelectionPref(RuntimeEnvironment.getApplication()).setChallengeDiff(6);
		StudyActivity study = openStudy();
		// the school's types of the subject (阅读理解 is not one of them); the first is checked
		waitText("|单选题|多选题|判断题|填空题|解答题|难度|");
		ViewGroup types = (ViewGroup) study.findViewById(R.id.challenge_type_group);
		assertTrue(((CheckBox) types.getChildAt(0)).isChecked());
		SeekBar diff = (SeekBar) study.findViewById(R.id.challenge_diff_seek_bar);
		assertEquals(6, diff.getProgress());
		((CheckBox) types.getChildAt(3)).setChecked(true);
		diff.setProgress(4);
		study.findViewById(R.id.challenge_start).performClick();
		Intent intent = shadowOf(study).getNextStartedActivity();
		assertEquals(ChallengeActivity.class.getName(), intent.getComponent().getClassName());
		ChallengeProvider.Request r = (ChallengeProvider.Request) intent.getSerializableExtra(ChallengeProvider.EXTRA_REQUEST);
		assertEquals("1,4|50|1", r.questypeIds + "|" + r.diff + "|" + r.subjectId);
		// Runs of commas are collapsed before comparing, so empty entries in knowledgeIds do not
		// matter.
		assertEquals("1001,1002,1003", r.knowledgeIds.replaceAll(",+", ","));
		// The chosen progress is saved back as the new default.
		assertEquals(4, new SelectionPref(study).getChallengeDiff());
		((CheckBox) types.getChildAt(0)).setChecked(false);
		((CheckBox) types.getChildAt(3)).setChecked(false);
		// With no type checked, the button only toasts and starts nothing.
		study.findViewById(R.id.challenge_start).performClick();
		assertEquals(study.getString(R.string.personal_study_no_type_selected), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(study).getNextStartedActivity());
	}

	@Test
	public void comparisonChart() throws Exception {
		StudyActivity study = openStudy();
		((ViewPager) study.findViewById(R.id.study_pager)).setCurrentItem(2);
		waitText("|班级平均|");
		// The gallery lists the class average, the top three pupils, then the school average.
		Gallery gallery = (Gallery) study.findViewById(R.id.chart_compare_galley);
		String names = "";
		for (int i = 0; i < gallery.getCount(); i++) {
			names += ((RankListItem) gallery.getAdapter().getItem(i)).name + "|";
		}
		// the class's best three on the chapter, best first
		assertEquals("班级平均|陈静|张伟|刘洋|学校平均|", names);
		CombinedChart chart = (CombinedChart) study.findViewById(R.id.personal_chart_chart);
		assertEquals(study.getString(R.string.personal_chart_my_rate),
				((LineDataSet) chart.getData().getLineData().getDataSets().get(1)).getLabel());
		// right/answered by difficulty 30, 40, 50, 70: mine, then the class's
		assertEquals("2:1.00 3:1.00 4:0.50 6:0.00 ", line(chart, 1));
		assertEquals("2:0.71 3:0.67 4:0.50 6:0.50 ", line(chart, 0));
		study.findViewById(R.id.chart_next_btn).performClick();
		assertEquals("1|2:1.00 3:1.00 4:1.00 6:1.00 ", gallery.getSelectedItemPosition() + "|" + line(chart, 0));
		study.findViewById(R.id.chart_pre_btn).performClick();
		study.findViewById(R.id.chart_pre_btn).performClick();
		assertEquals("4|2:0.78 3:0.75 4:0.63 6:0.50 ", gallery.getSelectedItemPosition() + "|" + line(chart, 0));
	}
}

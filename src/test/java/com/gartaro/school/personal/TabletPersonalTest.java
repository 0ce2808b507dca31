package com.gartaro.school.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.personal.BasePersonalFragment;
import com.gartaro.school.common.view.SlidingLayout;
import com.gartaro.school.tablet.personal.KnowledgeTreeAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The tablet's personal tab: the knowledge tree with its statistics, and the sliding study/chart layer. */
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletPersonalTest extends PersonalTestBase {
	MainActivity main;

	/** A spinner tells its selection at layout, as on a device, when the pager pages exist already. */
	@Before
	public void realSpinner() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinner() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Waits for the breadcrumb, then checks the statistics panel. */
	void selected(final String path, String rate, String defeat) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.personal_knownode_text).equals(path);
			}
		});
		assertEquals(rate + "|" + defeat, text(R.id.personal_statistics_rate) + "|" + text(R.id.personal_statistics_defeat));
	}

	/** Runs the screen for a while, drawing each frame as a device does (scrolls and slides move as it draws). */
	void frames() {
		View decor = main.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(canvas);
		}
	}

	void openMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, login("13800000001", "123456")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls.contains("statistics/compare/getbyknownode.stu") && page(0) != null;
			}
		});
		frames();
	}

	KnowledgeTreeAdapter.ViewHolder page(int offset) {
		ViewPager tree = (ViewPager) main.findViewById(R.id.personal_know_tree);
		return ((KnowledgeTreeAdapter) tree.getAdapter()).getViewHolderAt(tree.getCurrentItem() + offset);
	}

	/** A touch on the view at (x, y) moving to each further y in turn, 20 ms apart, and lifting there. */
	static void touch(View v, float x, float... ys) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * ys.length, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}

	/** Taps the tree page at its centre moved by (dx, dy). */
	static void tap(KnowledgeTreeAdapter.ViewHolder h, float dx, float dy) {
		View page = (View) h.root.getParent();
		touch(page, page.getWidth() / 2f + dx, page.getHeight() / 2f + dy);
	}

	@Test
	public void knowledgeTreeSelection() throws Exception {
		openMain();
		Spinner spinner = (Spinner) main.findViewById(R.id.personal_subjects);
		assertEquals("数学|物理", spinner.getAdapter().getItem(0) + "|" + spinner.getAdapter().getItem(1));
		KnowledgeTreeAdapter.ViewHolder h = page(0);
		assertEquals("第一章|七年级上册", h.chapter.getText() + "|" + h.textbook.getText());
		// the statistics that come in after the chapter is selected still show the chapter
		selected("第一章 有理数", "0.60", "击败了班级28%的同学");
		float trunk = h.trunk.getWidth() / 2f, leaf = h.leaf.getWidth() / 2f;
		// the first section's chart comes in after the chapter is chosen again: the chapter's stays drawn
		CombinedChart chart = (CombinedChart) main.findViewById(R.id.personal_chart_chart);
		tap(h, -trunk * 0.75f, 0);
		tap(h, 0, 0);
		settle();
		selected("第一章 有理数", "0.60", "击败了班级28%的同学");
		assertEquals("2:1.00 3:1.00 4:0.50 6:0.00 ", line(chart, 1));
		// the left of the trunk ring is the first section, the bottom of the leaf ring its first point
		tap(h, -trunk * 0.75f, 0);
		selected("第一章 有理数    第一节 正数和负数", "0.75", "击败了班级42%的同学");
		tap(h, 0, (trunk + leaf) / 2);
		selected("第一章 有理数    第一节 正数和负数    正数和负数的概念", "1.00", "击败了班级85%的同学");
		// a challenge ends with one more answer stored: the refreshed statistics are the point's, and the account shows
		JsonObject answer = new JsonObject();
		answer.addProperty("studentId", 1);
		answer.addProperty("questionId", 5);
		answer.addProperty("quesbackScore", 0);
		server.insert("quesback", "quesbackId", answer);
		Tstuacct acct = new Tstuacct();
		acct.stuacctGold = 90;
		main.sendBroadcast(new Intent(BasePersonalFragment.ACTION_UPDATE_CHALLENGE).putExtra("account", acct));
		settle();
		assertEquals("90", text(R.id.personal_pay_my_property));
		selected("第一章 有理数    第一节 正数和负数    正数和负数的概念", "0.67", "击败了班级42%的同学");
		assertEquals("2:1.00 4:0.50 ", line(chart, 1));
		tap(h, 0, -trunk * 0.75f);
		selected("第一章 有理数    第二节 有理数的加减法", "0.00", "击败了班级42%的同学");
		tap(h, 0, 0);
		selected("第一章 有理数", "0.50", "击败了班级28%的同学");
		page(1).root.performClick();
		selected("第二章 整式的加减", "0.00", "击败了班级57%的同学");
		spinner.setSelection(1);
		selected("第一章 机械运动", "1.00", "击败了班级85%的同学");
		assertEquals("八年级上册", page(0).textbook.getText());
	}

	/** A subject whose textbook has no chapter yet: its tree is empty, and the tab goes on. */
	@Test
	public void subjectWithoutChapters() throws Exception {
		for (int id : new int[] { 211, 2111, 21111 }) {
			server.rows("knownode").remove(server.find("knownode", "knownodeId", id));
		}
		openMain();
		((Spinner) main.findViewById(R.id.personal_subjects)).setSelection(1);
		frames();
		assertEquals(0, ((ViewPager) main.findViewById(R.id.personal_know_tree)).getAdapter().getCount());
	}

	@Test
	public void chartAfterChallengeInNoClass() throws Exception {
		server.find("student", "studentId", 1).addProperty("classId", 0);
		openMain();
		main.sendBroadcast(new Intent(BasePersonalFragment.ACTION_UPDATE_CHALLENGE));
		settle();
		assertEquals("2:1.00 3:1.00 4:0.50 6:0.00 ", line((CombinedChart) main.findViewById(R.id.personal_chart_chart), 1));
	}

	@Test
	public void slidingLayerStudyAndChart() throws Exception {
		openMain();
		SlidingLayout sliding = (SlidingLayout) main.findViewById(R.id.personal_sliding_layer);
		ViewPager pages = (ViewPager) main.findViewById(R.id.personal_sliding_content);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.personal_paid_group);
		View layer = main.findViewById(R.id.personal_sliding_root);
		assertTrue(!sliding.isOpen());
		// a tap on a tab opens the layer on the study page: the question sets beside the challenge panel
		main.findViewById(R.id.personal_paid_chart).performClick();
		frames();
		assertEquals("true|1|" + R.id.personal_paid_start + "|0", sliding.isOpen() + "|" + pages.getCurrentItem() + "|"
				+ tabs.getCheckedRadioButtonId() + "|" + layer.getTop());
		assertTrue(texts(pages).contains("单选题|多选题|判断题|填空题|解答题|难度|"));
		// dragged down by the handle (away from the question-set list) it closes, dragged up it opens again
		float x = sliding.getWidth() - 20;
		touch(sliding, x, 20, 120, 220, 320, 420);
		frames();
		int closed = layer.getTop();
		assertEquals("false|-1", sliding.isOpen() + "|" + tabs.getCheckedRadioButtonId());
		touch(sliding, x, closed + 20, closed - 80, closed - 180, closed - 280);
		frames();
		assertEquals("true|1|0", sliding.isOpen() + "|" + pages.getCurrentItem() + "|" + layer.getTop());
		// dragged past either end it stops there, and the tabs still follow
		drag(sliding, x, 20, 1200);
		assertEquals("false|-1|" + closed, sliding.isOpen() + "|" + tabs.getCheckedRadioButtonId() + "|" + layer.getTop());
		drag(sliding, x, closed + 20, -400);
		assertEquals("true|1|" + R.id.personal_paid_start + "|0", sliding.isOpen() + "|" + pages.getCurrentItem() + "|"
				+ tabs.getCheckedRadioButtonId() + "|" + layer.getTop());
		// the chart tab shows the chart page: the class's best pupils ranked, and the chart against the one chosen
		main.findViewById(R.id.personal_paid_chart).performClick();
		frames();
		assertEquals(0, pages.getCurrentItem());
		assertEquals(R.id.personal_paid_chart, tabs.getCheckedRadioButtonId());
		ListView ranks = (ListView) main.findViewById(R.id.personal_chart_listview);
		assertEquals("班级平均|1|陈静|2|张伟|3|刘洋|学校平均|", texts(ranks));
		CombinedChart chart = (CombinedChart) main.findViewById(R.id.personal_chart_chart);
		assertEquals("2:0.71 3:0.67 4:0.50 6:0.50 ", line(chart, 0));
		assertEquals("2:1.00 3:1.00 4:0.50 6:0.00 ", line(chart, 1));
		ranks.performItemClick(ranks.getChildAt(2), 2, 0);
		assertEquals("2:1.00 3:1.00 4:0.50 6:1.00 ", line(chart, 0));
	}

	/** A drag on the view at x from y0 to y1, drawn before the finger lifts, as a device draws while it moves. */
	void drag(View v, float x, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 4, 0));
		}
		frames();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
		frames();
	}
}

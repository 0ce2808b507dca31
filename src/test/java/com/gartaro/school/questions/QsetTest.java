package com.gartaro.school.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaro.school.MainActivity;
import com.gartaro.school.R;
import com.gartaro.school.SchoolTestBase;
import com.gartaro.school.common.model.extra.QuestionObj;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.questions.BaseQuestionFragment;
import com.gartaro.school.common.questions.QuesBack;
import com.gartaro.school.common.questions.analysis.AnalysisActivity;
import com.gartaro.school.common.questions.qset.QsetActivity;
import com.gartaro.school.mobile.personal.study.StudyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** Question sets: the chapter's list, doing a set (choices, double and photo answers) and its analysis. */
public class QsetTest extends SchoolTestBase {
	/** The pupil has answered nothing yet (the seed holds answers for the personal statistics). */
	@Before
	public void noAnswersYet() {
		server.db.add("quesback", new JsonArray());
	}

	private ListView list;

	/** Opens the study page of chapter 111 as the chapter page does, and waits for its sets. */
	private StudyActivity study() throws Exception {
		Intent main = login("13800000001", "123456");
		// the main screen comes first, as in the app (it sets up the image loader)
		start(MainActivity.class, main);
		KnownodeTree root = ((HashMap<Integer, KnownodeTree>) main.getSerializableExtra("tree")).get(1);
		KnownodeTree chapter = root.children.get(0).children.get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class).putExtra("chapter", chapter)
				.putExtra("knownode", chapter).putExtra("account", main.getSerializableExtra("data"))
				.putExtra("root.od", root.node.knownodeId).putExtra("subject.id", 1);
		StudyActivity study = start(StudyActivity.class, intent);
		list = waitForList(study);
		click(study, "练习");
		return study;
	}

	private ListView waitForList(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) a.findViewById(R.id.personal_study_test_list);
				return l != null && l.getAdapter().getCount() > 0;
			}
		});
		return (ListView) a.findViewById(R.id.personal_study_test_list);
	}

	/** Taps a set in the list and returns the intent the app starts. */
	private Intent tap(Activity from, int row) throws Exception {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		return nextStarted(from);
	}

	private QsetActivity openSet(Activity from, int row) throws Exception {
		QsetActivity a = start(QsetActivity.class, tap(from, row));
		settle();
		return a;
	}

	/** Runs the main looper for a while, so views are laid out and pages added. */
	static void settle() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(a instanceof QsetActivity ? R.id.test_content : R.id.qset_analysis_view_pager);
	}

	private static BaseQuestionFragment page(Activity a) {
		ViewPager p = pager(a);
		return (BaseQuestionFragment) ((FragmentPagerAdapter) p.getAdapter()).getItem(p.getCurrentItem());
	}

	/** What the page script would do: report that it loaded, or a choice (sqId -99 = the question itself). */
	static void page(BaseQuestionFragment f, String method, Object... args) throws Exception {
		Object contact = shadowOf((WebView) f.getView().findViewById(R.id.question_webview)).getJavascriptInterface("answerContact");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = contact.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(contact, args);
		settle();
	}

	static void choose(BaseQuestionFragment f, int sqId, String chans) throws Exception {
		page(f, "onQuesCheckChange", String.valueOf(f.getQuestion().questionId), String.valueOf(sqId), chans);
	}

	/** Loads the page and returns the javascript call that shows the question. */
	static String shown(BaseQuestionFragment f) throws Exception {
		page(f, "onLoadOver");
		return shadowOf((WebView) f.getView().findViewById(R.id.question_webview)).getLastLoadedUrl();
	}

	static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		assertTrue(v.performClick());
		settle();
	}

	private static View find(View v, String text) {
		List<TextView> found = textViews(v, text, new ArrayList<TextView>());
		return found.isEmpty() ? null : found.get(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int selectedDot(Activity a) {
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.qset_bottom_dots);
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot_2_selected) {
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	/** Answers the first set: 1 right, 2 right, 3 wrong, 4 left out; then submits. */
	private void answerSet1(QsetActivity a) throws Exception {
		choose(page(a), -99, "[2]");
		click(a, "下一题");
		choose(page(a), -99, "[0,1,3]");
		click(a, "下一题");
		choose(page(a), -99, "[1]");
		submit(a, 1);
	}

	/** Submits; the app first asks to confirm the unanswered ones, and sends nothing before. */
	private void submit(QsetActivity a, int undone) {
		click(a, "交卷");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("还有" + undone + "道题未作答，确定提交吗？", shadowOf(dialog).getMessage().toString());
		assertFalse(server.calls.contains("student/qset/quesback/add.stu"));
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	private JsonObject stored(int questionId) {
		return server.where("quesback", "questionId", questionId).get(0);
	}

	@Test
	public void listOpensSet() throws Exception {
		StudyActivity study = study();
		// the unpublished third set (status 11) is not listed
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("有理数 练习一", ((TextView) row.findViewById(R.id.study_name)).getText().toString());
		assertEquals("张老师", ((TextView) row.findViewById(R.id.study_from)).getText().toString());
		assertEquals("0.45", ((TextView) row.findViewById(R.id.study_diff)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.study_new_icon).getVisibility());
		assertEquals("李老师", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.study_from)).getText().toString());

		QsetActivity a = openSet(study, 0);
		assertEquals("有理数 练习一", text(a, R.id.qset_title));
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.qset_bottom_dots)).getChildCount());
		assertEquals("http://file.campus.example/SchoolHtml/app/index_phone.html",
				shadowOf((WebView) page(a).getView().findViewById(R.id.question_webview)).getLastLoadedUrl());
		String js = shown(page(a));
		assertTrue(js.startsWith("javascript:gartaro.contact.answer.showQuestion('{") && js.contains("\\u0022questionId\\u0022:1,"));
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void listOpensSetTablet() throws Exception {
		MainActivity main = start(MainActivity.class, login("13800000001", "123456"));
		list = waitForList(main);
		assertTrue(main.findViewById(R.id.personal_paid_start).performClick());
		assertEquals(2, list.getAdapter().getCount());
		QsetActivity a = openSet(main, 1);
		assertEquals("有理数 练习二", text(a, R.id.qset_title));
		assertEquals("http://file.campus.example/SchoolHtml/app/index.html",
				shadowOf((WebView) page(a).getView().findViewById(R.id.question_webview)).getLastLoadedUrl());
	}

	@Test
	public void doSet() throws Exception {
		StudyActivity study = study();
		QsetActivity a = openSet(study, 0);
		assertEquals("第1题/共4题", text(a, R.id.qset_question_name));
		assertEquals(0, selectedDot(a));
		click(a, "上一题");
		assertEquals("第1题/共4题", text(a, R.id.qset_question_name));
		click(a, "下一题");
		assertEquals("第2题/共4题", text(a, R.id.qset_question_name));
		assertEquals(1, selectedDot(a));
		click(a, "上一题");
		assertEquals(0, selectedDot(a));

		answerSet1(a);
		assertEquals("第3题/共4题", text(a, R.id.qset_question_name));
		Intent analysis = nextStarted(a);
		assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// graded by the stand-in: two right, one wrong, the fourth not stored; 5 exp for each right answer
		assertEquals(10, stored(1).get("quesbackScore").getAsInt());
		assertEquals(10, stored(2).get("quesbackScore").getAsInt());
		assertEquals(0, stored(3).get("quesbackScore").getAsInt());
		assertTrue(server.where("quesback", "questionId", 4).isEmpty());
		assertEquals(130, server.find("stuacct", "studentId", 1).get("stuacctExp").getAsInt());
		// the list marks the set done and the page shows the new exp
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getView(0, null, list).findViewById(R.id.study_new_icon).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.study_new_icon).getVisibility());
		assertTrue(text(study, R.id.account_exp).contains("130"));
	}

	@Test
	public void doubleQuestion() throws Exception {
		QsetActivity a = openSet(study(), 1);
		click(a, "下一题");
		assertEquals(7, page(a).getQuestion().questionOrgtype.intValue());
		// the second sub-question first (right), then the first (wrong)
		choose(page(a), 1, "[1]");
		choose(page(a), 0, "[1]");
		submit(a, 1);
		nextStarted(a);
		JsonObject back = stored(6);
		assertEquals("[{\"quesbackChans\":[1]},{\"quesbackChans\":[1]}]",
				back.getAsJsonObject("quesbackAnswer").get("sQuesbackAnswerList").toString());
		assertEquals("[{\"quesbackScore\":0},{\"quesbackScore\":5}]",
				back.getAsJsonObject("quesbackCheck").get("sQuesbackCheckList").toString());
		assertEquals(0, back.get("quesbackScore").getAsInt());
	}

	/** Picks a picture in the gallery and crops it, and waits until the gallery shows it; returns the crop's file. */
	private Uri addPhoto(QsetActivity a) throws Exception {
		click(a, "图片");
		// the gallery gives a picture, then the crop writes its square into the output file
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
		Uri out = Crop.getOutput(crop);
		FileOutputStream file = new FileOutputStream(out.getPath());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		photo.compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, out));
		final RecyclerView gallery = (RecyclerView) a.findViewById(R.id.qset_gallery);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getChildCount() == 1;
			}
		});
		return out;
	}

	@Test
	public void photoAnswer() throws Exception {
		QsetActivity a = openSet(study(), 1);
		assertEquals(5, page(a).getQuestion().questionOrgtype.intValue());
		Uri out = addPhoto(a);
		final RecyclerView gallery = (RecyclerView) a.findViewById(R.id.qset_gallery);
		assertTrue(((ImageView) gallery.getChildAt(0).findViewById(R.id.add_picture_pic)).getDrawable() != null);
		// the gallery shows only on the photo question's page
		click(a, "下一题");
		assertEquals(0, gallery.getAdapter().getItemCount());
		click(a, "上一题");
		assertEquals(1, gallery.getAdapter().getItemCount());

		shadowOf(a).clearNextStartedActivities();
		submit(a, 1);
		nextStarted(a);
		List<String> calls = server.calls;
		assertTrue(calls.toString(), calls.indexOf("student/uploadsubpic.stu") < calls.indexOf("student/qset/quesback/add.stu"));
		JsonObject back = stored(5);
		String path = back.getAsJsonObject("quesbackAnswer").getAsJsonArray("quesbackAnsimg").get(0).getAsString();
		assertTrue(path, path.startsWith("/upload/") && path.endsWith(out.getLastPathSegment()));
		// a photo waits for the teacher's check
		assertEquals(-1, back.get("quesbackScore").getAsInt());
	}

	@Test
	public void removePhotoTappedTwice() throws Exception {
		QsetActivity a = openSet(study(), 1);
		addPhoto(a);
		RecyclerView gallery = (RecyclerView) a.findViewById(R.id.qset_gallery);
		View remove = gallery.getChildAt(0).findViewById(R.id.add_picture_icon_remove);
		// the second tap lands while the row is still shown
		assertTrue(remove.performClick());
		assertTrue(remove.performClick());
		settle();
		assertEquals(0, gallery.getAdapter().getItemCount());
	}

	@Test
	public void setWithoutQuestions() throws Exception {
		// no set has questions in it yet
		server.db.add("rqsetques", new JsonArray());
		QsetActivity a = openSet(study(), 0);
		assertEquals("有理数 练习一", text(a, R.id.qset_title));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.qset_bottom_dots)).getChildCount());
	}

	private AnalysisActivity openAnalysis(Intent intent) throws Exception {
		final AnalysisActivity a = start(AnalysisActivity.class, intent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.qset_correct) != null;
			}
		});
		return a;
	}

	@Test
	public void analysis() throws Exception {
		StudyActivity study = study();
		QsetActivity set = openSet(study, 0);
		answerSet1(set);
		AnalysisActivity a = openAnalysis(nextStarted(set));
		assertEquals("2", text(a, R.id.qset_correct));
		assertEquals("共4题", text(a, R.id.qset_counts));
		assertEquals("平均难度：45", text(a, R.id.qset_diff));
		GridView sheet = (GridView) a.findViewById(R.id.qset_sheet);
		int[] cells = {R.drawable.btn_answersheet_right, R.drawable.btn_answersheet_right, R.drawable.btn_answersheet_wrong,
				R.drawable.btn_answersheet_empty};
		for (int i = 0; i < cells.length; i++) {
			assertEquals(cells[i], shadowOf(sheet.getAdapter().getView(i, null, sheet).getBackground()).getCreatedFromResId());
		}
		// knowledge-rate pies: one per knowledge point of the set
		GridView rates = (GridView) a.findViewById(R.id.qset_rate);
		assertEquals(4, rates.getAdapter().getCount());
		View rate = rates.getAdapter().getView(2, null, rates);
		assertEquals("有理数的加法", ((TextView) rate.findViewById(R.id.qset_rate_node)).getText().toString());
		assertEquals("0.0", ((TextView) rate.findViewById(R.id.qset_rate_rate)).getText().toString());
		assertEquals("1.0", ((TextView) rates.getAdapter().getView(0, null, rates).findViewById(R.id.qset_rate_rate)).getText().toString());
		// tapping the third cell opens the third question, with the pupil's answer and the right one
		sheet.performItemClick(sheet.getAdapter().getView(2, null, sheet), 2, 0);
		settle();
		assertEquals(3, pager(a).getCurrentItem());
		assertEquals(3, page(a).getQuestion().questionId.intValue());
		String js = shown(page(a));
		assertTrue(js.contains("\\u0022quesbackChans\\u0022:[1]") && js.contains("\\u0022quesbackScore\\u0022:0") && js.endsWith(",true,true)"));

		// reopening the done set shows the stored answers
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getView(0, null, list).findViewById(R.id.study_new_icon).getVisibility() == View.GONE;
			}
		});
		// the third answer comes back not yet graded (no score): its cell shows empty
		stored(3).remove("quesbackScore");
		Intent again = tap(study, 0);
		assertTrue(server.calls.contains("qset/quesback/getall.stu"));
		QuesBack.Result result = (QuesBack.Result) again.getSerializableExtra("qset_result");
		assertEquals(3, result.quesbackList.size());
		assertEquals(4, ((ArrayList<QuestionObj>) again.getSerializableExtra("questions")).size());
		a = openAnalysis(again);
		assertEquals("2", text(a, R.id.qset_correct));
		sheet = (GridView) a.findViewById(R.id.qset_sheet);
		assertEquals(R.drawable.btn_answersheet_empty, shadowOf(sheet.getAdapter().getView(2, null, sheet).getBackground()).getCreatedFromResId());
	}
}

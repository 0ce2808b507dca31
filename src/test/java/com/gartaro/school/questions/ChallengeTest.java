package com.gartaro.school.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.gartaro.school.R;
import com.gartaro.school.SchoolTestBase;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.personal.ChallengeProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;
import com.gartaro.school.common.questions.challenge.ChallengeActivity;
import com.gartaro.school.common.questions.challenge.ChallengeFragment;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import bravador.talsavia.com.dependency.DefaultApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** The challenge: one question at a time of the panel's types and difficulty, graded on submit. */
public class ChallengeTest extends SchoolTestBase {
	/** The pupil has answered nothing yet (the seed holds answers for the personal statistics). */
	@Before
	public void noAnswersYet() {
		server.db.add("quesback", new JsonArray());
	}


	/** Starts the challenge with the intent the study page's panel builds (types, difficulty, the chapter's points). */
	private ChallengeActivity challenge(String types, int diff) throws Exception {
		return shown(intent(types, diff));
	}

	private Intent intent(String types, int diff) throws Exception {
		Intent main = login("13800000001", "123456");
		KnownodeTree chapter = ((HashMap<Integer, KnownodeTree>) main.getSerializableExtra("tree")).get(1).children.get(0).children.get(0);
		LoginResult info = (LoginResult) main.getSerializableExtra("data");
		ChallengeProvider.Request request = new ChallengeProvider.Request(chapter.getKnowledgeIds(), 1, info.student.studentId, types, diff);
		return new Intent(RuntimeEnvironment.getApplication(), ChallengeActivity.class).putExtra("request", request)
				.putExtra("account", info.stuacct).putExtra("rootId", 100).putExtra("classId", info.student.classId);
	}

	private ChallengeActivity shown(Intent intent) throws Exception {
		return shown(start(ChallengeActivity.class, intent));
	}

	/** Waits until the activity shows its question. */
	private ChallengeActivity shown(final ChallengeActivity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fragment(a) != null && fragment(a).getView() != null;
			}
		});
		return a;
	}

	private static ChallengeFragment fragment(ChallengeActivity a) {
		return (ChallengeFragment) a.getSupportFragmentManager().findFragmentById(R.id.tim_content);
	}

	private static int question(ChallengeActivity a) {
		return fragment(a).getQuestion().questionId;
	}

	private Intent press(ChallengeActivity a, int id) throws Exception {
		assertTrue(a.findViewById(id).performClick());
		return nextStarted(a);
	}

	@Test
	public void challenge() throws Exception {
		final ChallengeActivity a = challenge("1", 30);
		// single-choice questions of difficulty 21..30 on the chapter: 1, 8 and 9; the first not yet answered
		assertEquals(1, question(a));
		assertTrue(QsetTest.shown(fragment(a)).endsWith(",false,false)"));
		QsetTest.choose(fragment(a), -99, "[2]");
		assertTrue(a.findViewById(R.id.tim_submet).performClick());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "下一题".equals(((Button) a.findViewById(R.id.tim_submet)).getText().toString());
			}
		});
		String js = shadowOf((WebView) fragment(a).getView().findViewById(R.id.question_webview)).getLastLoadedUrl();
		assertTrue(js, js.contains("\\u0022quesbackScore\\u0022:10") && js.endsWith(",true,true)"));
		assertFalse(a.findViewById(R.id.tim_skip).isEnabled());
		assertEquals(10, server.where("quesback", "questionId", 1).get(0).get("quesbackScore").getAsInt());
		assertTrue(((TextView) a.findViewById(R.id.account_exp)).getText().toString().contains("125"));

		// next: a question not yet answered
		ChallengeActivity next = shown(press(a, R.id.tim_submet));
		assertTrue(a.isFinishing());
		assertEquals(8, question(next));
		// skip: another one, and the skipped one is not given again
		Intent skip = press(next, R.id.tim_skip);
		assertEquals("0,8,", ((ChallengeProvider.Request) skip.getSerializableExtra("request")).questionIds);
		ChallengeActivity third = shown(skip);
		assertEquals(9, question(third));

		assertTrue(third.findViewById(R.id.title_bar_back).performClick());
		assertTrue(third.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent update = sent.get(sent.size() - 1);
		assertEquals("com.gartaro.school.update.challenge", update.getAction());
		assertEquals(125, ((Tstuacct) update.getSerializableExtra("account")).stuacctExp.intValue());
	}

	@Test
	public void submitAgainAfterNetworkError() throws Exception {
		final ChallengeActivity a = challenge("1", 30);
		QsetTest.choose(fragment(a), -99, "[2]");
		// the first submit finds no server; the pupil submits again
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		assertTrue(a.findViewById(R.id.tim_submet).performClick());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.tim_submet).isEnabled();
			}
		});
		System.setProperty("http.proxyPort", port);
		assertTrue(a.findViewById(R.id.tim_submet).performClick());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.where("quesback", "questionId", 1).isEmpty();
			}
		});
		int spent = server.where("quesback", "questionId", 1).get(0).get("quesbackRealspan").getAsInt();
		assertTrue(String.valueOf(spent), spent >= 0 && spent < 60);
	}

	@Test
	public void questionInAfterLeaving() throws Exception {
		// the pupil leaves the screen before the question is in, and comes back after it came
		ActivityController<ChallengeActivity> c = Robolectric.buildActivity(ChallengeActivity.class, intent("1", 30))
				.create().start().resume();
		final List<Request<?>> finished = new ArrayList<Request<?>>();
		DefaultApplication.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			public void onRequestFinished(Request<Object> request) {
				finished.add(request);
			}
		});
		c.pause().stop().saveInstanceState(new Bundle());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !finished.isEmpty();
			}
		});
		ChallengeActivity a = shown(c.restart().resume().get());
		assertEquals(1, question(a));
		QsetTest.choose(fragment(a), -99, "[2]");
		assertTrue(a.findViewById(R.id.tim_submet).performClick());
		waitShown(a, "下一题");
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void challengeTablet() throws Exception {
		ChallengeActivity a = challenge("2", 40);
		assertEquals("http://file.campus.example/SchoolHtml/app/index.html",
				shadowOf((WebView) fragment(a).getView().findViewById(R.id.question_webview)).getLastLoadedUrl());
		// the only one of its kind skipped: the server's message shows
		ChallengeActivity none = start(ChallengeActivity.class, press(a, R.id.tim_skip));
		waitForToast("没有符合条件的题目了");
		assertEquals(null, fragment(none));
		assertTrue(none.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("com.gartaro.school.update.challenge",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}

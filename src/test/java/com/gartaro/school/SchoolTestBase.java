package com.gartaro.school;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.gartaro.school.common.preceding.signin.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import bravador.talsavia.com.dependency.DefaultApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/** Starts the server stand-in (reset to its seed) and drives the app's real activities against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SchoolTestBase {
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.get();
		// The app's waiting dialog animates forever: frames then run only as the test moves the clock.
		ShadowChoreographer.setPaused(true);
		// A spinner tells its listener of a selection at layout, as on a device, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/** Replies still on their way would land in the next test: they are dropped. */
	@After
	public void cancelRequests() {
		DefaultApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/** Runs the main looper until the condition holds; network replies come in on worker threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Makes the controller's activity anew from its saved state, as after a configuration change, and returns
	 * the new one's controller (Robolectric's own recreate needs a focused window these screens lack).
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> recreate(ActivityController<T> controller) {
		Bundle state = new Bundle();
		T old = controller.get();
		controller.saveInstanceState(state).pause().stop().destroy();
		return Robolectric.buildActivity((Class<T>) old.getClass(), old.getIntent()).setup(state);
	}

	/** Waits until the activity starts another one, and returns that intent. */
	protected Intent nextStarted(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits until a view of the activity shows this text. */
	protected void waitShown(final Activity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<View> found = new ArrayList<View>();
				a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				return !found.isEmpty();
			}
		});
	}

	/** Adds every TextView under v that shows exactly this text, in depth-first order, to found. */
	protected static List<TextView> textViews(View v, String text, List<TextView> found) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			found.add((TextView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			textViews(((ViewGroup) v).getChildAt(i), text, found);
		}
		return found;
	}

	/** Waits for a toast with this text. */
	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in through LoginActivity and returns the intent that opens MainActivity. */
	protected Intent login(String no, String pwd) throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_edittext_no)).setText(no);
		((EditText) login.findViewById(R.id.login_edittext_pwd)).setText(pwd);
		assertTrue(login.findViewById(R.id.login_button_commit).performClick());
		Intent main = nextStarted(login);
		assertNotNull(main.getSerializableExtra("data"));
		return main;
	}
}

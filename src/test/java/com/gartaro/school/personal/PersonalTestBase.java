package com.gartaro.school.personal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartaro.school.SchoolTestBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the personal tests share: reading the screen and the chart, and letting requests finish. */
public abstract class PersonalTestBase extends SchoolTestBase {
	/** Every shown TextView text under the view, each followed by "|". */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.isShown()) {
			b.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** "x:rate " of each point of the chart's line i: 0 the one drawn against mine, 1 mine. */
	static String line(CombinedChart chart, int i) {
		StringBuilder b = new StringBuilder();
		for (Entry e : ((LineDataSet) chart.getData().getLineData().getDataSets().get(i)).getYVals()) {
			b.append(e.getXIndex()).append(String.format(":%.2f ", e.getVal()));
		}
		return b.toString();
	}

	/** Waits until no waiting dialog shows and late replies are in, so none reaches the next test. */
	@After
	public void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}

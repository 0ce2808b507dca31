package com.gartaro.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gartaro.school.common.preceding.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start (not a test: see README): launches LaunchActivity against the server stand-in, follows each
 * activity that starts next until none does, and writes each screen it reaches to target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends SchoolTestBase {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent next = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		for (int i = 1; next != null; i++) {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(type, next).setup().get();
			final long end = System.currentTimeMillis() + 1000;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return System.currentTimeMillis() > end;
				}
			});
			if (!a.isFinishing()) { // a screen that only passes on shows nothing
				View decor = a.getWindow().getDecorView();
				Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(b));
				FileOutputStream out = new FileOutputStream(new File(dir, i + "-" + type.getSimpleName() + ".png"));
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			next = shadowOf(a).getNextStartedActivity();
		}
	}
}

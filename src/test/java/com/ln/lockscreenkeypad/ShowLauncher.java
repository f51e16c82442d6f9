/*
 * Finds the activity declared as the launcher, builds it through create, start and resume, prints
 * its visible view tree with ids and texts, and draws the decor view into a PNG. The qualifiers
 * fix a 400 by 720 dp screen, so the printout and the image have the same size on every run.
 */
package com.ln.lockscreenkeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The start: `mvn -q test-compile exec:exec` runs this under Robolectric. It opens the activity
 * that the launcher intent names, prints its visible views and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class ShowLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry; it is null when none is declared.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException at once if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		View decor = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName());
		print(decor, "");
		// The bitmap takes the decor's laid-out size; a width or height of zero makes createBitmap
		// throw.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The path is relative to the working directory, so a target directory must exist there.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/screen.png");
	}

	private void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			// The entry name is the id as written in the layout, without the package or type.
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level is indented two more spaces.
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

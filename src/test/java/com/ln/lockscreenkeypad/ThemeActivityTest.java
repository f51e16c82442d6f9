/*
 * Checks ThemeActivity. Every id in Contrains.INT_IMAGE must decode as a bitmap, and the pager
 * must offer one page fewer than Contrains.IMAGES and open on item 1. Pressing apply on the page
 * in view must store bg17's id as imageid and write a blurred copy whose corner stays close to
 * bg17's.
 */
package com.ln.lockscreenkeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ln.InlineTasks;
import com.ln.pastudio.R;
import com.ln.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

	@Test
	public void applyStoresTheShownWallpaperAndItsBlurredCopy() {
		InlineTasks.install();
		ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		// The lock overlay decodes the applied id as a bitmap: every theme must be a picture.
		for (int id : Contrains.INT_IMAGE) {
			// The drawable's entry name labels the failure, so a failing theme can be identified.
			assertNotNull(activity.getResources().getResourceEntryName(id),
					BitmapFactory.decodeResource(activity.getResources(), id));
		}
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(Contrains.IMAGES.length - 1, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Only the page whose left edge equals the pager's scroll offset is on screen; the
			// others are laid out beside it.
			if (page.getLeft() == pager.getScrollX()) {
				page.findViewById(R.id.apply).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(R.drawable.bg17), SharedPreferencesUtil.getpreferences(activity, "imageid"));
		String blurred = SharedPreferencesUtil.getpreferences(activity, "blurwallpaper");
		assertTrue(new File(blurred).isFile());
		int bg17 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg17).getPixel(0, 0);
		int copy = BitmapFactory.decodeFile(blurred).getPixel(0, 0);
		// Only the lowest byte at (0,0) is compared, within 8. Blurring pulls a pixel toward its
		// neighbours' average, so an exact match is not expected, but the copy must still come
		// from bg17.
		assertTrue(Math.abs((bg17 & 0xff) - (copy & 0xff)) < 8);
	}
}

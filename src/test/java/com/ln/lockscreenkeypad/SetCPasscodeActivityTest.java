/*
 * Types digits on SetCPasscodeActivity's keypad and checks its two stages. Four digits, then the
 * same four again, save Passcode and SetPasscode "Yes" and finish with result 2. A short entry
 * vibrates, a fifth digit is refused with a toast, a mismatch clears only the confirmation, and
 * back finishes with result 12 and saves nothing. The background is compared with the theme stored
 * in imageid before the activity starts.
 */
package com.ln.lockscreenkeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.ln.InlineTasks;
import com.ln.pastudio.R;
import com.ln.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetCPasscodeActivityTest {

	/**
	 * Indexed by digit, so type() maps '0' to '5' to their buttons; these tests have no keys above
	 * 5.
	 */
	private static final int[] KEYS = {R.id.btn_activity_questionchangepin_num0, R.id.btn_activity_questionchangepin_num1,
			R.id.btn_activity_questionchangepin_num2, R.id.btn_activity_questionchangepin_num3,
			R.id.btn_activity_questionchangepin_num4, R.id.btn_activity_questionchangepin_num5};

	private SetCPasscodeActivity mActivity;

	@Before
	public void setUp() {
		InlineTasks.install();
		// The theme chosen on the settings side.
		SharedPreferencesUtil.savePreferences(RuntimeEnvironment.getApplication(), "imageid",
				String.valueOf(R.drawable.bg3));
		mActivity = Robolectric.buildActivity(SetCPasscodeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(String digits) {
		for (char digit : digits.toCharArray()) {
			// digit - '0' turns the character '3' into index 3.
			mActivity.findViewById(KEYS[digit - '0']).performClick();
		}
	}

	private void done() {
		mActivity.findViewById(R.id.txv_activity_questionchangepin_done).performClick();
	}

	private String title() {
		return ((TextView) mActivity.findViewById(R.id.txv_activity_questionchangepin_pass)).getText().toString();
	}

	private long shakes() {
		// The shadow records the duration of the last vibration; 500 ms marks a rejected short
		// entry.
		Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		return shadowOf(vibrator).getMilliseconds();
	}

	@Test
	public void fourDigitsTwiceSaveThePasscode() {
		type("1234");
		done();
		assertEquals("Confirm passcode", title());
		type("1234");
		done();
		assertEquals("1234", SharedPreferencesUtil.getpreferences(mActivity, "Passcode"));
		assertEquals("Yes", SharedPreferencesUtil.getpreferences(mActivity, "SetPasscode"));
		assertEquals(2, shadowOf(mActivity).getResultCode());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backgroundIsTheChosenTheme() {
		Bitmap shown = ((BitmapDrawable) mActivity.findViewById(R.id.img_activity_questionchangepin_background)
				.getBackground()).getBitmap();
		Bitmap theme = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg3);
		assertEquals(theme.getPixel(0, 0), shown.getPixel(0, 0));
	}

	@Test
	public void shortEntryMismatchAndClearKeepTheFirstStageOrRetry() {
		type("123");
		done();
		assertEquals(500, shakes());
		assertEquals("Create new passcode", title());
		type("45");
		// The rejected 123 stays in the field, so 4 completes four digits and 5 is refused with
		// the toast.
		assertEquals("4 Digit Only", ShadowToast.getTextOfLatestToast());
		// Clear empties the field before the real entry.
		mActivity.findViewById(R.id.txv_activity_questionchangepin_clear).performClick();
		type("5555");
		done();
		type("5554");
		done();
		// An unsaved Passcode reads back as "0", and the activity stays open for another try.
		assertEquals("0", SharedPreferencesUtil.getpreferences(mActivity, "Passcode"));
		assertFalse(mActivity.isFinishing());
		// The mismatch cleared only the confirmation.
		type("5555");
		done();
		assertEquals("5555", SharedPreferencesUtil.getpreferences(mActivity, "Passcode"));
	}

	@Test
	public void backGivesResult12WithoutSaving() {
		type("1234");
		mActivity.onBackPressed();
		// Back before confirming still finishes, but with 12, which LockSetting treats as leaving
		// the switch off.
		assertEquals(12, shadowOf(mActivity).getResultCode());
		assertTrue(mActivity.isFinishing());
		assertEquals("0", SharedPreferencesUtil.getpreferences(mActivity, "Passcode"));
	}
}

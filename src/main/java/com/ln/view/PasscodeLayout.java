/*
 * Four-digit keypad that unlocks the lock screen when the entered code matches the stored one.
 * fromXml inflates the layout, which triggers onFinishInflate to bind the dots, digit keys and
 * text actions to one shared click listener. It also stores the container and context in static
 * fields that every instance then uses. openLayout must come after fromXml: it adds the view to
 * that container and shows or hides it based on the "SetPasscode" setting. Key presses build
 * mPasscode one digit at a time, FeelDot mirrors its length in the four dot images, and the fourth
 * digit triggers the comparison with the "Passcode" setting.
 */
package com.ln.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ln.lockscreenkeypad.LockScreenActivity;
import com.ln.lockscreenkeypad.LockscreenViewService;
import com.ln.pastudio.R;
import com.ln.utils.DeviceUtil;
import com.ln.utils.MyAnim;
import com.ln.utils.MyToast;
import com.ln.utils.SharedPreferencesUtil;

public class PasscodeLayout extends RelativeLayout {

	/**
	 * These fields are static, so the container and context from the latest fromXml call are
	 * shared by all instances; the unlock path casts this context to LockscreenViewService.
	 */
	private static ViewGroup mContainer;
	private static Context mContext;
	private TextView txvLayoutPasscodeClear;
	private TextView txvLayoutPasscodeEmergency;
	private TextView txvLayoutPasscodePass;
	private RelativeLayout rllLayoutPasscodePass;
	private ImageView imgLayoutPasscodeDot1;
	private ImageView imgLayoutPasscodeDot2;
	private ImageView imgLayoutPasscodeDot3;
	private ImageView imgLayoutPasscodeDot4;

	private Button btnLayoutPasscodeNum0;
	private Button btnLayoutPasscodeNum1;
	private Button btnLayoutPasscodeNum2;
	private Button btnLayoutPasscodeNum3;
	private Button btnLayoutPasscodeNum4;
	private Button btnLayoutPasscodeNum5;
	private Button btnLayoutPasscodeNum6;
	private Button btnLayoutPasscodeNum7;
	private Button btnLayoutPasscodeNum8;
	private Button btnLayoutPasscodeNum9;

	private Typeface mClock1;
	private Typeface mClock2;

	public PasscodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PasscodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasscodeLayout(Context context) {
		super(context);
	}

	public static PasscodeLayout fromXml(Context context, ViewGroup container) {
		PasscodeLayout result = (PasscodeLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_passcode, container, false);
		mContainer = container;
		mContext = context;
		return result;
	}

	private void initData() {
		mContainer.addView(this);
		setUpData();
	}

	/**
	 * Empties the entered code; FeelDot with length 0 then resets all four dots to the open image.
	 */
	private void onClickedClear() {
		mPasscode = "";
		FeelDot(mPasscode);
	}

	private void OnClickedEmergency() {
		Intent emergencyIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
		// The new-task flag is needed because the context here may be a service rather than an
		// activity, and starting an activity from a non-activity context requires it.
		emergencyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.mContext.startActivity(emergencyIntent);
	}

	private String mPasscode = "";

	public void onClickedNum(String item) {
		// Lengths 0 to 3 accept another digit, so the code never grows past four characters; a
		// fifth key press shows a toast instead. The short 50 ms vibration runs only when the
		// "Vibrate" setting equals "Yes", ignoring case.
		if (mPasscode.length() <= 3) {
			mPasscode += item;
			FeelDot(mPasscode);
			String VibrateOn = SharedPreferencesUtil.getpreferences(mContext,
					"Vibrate");
			if (VibrateOn.equalsIgnoreCase("Yes")) {
				DeviceUtil.runVibrateDot(mContext);
			}
		} else
			MyToast.showToast(mContext, "4 Digit Only");

	}

	/**
	 * Only the dot that matches the new length is updated, which relies on digits arriving one at
	 * a time. For example, entering "7" and then "2" gives lengths 1 and 2, filling dot1 and then
	 * dot2. Length 0 resets all four dots.
	 */
	private void FeelDot(String passcode) {
		if (passcode.length() == 0) {
			Drawable draw = getResources().getDrawable(R.drawable.open_dot);
			Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
			imgLayoutPasscodeDot1.setImageBitmap(bitmap);
			imgLayoutPasscodeDot2.setImageBitmap(bitmap);
			imgLayoutPasscodeDot3.setImageBitmap(bitmap);
			imgLayoutPasscodeDot4.setImageBitmap(bitmap);
		}

		if (passcode.length() == 1) {
			Drawable draw = getResources().getDrawable(R.drawable.feelpass);
			Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
			imgLayoutPasscodeDot1.setImageBitmap(bitmap);
		}
		if (passcode.length() == 2) {
			Drawable draw = getResources().getDrawable(R.drawable.feelpass);
			Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
			imgLayoutPasscodeDot2.setImageBitmap(bitmap);
		}
		if (passcode.length() == 3) {
			Drawable draw = getResources().getDrawable(R.drawable.feelpass);
			Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();

			imgLayoutPasscodeDot3.setImageBitmap(bitmap);
		}

		if (passcode.length() == 4) {
			Drawable draw = getResources().getDrawable(R.drawable.feelpass);
			Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
			imgLayoutPasscodeDot4.setImageBitmap(bitmap);
			// The comparison ignores case, and the stored value comes from getpreferences, so with
			// no stored code the value is "0", which no four-digit entry can match.
			if (mPasscode.equalsIgnoreCase(SharedPreferencesUtil
					.getpreferences(mContext, "Passcode"))) {

				if (SharedPreferencesUtil.getpreferences(mContext,
						"Screen_Sound").equalsIgnoreCase("Yes")) {
					MediaPlayer mPlayer = MediaPlayer.create(mContext,
							R.raw.unlock);
					// MediaPlayer.create can return null; the completion listener releases the
					// player once the unlock sound ends, so the player does not stay allocated.
					if (mPlayer != null) {
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						mPlayer.start();
					}
				}

				// The entry and the dots are reset before the lock screen view is detached through
				// the service.
				mPasscode = "";
				FeelDot(mPasscode);
				((LockscreenViewService) mContext).dettachLockScreenView();
				// When the lock screen activity is running, the service is stopped and the
				// activity is finished; the service's onDestroy is then called directly in either
				// case.
				if (LockScreenActivity.getInstance() != null) {
					((LockscreenViewService) mContext).stopService(new Intent(
							LockScreenActivity.getInstance(),
							LockscreenViewService.class));
					LockScreenActivity.getInstance().finish();
				}
				((LockscreenViewService) mContext).onDestroy();

			} else {
				try {
					// animShake already vibrates for 500 ms on its own; the setting check below
					// adds a second 500 ms vibration only when "Vibrate" is "Yes".
					MyAnim.animShake(mContext, rllLayoutPasscodePass);
					String VibrateOn = SharedPreferencesUtil.getpreferences(
							mContext, "Vibrate");
					if (VibrateOn.equalsIgnoreCase("Yes")) {
						DeviceUtil.runVibrate(mContext);
					}

					mPasscode = "";
					FeelDot(mPasscode);
				} catch (Exception e) {

				}

			}
		}
	}

	/**
	 * Because getpreferences returns "0" for a missing key, the keypad is hidden both when
	 * "SetPasscode" was never stored and when it equals "NO" in any case; any other value shows
	 * it.
	 */
	private void setUpData() {
		String Passcode = SharedPreferencesUtil.getpreferences(mContext,
				"SetPasscode");
		if (Passcode.toString().equalsIgnoreCase("NO")
				|| SharedPreferencesUtil.getpreferences(mContext, "SetPasscode")
						.toString().equalsIgnoreCase("0")) {
			setVisibility(View.GONE);
		} else
			setVisibility(View.VISIBLE);

	}

	/**
	 * Detaches this view from the container stored by fromXml and drops its focus.
	 */
	public void closeLayout() {
		mContainer.removeView(this);
		clearFocus();
	}

	public OnClickListener onPasscodeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch compares against the view references bound in onFinishInflate, and clicks
			// from any other view are ignored.
			if (v == btnLayoutPasscodeNum1) {
				onClickedNum("1");
			} else if (v == btnLayoutPasscodeNum2) {
				onClickedNum("2");
			} else if (v == btnLayoutPasscodeNum3) {
				onClickedNum("3");
			} else if (v == btnLayoutPasscodeNum4) {
				onClickedNum("4");
			} else if (v == btnLayoutPasscodeNum5) {
				onClickedNum("5");
			} else if (v == btnLayoutPasscodeNum6) {
				onClickedNum("6");
			} else if (v == btnLayoutPasscodeNum7) {
				onClickedNum("7");
			} else if (v == btnLayoutPasscodeNum8) {
				onClickedNum("8");
			} else if (v == btnLayoutPasscodeNum9) {
				onClickedNum("9");
			} else if (v == btnLayoutPasscodeNum0) {
				onClickedNum("0");
			} else if (v == txvLayoutPasscodeClear) {
				onClickedClear();
			} else if (v == txvLayoutPasscodeEmergency) {
				OnClickedEmergency();
			}
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// This runs once inflation completes, so the child views already exist here;
		// txvLayoutPasscodePass is bound but given no listener.
		rllLayoutPasscodePass = (RelativeLayout) findViewById(R.id.rll_layout_passcode_pass);

		imgLayoutPasscodeDot1 = (ImageView) findViewById(R.id.img_layout_passcode_dot1);
		imgLayoutPasscodeDot2 = (ImageView) findViewById(R.id.img_layout_passcode_dot2);
		imgLayoutPasscodeDot3 = (ImageView) findViewById(R.id.img_layout_passcode_dot3);
		imgLayoutPasscodeDot4 = (ImageView) findViewById(R.id.img_layout_passcode_dot4);

		btnLayoutPasscodeNum1 = (Button) findViewById(R.id.btn_layout_passcode_num1);
		btnLayoutPasscodeNum2 = (Button) findViewById(R.id.btn_layout_passcode_num2);
		btnLayoutPasscodeNum3 = (Button) findViewById(R.id.btn_layout_passcode_num3);
		btnLayoutPasscodeNum4 = (Button) findViewById(R.id.btn_layout_passcode_num4);
		btnLayoutPasscodeNum5 = (Button) findViewById(R.id.btn_layout_passcode_num5);
		btnLayoutPasscodeNum6 = (Button) findViewById(R.id.btn_layout_passcode_num6);
		btnLayoutPasscodeNum7 = (Button) findViewById(R.id.btn_layout_passcode_num7);
		btnLayoutPasscodeNum8 = (Button) findViewById(R.id.btn_layout_passcode_num8);
		btnLayoutPasscodeNum9 = (Button) findViewById(R.id.btn_layout_passcode_num9);
		btnLayoutPasscodeNum0 = (Button) findViewById(R.id.btn_layout_passcode_num0);

		txvLayoutPasscodeClear = (TextView) findViewById(R.id.txv_layout_passcode_clear);
		txvLayoutPasscodeEmergency = (TextView) findViewById(R.id.txv_layout_passcode_emergency);
		txvLayoutPasscodePass = (TextView) findViewById(R.id.txv_layout_passcode_pass);

		btnLayoutPasscodeNum1.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum2.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum3.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum4.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum5.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum6.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum7.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum8.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum9.setOnClickListener(onPasscodeClick);
		btnLayoutPasscodeNum0.setOnClickListener(onPasscodeClick);
		txvLayoutPasscodeEmergency.setOnClickListener(onPasscodeClick);
		txvLayoutPasscodeClear.setOnClickListener(onPasscodeClick);
	}

	/**
	 * fromXml must have run first, because initData adds this view to the static container.
	 */
	public void openLayout() {
		initData();
		requestFocus();
		requestLayout();
	}
}

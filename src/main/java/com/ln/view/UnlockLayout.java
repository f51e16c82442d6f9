/*
 * A lock-screen view inflated from a layout. It shows a clock, a date and a shimmering unlock
 * label above a slide-up panel with airplane, Wi-Fi, Bluetooth, orientation and silent toggles,
 * brightness and media-volume seek bars, and a flashlight button. fromXml must run first, because
 * it stores the context and container in static fields that later methods use. openLayout adds the
 * view, runs an InitDataTask and registers a minute-tick receiver that runs a new task on each
 * tick. InitDataTask computes time strings into shared fields in the background and writes them to
 * the views afterwards, and closeLayout undoes what openLayout set up.
 */
package com.ln.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ln.controller.FlashlightController;
import com.ln.lockscreenkeypad.LockScreenActivity;
import com.ln.pastudio.R;
import com.ln.utils.SharedPreferencesUtil;
import com.ln.utils.SystemUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Listens to its own toggle checkboxes through onCheckedChanged, so each checkbox change goes to
 * one SystemUtil setter.
 */
public class UnlockLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
	FlashlightController flashlightController = new FlashlightController();

	/**
	 * Static, so every instance shares the context and container from the latest fromXml call;
	 * both stay null until fromXml runs.
	 */
	private static Context mContext;
	private static ViewGroup mContainer;
	public final String TAG = UnlockLayout.class.getSimpleName();
	private CheckBox ckbLayoutSlideupPlane, ckbLayoutSlideupWifi, ckbLayoutSlideupBluetooth, ckbLayoutSlideupMute,
			ckbLayoutSlideupOrientation;
	private SeekBar skbLayoutSlideupBrightness, skbLayoutChangeVolume;
	private ImageView imvLayoutSlideupFlash, imvLayoutSlideupCamera, imgLayoutUnlockCamera, abc;
	private ImageView imvLayoutSlideupTimmer, imvLayoutSlideupCalculator, imgLayoutSlideupArrow;
	private SlidingUpPanelLayout sluLayoutUnlock;
	private RelativeLayout rllLayoutUnlockRootview;
	/**
	 * Non-null only while the 3-second feedback timer runs; onFinish resets it to null.
	 */
	private CountDownTimer count;
	private AudioManager mAudioManager;
	private TextView textView;
	private String hourText, weekInMonthText, timeText, amPmText;
	private TextView txvLayoutUnlockTime, txvLayoutUnlockDay, txvLayoutUnlockAm;
	private ShimmerTextView stvLayoutUnlock;
	private Typeface mClock1, mClock2;
	private Shimmer shimmer;

	/**
	 * Shared by the flash, timer, calculator and camera images; every click shows textView for
	 * three seconds, but only the flash image changes any other state.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (count != null) {
				count.cancel();
				count.onFinish();
			}
			// Each click restarts a 3-second timer that keeps textView visible and hides it when
			// it ends. A running timer is cancelled and then ended by calling onFinish directly,
			// which hides the text and clears count.
			count = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					textView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish() {
					textView.setVisibility(View.INVISIBLE);
					count = null;

				}
			}.start();
			// Flips the flashlight to the opposite of the controller's reported state.
			if (v == imvLayoutSlideupFlash) {
				if (flashlightController.isFlashOn() == false) {

					flashlightController.setFlashlight(true);
				} else {

					flashlightController.setFlashlight(false);
				}
			}
		}

	};
	/**
	 * Written by InitDataTask.doInBackground and read by its onPostExecute, so they hold the
	 * values from the latest refresh.
	 */
	private String dayOfMonth;
	private String dayName;
	private String monthName;

	/**
	 * The statics are set before inflating because inflation calls onFinishInflate, which reads
	 * mContext to get the AudioManager. The view is returned unattached (attachToRoot false);
	 * openLayout adds it to the container.
	 */
	public static UnlockLayout fromXml(Context context, ViewGroup container) {
		mContext = context;
		mContainer = container;
		return (UnlockLayout) LayoutInflater.from(context).inflate(R.layout.layout_unlock, container, false);
	}

	public UnlockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnlockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UnlockLayout(Context context) {
		super(context);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == ckbLayoutSlideupPlane) {
			SystemUtil.setAirPlaneMode(LockScreenActivity.getInstance(), isChecked);
		}else if (buttonView == ckbLayoutSlideupWifi) {
			SystemUtil.toggleWiFi(mContext, isChecked);
		}else if (buttonView == ckbLayoutSlideupBluetooth) {
			SystemUtil.setBluetooth(isChecked);
		}else if (buttonView == ckbLayoutSlideupOrientation) {
			SystemUtil.setAutoOrientationEnabled(mContext, isChecked);
		}else if (buttonView == ckbLayoutSlideupMute) {
			SystemUtil.setSilentEnable(mContext, isChecked);
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws, so the catch lets removal and
	 * flashlight release still happen. Removing the view also triggers onDetachedFromWindow, which
	 * tries to unregister again.
	 */
	public void closeLayout() {
		try {
			mContext.unregisterReceiver(timeReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mContainer.removeView(this);
		flashlightController.release();
		this.clearFocus();

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The casts assume the layout declares each id with the matching view type; a missing id
		// would make the listener calls below throw.
		rllLayoutUnlockRootview = (RelativeLayout) findViewById(R.id.rll_layout_unlock__rootview);
		abc = (ImageView) findViewById(R.id.abc);
		txvLayoutUnlockTime = (TextView) findViewById(R.id.txv_layout_unlock_time);
		txvLayoutUnlockDay = (TextView) findViewById(R.id.txv_layout_unlock_day);
		stvLayoutUnlock = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
		txvLayoutUnlockAm = (TextView) findViewById(R.id.txv_layout_unlock_am);
		imgLayoutUnlockCamera = (ImageView) findViewById(R.id.img_layout_unlock_camera);
		sluLayoutUnlock = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
		ckbLayoutSlideupPlane = (CheckBox) findViewById(R.id.ckb_layout_slideup_plane);
		ckbLayoutSlideupWifi = (CheckBox) findViewById(R.id.ckb_layout_slideup_wifi);
		ckbLayoutSlideupBluetooth = (CheckBox) findViewById(R.id.ckb_layout_slideup_bluetooth);
		ckbLayoutSlideupMute = (CheckBox) findViewById(R.id.ckb_layout_slideup_mute);

		ckbLayoutSlideupOrientation = (CheckBox) findViewById(R.id.ckb_layout_slideup_orientation);
		skbLayoutSlideupBrightness = (SeekBar) findViewById(R.id.skb_layout_slideup_brightness);
		imgLayoutSlideupArrow = (ImageView) findViewById(R.id.img_layout_slideup_arrow);
		textView = (TextView) findViewById(R.id.textView);
		imvLayoutSlideupFlash = (ImageView) findViewById(R.id.imv_layout_slideup_flash);
		imvLayoutSlideupTimmer = (ImageView) findViewById(R.id.imv_layout_slideup_timmer);
		imvLayoutSlideupCalculator = (ImageView) findViewById(R.id.imv_layout_slideup_calculator);
		imvLayoutSlideupCamera = (ImageView) findViewById(R.id.imv_layout_slideup_camera);
		skbLayoutChangeVolume = (SeekBar) findViewById(R.id.skb_layout_slideup_volume);

		// Set Listener
		imvLayoutSlideupFlash.setOnClickListener(onClickListener);
		imvLayoutSlideupTimmer.setOnClickListener(onClickListener);
		imvLayoutSlideupCalculator.setOnClickListener(onClickListener);
		imvLayoutSlideupCamera.setOnClickListener(onClickListener);

		ckbLayoutSlideupPlane.setOnCheckedChangeListener(this);
		ckbLayoutSlideupWifi.setOnCheckedChangeListener(this);
		ckbLayoutSlideupBluetooth.setOnCheckedChangeListener(this);
		ckbLayoutSlideupMute.setOnCheckedChangeListener(this);

		ckbLayoutSlideupOrientation.setOnCheckedChangeListener(this);
		
		
		// SeekBar
		skbLayoutSlideupBrightness.setMax(255);
		skbLayoutSlideupBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Values of 10 or below are ignored, and so are all values when no
				// LockScreenActivity instance exists; dragging to 5 leaves brightness at its
				// previous level.
				if (progress > 10 && LockScreenActivity.getInstance() != null)
					SystemUtil.setBrightness(LockScreenActivity.getInstance(), progress);
			}
		});
		mAudioManager = (AudioManager) (mContext.getSystemService(Context.AUDIO_SERVICE));
		// The bar's range and position come from the music stream. If anything here throws, the
		// exception is swallowed and the volume bar may be left without a listener.
		try {
			skbLayoutChangeVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			skbLayoutChangeVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

			skbLayoutChangeVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Flag 0 changes the volume without showing the system volume UI.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});

		} catch (Exception ex) {
		}
	}

	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_TIME_TICK arrives once a minute, and each one starts a new task to refresh
			// the clock.
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				new InitDataTask().execute();
			}
		}
	};

	/**
	 * Runs whenever the view leaves its window, so the receiver is released even when closeLayout
	 * was never called.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// closeLayout may already have unregistered the receiver
		try {
			mContext.unregisterReceiver(timeReceiver);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A task instance runs once; openLayout and every tick create a new one.
	 */
	private class InitDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Uses commit, so the write happens synchronously on the background thread.
		 */
		public void addStateSound(Context context, boolean state) {
			SharedPreferences sharedPref = context.getSharedPreferences("dovui", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("onsound", state);
			editor.commit();
		}

		@Override
		protected Void doInBackground(Void[] params) {

			// One shimmer serves every refresh: starting it again while it runs does nothing.
			if (shimmer == null) {
				shimmer = new Shimmer();
			}
			// Both typefaces are loaded from assets again on every refresh.
			mClock1=Typeface.createFromAsset(mContext.getAssets(),"fonts/lightfont.otf");
			mClock2=Typeface.createFromAsset(mContext.getAssets(),"fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
			Calendar c = Calendar.getInstance();
			// HOUR is the 0–11 hour, zero-padded below; at 3 PM hour is 3 and hourText becomes
			// "03".
			int weekInMonth = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			int hour = c.get(Calendar.HOUR);
			int day = c.get(Calendar.DAY_OF_WEEK);
			dayOfMonth = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
			weekInMonthText = String.valueOf(weekInMonth);
			hourText = String.valueOf(hour);
			if (hourText.length() < 2) {
				hourText = "0" + hourText;
			}

			if (weekInMonthText.length() < 2) {
				weekInMonthText = "0" + weekInMonthText;
			}

			Date date = new Date();

			// The default is 12-hour text plus a separate marker; at 15:05 timeText is "3:05" and
			// amPmText is "PM", in the default locale.
			final SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
			timeText = sdf.format(date);
			final SimpleDateFormat sdf1 = new SimpleDateFormat("a");
			amPmText = sdf1.format(date);
			// "Yes" switches to k:mm, whose hours run 1–24, so 15:05 gives "15:05", midnight gives
			// "24:00", and the marker is blank.
			if (SharedPreferencesUtil.getpreferences(mContext, "TimeFormat").equalsIgnoreCase("Yes")) {
				Date date1 = new Date();
				final SimpleDateFormat sdf2 = new SimpleDateFormat("k:mm");
				timeText = sdf2.format(date1);
				amPmText = "";

			}
			// "No" repeats the default formatting; any other stored value also keeps the 12-hour
			// default.
			if (SharedPreferencesUtil.getpreferences(mContext, "TimeFormat").equalsIgnoreCase("No")) {
				Date date2 = new Date();
				final SimpleDateFormat sdf3 = new SimpleDateFormat("h:mm");
				timeText = sdf3.format(date2);
				final SimpleDateFormat sdf4 = new SimpleDateFormat("a");
				amPmText = sdf4.format(date2);
			}
			// Four or more M letters give the full month name, for example "March".
			SimpleDateFormat sdf6 = new SimpleDateFormat("MMMMMMMMM");
			monthName = sdf6.format(c.getTime());

			// EEEE gives the full weekday name, for example "Monday".
			SimpleDateFormat sdf5 = new SimpleDateFormat("EEEE");
			dayName = sdf5.format(new Date());
			addStateSound(mContext, true);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, and Handler posts to that thread's looper.
			// Calling run() on the Thread directly runs the body on the same thread without
			// starting a new one, so the views are updated on the UI thread.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// A stored "name" of "0" shows the default label; any other value is
							// shown as the unlock text.
							if (SharedPreferencesUtil.getpreferences(mContext, "name").equalsIgnoreCase("0")) {
								stvLayoutUnlock.setText("> Slide to Unlock");
							}

							else {
								stvLayoutUnlock.setText(SharedPreferencesUtil.getpreferences(mContext, "name"));
							}

							// The shimmer animation runs only on Honeycomb and later; older
							// devices keep static text.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								shimmer.setDuration(2000);
								shimmer.start(stvLayoutUnlock);
							}

							txvLayoutUnlockTime.setTypeface(mClock1);
							// Vietnamese puts the day before the month, giving "Monday, 3 March"
							// instead of "Monday, March 3". Only the non-Vietnamese branch applies
							// the second typeface to the date and the unlock label.
							boolean isVietnamese=Locale.getDefault().getLanguage().equals("vi");
							txvLayoutUnlockTime.setText(timeText);
							txvLayoutUnlockAm.setText(String.valueOf(amPmText));
							if(!isVietnamese)
							{
								txvLayoutUnlockDay.setText(dayName + ", " + monthName + " " + dayOfMonth);
								txvLayoutUnlockDay.setTypeface(mClock2);
								stvLayoutUnlock.setTypeface(mClock2);
							}
							else {
								txvLayoutUnlockDay.setText(dayName + ", " + dayOfMonth + " " + monthName);
							}

						}
					}).run();
				}
			});
		}
	}

	/**
	 * Requires fromXml first, since mContainer and mContext are null otherwise. The view is added,
	 * refreshed at once, and then refreshed on every minute tick.
	 */
	public void openLayout() {
		mContainer.addView(this);
		new InitDataTask().execute();
		try {
			mContext.registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Boxes are only ever checked here, never unchecked. Checking one that changes state calls
		// onCheckedChanged, which writes the same state back through SystemUtil.
		if (SystemUtil.isWifiEnble(mContext)) {
			ckbLayoutSlideupWifi.setChecked(true);
		}
		if (SystemUtil.isBluetoothEnble()) {
			ckbLayoutSlideupBluetooth.setChecked(true);
		}
		if (SystemUtil.isAutoOrientaitonEnable(mContext)) {
			ckbLayoutSlideupOrientation.setChecked(true);
		}
		
		if (SystemUtil.isSilentEnable(mContext)) {
			ckbLayoutSlideupMute.setChecked(true);
		}
		
		// setProgress also calls onProgressChanged with fromUser false, so a value above 10 is
		// written back as the screen brightness.
		skbLayoutSlideupBrightness.setProgress(SystemUtil.getBrightness(mContext));
		this.requestFocus();
		this.requestLayout();
	}
}

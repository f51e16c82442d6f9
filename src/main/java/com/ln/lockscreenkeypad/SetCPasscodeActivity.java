/*
 * Runs a two-step passcode setup: four digits are entered, "Next" switches to a confirm step, and
 * "Done" saves the passcode only if the second entry matches the first. Digits build up in
 * mPasscode or mCPasscode depending on isConfirm, and FeelDot redraws the four dots from the
 * length of whichever string is active. On a match, the flag "SetPasscode"="Yes" and the digits
 * are written to shared preferences and the activity finishes with result 2. Back finishes with
 * result 12. The background is the image whose resource id is stored under "imageid", loaded off
 * the UI thread.
 */
package com.ln.lockscreenkeypad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ln.asynctask.LoadPhotoFromResIdTask;
import com.ln.pastudio.R;
import com.ln.utils.MyAnim;
import com.ln.utils.MyToast;
import com.ln.utils.SharedPreferencesUtil;

public class SetCPasscodeActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rllActivitySetcpasscodePass;

	// background
	private ImageView imgActivitySetcpasscodeBackground;

	// dot
	private ImageView imgActivitySetcpasscodeDot1;
	private ImageView imgActivitySetcpasscodeDot2;
	private ImageView imgActivitySetcpasscodeDot3;
	private ImageView imgActivitySetcpasscodeDot4;

	// number
	private Button btnActivitySetcpasscodeNum1;
	private Button btnActivitySetcpasscodeNum2;
	private Button btnActivitySetcpasscodeNum3;
	private Button btnActivitySetcpasscodeNum4;
	private Button btnActivitySetcpasscodeNum5;
	private Button btnActivitySetcpasscodeNum6;
	private Button btnActivitySetcpasscodeNum7;
	private Button btnActivitySetcpasscodeNum8;
	private Button btnActivitySetcpasscodeNum9;
	private Button btnActivitySetcpasscodeNum0;

	// cancel, done
	private TextView txvActivitySetcpasscodeDone;
	private TextView txvActivitySetcpasscodeCancel;
	private TextView txtTitle;

	/**
	 * False while the first entry is typed into mPasscode, true during confirmation when digits go
	 * to mCPasscode; it is only ever set to true, so confirmation lasts until the activity
	 * finishes.
	 */
	public boolean isConfirm = false;
	private String mPasscode = "";
	private String mCPasscode = "";

	/**
	 * Works from the length alone: 0 resets all four dots to open, and lengths 1 to 4 fill only
	 * the dot at that index. Earlier dots stay filled because digits arrive one at a time; for
	 * example "12" fills dot 2, and dot 1 was filled at "1". Both drawables must be bitmap
	 * drawables for the casts to succeed.
	 */
	private void FeelDot(String pass) {
		@SuppressWarnings("deprecation")
		Bitmap feelpass = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.feelpass)).getBitmap();
		@SuppressWarnings("deprecation")
		Bitmap openDot = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.open_dot)).getBitmap();
		if (pass.length() == 0) {
			imgActivitySetcpasscodeDot1.setImageBitmap(openDot);
			imgActivitySetcpasscodeDot2.setImageBitmap(openDot);
			imgActivitySetcpasscodeDot3.setImageBitmap(openDot);
			imgActivitySetcpasscodeDot4.setImageBitmap(openDot);
		}

		if (pass.length() == 1) {
			imgActivitySetcpasscodeDot1.setImageBitmap(feelpass);
		}

		if (pass.length() == 2) {
			imgActivitySetcpasscodeDot2.setImageBitmap(feelpass);
		}

		if (pass.length() == 3) {
			imgActivitySetcpasscodeDot3.setImageBitmap(feelpass);
		}

		if (pass.length() == 4) {
			imgActivitySetcpasscodeDot4.setImageBitmap(feelpass);
		}
	}

	private void setUpData() {
		// "imageid" holds a drawable resource id as a string, written by the apply button in
		// ThemeActivity; "0" selects the default b01, and any other value must parse as an int or
		// parseInt throws NumberFormatException.
		String imageID = SharedPreferencesUtil.getpreferences(this, "imageid");
		if (imageID.equalsIgnoreCase("0"))
			new LoadPhotoFromResIdTask(this,
					new LoadPhotoFromResIdTask.CommunicatorLoadPhoto() {

						@Override
						public void onPostExecute(
								Bitmap result) {
							// Runs when the load finishes, wrapping the decoded bitmap so it can
							// be set as the view's background.
							BitmapDrawable bm = new BitmapDrawable(
									getResources(), result);
							imgActivitySetcpasscodeBackground
									.setBackgroundDrawable(bm);

						}
					}).execute(R.drawable.b01);
		else {
			imageID = SharedPreferencesUtil.getpreferences(this, "imageid");
			new LoadPhotoFromResIdTask(this,
					new LoadPhotoFromResIdTask.CommunicatorLoadPhoto() {

						@Override
						public void onPostExecute(
								Bitmap result) {
							BitmapDrawable bm = new BitmapDrawable(
									getResources(), result);
							imgActivitySetcpasscodeBackground
									.setBackgroundDrawable(bm);

						}
					}).execute(Integer.parseInt(imageID));
		}
	}

	/**
	 * Clears only the step in progress, so cancelling during confirmation keeps the first
	 * passcode.
	 */
	public void OnClickedCancel() {
		if (!isConfirm) {
			mPasscode = "";
			FeelDot(mPasscode);
		} else {
			mCPasscode = "";
			FeelDot(mCPasscode);
		}
	}

	@Override
	public void onBackPressed() {
		// Skips super and finishes with code 12, so the caller can tell a back press from the
		// success code 2.
		setResult(12, getIntent());
		finish();
	}

	@Override
	public void onClick(View v) {
		// Matches by identity against the views bound in onContentChanged; clicks from any other
		// view are ignored.
		if (v == btnActivitySetcpasscodeNum1)
			onClickedNum("1");
		else if (v == btnActivitySetcpasscodeNum2)
			onClickedNum("2");
		else if (v == btnActivitySetcpasscodeNum3)
			onClickedNum("3");
		else if (v == btnActivitySetcpasscodeNum4)
			onClickedNum("4");
		else if (v == btnActivitySetcpasscodeNum5)
			onClickedNum("5");
		else if (v == btnActivitySetcpasscodeNum6)
			onClickedNum("6");
		else if (v == btnActivitySetcpasscodeNum7)
			onClickedNum("7");
		else if (v == btnActivitySetcpasscodeNum8)
			onClickedNum("8");
		else if (v == btnActivitySetcpasscodeNum9)
			onClickedNum("9");
		else if (v == btnActivitySetcpasscodeNum0)
			onClickedNum("0");
		else if (v == txvActivitySetcpasscodeDone)
			onClickedDone();
		else if (v == txvActivitySetcpasscodeCancel)
			OnClickedCancel();
	}

	public void onClickedDone() {
		if (!isConfirm) {
			// "Next" with fewer than four digits only shakes the dots and keeps what was typed.
			if (mPasscode.length() != 4) {
				MyAnim.animShake(this, rllActivitySetcpasscodePass);
			} else {
				// Enters the confirm step; FeelDot("") resets the dots because mCPasscode is still
				// empty.
				isConfirm = true;
				txvActivitySetcpasscodeDone.setText("Done");
				txtTitle.setText("Confirm passcode");
				FeelDot("");
			}
		} else {
			// Compares whatever length was typed: "1234" against "1243" fails, and an empty
			// confirmation fails against any four-digit first entry.
			if (mCPasscode.equalsIgnoreCase(mPasscode)) {
				SharedPreferencesUtil.savePreferences(this, "SetPasscode",
						"Yes");
				// The confirmed digits are stored under "Passcode" next to the "SetPasscode" flag,
				// and result 2 reports success to the caller.
				SharedPreferencesUtil.savePreferences(this, "Passcode", mCPasscode);
				MyToast.showToast(this, "Set passcode successfully");
				setResult(2, getIntent());
				finish();
			} else {
				MyAnim.animShake(this, rllActivitySetcpasscodePass);
				// On a mismatch only the confirmation is cleared, so the user retries against the
				// same first passcode.
				mCPasscode = "";
				FeelDot(mCPasscode);
			}
		}
	}

	public void onClickedNum(String digit) {
		if (!isConfirm) {
			// A length above 3 means four digits are already there, so a fifth is dropped with a
			// toast and neither string grows past four characters.
			if (mPasscode.length() > 3)
				MyToast.showToast(this, "4 Digit Only");
			else {
				mPasscode = mPasscode + digit;
				FeelDot(mPasscode);
			}
		}

		else if (isConfirm) {
			if (mCPasscode.length() > 3)
				MyToast.showToast(this, "4 Digit Only");
			else {
				mCPasscode = mCPasscode + digit;
				FeelDot(mCPasscode);
			}
		}

	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// setContentView in onCreate triggers this callback, so every view is bound and its
		// listener attached before setUpData uses the background view.
		rllActivitySetcpasscodePass = (RelativeLayout) findViewById(R.id.rll_activity_questionchangepin_pass);

		// background
		imgActivitySetcpasscodeBackground = (ImageView) findViewById(R.id.img_activity_questionchangepin_background);

		// dot
		imgActivitySetcpasscodeDot1 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot1);
		imgActivitySetcpasscodeDot2 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot2);
		imgActivitySetcpasscodeDot3 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot3);
		imgActivitySetcpasscodeDot4 = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot4);

		// number
		btnActivitySetcpasscodeNum1 = (Button) findViewById(R.id.btn_activity_questionchangepin_num1);
		btnActivitySetcpasscodeNum2 = (Button) findViewById(R.id.btn_activity_questionchangepin_num2);
		btnActivitySetcpasscodeNum3 = (Button) findViewById(R.id.btn_activity_questionchangepin_num3);
		btnActivitySetcpasscodeNum4 = (Button) findViewById(R.id.btn_activity_questionchangepin_num4);
		btnActivitySetcpasscodeNum5 = (Button) findViewById(R.id.btn_activity_questionchangepin_num5);
		btnActivitySetcpasscodeNum6 = (Button) findViewById(R.id.btn_activity_questionchangepin_num6);
		btnActivitySetcpasscodeNum7 = (Button) findViewById(R.id.btn_activity_questionchangepin_num7);
		btnActivitySetcpasscodeNum8 = (Button) findViewById(R.id.btn_activity_questionchangepin_num8);
		btnActivitySetcpasscodeNum9 = (Button) findViewById(R.id.btn_activity_questionchangepin_num9);
		btnActivitySetcpasscodeNum0 = (Button) findViewById(R.id.btn_activity_questionchangepin_num0);

		txvActivitySetcpasscodeDone = (TextView) findViewById(R.id.txv_activity_questionchangepin_done);
		txvActivitySetcpasscodeCancel = (TextView) findViewById(R.id.txv_activity_questionchangepin_clear);
		txtTitle = (TextView) findViewById(R.id.txv_activity_questionchangepin_pass);

		btnActivitySetcpasscodeNum1.setOnClickListener(this);
		btnActivitySetcpasscodeNum2.setOnClickListener(this);
		btnActivitySetcpasscodeNum3.setOnClickListener(this);
		btnActivitySetcpasscodeNum4.setOnClickListener(this);
		btnActivitySetcpasscodeNum5.setOnClickListener(this);
		btnActivitySetcpasscodeNum6.setOnClickListener(this);
		btnActivitySetcpasscodeNum7.setOnClickListener(this);
		btnActivitySetcpasscodeNum8.setOnClickListener(this);
		btnActivitySetcpasscodeNum9.setOnClickListener(this);
		btnActivitySetcpasscodeNum0.setOnClickListener(this);
		txvActivitySetcpasscodeDone.setOnClickListener(this);
		txvActivitySetcpasscodeCancel.setOnClickListener(this);

		// Labels for the first step; onClickedDone changes them to "Done" and "Confirm passcode".
		txvActivitySetcpasscodeDone.setText("Next");
		txtTitle.setText("Create new passcode");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_changepin);
		setUpData();

	}

}

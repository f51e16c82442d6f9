/*
 * Runs the lock screen's settings screen: every control it registers goes to one click handler,
 * which flips an in-memory flag and its on/off image, starts another screen, or writes a value at
 * once. Settings live in two stores: the SharedPreferencesUtil keys, and a multi-process
 * preferences file named "sharepreference" that holds the switch booleans, the timeout and the
 * unlock tip. init reads both stores when the screen is created, and onPause writes the four
 * switch booleans back, so a toggle reaches that file only when the screen pauses. A picked
 * gallery image and a newly created passcode come back through onActivityResult. A banner and an
 * interstitial ad are loaded on creation, and several buttons show the interstitial.
 */
package com.ln.lockscreenkeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ln.asynctask.BlurImageUtil;
import com.ln.pastudio.R;
import com.ln.utils.MyToast;
import com.ln.utils.SharedPreferencesUtil;

public class LockSetting extends Activity implements View.OnClickListener {
    RelativeLayout preView;
    InterstitialAd interstitial;
    ImageButton imShare;
    /**
     * Has the same value as RESULT_LOAD_IMAGE, and onActivityResult checks only RESULT_LOAD_IMAGE
     * and CREATE_NEW_PASSCODE, so any result under code 1 is handled as a picked image.
     */
    public static int ACTIVATION_REQUEST = 1;
    ImageView enablePasscode, lockscreen, lockSound, lockVibration, timeFormat;
    ImageButton like, setting, imgAds;
    Button removeAds, changePin, changeTheme, changeThemeGallery, rateApp,
            screenTimeout, unlockTips;
    EditText editTextScreenTimeout, editUnlockTips;
    SharedPreferences sharedPref;
    /**
     * Switch states that init reads from the "sharepreference" file and onPause writes back to it;
     * onClick changes them only in memory.
     */
    boolean lock, boolLockSound, boolLockVibration, boolTimeFormat;
    /**
     * Mirrors whether the "SetPasscode" key reads "Yes"; init sets it, and so do a returned new
     * passcode and the passcode switch.
     */
    boolean boolPassode = false;
    /**
     * passcodeString caches the stored "Passcode" value and is used only to decide whether a
     * passcode exists; strUnlocktips holds the tip read at init.
     */
    String passcodeString, strUnlocktips;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int RESULT_LOAD_IMAGE = 1;
    public static final int CREATE_NEW_PASSCODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen);
        // One request object serves both the interstitial and the banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitial.loadAd(adRequest);
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad has loaded; a failed load leaves it as the
        // layout set it.
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("load success", "load success");
                adView.setVisibility(View.VISIBLE);
            }
        });
        removeAds = (Button) findViewById(R.id.removeads);
        changePin = (Button) findViewById(R.id.btnChangePin);
        changeTheme = (Button) findViewById(R.id.btnTheme);
        lockscreen = (ImageView) findViewById(R.id.enable_lockscreen);
        changeThemeGallery = (Button) findViewById(R.id.btnThemeGalaxy);
        lockSound = (ImageView) findViewById(R.id.lock_sound);
        lockVibration = (ImageView) findViewById(R.id.lock_vibration);
        rateApp = (Button) findViewById(R.id.rate_app);
        screenTimeout = (Button) findViewById(R.id.change_screen_timeout);
        editTextScreenTimeout = (EditText) findViewById(R.id.time_timeout);
        timeFormat = (ImageView) findViewById(R.id.time_format);
        unlockTips = (Button) findViewById(R.id.unlock_tip);
        editUnlockTips = (EditText) findViewById(R.id.edittext_unlocktips);
        preView = (RelativeLayout) findViewById(R.id.preview);
        enablePasscode = (ImageView) findViewById(R.id.enable_passcode);
        like = (ImageButton) findViewById(R.id.rate);
        setting = (ImageButton) findViewById(R.id.setting);
        imgAds = (ImageButton) findViewById(R.id.img_ads);
        imShare = (ImageButton) findViewById(R.id.img_share);
        // Every control goes to onClick, which tells them apart by id or by reference.
        like.setOnClickListener(this);
        setting.setOnClickListener(this);
        lockscreen.setOnClickListener(this);
        changePin.setOnClickListener(this);
        changeTheme.setOnClickListener(this);
        changeThemeGallery.setOnClickListener(this);
        lockSound.setOnClickListener(this);
        lockVibration.setOnClickListener(this);
        timeFormat.setOnClickListener(this);
        rateApp.setOnClickListener(this);
        screenTimeout.setOnClickListener(this);
        removeAds.setOnClickListener(this);
        imgAds.setOnClickListener(this);
        unlockTips.setOnClickListener(this);
        preView.setOnClickListener(this);
        enablePasscode.setOnClickListener(this);
        imShare.setOnClickListener(this);
        // init runs only after every view is bound, because it sets their images and texts.
        init();
    }

    public void init() {
        // The util store is initialised before any of the reads below.
        SharedPreferencesUtil.init(this);
        String setPasscode = SharedPreferencesUtil.getpreferences(this,
                "SetPasscode");
        // A stored "0" is treated as the first run: the default wallpaper drawable id is saved,
        // its blurred copy is started, and the key becomes "No" so later runs skip this. "Yes"
        // only turns the passcode switch on; any other value leaves the switch as the layout set
        // it.
        if (setPasscode.equals("0")) {
            SharedPreferencesUtil.savePreferences(this, "imageid",
                    String.valueOf(R.drawable.b01));
            BlurImageUtil.onRunning(getApplication(),
                    String.valueOf(R.drawable.b01));
            SharedPreferencesUtil.savePreferences(this, "SetPasscode", "No");
        } else if (setPasscode.equals("Yes")) {
            enablePasscode.setImageResource(R.drawable.switch_on);
            boolPassode = true;
        }
        passcodeString = SharedPreferencesUtil.getpreferences(this, "Passcode");
        // Every read from this file supplies a default for a missing key, so a fresh install shows
        // the lock on, all three switches on, the tip "Slide To Unlock" and a 30-second timeout.
        sharedPref = getSharedPreferences("sharepreference",
                Context.MODE_MULTI_PROCESS);
        lock = sharedPref.getBoolean("lockscreen", true);
        strUnlocktips = sharedPref.getString("unlocktips", "Slide To Unlock");
        editUnlockTips.setText(strUnlocktips);
        // With the lock enabled, the service is started each time this screen is created, not only
        // when the switch is flipped.
        if (lock) {
            lockscreen.setImageResource(R.drawable.switch_on);
            Intent intent = new Intent(this, MyService.class);
            startService(intent);
        } else {
            lockscreen.setImageResource(R.drawable.switch_off);
        }
        boolLockSound = sharedPref.getBoolean("locksound", true);
        boolLockVibration = sharedPref.getBoolean("lockvibration", true);
        boolTimeFormat = sharedPref.getBoolean("timeformat", true);
        // Only the off image is set for these three switches; when a switch is on, the view keeps
        // the image it already has.
        if (!boolLockSound) {
            lockSound.setImageResource(R.drawable.switch_off);
        }
        if (!boolLockVibration) {
            lockVibration.setImageResource(R.drawable.switch_off);
        }
        if (!boolTimeFormat) {
            timeFormat.setImageResource(R.drawable.switch_off);
        } else {
            SharedPreferencesUtil.savePreferences(this, "TimeFormat", "Yes");
        }
        // The timeout is kept as the seconds string the user typed, and shown again here.
        editTextScreenTimeout.setText(sharedPref.getString("timeout", "30"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the four switch flags that onClick changed only in memory; commit writes
        // synchronously before the screen goes to the background.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("lockscreen", lock);
        editor.putBoolean("locksound", boolLockSound);
        editor.putBoolean("lockvibration", boolLockVibration);
        editor.putBoolean("timeformat", boolTimeFormat);
        editor.commit();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked gallery image arrives under RESULT_LOAD_IMAGE; a cancelled pick or a result
        // with no data is ignored.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // Asks the media provider for the file path column of the returned content URI.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Reads the first row; a single picked image yields one row. With no cursor, row,
            // column or path, the wallpaper stays as it was.
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex >= 0
                    ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null) {
                return;
            }
            // The path is saved, and "imageid" is set to "0" in place of a drawable id like the
            // one init stores; the blurred copy is then built from the path.
            SharedPreferencesUtil.savePreferences(this, "ImagePath",
                    picturePath);
            SharedPreferencesUtil.savePreferences(this, "imageid", "0");
            BlurImageUtil.onRunning(this, picturePath);
        } else if (requestCode == CREATE_NEW_PASSCODE) {
            // Result 2 means the passcode was saved; back returns 12 with the same intent.
            if (resultCode == 2) {
                // Only the switch and the cached passcode change here; the "SetPasscode" key
                // itself is not written.
                boolPassode = true;
                enablePasscode.setImageResource(R.drawable.switch_on);
                passcodeString = SharedPreferencesUtil.getpreferences(this,
                        "Passcode");
            }
        }
    }

    public void onBackPressed() {
        // Holo dialog themes exist from Honeycomb on, so older versions pass theme 0. The
        // superclass is not called, so back never closes the screen directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ExitDialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        } else {
            new ExitDialog(this, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs, so each branch is tested on every
        // click; the earlier ones compare ids, and the last three compare the view itself.
        if (v.getId() == removeAds.getId() || v.getId() == imgAds.getId()) {
            // Both ad buttons open the developer's store page in whichever app handles the view
            // intent.
            String link = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link));
            startActivity(myIntent);
        }
        // The like button and rateApp open the same store page for this app.
        if (v.getId() == like.getId()) {
            String link = "https://play.google.com/store/apps/details?id=com.ln.pastudio";
            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link));
            startActivity(myIntent);
        }
        if (v.getId() == setting.getId()) {
            // The interstitial is shown after Setting has been started.
            Intent intent = new Intent(this, Setting.class);
            startActivity(intent);
            interstitial.show();
        }
        // Starts or stops MyService to match the new lock flag; the flag reaches the file in
        // onPause.
        if (v.getId() == lockscreen.getId()) {
            Intent intent = new Intent(this, MyService.class);
            if (lock) {
                lockscreen.setImageResource(R.drawable.switch_off);
                lock = false;
                stopService(intent);
            } else {
                lock = true;
                lockscreen.setImageResource(R.drawable.switch_on);
                startService(intent);
            }
        }
        // Changing the PIN reuses the passcode creation screen, and its result is handled under
        // CREATE_NEW_PASSCODE.
        if (v.getId() == changePin.getId()) {
            Intent i = new Intent(this, SetCPasscodeActivity.class);
            startActivityForResult(i, CREATE_NEW_PASSCODE);
        }
        if (v.getId() == changeTheme.getId()) {
            Intent i = new Intent(this, ThemeActivity.class);
            startActivity(i);
        }
        // Shows the interstitial and then opens the gallery picker; the chosen image comes back to
        // onActivityResult.
        if (v.getId() == changeThemeGallery.getId()) {
            interstitial.show();
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE);
        }
        // Each of the three switches keeps two copies: the boolean written in onPause and a
        // "Yes"/"No" key in the util store that is written right away.
        if (v.getId() == lockSound.getId()) {
            if (boolLockSound) {
                boolLockSound = false;
                lockSound.setImageResource(R.drawable.switch_off);
                SharedPreferencesUtil.savePreferences(this, "Screen_Sound",
                        "No");
            } else {
                boolLockSound = true;
                lockSound.setImageResource(R.drawable.switch_on);
                SharedPreferencesUtil.savePreferences(this, "Screen_Sound",
                        "Yes");
            }
        }
        if (v.getId() == lockVibration.getId()) {
            interstitial.show();
            if (boolLockVibration) {
                boolLockVibration = false;
                lockVibration.setImageResource(R.drawable.switch_off);
                SharedPreferencesUtil.savePreferences(this, "Vibrate", "No");
            } else {
                boolLockVibration = true;
                lockVibration.setImageResource(R.drawable.switch_on);
                SharedPreferencesUtil.savePreferences(this, "Vibrate", "Yes");
            }
        }
        if (v.getId() == timeFormat.getId()) {
            if (boolTimeFormat) {
                boolTimeFormat = false;
                timeFormat.setImageResource(R.drawable.switch_off);
                SharedPreferencesUtil.savePreferences(this, "TimeFormat", "No");
            } else {
                boolTimeFormat = true;
                timeFormat.setImageResource(R.drawable.switch_on);
                SharedPreferencesUtil
                        .savePreferences(this, "TimeFormat", "Yes");
            }
        }
        if (v.getId() == screenTimeout.getId()) {
            interstitial.show();
            // The value is in seconds; an empty field, or more seconds than the setting's int of
            // milliseconds holds, is rejected and nothing is stored.
            String stringTimeout = editTextScreenTimeout.getText().toString();
            // The digit pattern caps input at seven digits so parseInt cannot overflow, and the
            // bound Integer.MAX_VALUE / 1000 = 2147483 keeps the product in range. For example,
            // "45" stores "45" and sets 45000 ms, while "9999999" is refused.
            if (stringTimeout.matches("\\d{1,7}")
                    && Integer.parseInt(stringTimeout) <= Integer.MAX_VALUE / 1000) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("timeout", stringTimeout);
                editor.commit();
                int num = Integer.parseInt(stringTimeout);
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, num * 1000);
                Toast.makeText(this, "save successfully", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, "Can't save. Try again !!",
                        Toast.LENGTH_LONG).show();
            }
        }
        // A non-empty tip is saved under "unlocktips", which init reloads into the field, and
        // under the util store's "name" key; an empty field saves nothing.
        if (v.getId() == unlockTips.getId()) {
            String str_unlockTips = editUnlockTips.getText().toString();
            if (str_unlockTips.length() > 0) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("unlocktips", str_unlockTips);
                editor.commit();
                SharedPreferencesUtil.savePreferences(this, "name",
                        str_unlockTips);
                Toast.makeText(this, "save successfully", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, "Can't save. Try again !!",
                        Toast.LENGTH_LONG).show();
            }
        }
        if (v.getId() == rateApp.getId()) {
            String link = "https://play.google.com/store/apps/details?id=com.ln.pastudio";
            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link));
            startActivity(myIntent);
        }
        if (v == preView) {
            // NEW_TASK starts the lock screen preview in its own task.
            Intent i = new Intent(this, LockScreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        if (v == enablePasscode) {
            // A stored passcode shorter than three characters counts as none, so the creation
            // screen opens instead of the switch flipping; a return with result 2 then turns the
            // switch on in onActivityResult.
            if (passcodeString.length() < 3) {
                Intent i = new Intent(this, SetCPasscodeActivity.class);
                startActivityForResult(i, CREATE_NEW_PASSCODE);
            } else if (!boolPassode) {
                boolPassode = true;
                enablePasscode.setImageResource(R.drawable.switch_on);
                SharedPreferencesUtil.savePreferences(this, "SetPasscode",
                        "Yes");
                MyToast.showToast(this, "Enable Passcode");
            } else {
                boolPassode = false;
                enablePasscode.setImageResource(R.drawable.switch_off);
                SharedPreferencesUtil.savePreferences(this, "SetPasscode", "No");
                MyToast.showToast(this, "Disable Passcode");
            }
        }
        if (v == imShare) {
            // Shares a plain-text invitation whose store link is built from this app's package
            // name.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT,
                    "Try this application, and you will love it \n http://play.google.com/store/apps/details?id="
                            + getPackageName());
            share.setType("text/plain");
            startActivity(share);
        }
    }

}

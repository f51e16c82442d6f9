package com.ln.lockscreenkeypad;

import com.ln.pastudio.R;

public class Contrains {
	public static final String SHAREPREFERENCE = "sharepreference";
	public static final String PASSCODE = "passcode";
	public static final String NEWPASSCODE = "newpasscode";
	public static final String CHANGEPASSCODE = "changepasscode";
	public static final String THEMEGALLERY = "themegallerry";
	public static final String THEMEIOS = "themeios";
	public static final String UNLOCKTIPS = "unlocktips";
	public static final String LOCKSOUND = "locksound";
	public static final String LOCKVIBRATION = "lockvibration";
	public static final String FIREFLY = "firefly";
	public static final String TIMEOUT = "timeout";
	public static final String TIMEFORMAT = "timeformat";
	public static final String BUTTONHOME = "buttonhome";
	public static final String HOME = "home";
	public static final String LOCKSCREEN = "lockscreen";
	public static final String BACKGROUND = "background";
	/**
	 * Order matters: entry i here must stay aligned with entry i of IMAGES, so adding, removing or
	 * reordering a resource in one array needs the same change in the other.
	 */
	public static final Integer[] INT_IMAGE = new Integer[] {
			R.drawable.battery4,R.drawable.bg17,R.drawable.bg18,R.drawable.bg19,R.drawable.bg2,
			R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bg6,R.drawable.battery_charging,
			R.drawable.below_shadow,R.drawable.bg1,R.drawable.bg10,R.drawable.bg11,R.drawable.bg12,R.drawable.bg13
			,R.drawable.bg14,R.drawable.bg15,R.drawable.bg16
	};
	public static final String[] IMAGES = new String[] {
        "drawable://" + R.drawable.battery4,
        "drawable://" + R.drawable.bg17,
        "drawable://" + R.drawable.bg18,
        "drawable://" + R.drawable.bg19,
        "drawable://" + R.drawable.bg2,
        "drawable://" + R.drawable.bg3,
        "drawable://" + R.drawable.bg4,
        "drawable://" + R.drawable.bg5,
        "drawable://" + R.drawable.bg6,
        "drawable://" + R.drawable.battery_charging,
        "drawable://" + R.drawable.below_shadow,
        "drawable://" + R.drawable.bg1,
        "drawable://" + R.drawable.bg10,
        "drawable://" + R.drawable.bg11,
        "drawable://" + R.drawable.bg12,
        "drawable://" + R.drawable.bg13,
        "drawable://" + R.drawable.bg14,
        "drawable://" + R.drawable.bg15,
        "drawable://" + R.drawable.bg16,
		};
}

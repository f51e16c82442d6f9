/*
 * Shows the static settings layout and nothing more; LockSetting's gear button opens it.
 */
package com.ln.lockscreenkeypad;

import android.app.Activity;
import android.os.Bundle;

import com.ln.pastudio.R;

public class Setting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
	}
}

package com.ln.lockscreenkeypad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ln.pastudio.R;

/**
 * Asks whether to leave the app. It shows itself when created: yes finishes the activity that
 * opened it, no only dismisses. A theme of 0 gives the default dialog theme.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mYes;

	public ExitDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.dialog_exit);
		mYes = findViewById(R.id.btn_exit_yes);
		mYes.setOnClickListener(this);
		findViewById(R.id.btn_exit_no).setOnClickListener(this);
		show();
	}

	@Override
	public void onClick(View v) {
		// Dismissed in both cases, so the dialog is gone before the activity finishes.
		dismiss();
		// Yes casts the context, so the dialog must be opened with an Activity.
		if (v == mYes) {
			((Activity) mContext).finish();
		}
	}
}

package com.ln;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

/** Runs each AsyncTask's background part at once, so a test needs only to idle the main looper. */
public class InlineTasks {

	public static void install() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				// The background part finishes before execute returns. onPostExecute is still
				// posted to the main looper.
				command.run();
			}
		});
	}
}

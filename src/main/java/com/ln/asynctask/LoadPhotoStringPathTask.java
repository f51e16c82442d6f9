package com.ln.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes an image file off the main thread and hands the bitmap back on it.
 */
public class LoadPhotoStringPathTask extends AsyncTask<String, Void, Bitmap> {

	private CommunicatorLoadPhoto mCommunicator;

	public LoadPhotoStringPathTask(Context context, CommunicatorLoadPhoto communicator) {
		mCommunicator = communicator;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first path is read. A missing or undecodable file gives null to the callback.
		return BitmapFactory.decodeFile(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Runs on the main thread, so the callback may touch views.
		mCommunicator.onPostExecute(result);
	}

	public interface CommunicatorLoadPhoto {
		void onPostExecute(Bitmap bitmap);
	}
}

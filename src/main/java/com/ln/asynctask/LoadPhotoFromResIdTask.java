/*
 * Decodes a drawable resource id at full size on the AsyncTask background thread, then passes the
 * bitmap to the CommunicatorLoadPhoto on the main thread. Only the first id given to execute is
 * read.
 */
package com.ln.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Decodes a drawable id off the main thread and hands the bitmap back on it.
 */
public class LoadPhotoFromResIdTask extends AsyncTask<Integer, Void, Bitmap> {

	private Context mContext;
	private CommunicatorLoadPhoto mCommunicator;

	public LoadPhotoFromResIdTask(Context context, CommunicatorLoadPhoto communicator) {
		mContext = context;
		mCommunicator = communicator;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		// A null result, from an id that is not a decodable picture, is passed on to the
		// communicator unchanged.
		return BitmapFactory.decodeResource(mContext.getResources(), params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		mCommunicator.onPostExecute(result);
	}

	public interface CommunicatorLoadPhoto {
		void onPostExecute(Bitmap bitmap);
	}
}
